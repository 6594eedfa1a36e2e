package host;

import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.share.SocialType;
import com.selranex.zombie.GameContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * For a run: the game's calls into the SDK's API object (RiverSDKTransfer.getRiverSDKApi("37games")), made with the
 * game activity; a list argument is written comma-separated, and the callback prints what it is given ("sdk< ...").
 */
public class SdkApi {
	private final RiverSDKBaseApi api = RiverSDKTransfer.getRiverSDKApi("37games");

	private static class PrintingCallback extends SDKCallback<Map<String, String>> {
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			System.out.println("sdk< " + statusCode + " " + params);
		}
	}

	public void sqSDKInAppPurchase(String productId, String paySerial, String roleId, String roleName, String roleLevel,
			String serverId, String ext, int purchaseType) {
		api.sqSDKInAppPurchase(GameContext.getGameActivity(), productId, paySerial, roleId, roleName, roleLevel, serverId,
				ext, purchaseType, new PrintingCallback());
	}

	public void sqSDKPresentUserCenterView() {
		api.sqSDKPresentUserCenterView(GameContext.getGameActivity(), new ShowViewCallback() {
			@Override
			public void onViewShow() {
				System.out.println("sdk< onViewShow");
			}

			@Override
			public void onViewDismiss() {
				System.out.println("sdk< onViewDismiss");
			}
		});
	}

	public void sqSDKRequestGoogleSkuDetail(String skus) {
		api.sqSDKRequestGoogleSkuDetail(GameContext.getGameActivity(), Arrays.asList(skus.split(",")), new PrintingCallback());
	}

	public void sqSDKPresentFacebookSocialCenter(String srvId, String srvName, String url) {
		api.sqSDKPresentFacebookSocialCenter(GameContext.getGameActivity(), srvId, srvName, url);
	}

	/** the game saves a screenshot (a PNG of this size) in its files; answers its path */
	public String screenshot(String name, int width, int height) throws Exception {
		File file = new File(GameContext.getGameActivity().getFilesDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** url: the picture to share; a bare name is the game's file of that name (see screenshot) */
	public void sqSDKFacebookShare(String id, String title, String url, String srvName) {
		String path = url.startsWith("/") ? url : new File(GameContext.getGameActivity().getFilesDir(), url).getPath();
		api.sqSDKFacebookShare(GameContext.getGameActivity(), id, title, path, srvName, new PrintingCallback());
	}

	/** type: MESSENGER_TYPE, LINE_TYPE or FACEBOOK_TYPE */
	public void sqSDKShareLink(String title, String message, String url, String type) {
		api.sqSDKShareLink(GameContext.getGameActivity(), title, message, url, SocialType.valueOf(type), new PrintingCallback());
	}

	public void sqSDKFBInGameFriendInfo() {
		api.sqSDKFBInGameFriendInfo(GameContext.getGameActivity(), new PrintingCallback());
	}

	public void sqSDKInviteFBFriends(String title, String message) {
		api.sqSDKInviteFBFriends(GameContext.getGameActivity(), title, message, new PrintingCallback());
	}

	/** url: the deep link the app was opened with ("" for none: the game activity's own intent is read) */
	public void sqSDKGetDeepLinkData(String url) {
		api.sqSDKGetDeepLinkData(GameContext.getGameActivity(), url.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
				new PrintingCallback());
	}
}
