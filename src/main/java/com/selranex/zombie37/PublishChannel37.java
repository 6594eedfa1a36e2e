/*
 * Connects the game to the River SDK. onCreate creates and initializes the SDK, the lifecycle
 * methods forward the hosting activity's events to it, and the rest offer login, account binding,
 * payment, logout and support views. Each SDK request gets a new listener whose onResult treats
 * statusCode 1 as success, then pushes the returned token, uid and binding state into Native or
 * shows a toast. A login requested before the init callback succeeds is parked in delayedTask, and
 * SdkInitListener runs it later. The statistic hooks send AppsFlyer LEVEL_ACHIEVED events.
 */
package com.selranex.zombie37;

import android.content.Intent;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.selranex.zombie.AbstractPublishChannel;
import com.selranex.zombie.IPublishChannelExt;
import com.selranex.zombie.Native;
import com.selranex.zombie.ZombieActivity;

import java.util.HashMap;
import java.util.Map;

public class PublishChannel37 extends AbstractPublishChannel implements IPublishChannelExt {
	private static final String TAG = PublishChannel37.class.getName();
	
	/**
	 * Set in onCreate and used as the context for every SDK, AppsFlyer and toast call, so onCreate
	 * must run before any other method here.
	 */
	private ZombieActivity gameActivity;
	/**
	 * Created in onCreate; every forwarder and request below dereferences it, so none of them may
	 * be called earlier.
	 */
	private RiverSDKApi riverSDKApi;
	
	/**
	 * Only SdkInitListener sets this, and only on statusCode 1; nothing resets it, so after a
	 * failed init doPlatformLogin keeps deferring.
	 */
	private boolean initializationComplete = false;
	/**
	 * Holds one login request made before init succeeded; SdkInitListener runs it once and clears
	 * it.
	 */
	private Runnable delayedTask;
	
	public void onCreate(ZombieActivity activity) {
		gameActivity = activity;
		
		Log.v(TAG, "init 37SDK");
		// The SDK object must exist before sqSDKInit and the onCreate forwarding; the init result
		// is reported through SdkInitListener.
		riverSDKApi = new RiverSDKApi("37games");
		riverSDKApi.sqSDKInit(activity, new SdkInitListener());
		Log.v(TAG, "init 37SDK done");
		
		riverSDKApi.onCreate(activity);
	}
	
	/**
	 * Each lifecycle method passes the stored activity to the SDK method of the same name.
	 */
	public void onStart() { riverSDKApi.onStart(gameActivity); }
	
	public void onResume() { riverSDKApi.onResume(gameActivity); }
	
	public void onPause() {	riverSDKApi.onPause(gameActivity); }
	
	public void onStop() { riverSDKApi.onStop(gameActivity); }
	
	public void onDestroy() { riverSDKApi.onDestroy(gameActivity); }
	
