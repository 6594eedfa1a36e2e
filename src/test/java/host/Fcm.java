package host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * Firebase Cloud Messaging on this device: delivers a new token or a message to the app's service for
 * com.google.firebase.MESSAGING_EVENT (the one the package manager resolves, as FCM picks it), then lets it stop.
 */
public class Fcm {
	private static final String TAG = "Fcm";
	private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	public void newToken(String token) throws Exception {
		ServiceController<? extends FirebaseMessagingService> service = start();
		service.get().onNewToken(token);
		service.destroy();
	}

	public void message(String title, String body) throws Exception {
		ServiceController<? extends FirebaseMessagingService> service = start();
		service.get().onMessageReceived(new RemoteMessage(new RemoteMessage.Notification(title, body)));
		service.destroy();
	}

	private ServiceController<? extends FirebaseMessagingService> start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent event = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> handlers = pm.queryIntentServices(event, 0);
		// Android resolves handlers of equal priority in the order the manifest declares them
		for (ServiceInfo declared : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			for (ResolveInfo handler : handlers) {
				if (handler.serviceInfo.name.equals(declared.name)) {
					Log.i(TAG, "deliver to " + declared.name);
					return Robolectric.buildService(Class.forName(declared.name).asSubclass(FirebaseMessagingService.class), event).create();
				}
			}
		}
		throw new IllegalStateException("no service for " + MESSAGING_EVENT);
	}
}
