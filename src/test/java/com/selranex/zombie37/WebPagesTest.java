package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.AndroidHost.gameHeard;
import static host.AndroidHost.publisher;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

import com.facebook.login.FacebookLoginScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.GameContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import host.AndroidHost;
import host.PhotoApps;
import host.WebPage;
import standin.AccountService;
import standin.PublisherServer;
import standin.StoreService;
import standin.WebService;

/** The SDK's web pages (customer service, online chat, user center), the page's calls into the bridge, a page's file input; the select-payment page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static final String GEMS = "zombie37_gems_100";

	@Before
	public void freshServer() throws Exception {
		AccountService.reset();
	}

	/** customer service, online chat and user center open at their addresses with the session; the game hears the FAQ page show and go. */
	@Test
	public void pagesOpenWithTheSessionAndTheGameHearsTheFaqPage() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		WebPage page = new WebPage(host);

		publisher().showCustomerServiceView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		assertTrue(page.url().startsWith(SDKConfig.FAQ_URL + "?"));
		assertEquals(UserInformation.getInstance().getLoginAccount(), Uri.parse(page.url()).getQueryParameter("loginAccount"));
		assertTrue(page.load().startsWith("200 "));
		assertTrue(gameHeard("faq: onViewShow") > 0);
		page.call("RvSDKBackToGame");
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));
		assertTrue(gameHeard("faq: onViewDismiss") > 0);

		publisher().showOnlineChatView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		assertTrue(page.url().startsWith(SDKConfig.ONLINE_CHAT_URL + "?"));
		page.call("closeWebview");
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));

		openUserCenter(host);
		assertTrue(page.url().startsWith(WebService.USER_CENTER_URL + "?"));
		assertEquals("get_sdk_param", PublisherServer.get().requests("/river_sdk/execute").get(0).param("action"));
		assertTrue(page.load().startsWith("200 "));
	}

	/** the page's calls: page info, bind Google, open the browser, switch account (the game hears it). */
	@Test
	public void pageCallsTheBridge() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		// the game's own Facebook login: the player is Alice, and the game's switch listener is the SDK's
		publisher().showFacebookLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));
		String aliceId = UserInformation.getInstance().getUserId();
		openUserCenter(host);
		WebPage page = new WebPage(host);

		page.call("callSDKMethodWithParameters", "initPageInfo", "{\"callback\":\"onPageInfo\"}");
		assertTrue(host.settleUntil(() -> page.evaluated() != null));
		JSONObject info = argument(page.evaluated(), "onPageInfo");
		assertEquals("1", info.getString("result"));
		assertEquals(aliceId, info.getJSONObject("data").getJSONObject("userInfo").getString("user_id"));
		assertEquals(UserInformation.getInstance().getLoginAccount(), info.getJSONObject("data").getJSONObject("userInfo").getString("login_account"));
		assertEquals("Alice", bindInfo(info, "fb").getString("name"));
		assertEquals("0", bindInfo(info, "gp").getString("is_bind"));

		page.call("callSDKMethodWithParameters", "bindAccount", "{\"type\":\"gp\",\"callback\":\"onBind\"}");
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("alice@example.com");
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity && page.evaluated().startsWith("javascript:onBind(")));
		JSONObject bound = argument(page.evaluated(), "onBind");
		assertEquals("1", bound.getString("result"));
		assertEquals("1", bindInfo(bound, "gp").getString("is_bind"));

		page.call("callSDKMethodWithParameters", "openBrowser", "{\"url\":\"https://help.service.example/faq\"}");
		host.settle();
		Intent browser = host.startedIntents.get(host.startedIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://help.service.example/faq?"));
		assertEquals(aliceId, browser.getData().getQueryParameter("userId"));

		page.call("callSDKMethodWithParameters", "switchAccount", "{\"type\":\"gp\",\"callback\":\"onSwitch\"}");
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("carol@example.com");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 2 && host.top() instanceof ZombieActivity37));
		String carolId = UserInformation.getInstance().getUserId();
		assertNotEquals(aliceId, carolId);
		assertEquals(carolId, host.last("nativeSetPlatformTokenAndUidAndTimestamp").args.get(1));
	}

	/** the page's file input: the album's photo is compressed and handed to the page. */
	@Test
	public void fileInputHandsTheCompressedAlbumPhotoToThePage() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		openUserCenter(host);
		WebPage page = new WebPage(host);

		page.allowStorage();
		page.chooseFile();
		host.settle();
		page.pick("Album");
		host.settle();
		page.album(3000, 2000);
		assertTrue(host.settleUntil(() -> page.files != null));

		File compressed = new File(page.files[0].getPath());
		BufferedImage image = ImageIO.read(compressed);
		assertEquals(750, image.getWidth());
		assertEquals(500, image.getHeight());
		assertTrue(compressed.length() < page.albumPhoto.length() / 4);
	}

	/** Without the storage permission the file input opens nothing: the toast says so. */
	@Test
	public void fileInputWithoutStoragePermissionOnlyToasts() throws Exception {
		AndroidHost host = AndroidHost.launch();
		publisher().showCustomerServiceView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		WebPage page = new WebPage(host);

		page.chooseFile();
		host.settle();
		assertEquals("No Permissions!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** a picked photo the app can't compress (the gallery's content with no file, an empty file, a Google Photos picture the gallery doesn't take): the page gets no file, the page stays. */
	@Test
	public void fileInputHandsThePageNoFileForAPhotoItCannotCompress() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		openUserCenter(host);
		WebPage page = new WebPage(host);
		PhotoApps gallery = new PhotoApps(host);
		File empty = new File(host.top().getCacheDir(), "empty.jpg");
		assertTrue(empty.createNewFile());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: an empty file decodes to no image
		Uri googlePhotos = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/photo/ORIGINAL/NONE/1");
		shadowOf(host.top().getContentResolver()).registerInputStreamSupplier(googlePhotos, () -> new ByteArrayInputStream(PhotoApps.PICTURE));

		page.allowStorage();
		for (Uri photo : new Uri[] {null, Uri.fromFile(empty), googlePhotos}) { // null: the gallery's own picture (its content, no file)
			page.chooseFile();
			host.settle();
			page.pick("Album");
			host.settle();
			if (photo == null) {
				gallery.pick();
			} else {
				shadowOf(host.top()).receiveResult(page.lastStarted(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(photo));
			}
			assertTrue(host.settleUntil(() -> page.files != null));
			assertEquals(0, page.files.length);
			assertTrue(host.top() instanceof WebViewActivity);
		}
	}

	/** the pages' WebView never loads an insecure part into a secure page. */
	@Test
	public void pagesLoadNoMixedContent() throws Exception {
		AndroidHost host = AndroidHost.launch();
		publisher().showCustomerServiceView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, new WebPage(host).webView().getSettings().getMixedContentMode());
	}

	/** with third-party payment on, a purchase opens the select-payment page with its purchase; Google Play goes on to the store, the other payment to the recharge page. */
	@Test
	public void selectPaymentPageGoesOnToGooglePlayOrTheRechargePage() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		host.store.addProduct(GEMS, "inapp", "0.99", "USD", "100 gems");
		StoreService.setThirdPayment(true);
		// the first purchase learns that third-party payment is on (it goes to the store: the player backs out)
		CppCallJava.pay("10001", GEMS, "100 gems", "cp-1", "0.99");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		host.store.cancel();
		assertTrue(host.settleUntil(() -> host.top() instanceof ZombieActivity37));

		CppCallJava.pay("10001", GEMS, "100 gems", "cp-2", "0.99");
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		WebPage page = new WebPage(host);
		assertTrue(page.url().startsWith(SDKConfig.SELECT_RECHARGE_URL + "?"));
		assertEquals("cp-2", Uri.parse(page.url()).getQueryParameter("cpOrderId"));
		assertTrue(page.load().startsWith("200 "));
		page.call("RvSDKInAppPurchase");
		assertTrue(host.settleUntil(() -> host.storeScreenOpen()));
		List<PublisherServer.Request> orders = PublisherServer.get().requests("/en/google_play/submit");
		assertEquals("cp-2", orders.get(orders.size() - 1).param("cpOrderId"));
		host.store.pay(GEMS);
		assertTrue(host.settleUntil(() -> gameHeard("37SDK payment succeed, productId=" + GEMS) == 1));

		CppCallJava.pay("10001", GEMS, "100 gems", "cp-3", "0.99");
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		page.call("RvSDKOtherPay");
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity && page.url().startsWith(SDKConfig.RECHARGE_URL + "?")));
	}

	private void openUserCenter(AndroidHost host) {
		RiverSDKTransfer.getRiverSDKApi("37games").sqSDKPresentUserCenterView(GameContext.getGameActivity(), new ShowViewCallback() {
			@Override
			public void onViewShow() {
			}

			@Override
			public void onViewDismiss() {
			}
		});
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
	}

	// the JSON argument of the page's callback the app evaluated: javascript:name({...})
	private static JSONObject argument(String script, String name) throws Exception {
		String prefix = "javascript:" + name + "(";
		assertTrue(script, script.startsWith(prefix));
		return new JSONObject(script.substring(prefix.length(), script.length() - 1));
	}

	private static JSONObject bindInfo(JSONObject params, String type) throws Exception {
		JSONArray bindInfo = params.getJSONObject("data").getJSONArray("bind_info");
		for (int i = 0; i < bindInfo.length(); i++) {
			if (type.equals(bindInfo.getJSONObject(i).getString("type"))) {
				return bindInfo.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + type + " in " + params);
	}
}
