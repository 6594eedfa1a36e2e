package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

	/** starts the publisher's server stand-in and the launcher activity, and lets the program run until it is quiet */
	public static AndroidHost launch() throws Exception {
		PublisherServer.get();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		AndroidHost host = new AndroidHost();
		host.start(main, -1);
		host.settle();
		return host;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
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