	public void onRestart() { riverSDKApi.onRestart(gameActivity); }

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		riverSDKApi.onActivityResult(gameActivity, requestCode, resultCode, intent);
	}
	
	public void onNewIntent(Intent intent) {
		riverSDKApi.onNewIntent(intent);
	}
	
	@Override
	public boolean needPlatformLogin() {
		// Constant for this channel: login always goes through the platform flow in
		// doPlatformLogin.
		return true;
	}

	@Override
	public String getPublishChannel() {
		return "in_37";
	}
	
	/** 
	 * 完成支付，可以在Activity中发起
	 */
	public void pay(String uid, String productId, String productName, String orderId, float realAmount) {
		// 隐藏的统计点
		Log.d(TAG, "statistic point: yay");
		// Before paying, sends a LEVEL_ACHIEVED event with the fixed level value "10001", the same
		// event and value that onPaymentRequest sends.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.LEVEL, "10001");
		AppsFlyerLib.getInstance().trackEvent(gameActivity, AFInAppEventType.LEVEL_ACHIEVED, values);

		Log.d(TAG, String.format("37SDK doPay, uid=%s, productId=%s, productName=%s, price=%f, gameOrder=%s",
				uid, productId, productName, realAmount, orderId));
		// Role name, level and server id are read from native game state at call time and passed
		// as strings (level 12 becomes "12"); the result arrives in SdkPaymentListener.
		riverSDKApi.sqSDKInAppPurchase(gameActivity,
				uid, Native.nativeGetNickname(),
				String.valueOf(Native.nativeGetLevel()),
				String.valueOf(Native.nativeGetServerId()),
				productId,
				orderId,	// 厂商订单号
				"",			// 透传参数
				new SdkPaymentListener());
	}
	
	/**
	 * 平台登陆账号接口
	 */
	public void doPlatformLogin() {
		// If init already succeeded, auto-login starts at once; otherwise the same call is wrapped
		// in delayedTask for SdkInitListener to run after statusCode 1.
		if(initializationComplete) {
			Log.d(TAG, "37SDK doLogin");
			riverSDKApi.sqSDKAutoLogin(gameActivity, new SdkLoginListener());
		}
		else {
			Log.d(TAG, "37SDK doLogin delayed");
			// Checked only when assertions are enabled; the field holds a single Runnable, so this
			// expects at most one deferred login before init finishes.
			assert(delayedTask == null);
			delayedTask = new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "37SDK doLogin");
					riverSDKApi.sqSDKAutoLogin(gameActivity, new SdkLoginListener());
				}
			};
		}
	}
	
	/**
	 * 平台注销接口
	 */
	public void doPlatformQuit() {
		// Only logs at error level and makes no SDK call.
		Log.e(TAG, "37SDK logout, illegal operation");
	}
	
	/**
	 * 平台切换账号接口
	 */
	public void doPlatformChangeAccount() {
		// Also only a log; accounts are switched through showFacebookLogin or showGooglePlayLogin,
		// whose listener stores the new token and logs the game out.
		Log.e(TAG, "37SDK changeAccount, illegal operation");
	}
	
	/**
	 * Facebook登录
	 */
    public void showFacebookLogin() {
		// Uses the switch-account listener, so a successful Facebook login replaces the platform
		// token and bindings and then calls Native.logOut.
		riverSDKApi.sqSDKFacebookLogin(gameActivity, new SdkSwitchAccountLoginListener());
    }
    
    /**
     * Facebook绑定
     */
    public void showFacebookBinding() {
    	// SdkBindListener handles the result, sets the native binding for the flags that come back
    	// as "1" and posts account_state_updated.
    	riverSDKApi.sqSDKBindPlatform(gameActivity, UserType.FACEBOOK_TYPE, new SdkBindListener());
    }
    
    /**
     * Facebook解绑
     */
	public void unbindFacebook() {
		// SdkUnbindListener clears the native binding and also logs out when the SDK returns
		// isLogout "1".
		riverSDKApi.sqSDKUnbindPlatform(gameActivity, UserType.FACEBOOK_TYPE, new SdkUnbindListener());
	}
	/*=======================================GP=======================================*/
	/**
	 * Google登录
	 */
    public void showGooglePlayLogin() {
		// Shares SdkSwitchAccountLoginListener with the Facebook login, so the outcome is the
		// same, including the game logout.
		riverSDKApi.sqSDKGoogleLogin(gameActivity, new SdkSwitchAccountLoginListener());
    }
    
    /**
     * 绑定Google账号
	 */
    public void showGooglePlayBinding() {
    	riverSDKApi.sqSDKBindPlatform(gameActivity, UserType.GOOGLE_TYPE, new SdkBindListener());
    }
    
    /**
     * 解绑Google账号
     */
	public void unbindGooglePlay() {
		riverSDKApi.sqSDKUnbindPlatform(gameActivity, UserType.GOOGLE_TYPE, new SdkUnbindListener());
	}
	
	/**
	 * 注销用户
	 */
	public void logout() {
		Log.d(TAG, "37SDK account logout");
		// Only the SDK session is ended here; on success the listener just logs, and Native.logOut
		// is not called on this path.
		riverSDKApi.sqSDKLogout(gameActivity, new SdkLogoutListener());
	}
	
	/**
	 * 是否已经登录
	 * @return 登录状态
	 */
	public boolean hasLoggedIn() {
		// Answered from the SDK's own session state; no field in this class is consulted.
		return riverSDKApi.sqSDKhasLogin();
	}
	
	/**
	 *	角色登陆成功
	 */
	public void onRoleLoggedInSucceeded(String serverId, String uid, String uname) {
		Log.d(TAG, "statistic point: onRoleLoggedInSucceeded, serverId=" + serverId + ", uid=" + uid + ", uname=" + uname);
		// The SDK report receives the raw values, nulls included; the placeholders below apply
		// only to Crashlytics.
		riverSDKApi.sqSDKReportServerCode(gameActivity, serverId, uid, uname);
		
		if(uname == null) uname = "unknownUname";
		// The identifier is uid@serverId with a placeholder for each null part; e.g. uid "42" on
		// server "7" gives "42@7", and a null uid gives "unknownUid@7".
		Crashlytics.setUserIdentifier(String.format("%s@%s", uid == null? "unknownUid" : uid, serverId == null? "unknownServerId" : serverId));
		Crashlytics.setUserName(uname);
	}
	
	/**
	 * 主城等级变更	事件接口
	 */
	public void onMainCityLevelChanged(int newLevel) {
		Log.d(TAG, "statistic point: onMainCityLevelChanged, level=" + String.valueOf(newLevel));
		Map<String, Object> values = new HashMap<String, Object>();
		// The level is sent as a string; e.g. newLevel 5 is sent as "5" under the LEVEL key.
		values.put(AFInAppEventParameterName.LEVEL, String.valueOf(newLevel));
		AppsFlyerLib.getInstance().trackEvent(gameActivity, AFInAppEventType.LEVEL_ACHIEVED, values);
	}
	
	/**
	 * 角色注册	事件接口
	 */
	public void onRoleRegistered() {
		// 隐藏在这里的统计点
		Log.d(TAG, "statistic point: onRoleRegistered");
		Map<String, Object> values = new HashMap<String, Object>();
		// Uses the same LEVEL_ACHIEVED event with the fixed value "10002" instead of a real level.
		values.put(AFInAppEventParameterName.LEVEL, "10002");
		AppsFlyerLib.getInstance().trackEvent(gameActivity, AFInAppEventType.LEVEL_ACHIEVED, values);
	}
	
	/**
	 * 支付请求发出	事件接口
	 */
	public void onPaymentRequest() {
		Log.d(TAG, "statistic point: onPaymentRequest");
		Map<String, Object> values = new HashMap<String, Object>();
		// Same event and fixed value that pay sends before each purchase.
		values.put(AFInAppEventParameterName.LEVEL, "10001");
		AppsFlyerLib.getInstance().trackEvent(gameActivity, AFInAppEventType.LEVEL_ACHIEVED, values);
	}
	
	/**
	 * 打开客户中心
	 */
	public void showCustomerServiceView() {
		Log.d(TAG, "37SDK showCustomerServiceView");
		// ShowFAQViewListener only logs when the view is shown and dismissed.
		riverSDKApi.sqSDKPresentFAQView(gameActivity, new ShowFAQViewListener());
	}
	
	public void showOnlineChatView() {
		Log.d(TAG, "37SDK showOnlineChatView");
		// No callback is registered, so nothing here learns when the chat view closes.
		riverSDKApi.sqSDKPresentOnlineChatView(gameActivity);
	}

	/*
	 * SDK接口
	 */
	public void trackStatsEvent37(String name, String key, String value) {
		Log.d(TAG, "statistic point: trackStatsEvent37 {name=" + name + ", key=" + key + ", value=" + value + "}");
		Map<String, Object> values = new HashMap<String, Object>();
		// One key/value pair per event; name is passed unchanged as the AppsFlyer event name.
		values.put(key, value);
		AppsFlyerLib.getInstance().trackEvent(gameActivity, name, values);
	}
	
	/*
	 * 接口回调
	 */
	private class SdkInitListener extends SDKCallback{
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 接受初始化回调(初始化结果判定、参数透传)
			// 初始化结果判定	1：成功；其他回调均为失败
			if(statusCode == 1) {
				Log.d(TAG, "37SDK init succeeded");
				// On success params is only walked for logging, so it must be non-null here.
				for(String key_param : params.keySet()) {
					String v = params.get(key_param);
					Log.d(TAG, "37SDK init returned param - " + key_param + "=" + v);
				}
				
				// Set first so any later doPlatformLogin calls the SDK directly instead of
				// deferring.
				initializationComplete = true;
				if(delayedTask != null) {
					Log.d(TAG, "run delayed task after HuosdkManager initialized");
					delayedTask.run();
					// Cleared after running so the deferred login runs only once.
					delayedTask = null;
				}
			}
			else {
				Log.d(TAG, "37SDK init failed, statusCode=" + statusCode);
				gameActivity.showToast("SDK initializing failed[" + statusCode + "]");
			}
		}
	}
	
	/**
	 * On success passes sign, userId and timeStamp to native as token, uid and timestamp, then
	 * sets or clears each linked account; on failure only a toast with the status code is shown.
	 */
	private class SdkLoginListener extends SDKCallback{
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 接受自动登陆结果回调(自动回调结果判定、登陆成功返回参数的透传)
			if(statusCode == 1) {// 自动登陆成功
				// 组装登陆成功后返回的数据
				String userType = params.get("userType");
				String userId = params.get("userId");
				String sign = params.get("sign");
				String timeStamp = params.get("timeStamp");
				String device = params.get("device");
				String gameCode = params.get("gameCode");
				String channelId = params.get("channelId");
				String isGPBind = params.get("is_gp_bind");
		        String gpName = params.get("gp_name");
		        String isFBBind = params.get("is_fb_bind");
		        String fbName = params.get("fb_name");
		        Log.d(TAG, "37SDK login succeeded, fbBind=" + isFBBind + ", fbName=" + fbName + ", gpBind=" + isGPBind + ", gpName=" + gpName);
		        Native.nativeSetPlatformTokenAndUidAndTimestamp(sign, userId, timeStamp);
		        // The flag is compared as a string: "1" binds (userId, fbName), and any other
		        // value clears the binding with two empty strings.
		        if(isFBBind.equals("1")) {
		        	Native.nativeBindingFacebookAccount(userId, fbName);
		        }
		        else {
		        	Native.nativeBindingFacebookAccount("", "");
		        }
		        
		        if(isGPBind.equals("1")) {
		        	Native.nativeBindingGooglePlayAccount(userId, gpName);
		        }
		        else {
		        	Native.nativeBindingGooglePlayAccount("", "");
		        }
			}else{ //自动登陆失败
		        Log.d(TAG, "37SDK login failed, statusCode=" + statusCode);
		        gameActivity.showToast("SDK login failed[" + statusCode + "]");
			}	
		}
	}
	
	/**
	 * Handles the result the same way as SdkLoginListener, then calls Native.logOut so the game
	 * drops its current session once the new token and bindings are stored.
	 */
	private class SdkSwitchAccountLoginListener extends SDKCallback{
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 接受切换账号登陆结果回调
			if(statusCode == 1) {// 登陆成功
				// 组装登陆成功后返回的数据
				String userType = params.get("userType");
				String userId = params.get("userId");
				String sign = params.get("sign");
				String timeStamp = params.get("timeStamp");
				String device = params.get("device");
				String gameCode = params.get("gameCode");
				String channelId = params.get("channelId");
				String isGPBind = params.get("is_gp_bind");
		        String gpName = params.get("gp_name");
		        String isFBBind = params.get("is_fb_bind");
		        String fbName = params.get("fb_name");
		        Log.d(TAG, "37SDK switch account succeeded, fbBind=" + isFBBind + ", fbName=" + fbName + ", gpBind=" + isGPBind + ", gpName=" + gpName);
		        Native.nativeSetPlatformTokenAndUidAndTimestamp(sign, userId, timeStamp);
		        if(isFBBind.equals("1")) {
		        	Native.nativeBindingFacebookAccount(userId, fbName);
		        }
		        else {
		        	Native.nativeBindingFacebookAccount("", "");
		        }
		        
		        if(isGPBind.equals("1")) {
		        	Native.nativeBindingGooglePlayAccount(userId, gpName);
		        }
		        else {
		        	Native.nativeBindingGooglePlayAccount("", "");
		        }
		        
		        // Runs only after the new token and both bindings have been written to native.
		        Native.logOut();
			}else{ //登陆失败
		        Log.d(TAG, "37SDK login failed, statusCode=" + statusCode);
		        gameActivity.showToast("SDK login failed[" + statusCode + "]");
			}	
		}
	}
	
	/**
	 * Only a failed logout reaches the player, as a toast with the status code and the SDK's msg.
	 */
	private class SdkLogoutListener extends SDKCallback {
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 接受账号注销回调
			if(statusCode == 1) {
				Log.d(TAG, "37SDK logout succeeded");
			}
			else {
				String msg = params.get("msg");
				Log.d(TAG, "37SDK login failed, statusCode=" + statusCode + ", msg=" + msg);
				gameActivity.showToast("[" + statusCode + "]" + msg);
			}
		}
	}
	
	/**
	 * Success is only logged with its productId; failure shows the SDK's msg with the status code.
	 */
	private class SdkPaymentListener extends SDKCallback {
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 接受支付结果回调
			if(statusCode == 1) {
				String productId = params.get("productId");
				Log.d(TAG, "37SDK payment succeed, productId=" + productId);
			}
			else {
				String msg = params.get("msg");
				Log.e(TAG, "37SDK payment failed,, statusCode=" + statusCode + " message=" + msg);
				gameActivity.showToast(msg + "[" + statusCode + "]");
			}
		}
	}
	
	/**
	 * Unlike login, only sets the bindings whose flag is "1" and clears nothing; isLogout is
	 * logged but not acted on.
	 */
	private class SdkBindListener extends SDKCallback {
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 绑定账号回调
			if(statusCode == 1) {
				String userId = params.get("userId");
				String isGPBind = params.get("is_gp_bind");
		        String gpName = params.get("gp_name");
		        String isFBBind = params.get("is_fb_bind");
		        String fbName = params.get("fb_name");
		        String isLogout = params.get("isLogout");
		        
		        Log.d(TAG, "37SDK bind succeeded,uid=" + userId + ", GPBind=" + isGPBind + ", FBBind=" + isFBBind + ", logout=" + isLogout);
		        // The SDK's msg is shown even on success.
		        gameActivity.showToast(params.get("msg"));
		        boolean accountStateUpdated = false;
		        if(isFBBind.equals("1")) {
		        	Log.d(TAG, "37SDK bindFB=1, fbId=" + userId + ", fbName=" + fbName);
		        	Native.nativeBindingFacebookAccount(userId, fbName);
		        	accountStateUpdated = true;
		        }
		        
		        if(isGPBind.equals("1")) {
		        	Log.d(TAG, "37SDK bindGP=1, gpId=" + userId + ", gpName=" + gpName);
		        	Native.nativeBindingGooglePlayAccount(userId, gpName);
		        	accountStateUpdated = true;
		        }
		        
		        // Posted only when at least one binding was set above.
		        if(accountStateUpdated)
		        	Native.postNotification("account_state_updated");
			}else {
				String msg = params.get("msg");
				Log.e(TAG, "37SDK bind failed,, statusCode=" + statusCode + " message=" + msg);
				gameActivity.showToast(msg + "[" + statusCode + "]");
			}
		}
	}
	
	/**
	 * Clears each binding whose flag comes back "0", always posts account_state_updated on
	 * success, and on isLogout "1" ends both sessions.
	 */
	private class SdkUnbindListener extends SDKCallback {
		@Override
		public void onResult(int statusCode, Map<String, String> params) {
			// 解绑账号回调
			if(statusCode == 1) {
				String userId = params.get("userId");
				String isGPBind = params.get("is_gp_bind");
		        String isFBBind = params.get("is_fb_bind");
		        String isLogout = params.get("isLogout");
		        
		        Log.d(TAG, "37SDK unbind succeed,uid=" + userId + ", GPBind=" + isGPBind + ", FBBind" + isFBBind + ", logout=" + isLogout);
		        gameActivity.showToast(params.get("msg"));
		        
		        if(isFBBind.equals("0")) {
		        	Native.nativeBindingFacebookAccount("", "");
		        }
		        
		        if(isGPBind.equals("0")) {
		        	Native.nativeBindingGooglePlayAccount("", "");
		        }
		        
		        Native.postNotification("account_state_updated");
		        
		        if(isLogout.equals("1")) {
			        // SDK logout first, with its result reported to SdkLogoutListener, then the
			        // native game logout.
			        logout();
			        Native.logOut();
		        }
			}else {
				String msg = params.get("msg");
				Log.e(TAG, "37SDK bind failed,, statusCode=" + statusCode + " message=" + msg);
				gameActivity.showToast(msg + "[" + statusCode + "]");
			}
		}
	}
	
	/**
	 * Both callbacks only log; nothing in the game reacts to the FAQ view opening or closing.
	 */
	private class ShowFAQViewListener extends ShowViewCallback {
		@Override
		public void onViewDismiss() {
			Log.i(TAG, "faq: onViewDismiss");
		}
		
		@Override
		public void onViewShow() {
			Log.i(TAG, "faq: onViewShow");
		}
	}
}
