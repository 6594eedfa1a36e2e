package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.GameContext;
import com.selranex.zombie37.PublishChannel37;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.GameEngine;
import standin.PlayStoreBilling;
import standin.PublisherServer;

/**
 * The Android host of a run or a test: starts the program the way Android does (the Application is made by
 * Robolectric, the launcher activity is started from the manifest), then keeps its main looper running, starts
 * the activities it asks for, delivers their results and finishes them.
 */
public class AndroidHost {
	private static final String TAG = "AndroidHost";
	private static final long QUIET_MS = 800;
	private static final long MAX_MS = 30000;

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		final Activity caller;

		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
			this.caller = caller;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	/** every intent the program started, handled or not */
	public final List<Intent> startedIntents = new ArrayList<Intent>();
	/** the Play Store app installed on this device */
	public final PlayStore store = new PlayStore();
	private PublisherServer server;
	// how many game calls and server requests there were when this host launched (earlier ones are others')
	private int callMark;
	private int requestMark;

	/**
	 * The Play Store app: its billing service, which the app binds to, and its store screen, which only the user's
	 * pay / unpaid / cancel answers; the answer reaches the activity that opened the screen as Android delivers it.
	 */
	public class PlayStore {
		public final PlayStoreBilling billing = new PlayStoreBilling(RuntimeEnvironment.getApplication());

		public void addProduct(String sku, String type, String price, String currencyCode, String title) {
			billing.addProduct(sku, type, price, currencyCode, title);
		}

		public void pay(String sku) {
			answerStoreScreen(Activity.RESULT_OK, billing.pay(sku));
		}

		public void unpaid() {
			answerStoreScreen(Activity.RESULT_OK, billing.unpaid());
		}

		public void cancel() {
			answerStoreScreen(Activity.RESULT_CANCELED, billing.cancel());
		}

		/** the user pays, but the app's screen is gone before the answer reaches it: the purchase stays owned */
		public void payUnanswered(String sku) {
			billing.pay(sku);
			storeScreenOpener().finish();
		}
	}

