package com.lanrato.riversdk.games37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.AndroidHost.loggedIn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.FacebookLoginScreen;
import com.facebook.share.widget.FacebookDialogScreen;
import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.share.SocialType;
import com.selranex.zombie.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import host.AndroidHost;
import host.AndroidHost.Result;
import host.Social;
import standin.PublisherServer;
import standin.SocialService;

/** The Facebook social center and sharing, called on the SDK's API object as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private final RiverSDKBaseApi api = RiverSDKTransfer.getRiverSDKApi("37games");
	private int eventMark;

	// the services forget the last test's players and accounts; Facebook is signed out on this device
	@Before
	public void fresh() throws Exception {
		SocialService.reset();
		FacebookLoginScreen.reset();
		AccessToken.setCurrentAccessToken(null);
		eventMark = AppsFlyerLib.getInstance().getEvents().size();
		FacebookLoginScreen.befriend("Alice", "Bob,Carol");
		FacebookLoginScreen.playsGame("Bob");
	}

	/** the invite tab lists the friends not playing; an invite goes out; a friend who joins earns the first reward. */
	@Test
	public void socialCenterInvitesFriendsAndRewardsTheOnesWhoJoin() throws Exception {
		AndroidHost host = loggedIn();
		Social social = openSocialCenter(host);
		assertEquals(Arrays.asList("Alice", "Total 0 friends joined", "Carol"), social.texts());
		assertEquals(3, ((ListView) host.top().findViewById(id(host.top(), "lv_social_item"))).getCount());

		social.check("Carol");
		social.tap("btn_social_invite");
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		assertEquals("Zombie37", host.top().getIntent().getStringExtra("title"));
		assertEquals("Come and fight the zombies with me!", host.top().getIntent().getStringExtra("message"));
		FacebookDialogScreen.send("");
		assertTrue(host.settleUntil(() -> social.texts().size() == 2));
		assertEquals(FacebookLoginScreen.userId("Carol"), host.requests("/social/invite").get(0).param("invitees"));

		FacebookLoginScreen.playsGame("Carol");
		social.tab("Reward center");
		assertTrue(host.settleUntil(() -> social.texts().size() == 5));
		social.tab("My rewards");
		assertTrue(host.settleUntil(() -> social.texts().size() == 3));
		assertTrue(social.texts().get(2).startsWith(today() + " Gold x1000 Invite reward Z37-"));
	}

	/** with gifts enabled the gifts item shows (red point: a gift waits); the friend's gift is collected. */
	@Test
	public void giftsItemShowsWhenTheServerEnablesGiftsAndCollectsAFriendsGift() throws Exception {
		SocialService.enableGifts(true);
		SocialService.sendGift("Bob", "Alice");
		AndroidHost host = loggedIn();
		Social social = openSocialCenter(host);
		assertTrue(host.settleUntil(() -> ((ListView) host.top().findViewById(id(host.top(), "lv_social_item"))).getCount() == 4));

		social.tab("Gifts");
		assertTrue(host.settleUntil(() -> social.texts().size() == 3));
		assertEquals("Bob", social.texts().get(2));
		social.tap("btn_social_receive_gift");
		assertTrue(host.settleUntil(() -> host.requests("/social/getfriendlist").size() == 2));
		assertEquals(FacebookLoginScreen.userId("Bob"), host.requests("/social/receivegift").get(0).param("list"));
		social.tab("My rewards");
		assertTrue(host.settleUntil(() -> social.texts().size() == 3));
		assertEquals(today() + " Gift from Bob Gift Sent to your mailbox", social.texts().get(2));
	}

	/** the share content comes for the uploaded screenshot, the player posts it, the reward answers 1. */
	@Test
	public void facebookShareUploadsTheScreenshotPostsItAndGetsTheReward() throws Exception {
		AndroidHost host = loggedIn();
		String screenshot = screenshot(host, 2400, 1600);
		Result result = share(host, "first-blood", screenshot);
		assertEquals(Integer.valueOf(1), result.status);
		assertEquals("Share reward sent", result.params.get("msg"));
		PublisherServer.Request reward = host.requests("/ingame/get_share_reward").get(0);
		assertTrue(reward.param("postId").startsWith("0_"));
		assertEquals("first-blood", reward.param("achievementId"));
		assertEquals("r-1", reward.param("roleId"));
		assertEquals(UserInformation.getInstance().getLoginAccount(), reward.param("loginAccount"));
	}

	/** an achievement's share is rewarded once: sharing it again answers the server's refusal. */
	@Test
	public void shareRewardIsGivenOncePerAchievement() throws Exception {
		AndroidHost host = loggedIn();
		assertEquals(Integer.valueOf(1), share(host, "first-blood", screenshot(host, 640, 480)).status);
		Result again = share(host, "first-blood", screenshot(host, 640, 480));
		assertEquals(Integer.valueOf(0), again.status);
		assertEquals("The reward for this share was already received", again.params.get("msg"));
	}

	/** a link shared on Facebook (share dialog) and in Messenger (installed) answers 1 and is reported. */
	@Test
	public void shareLinkPostsOnFacebookAndInMessenger() throws Exception {
		AndroidHost host = loggedIn();
		Result facebook = new Result();
		api.sqSDKShareLink(GameContext.getGameActivity(), "Zombie37", "Join me", "https://zombie37.example/join", SocialType.FACEBOOK_TYPE, facebook);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		String postId = FacebookDialogScreen.post();
		assertTrue(host.settleUntil(() -> facebook.status != null));
		assertEquals(Integer.valueOf(1), facebook.status);
		assertEquals(postId, facebook.params.get("msg"));

		new Social(host).install("com.facebook.orca");
		Result messenger = new Result();
		api.sqSDKShareLink(GameContext.getGameActivity(), "Zombie37", "Join me", "https://zombie37.example/join", SocialType.MESSENGER_TYPE, messenger);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		FacebookDialogScreen.post();
		assertTrue(host.settleUntil(() -> messenger.status != null));
		assertEquals(Integer.valueOf(1), messenger.status);
		assertEquals(Arrays.asList("{invite=facebook}", "{inviteplay=messenger}"), socialEvents());
	}

	/** LINE and Messenger not installed: the share answers the failure; once LINE is installed it gets the link. */
	@Test
	public void shareLinkToAnAppNotInstalledAnswersTheFailure() throws Exception {
		AndroidHost host = loggedIn();
		Result line = new Result();
		api.sqSDKShareLink(GameContext.getGameActivity(), "Zombie37", "Join me", "https://zombie37.example/join", SocialType.LINE_TYPE, line);
		Result messenger = new Result();
		api.sqSDKShareLink(GameContext.getGameActivity(), "Zombie37", "Join me", "https://zombie37.example/join", SocialType.MESSENGER_TYPE, messenger);
		assertEquals(Integer.valueOf(-2), line.status);
		assertEquals("LINE is not installed.", line.params.get("msg"));
		assertEquals(Integer.valueOf(0), messenger.status);
		assertEquals("Messenger is not installed.", messenger.params.get("msg"));

		new Social(host).install("jp.naver.line.android");
		api.sqSDKShareLink(GameContext.getGameActivity(), "Zombie37", "Join me", "https://zombie37.example/join", SocialType.LINE_TYPE, line);
		host.settle();
		assertEquals(Integer.valueOf(1), line.status);
		Intent sent = host.startedIntents.get(host.startedIntents.size() - 1);
		assertEquals("jp.naver.line.android", sent.getPackage());
		assertEquals("Zombie37\nhttps://zombie37.example/join", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList("{inviteplay=line}"), socialEvents());
	}

	/** the friends in the game come from Facebook after the player signs in: Bob plays, Carol doesn't. */
	@Test
	public void inGameFriendInfoAnswersTheFriendsWhoPlay() throws Exception {
		AndroidHost host = loggedIn();
		Result result = new Result();
		api.sqSDKFBInGameFriendInfo(GameContext.getGameActivity(), result);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		String aliceId = FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> result.status != null));
		assertEquals(Integer.valueOf(1), result.status);
		assertEquals(aliceId, result.params.get("fbid"));
		assertEquals("Alice", result.params.get("fb_name"));
		String bobId = FacebookLoginScreen.userId("Bob");
		assertEquals("[{\"fbId\":\"" + bobId + "\",\"name\":\"Bob\",\"picture\":\"https://fbcdn.example/picture/" + bobId
				+ ".png\",\"state\":0}]", result.params.get("friendsInfo"));
	}

	/** the invite goes to the friends the player picks on Facebook's game request dialog. */
	@Test
	public void inviteFriendsSendsTheGameRequestToThePickedFriends() throws Exception {
		AndroidHost host = loggedIn();
		Result result = new Result();
		api.sqSDKInviteFBFriends(GameContext.getGameActivity(), "Zombie37", "Come and play", result);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		FacebookDialogScreen.send("Bob,Carol");
		assertTrue(host.settleUntil(() -> result.status != null));
		assertEquals(Integer.valueOf(1), result.status);
		assertEquals("[\"" + FacebookLoginScreen.userId("Bob") + "\",\"" + FacebookLoginScreen.userId("Carol") + "\"]",
				result.params.get("friendsId"));
		assertEquals(Arrays.asList("{invite=facebook}"), socialEvents());
	}

	/** a deep link intent answers its url (and is reported); without one, the game's own intent has none. */
	@Test
	public void deepLinkDataAnswersTheLinksUrl() throws Exception {
		loggedIn();
		Result result = new Result();
		api.sqSDKGetDeepLinkData(GameContext.getGameActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://zombie37.example/team?id=7")), result);
		assertEquals(Integer.valueOf(1), result.status);
		assertEquals("https://zombie37.example/team?id=7", result.params.get("deeplink_url"));
		assertEquals(Arrays.asList("{teammatch=1}"), socialEvents());

		api.sqSDKGetDeepLinkData(GameContext.getGameActivity(), null, result);
		assertEquals(Integer.valueOf(0), result.status);
		assertEquals("No deep link data.", result.params.get("msg"));
	}

	// the social center for server 3, Alice signing in to Facebook for it, until it shows her friends to invite
	private Social openSocialCenter(AndroidHost host) {
		Social social = new Social(host);
		api.sqSDKPresentFacebookSocialCenter(GameContext.getGameActivity(), "3", "S3", "");
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookSocialActivity && social.texts().size() == 3));
		host.settle();
		return social;
	}

	// the game's role on server 3 reported, then its screenshot shared on Facebook, the player posting it
	private Result share(AndroidHost host, String achievementId, String screenshot) {
		api.sqSDKReportServerCode(GameContext.getGameActivity(), "3", "r-1", "Hero");
		Result result = new Result();
		api.sqSDKFacebookShare(GameContext.getGameActivity(), achievementId, "First blood", screenshot, "S3", result);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		FacebookDialogScreen.post();
		assertTrue(host.settleUntil(() -> result.status != null));
		return result;
	}

	// the game saves a screenshot (a PNG) in its files
	private static String screenshot(AndroidHost host, int width, int height) throws Exception {
		File file = new File(host.top().getFilesDir(), "screenshot-" + System.nanoTime() + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	// the social events reported to AppsFlyer since the test began
	private List<String> socialEvents() {
		List<String> events = new ArrayList<String>();
		List<AppsFlyerLib.Event> all = AppsFlyerLib.getInstance().getEvents();
		for (AppsFlyerLib.Event event : all.subList(eventMark, all.size())) {
			if (event.name.equals("custom_sdk_social")) {
				events.add(event.values.toString());
			}
		}
		return events;
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** the server's init refused: the reward center, invite, like and shares wait for it; the screen stays up */
	@Test
	public void socialCenterWithoutTheServersInitStaysUp() throws Exception {
		SocialService.refuse("/social/basic");
		AndroidHost host = loggedIn();
		Social social = new Social(host);
		api.sqSDKPresentFacebookSocialCenter(GameContext.getGameActivity(), "3", "S3", "");
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookLoginScreen));
		FacebookLoginScreen.signIn("Alice");
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookSocialActivity && host.requests("/social/basic").size() == 1));
		social.tab("Reward center");
		assertTrue(host.settleUntil(() -> host.requests("/social/reward_list").size() == 1));
		host.settle();
		assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast());

		social.tab("Invite friends");
		assertTrue(host.settleUntil(() -> social.texts().size() == 3));
		social.check("Carol");
		social.tap("btn_social_invite");
		social.tap("iv_fb_like");
		social.tap("iv_facebook_share");
		social.tap("iv_line_share");
		host.settle();
		assertTrue(host.top() instanceof FacebookSocialActivity);
		assertEquals(Arrays.asList("Alice", "", "Carol"), social.texts());
	}

	/** the server refuses the picture upload: the share answers the refusal */
	@Test
	public void facebookShareAnswersTheUploadsRefusal() throws Exception {
		SocialService.refuse("/ingame/get_share_content");
		AndroidHost host = loggedIn();
		Result result = new Result();
		api.sqSDKFacebookShare(GameContext.getGameActivity(), "first-blood", "First blood", screenshot(host, 640, 480), "S3", result);
		assertTrue(host.settleUntil(() -> result.status != null));
		assertEquals(Integer.valueOf(0), result.status);
		assertEquals("Service unavailable", result.params.get("msg"));
	}

	/** the player cancels Facebook's game request dialog: the invite answers -1 */
	@Test
	public void inviteFriendsCancelledAnswersTheCancel() throws Exception {
		AndroidHost host = loggedIn();
		Result result = new Result();
		api.sqSDKInviteFBFriends(GameContext.getGameActivity(), "Zombie37", "Come and play", result);
		assertTrue(host.settleUntil(() -> host.top() instanceof FacebookDialogScreen));
		FacebookDialogScreen.cancel();
		assertTrue(host.settleUntil(() -> result.status != null));
		assertEquals(Integer.valueOf(-1), result.status);
	}
}
