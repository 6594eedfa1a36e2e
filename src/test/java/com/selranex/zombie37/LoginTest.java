package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.AndroidHost.publisher;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.FacebookLoginScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.login.manager.Games37LoginManagerImpl;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AndroidHost;
import host.SdkApi;
import host.WebPage;
import standin.AccountService;
import standin.GameEngine;
import standin.PublisherServer;

/** Auto login, Facebook and Google login, bind / unbind / logout, role report; refused and offline logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void freshServer() throws Exception {
		AccountService.reset();
	}

	/** the first auto login is a guest's; after a Facebook login the next auto login is Facebook's again. */
	@Test
	public void autoLoginIsGuestFirstThenTheLastAccountType() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		assertEquals(1, host.requests("/direct_login/v2").size());
		String guestId = UserInformation.getInstance().getUserId();
		String gameToken = Games37LoginDao.getInstance().getGameToken(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(gameToken, guestId), host.last("nativeSetPlatformTokenAndUidAndTimestamp").args.subList(0, 2));
		assertEquals(Arrays.asList("", ""), host.last("nativeBindingFacebookAccount").args);

		publisher().showFacebookLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));
		String aliceId = UserInformation.getInstance().getUserId();

		CppCallJava.doPlatformLogin();
		assertTrue(host.settleUntil(() -> host.calls("nativeSetPlatformTokenAndUidAndTimestamp").size() == 3));
		assertEquals(2, host.requests("/facebook/v3").size());
		assertEquals(1, host.requests("/direct_login/v2").size());
		assertEquals(aliceId, host.last("nativeSetPlatformTokenAndUidAndTimestamp").args.get(1));
		assertEquals(Arrays.asList(aliceId, "Alice"), host.last("nativeBindingFacebookAccount").args);
	}

	/** a login the engine asks for before the SDK init has answered runs once the init answers. */
	@Test
	public void loginAskedBeforeTheInitAnsweredRunsAfterIt() throws Exception {
		AndroidHost host = AndroidHost.launch();
		// ZombieActivity37.onCreate's steps, the engine's call coming between the publisher being set and its SDK init
		PublishChannel37 channel = new PublishChannel37();
		GameContext.setGamePublisher(channel);
		GameContext.setGamePublisherExt(channel);
		CppCallJava.doPlatformLogin();
		host.settle();
		assertTrue(host.requests("/direct_login/v2").isEmpty());

		channel.onCreate((ZombieActivity) host.top());
		assertTrue(host.settleUntil(() -> host.calls("nativeBindingGooglePlayAccount").size() == 1));
		assertEquals(1, host.requests("/direct_login/v2").size());
		assertEquals(UserInformation.getInstance().getUserId(), host.last("nativeSetPlatformTokenAndUidAndTimestamp").args.get(1));
	}

	/** Facebook login switches the account: the game gets the new account, then logs out (last). */
	@Test
	public void facebookLoginSwitchesTheAccount() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		assertEquals(1, host.requests("/direct_login/v2").size());
		String guestId = UserInformation.getInstance().getUserId();

		publisher().showFacebookLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));

		String userId = UserInformation.getInstance().getUserId();
		assertNotEquals(guestId, userId);
		assertEquals(1, host.requests("/facebook/v3").size());
		assertEquals(Arrays.asList("nativeSetPlatformTokenAndUidAndTimestamp", "nativeBindingFacebookAccount",
				"nativeBindingGooglePlayAccount", "logOut"), lastNames(4));
		assertEquals(userId, host.last("nativeSetPlatformTokenAndUidAndTimestamp").args.get(1));
		assertEquals(Arrays.asList(userId, "Alice"), host.last("nativeBindingFacebookAccount").args);
	}

	/** Google login (through GoogleActivity and the sign-in screen) switches the account, logOut last. */
	@Test
	public void googleLoginSwitchesTheAccount() throws Exception {
		AndroidHost host = AndroidHost.launch();
		publisher().showGooglePlayLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("bob@example.com");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));

		String userId = UserInformation.getInstance().getUserId();
		assertEquals(1, host.requests("/google/v3").size());
		assertEquals(Arrays.asList("nativeSetPlatformTokenAndUidAndTimestamp", "nativeBindingFacebookAccount",
				"nativeBindingGooglePlayAccount", "logOut"), lastNames(4));
		assertEquals(Arrays.asList(userId, "bob@example.com"), host.last("nativeBindingGooglePlayAccount").args);
	}

	/** binding and unbinding change the game's binding state and post account_state_updated; then logout. */
	@Test
	public void bindAndUnbindChangeTheBindingStateThenLogout() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		String userId = UserInformation.getInstance().getUserId();

		publisher().showFacebookBinding();
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.calls("nativePostNotification").size() == 1));
		assertEquals(Arrays.asList(userId, "Alice"), host.last("nativeBindingFacebookAccount").args);

		publisher().showGooglePlayBinding();
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("bob@example.com");
		assertTrue(host.settleUntil(() -> host.calls("nativePostNotification").size() == 2));
		assertEquals(Arrays.asList(userId, "bob@example.com"), host.last("nativeBindingGooglePlayAccount").args);

		publisher().unbindFacebook();
		assertTrue(host.settleUntil(() -> host.calls("nativePostNotification").size() == 3));
		assertEquals(Arrays.asList("", ""), host.last("nativeBindingFacebookAccount").args);
		assertEquals(Arrays.asList((Object) "account_state_updated"), host.last("nativePostNotification").args);
		assertTrue(host.calls("logOut").isEmpty());
		assertTrue(publisher().hasLoggedIn());

		publisher().logout();
		host.settle();
		assertFalse(publisher().hasLoggedIn());
	}

	/** unbinding the account type the player logged in with logs the player out. */
	@Test
	public void unbindingTheLoginAccountTypeLogsOut() throws Exception {
		AndroidHost host = AndroidHost.launch();
		publisher().showGooglePlayLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("bob@example.com");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));

		publisher().unbindGooglePlay();
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 2));
		assertEquals(1, host.requests("/unbind_gp/v2").size());
		assertEquals(Arrays.asList("", ""), host.last("nativeBindingGooglePlayAccount").args);
		assertEquals(1, host.calls("nativePostNotification").size());
		assertFalse(publisher().hasLoggedIn());
	}

	/** the role report reaches the server (add_server) and Crashlytics holds the user identity. */
	@Test
	public void roleReportReachesTheServerAndCrashlytics() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		String userId = UserInformation.getInstance().getUserId();

		publisher().onRoleLoggedInSucceeded("12", "r-1", "Hero");
		assertTrue(host.settleUntil(() -> "Hero".equals(AccountService.role(userId, "12"))));
		PublisherServer.Request report = host.requests("/add_server").get(0);
		assertEquals("r-1", report.param("roleId"));
		assertEquals(UserInformation.getInstance().getLoginAccount(), report.param("loginName"));
		assertEquals("r-1@12", Crashlytics.getUserIdentifier());
		assertEquals("Hero", Crashlytics.getUserName());
	}

	/** A login the server refuses (a blocked account) reaches the game's failure toast. */
	@Test
	public void refusedLoginShowsTheFailureToast() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		AccountService.block(UserInformation.getInstance().getUserId());

		CppCallJava.doPlatformLogin();
		assertTrue(host.settleUntil(() -> "SDK login failed[0]".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, host.calls("nativeSetPlatformTokenAndUidAndTimestamp").size());
	}

	/** A bind the server refuses (a second Facebook account for the player) reaches the failure toast. */
	@Test
	public void refusedBindShowsTheFailureToast() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		for (String name : new String[] {"Alice", "Carol"}) {
			publisher().showFacebookBinding();
			assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
			FacebookLoginScreen.signIn(name);
			assertTrue(host.settleUntil(() -> host.requests("/bind_fb/v2").size() == (name.equals("Alice") ? 1 : 2)));
			host.settle();
		}
		assertEquals("This player already has a Facebook account bound[0]", ShadowToast.getTextOfLatestToast());
		assertEquals(1, host.calls("nativePostNotification").size());
	}

	/** A login without network reaches the failure toast with the network status. */
	@Test
	public void loginWithoutNetworkShowsTheFailureToast() throws Exception {
		AndroidHost host = AndroidHost.launch();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		CppCallJava.doPlatformLogin();
		assertTrue(host.settleUntil(() -> "SDK login failed[10001]".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(host.requests("/direct_login/v2").isEmpty());
	}

	private List<String> lastNames(int count) {
		List<String> names = new ArrayList<String>();
		List<GameEngine.Call> all = GameEngine.calls();
		for (GameEngine.Call call : all.subList(all.size() - count, all.size())) {
			names.add(call.name);
		}
		return names;
	}

	/** Two logins the engine asks for at once show the progress, which is gone once both have answered. */
	@Test
	public void twoLoginsAtOnceLeaveNoProgressShown() throws Exception {
		AndroidHost host = AndroidHost.launch();
		CppCallJava.doPlatformLogin();
		CppCallJava.doPlatformLogin();
		assertTrue(host.settleUntil(() -> host.calls("nativeSetPlatformTokenAndUidAndTimestamp").size() == 2));
		host.settle();
		assertEquals(2, host.requests("/direct_login/v2").size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/** The switch-account parameters (a DataBundle) are written to an object stream and read back whole. */
	@Test
	public void switchAccountParametersSurviveSerialization() throws Exception {
		DataBundle params = new DataBundle();
		params.putStringData(Games37LoginManagerImpl.USERTYPE, UserType.FACEBOOK_TYPE.toString());
		params.putIntData(Games37LoginManagerImpl.FB_LOGINBEHAVIOR, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(params);

		DataBundle read = (DataBundle) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(UserType.FACEBOOK_TYPE.toString(), read.getStringData(Games37LoginManagerImpl.USERTYPE));
		assertEquals(1, read.getIntData(Games37LoginManagerImpl.FB_LOGINBEHAVIOR));
	}

	/** Saved accounts: deleting one keeps the others, also one whose name or password holds its name. */
	@Test
	public void deletingASavedAccountKeepsTheOthers() {
		Context app = RuntimeEnvironment.getApplication();
		Games37LoginDao.getInstance().updateUserProfileInMemory(app, "bob", "secret1", UserType.NORMAL_TYPE);
		Games37LoginDao.getInstance().updateUserProfileInMemory(app, "bobby", "secret2", UserType.NORMAL_TYPE);
		Games37LoginDao.getInstance().updateUserProfileInMemory(app, "alice", "bob", UserType.NORMAL_TYPE);

		Games37LoginDao.getInstance().deleteAccountInfo(app, "bob");
		assertEquals("alice-bob,bobby-secret2,", savedAccounts());
	}

	/** Saved accounts: a password holding a dash is kept whole, so changing it to its first part is saved. */
	@Test
	public void savedPasswordWithADashIsKeptWhole() {
		Context app = RuntimeEnvironment.getApplication();
		Games37LoginDao.getInstance().updateUserProfileInMemory(app, "bob", "pass-1", UserType.NORMAL_TYPE);
		Games37LoginDao.getInstance().updateUserProfileInMemory(app, "bob", "pass", UserType.NORMAL_TYPE);
		assertEquals("bob-pass,", savedAccounts());
	}

	private static String savedAccounts() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RIVERSDK_LOGIN_SP_STORAGE", Context.MODE_PRIVATE)
				.getString("PREF_ACCOUNTS", "");
	}

	/** the user backs out of GoogleActivity at a Google login's sign-in: the game's login is answered with the failure. */
	@Test
	public void backingOutOfGoogleActivityAnswersTheGoogleLogin() throws Exception {
		AndroidHost host = AndroidHost.launch();
		publisher().showGooglePlayLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleActivity
				&& host.top().getIntent().getIntExtra(GoogleActivity.REQUEST_CODE, 0) == GoogleActivity.REQUEST_GOOGLE_SIGNIN));
		host.top().onBackPressed();
		assertTrue(host.settleUntil(() -> "SDK login failed[80003]".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(host.calls("logOut").isEmpty());
	}

	/** the switch-account callback the game set stays after its Facebook login: a later switch in the user center reaches it. */
	@Test
	public void theGamesSwitchAccountCallbackStaysAfterAFacebookLogin() throws Exception {
		AndroidHost host = AndroidHost.loggedIn();
		AndroidHost.Result switched = new AndroidHost.Result();
		RiverSDKTransfer.getRiverSDKApi("37games").sqSDKSetSwitchAccountCallback(switched);
		publisher().showFacebookLogin();
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.calls("logOut").size() == 1));
		assertNull(switched.status);

		new SdkApi().sqSDKPresentUserCenterView();
		assertTrue(host.settleUntil(() -> host.top() instanceof WebViewActivity));
		new WebPage(host).call("callSDKMethodWithParameters", "switchAccount", "{\"type\":\"gp\",\"callback\":\"onSwitch\"}");
		assertTrue(host.settleUntil(() -> host.top() instanceof GoogleSignInScreen));
		GoogleSignInScreen.signIn("carol@example.com");
		boolean answered = host.settleUntil(() -> switched.status != null);
		RiverSDKTransfer.getRiverSDKApi("37games").sqSDKSetSwitchAccountCallback(null);
		assertTrue(answered);
		assertEquals(Integer.valueOf(1), switched.status);
		assertEquals(UserInformation.getInstance().getUserId(), switched.params.get("userId"));
		assertEquals(1, host.calls("logOut").size());
	}
}
