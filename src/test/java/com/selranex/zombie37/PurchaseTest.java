package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.AndroidHost.gameHeard;
import static host.AndroidHost.loggedIn;

import android.app.Dialog;
import android.view.KeyEvent;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.GameContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AndroidHost;
import host.AndroidHost.Result;
import standin.GameEngine;
import standin.PublisherServer;
import standin.StoreService;

/** Google Play purchase (owned purchases, re-delivery) through CppCallJava.pay; subscription and SKU details through the SDK API. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String GEMS = "zombie37_gems_100";
	private static final String GOLD = "zombie37_gold_500";
	private static final String VIP = "zombie37_vip_month";

	@Test
	public void notLoggedInThePurchaseAnswersStatus2WithTheLoginMessage() throws Exception {
		AndroidHost host = AndroidHost.launch();
		UserInformation.getInstance().resetUserInformation(); // a new process: no one has logged in
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		host.settle();

		assertEquals(app().getString(R.string.d1_toast_login_info) + "[2]", ShadowToast.getTextOfLatestToast());
		assertTrue(host.requests("/en/isMobileOpen2").isEmpty());
		assertTrue(host.top() instanceof ZombieActivity37);
	}

	@Test
	public void paidPurchaseIsOrderedDeliveredConsumedAndReachesTheGame() throws Exception {
		AndroidHost host = loggedIn();
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		GameEngine.role("Hero", 12, 3);
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		assertEquals(1, host.requests("/en/isMobileOpen2").size());
		PublisherServer.Request order = host.requests("/en/google_play/submit").get(0);
		assertEquals(GEMS, order.param("productId"));
		assertEquals("cp-1", order.param("cpOrderId"));
		assertEquals(Arrays.asList("10001", "Hero", "12", "3"),
				Arrays.asList(order.param("roleId"), order.param("roleName"), order.param("roleLevel"), order.param("serverId")));
		assertEquals("990000", order.param("localMoney"));

		host.store.pay(GEMS);
		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1));
		PublisherServer.Request delivery = host.requests("/en/google_play/callback").get(0);
		assertEquals(delivery.param("orderId"), new JSONObject(delivery.param("purchaseData")).getString("developerPayload"));
		assertTrue(host.settleUntil(() -> owned(host, "inapp").isEmpty()));
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
	}

	@Test
	public void cancelledOrUnpaidPurchaseAnswersTheFailureWithItsMessage() throws Exception {
		AndroidHost host = loggedIn();
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.cancel();
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
		assertEquals("Purchase canceled by user.[10000]", ShadowToast.getTextOfLatestToast());

		CppCallJava.pay("10001", GEMS, "100 gems", "cp-2", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.unpaid();
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
		assertEquals("[6]:Purchase failed: Error[10005]", ShadowToast.getTextOfLatestToast());
		assertTrue(host.requests("/en/google_play/callback").isEmpty());
	}

	@Test
	public void ownedPurchaseIsDeliveredFirstWithOneResult() throws Exception {
		AndroidHost host = loggedIn();
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		host.store.addProduct(GOLD, "inapp", "4.99", "USD", "500 gold");
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.payUnanswered(GEMS);
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
		assertEquals(Arrays.asList(GEMS), owned(host, "inapp"));

		CppCallJava.pay("10001", GOLD, "500 gold", "cp-2", "4.99");
		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1
				&& owned(host, "inapp").isEmpty() && host.top() instanceof ZombieActivity37));
		host.settle();
		assertEquals(1, gameHeard("37SDK payment succeed, productId=" + GEMS));
		assertEquals(0, gameHeard("37SDK payment succeed, productId=" + GOLD));
		assertEquals(1, host.requests("/en/google_play/submit").size());
		assertEquals(1, host.requests("/en/google_play/callback").size());
	}

	@Test
	public void deliveryLostOnTheNetworkIsKeptAndDeliveredAgain() throws Exception {
		AndroidHost host = loggedIn();
		String orderId = payWithDeliveryLost(host);
		File kept = resupplyFiles()[0];
		assertFalse(new String(Files.readAllBytes(kept.toPath()), "UTF-8").contains(orderId));
		assertEquals(orderId, PurchaseFileUtils.getPurchaseInfo(kept).getPurchaseRequestEntity().get("orderId"));
		assertEquals(0, gameHeard("37SDK payment succeed, productId=" + GEMS));

		host.tap(app().getString(R.string.r1_sdk_confirm));
		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1));
		List<PublisherServer.Request> deliveries = host.requests("/en/google_play/callback");
		assertEquals("1", deliveries.get(deliveries.size() - 1).param("retry"));
		assertTrue(host.settleUntil(() -> resupplyFiles().length == 0 && host.top() instanceof ZombieActivity37));
	}

	@Test
	public void deliveryKeptWhenTheGameClosedIsShownAfterTheNextStartAndLoginAndDelivered() throws Exception {
		String orderId = payWithDeliveryLost(loggedIn());

		// the game is closed with the resupply dialog up; a new process starts it again
		Dialog closed = ShadowDialog.getLatestDialog();
		closed.dismiss();
		Field manager = ResupplyManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		UserInformation.getInstance().resetUserInformation();
		AndroidHost again = loggedIn();
		assertTrue(again.settleUntil(() -> ShadowDialog.getLatestDialog() != closed && ShadowDialog.getLatestDialog().isShowing()));
		again.tap(app().getString(R.string.r1_sdk_confirm));
		assertTrue(again.settleUntil(() -> resupplyFiles().length == 0));
		PublisherServer.Request delivery = again.requests("/en/google_play/callback").get(0);
		assertEquals(orderId, delivery.param("orderId"));
		assertEquals("1", delivery.param("retry"));
	}

	@Test
	public void subscriptionIsBoughtAndDeliveredThroughTheSdkApi() throws Exception {
		AndroidHost host = loggedIn();
		host.store.addProduct(VIP, "subs", "4.99", "USD", "VIP month");
		Result result = new Result();
		RiverSDKTransfer.getRiverSDKApi("37games").sqSDKInAppPurchase(GameContext.getGameActivity(), VIP, "cp-vip",
				"10001", "Hero", "12", "3", "", 2, result);
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.pay(VIP);

		assertTrue(host.settleUntil(() -> Integer.valueOf(1).equals(result.status)));
		assertEquals(VIP, result.params.get("productId"));
		assertEquals(VIP, host.requests("/en/google_play/submit").get(0).param("productId"));
		assertEquals(Arrays.asList(VIP), owned(host, "subs"));
	}

	@Test
	public void skuDetailsAnswerTheSkusAsked() throws Exception {
		AndroidHost host = AndroidHost.launch();
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		host.store.addProduct(GOLD, "inapp", "4.99", "EUR", "500 gold");
		Result result = new Result();
		RiverSDKTransfer.getRiverSDKApi("37games").sqSDKRequestGoogleSkuDetail(GameContext.getGameActivity(),
				Arrays.asList(GEMS, GOLD), result);

		assertTrue(host.settleUntil(() -> result.status != null));
		assertEquals(Integer.valueOf(1), result.status);
		assertEquals(2, result.params.size());
		assertEquals("EUR", new JSONObject(result.params.get(GOLD)).getString("price_currency_code"));
		assertEquals("100 gems", new JSONObject(result.params.get(GEMS)).getString("title"));
	}

	/** Back on the resupply dialog, which can't be cancelled, leaves it up and the purchase open: OK then delivers. */
	@Test
	public void backOnTheResupplyDialogLeavesItUpAndOkStillDelivers() throws Exception {
		AndroidHost host = loggedIn();
		payWithDeliveryLost(host);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertTrue(dialog.isShowing());
		assertFalse(host.top() instanceof ZombieActivity37);

		host.tap(app().getString(R.string.r1_sdk_confirm));
		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1));
		assertTrue(host.settleUntil(() -> resupplyFiles().length == 0 && host.top() instanceof ZombieActivity37));
	}

	// a paid purchase whose delivery is lost on the network, until it is kept and the resupply dialog shows: its order id
	private static String payWithDeliveryLost(AndroidHost host) {
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		StoreService.dropNextDelivery();
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.pay(GEMS);
		assertTrue(host.settleUntil(() -> resupplyFiles().length == 1 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		return host.requests("/en/google_play/callback").get(0).param("orderId");
	}

	/** the skus the Play Store holds as owned (not consumed) */
	private static List<String> owned(AndroidHost host, String type) {
		List<String> skus = host.store.billing.getPurchases(3, app().getPackageName(), type, null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		return skus == null ? new ArrayList<String>() : skus;
	}

	private static File[] resupplyFiles() {
		File[] files = new File(app().getCacheDir(), PurchaseFileUtils.FILE_PATH).listFiles();
		return files == null ? new File[0] : files;
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
