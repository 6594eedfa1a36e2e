package host;

import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.selranex.zombie.GameContext;

import java.util.Arrays;
import java.util.Map;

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
}