	/** what an SDK callback was given (status null until it answers) */
	public static class Result extends SDKCallback<Map<String, String>> {
		public Integer status;
		public Map<String, String> params;

		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			this.status = statusCode;
			this.params = params;
		}
	}

	/** launches the program and lets the game's auto login (a guest's on a new device) finish */
	public static AndroidHost loggedIn() throws Exception {
		AndroidHost host = launch();
		CppCallJava.doPlatformLogin();
		if (!host.settleUntil(() -> UserInformation.getInstance().getLoginStatus())) {
			throw new IllegalStateException("the game did not log in");
		}
		host.settle();
		return host;
	}

	/** the publisher object the game holds */
	public static PublishChannel37 publisher() {
		return (PublishChannel37) GameContext.getGamePublisherExt();
	}

	/** how often the game's listener logged this */
	public static int gameHeard(String msg) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PublishChannel37.class.getName())) {
			count += item.msg.equals(msg) ? 1 : 0;
		}
		return count;
	}

	/** the SDK's purchase screen is in front and has opened the Play Store's screen */
	public boolean storeScreenOpen() {
		return top() instanceof GooglePlayV3Activity && shadowOf(top()).getLastIntentSenderRequest() != null;
	}

	/** starts the publisher's server stand-in and the launcher activity, and lets the program run until it is quiet */
	public static AndroidHost launch() throws Exception {
		AndroidHost host = new AndroidHost();
		host.callMark = GameEngine.calls().size();
		host.server = PublisherServer.get();
		host.requestMark = host.server.requests(null).size();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		// this device's ANDROID_ID (every device has one; Robolectric's has none)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d3f2c1b9a8e7d60");
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), host.store.billing);
		host.start(main, -1);
		host.settle();
		return host;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** the game's calls of this native since this host launched */
	public List<GameEngine.Call> calls(String name) {
		List<GameEngine.Call> all = GameEngine.calls();
		List<GameEngine.Call> result = new ArrayList<GameEngine.Call>();
		for (GameEngine.Call call : all.subList(callMark, all.size())) {
			if (call.name.equals(name)) {
				result.add(call);
			}
		}
		return result;
	}

	public GameEngine.Call last(String name) {
		List<GameEngine.Call> calls = calls(name);
		return calls.get(calls.size() - 1);
	}

	/** the server's requests to this path since this host launched */
	public List<PublisherServer.Request> requests(String path) {
		List<PublisherServer.Request> all = server.requests(null);
		List<PublisherServer.Request> result = new ArrayList<PublisherServer.Request>();
		for (PublisherServer.Request request : all.subList(requestMark, all.size())) {
			if (request.path.equals(path)) {
				result.add(request);
			}
		}
		return result;
	}

	/** runs the program until nothing has happened for a while */
	public void settle() {
		settleUntil(null);
	}

	/** runs the program until the condition holds (or, without one, until it is quiet) */
	public boolean settleUntil(BooleanSupplier condition) {
		long start = System.currentTimeMillis();
		long lastWork = start;
		while (System.currentTimeMillis() - start < MAX_MS) {
			if (step()) {
				lastWork = System.currentTimeMillis();
			}
			if (condition != null ? condition.getAsBoolean() : System.currentTimeMillis() - lastWork > QUIET_MS) {
				return true;
			}
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return false;
	}

	/** the program runs on for these seconds of real time (the device's clocks move with it): timers run, due alarms go off */
	public void runFor(int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			settleUntil(() -> System.currentTimeMillis() >= end);
		}
	}

	/** the user taps the shown notification with this text (an auto-cancel one then goes away) */
	public void tapNotification(String text) throws PendingIntent.CanceledException {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification shown : manager.getActiveNotifications()) {
			Notification notification = shown.getNotification();
			if (text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT))) {
				Log.i(TAG, "tap notification \"" + text + "\"");
				notification.contentIntent.send();
				if (top() != null) {
					// Robolectric files an activity a PendingIntent starts as started for result (code 0): it is not
					shadowOf(top()).getNextStartedActivityForResult();
				}
				if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					manager.cancel(shown.getTag(), shown.getId());
				}
				return;
			}
		}
		throw new IllegalStateException("no notification \"" + text + "\" shown");
	}

	/** the user taps the view showing this text on the dialog in front */
	public void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalStateException("no \"" + text + "\" on a dialog in front");
		}
		Log.i(TAG, "tap \"" + text + "\"");
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// the store screen's result goes to the activity that opened it
	private void answerStoreScreen(int resultCode, Intent data) {
		Activity activity = storeScreenOpener();
		Log.i(TAG, "the store screen answers " + activity.getClass().getName() + " (result " + resultCode + ")");
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
	}

	// the last activity that started an IntentSender for result
	private Activity storeScreenOpener() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).controller.get();
			if (shadowOf(activity).getLastIntentSenderRequest() != null) {
				return activity;
			}
		}
		throw new IllegalStateException("no activity opened the store screen");
	}

	private boolean step() {
		boolean worked = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			worked = true;
		}
		ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null) {
			start(intent, started == null ? -1 : started.requestCode);
			worked = true;
		}
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
				Log.i(TAG, "alarm goes off: " + shadowOf(alarm.operation).getSavedIntent());
				shadowOf(alarmManager).fireAlarm(alarm);
				worked = true;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller.get().isFinishing()) {
				finish(stack.get(i));
				worked = true;
			}
		}
		return worked;
	}

	private void start(Intent intent, int requestCode) {
		startedIntents.add(intent);
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (component == null) {
			Log.i(TAG, "no activity on this device handles " + intent);
			return;
		}
		Class<? extends Activity> activityClass;
		try {
			activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "activity " + component.getClassName() + " is not installed on this device");
			return;
		}
		// single top: the topmost activity not finishing, if it is of this class, gets the intent
		for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0; i--) {
			Activity running = stack.get(i).controller.get();
			if (!running.isFinishing()) {
				if (running.getClass() == activityClass) {
					Log.i(TAG, "new intent to " + activityClass.getName());
					stack.get(i).controller.newIntent(intent);
					return;
				}
				break;
			}
		}
		Activity caller = top();
		if (caller != null) {
			stack.get(stack.size() - 1).controller.pause();
		}
		Log.i(TAG, "start " + activityClass.getName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
		stack.add(new Entry(controller, intent, requestCode, caller));
		controller.setup();
	}

	private void finish(Entry entry) {
		Activity activity = entry.controller.get();
		boolean wasTop = activity == top();
		stack.remove(entry);
		Log.i(TAG, "finish " + activity.getClass().getName());
		entry.controller.pause();
		if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing()) {
			ShadowActivity finished = shadowOf(activity);
			shadowOf(entry.caller).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.resume();
		}
		entry.controller.stop().destroy();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
