package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import host.AndroidHost;
import host.Fcm;

/** The device's FCM token read at start, FCM's new token and message reach the app's messaging service; the publisher's stats events reach AppsFlyer. */
@RunWith(RobolectricTestRunner.class)
public class PushAndStatsTest {

	@Test
	public void tokenAtStartThenNewTokenIsTheNotifyTokenAndAMessageReachesTheGamesService() throws Exception {
		AndroidHost.launch();
		assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), CppCallJava.getNotifyToken());
		Fcm fcm = new Fcm();
		fcm.newToken("fcm-token-1");
		assertEquals("fcm-token-1", CppCallJava.getNotifyToken());

		fcm.message("Zombie37", "Your base is under attack");
		boolean received = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZombieFirebaseMessagingService.class.getName())) {
			received |= item.msg.equals("收到FCM通知 - Zombie37@Your base is under attack");
		}
		assertTrue(received);
	}

	@Test
	public void statsEventsReachAppsFlyerWithTheirNamesAndValues() throws Exception {
		AndroidHost.launch();
		PublishChannel37 publisher = (PublishChannel37) GameContext.getGamePublisherExt();
		int start = AppsFlyerLib.getInstance().getEvents().size();
		publisher.onMainCityLevelChanged(12);
		publisher.onRoleRegistered();
		publisher.onPaymentRequest();
		publisher.trackStatsEvent37("af_tutorial_completion", "af_success", "true");

		List<String> tracked = new ArrayList<String>();
		for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getEvents().subList(start, start + 4)) {
			tracked.add(event.name + event.values);
		}
		assertEquals("[af_level_achieved{af_level=12}, af_level_achieved{af_level=10002}, af_level_achieved{af_level=10001}, "
				+ "af_tutorial_completion{af_success=true}]", tracked.toString());
	}
}
