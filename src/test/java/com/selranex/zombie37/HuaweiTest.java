package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.AndroidHost.gameHeard;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.huawei.activity.HuaweiPayActivity;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.selranex.zombie.CppCallJava;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.AndroidHost;
import standin.PublisherServer;

/** The Huawei build (meta-data RiverSDK.PublishPlatform = huawei): HMS auto login and HMS purchase through CppCallJava. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiTest {
	private static final String GEMS = "zombie37_gems_60";

	@Before
	public void huaweiBuild() throws Exception {
		// the Huawei build's manifest value (mvn -DpublishPlatform=huawei), as the package manager reports it
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("RiverSDK.PublishPlatform", "huawei");
		// HMS's state outlives a test in this JVM: no one signed in, payments not paid
		HMSAgent.Game.signOut();
		HMSAgent.Pay.setPaid(false);
		HMSAgent.Pay.setCancelled(false);
	}

	/** the auto login is the HMS player's; the game gets the token and uid hw_login answered. */
	@Test
	public void autoLoginIsTheHmsPlayersAndPassesTokenAndUid() throws Exception {
		AndroidHost host = AndroidHost.launch();
		String playerId = HMSAgent.Game.signIn();
		CppCallJava.doPlatformLogin();

		assertTrue(host.settleUntil(() -> host.calls("nativeSetPlatformTokenAndUidAndTimestamp").size() == 1));
		assertEquals(playerId, host.requests("/hw_login/v2").get(0).param("playerId"));
		assertTrue(host.requests("/direct_login/v2").isEmpty());
		String uid = UserInformation.getInstance().getUserId();
		String gameToken = Games37LoginDao.getInstance().getGameToken(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(gameToken, uid), host.calls("nativeSetPlatformTokenAndUidAndTimestamp").get(0).args.subList(0, 2));
	}

	/** No HMS player signed in: the login fails to the game's toast, the server is not asked. */
	@Test
	public void autoLoginWithoutAnHmsPlayerShowsTheFailureToast() throws Exception {
		AndroidHost host = AndroidHost.launch();
		CppCallJava.doPlatformLogin();
		host.settle();

		assertEquals("SDK login failed[0]", ShadowToast.getTextOfLatestToast());
		assertTrue(host.requests("/hw_login/v2").isEmpty());
		assertTrue(host.calls("nativeSetPlatformTokenAndUidAndTimestamp").isEmpty());
	}

	/** a paid HMS purchase: a signed order from hms/submit, HMS pays, the game gets status 1 with the productId. */
	@Test
	public void paidPurchaseReachesTheGame() throws Exception {
		HMSAgent.Game.signIn();
		AndroidHost host = AndroidHost.loggedIn();
		HMSAgent.Pay.addProduct(GEMS, "USD 0.99", "60 gems");
		HMSAgent.Pay.setPaid(true);
		CppCallJava.pay("10001", GEMS, "60 gems", "cp-1", "0.99");

		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1));
		PublisherServer.Request order = host.requests("/en/hms/submit").get(0);
		assertEquals(GEMS, order.param("productId"));
		assertEquals("cp-1", order.param("cpOrderId"));
		assertEquals("USD", order.param("localCurrency"));
		assertEquals("0.99", order.param("localMoney"));
		assertTrue(host.startedIntents.stream().anyMatch(intent -> intent.getComponent() != null
				&& HuaweiPayActivity.class.getName().equals(intent.getComponent().getClassName())));
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
		assertTrue(host.requests("/en/google_play/submit").isEmpty());
	}

	/** cancelled or unpaid, the game gets HMS's failure status with the message. */
	@Test
	public void cancelledOrUnpaidPurchaseAnswersTheFailureWithItsMessage() throws Exception {
		HMSAgent.Game.signIn();
		AndroidHost host = AndroidHost.loggedIn();
		HMSAgent.Pay.addProduct(GEMS, "USD 0.99", "60 gems");
		HMSAgent.Pay.setCancelled(true);
		CppCallJava.pay("10001", GEMS, "60 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> (app().getString(R.string.r1_hw_pay_cancel) + "[30000]").equals(ShadowToast.getTextOfLatestToast())));

		HMSAgent.Pay.setCancelled(false);
		CppCallJava.pay("10001", GEMS, "60 gems", "cp-2", "0.99");
		assertTrue(host.settleUntil(() -> (app().getString(R.string.r1_hw_other_exception) + "[30099]").equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, host.requests("/en/hms/submit").size());
		assertEquals(0, gameHeard("37SDK payment succeed, productId=" + GEMS));
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
	}

	/** A product HMS does not sell: the query fails to the game, no order is asked for. */
	@Test
	public void productHmsDoesNotSellAnswersTheQueryFailure() throws Exception {
		HMSAgent.Game.signIn();
		AndroidHost host = AndroidHost.loggedIn();
		CppCallJava.pay("10001", "zombie37_not_sold", "?", "cp-1", "0.99");

		assertTrue(host.settleUntil(() -> (app().getString(R.string.r1_hw_query_exception) + "[10001]").equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(host.requests("/en/hms/submit").isEmpty());
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
