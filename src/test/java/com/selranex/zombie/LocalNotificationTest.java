package com.selranex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.selranex.zombie37.PublishChannel37;
import com.selranex.zombie37.ZombieActivity37;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import host.AndroidHost;

/** Local notifications as the engine schedules, cancels and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		// each test is a new process, but the JVM keeps CppCallJava's manager, made on the last test's Application
		staticField("manager").set(null, null);
		host = AndroidHost.launch();
	}

	@Test
	public void pushShowsAfterItsSecondsWithAppNameIconAndSoundAndIsRecorded() throws Exception {
		long before = System.currentTimeMillis();
		CppCallJava.pushNotification(1, 5, "Hello", "push_chat", "build");

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5000);
		assertEquals(0, notificationManager().getActiveNotifications().length);
		alarms().fireAlarm(alarm);
		host.settle();

		Notification shown = shadowOf(notificationManager()).getAllNotifications().get(0);
		assertEquals("Zombie37", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.notification_icon, shown.getSmallIcon().getResId());
		assertEquals("android.resource://com.selranex.zombie37/" + R.raw.push_chat,
				notificationManager().getNotificationChannel(shown.getChannelId()).getSound().toString());
		assertEquals("[{\"code\":\"1\",\"pushType\":\"build\"}]", CppCallJava.getPushRecordData());
	}

	@Test
	public void tapRecordsClickDataAndBringsTheRunningGameBackAsLeftOrStartsItAgain() throws Exception {
		Activity game = host.top();
		((PublishChannel37) GameContext.getGamePublisherExt()).showOnlineChatView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		Activity page = host.top();
		CppCallJava.pushNotification(2, 0, "Under attack", "push_under_attack", "attack");
		assertTrue(host.settleUntil(() -> notificationManager().getActiveNotifications().length == 1));

		host.tapNotification("Under attack");
		host.settle();
		assertEquals("{\"code\":\"2\",\"pushType\":\"attack\"}", CppCallJava.getPushClickData());
		assertSame(page, host.top());
		assertSame(game, GameContext.getGameActivity());
		assertEquals(0, notificationManager().getActiveNotifications().length);

		// the game is closed: the tap starts it again
		CppCallJava.pushNotification(3, 0, "New mail", "push_mail", "mail");
		assertTrue(host.settleUntil(() -> notificationManager().getActiveNotifications().length == 1));
		page.finish();
		CppCallJava.finishGame();
		host.settle();
		assertNull(host.top());

		host.tapNotification("New mail");
		host.settle();
		assertTrue(host.top() instanceof ZombieActivity37);
	}

	@Test
	public void cancelOfOneTypeLeavesTheOthersAndMinusOneCancelsAll() {
		CppCallJava.pushNotification(1, 60, "Building done", "push_building", "build");
		CppCallJava.pushNotification(2, 60, "New mail", "push_mail", "mail");
		CppCallJava.cancelNotification(1);
		assertEquals(Arrays.asList("2"), scheduledCodes());

		CppCallJava.cancel("-1");
		assertEquals(0, scheduledCodes().size());
	}

	@Test
	public void cancelAllRemovesShownAndScheduledAndClearPushCacheForgetsTheRecord() {
		CppCallJava.pushNotification(1, 0, "Building done", "push_building", "build");
		assertTrue(host.settleUntil(() -> notificationManager().getActiveNotifications().length == 1));
		CppCallJava.pushNotification(2, 60, "New mail", "push_mail", "mail");

		CppCallJava.cancelAll();
		assertEquals(0, notificationManager().getActiveNotifications().length);
		assertEquals(0, scheduledCodes().size());
		assertEquals("[{\"code\":\"1\",\"pushType\":\"build\"}]", CppCallJava.getPushRecordData());
		CppCallJava.clearPushCache();
		assertEquals("", CppCallJava.getPushRecordData());
	}

	@Test
	public void type987SchedulesTheDisconnectInsteadOfANotificationAndCancelStopsIt() throws Exception {
		CppCallJava.pushNotification(987, 0, "", "", "");
		host.settle();
		assertEquals(0, scheduledCodes().size());
		assertEquals(0, notificationManager().getActiveNotifications().length);
		ScheduledFuture<?> timer = (ScheduledFuture<?>) staticField("disconnectFuture").get(null);
		long delay = timer.getDelay(TimeUnit.SECONDS);
		assertTrue(delay > 50 && delay <= 60);

		CppCallJava.cancelNotification(987);
		assertTrue(timer.isCancelled());
	}

	private static Field staticField(String name) throws Exception {
		Field field = CppCallJava.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<String> scheduledCodes() {
		List<String> codes = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			codes.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(LocalNotificationReceiver.EXTRA_CODE));
		}
		return codes;
	}
}
