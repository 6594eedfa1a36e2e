/*
 * Signs players in through a device-ID guest login, Facebook, Google Play or Huawei, and reports
 * logout and account-switch results back to the game. The entry points doAutoLoginAction,
 * doLoginAction and doSwitchAccountAction pick a provider. Each *Auth method gets third-party
 * credentials and passes them to the matching *Login method. That method builds an MD5 sign from
 * request fields plus the configured secret key and posts them with DoRequestUtil. Every server
 * reply goes to handleCallbackSuccess, which stores the profile through Games37LoginDao and then
 * calls loginSuccessCallback or loginFailedCallback. The shared state is the UserInformation and
 * SDKInformation singletons and the values kept by Games37LoginDao; logout and switchAccount clear
 * provider sessions before any new login starts.
 */
package com.lanrato.riversdk.games37.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.ad.sdk.util.DeviceUUIDFactory;
import com.lanrato.riversdk.common.utils.NetUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.huawei.utils.HuaweiUtils;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.login.GPLoginProxy;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.model.Games37UserInformation;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Games37LoginManagerImpl extends LoginManager {
	
	/**
	 * Log tag used by every LogHelper call in this class.
	 */
	public static final String TAG = "Games37LoginManagerImpl";
	
	//Facebook 授权过期错误码
	public static final String FACEBOOK_TOKEN_EXPIRE_CODE = "190";
	
	public static final String TWITTER_SESSION_EXPIRE_CODE = "89";
	
	/**
	 * Key under which a DataBundle carries the user type name; doSwitchAccountAction and
	 * switchAccount both read it and convert it with UserType.toUserType.
	 */
	public static final String USERTYPE = "USERTYPE";
	
	//FB登录方式
	public static final String FB_LOGINBEHAVIOR = "FB_LOGINBEHAVIOR";
	
	
	/**
	 * login action
	 * @param activity
	 * @param loginType
	 * @param isAutoLogin
	 * @param callback
	 */
	public static void doLoginAction(Activity activity, UserType loginType, boolean isAutoLogin, ResultCallback<Map<String, String>> callback){
		
		// Common dispatcher for automatic and manual login; isAutoLogin is only passed through, so
		// that loginFailedCallback can later decide whether to try recovery.
		LogHelper.i(TAG, "doLoginAction loginType = " + loginType);
		
		//如果没有网络，直接process error
		if(!NetUtil.hasNetwork(activity)){
			
			String msg = activity.getString(ResourceUtils.getStringId(activity, "d1_network_error_notice"));
			
			// Code 10001 with onError marks transport-level problems, here and in each request's
			// callbackError; provider or server rejections use onFailure instead.
			callback.onError(10001, msg);
			
		}else{
			
			// Only four types are routed; any other type, such as NULL_TYPE, reaches default and
			// returns without invoking the callback.
			switch(loginType){
				//匿名登录
				case ANYNOMOUS_TYPE:
					directLogin(activity,isAutoLogin, callback);
					break;	
				//facebook登录
				case FACEBOOK_TYPE:
					// A normal login always asks for the FACEBOOK_APP behavior; only the
					// account-switch path passes a behavior taken from the caller's bundle.
					facebookAuth(activity,isAutoLogin, FBLoginBehavior.FACEBOOK_APP, callback);
					break;	
				//google登录
				case GOOGLE_TYPE:
					googlePlayAuth(activity,isAutoLogin, callback);
					break;
					
				case HUAWEI_TYPE:
					huaweiAuth(activity,isAutoLogin, callback);
					break;
					
				default:
					break;
				}
		}
	}
	
	
	
	
	/**
	 * login action for switch account
	 * @param activity
	 * @param params
	 * @param callback
	 */
	public static void doSwitchAccountAction(Activity activity, DataBundle params, ResultCallback<Map<String, String>> callback){		
		// Same network check and dispatch as doLoginAction, but the target type comes from the
		// USERTYPE entry of the bundle.
		UserType loginType = UserType.toUserType(params.getStringData(USERTYPE));
		LogHelper.i(TAG, "doSwitchAccountAction loginType = " + loginType);
		
		//如果没有网络，直接process error
		if(!NetUtil.hasNetwork(activity)){
			
			String msg = activity.getString(ResourceUtils.getStringId(activity, "d1_network_error_notice"));
			
			callback.onError(10001, msg);
			
		}else{			
			// A switch is always treated as a manual login, so a failed reply is passed straight
			// to onFailure with no recovery attempt; HUAWEI_TYPE is not listed here and falls to
			// default.
			boolean isAutoLogin = false;		
			switch(loginType){
				//匿名登录
				case ANYNOMOUS_TYPE:
					directLogin(activity, isAutoLogin, callback);
					break;	
				//facebook登录
				case FACEBOOK_TYPE:	
					// The Facebook login behavior is read as an int from the same bundle under
					// FB_LOGINBEHAVIOR.
					int loginBehavior = params.getIntData(FB_LOGINBEHAVIOR);
					facebookAuth(activity, isAutoLogin, loginBehavior, callback);
					break;	
				//google登录
				case GOOGLE_TYPE:
					googlePlayAuth(activity,isAutoLogin, callback);
					break;
				default:
					break;
				}
		}
	}

	/**
	 * auto login
	 * @param activity
	 * @param callback
	 */
	public static void doAutoLoginAction(Activity activity, ResultCallback<Map<String, String>> callback){
		// The publish platform only matters when no earlier user type is stored.
		String publishPlatform =SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform");
		
		String userTypeStr = Games37LoginDao.getInstance().getUserType(activity);
		
		UserType type = UserType.NULL_TYPE;
		boolean isAutoLogin = true;
		// A stored non-empty type other than NULL_TYPE repeats that provider as an auto login,
		// e.g. a stored FACEBOOK_TYPE makes a silent Facebook login. Otherwise, such as on first
		// launch or after logout stores NULL_TYPE, Huawei builds start a Huawei login and all
		// other builds a guest login, both as manual logins.
		if(!StringVerifyUtil.isEmpty(userTypeStr) && !UserType.NULL_TYPE.toString().equals(userTypeStr)){
			type = UserType.toUserType(userTypeStr);
			isAutoLogin = true;
		}else{
			if("huawei".equals(publishPlatform)){
				type = UserType.HUAWEI_TYPE;
				isAutoLogin = false;
			}else{
				type = UserType.ANYNOMOUS_TYPE;
				isAutoLogin = false;
			}
			
			
		}
		// Every branch above reaches this single call, so the network check in doLoginAction also
		// covers auto login.
		doLoginAction(activity, type, isAutoLogin, callback);
	}

	
	
	/**
	 * 直接登录
	 * @param isAutoLogin 是否为自动登录
	 * @param loginCallback
	 */
	private synchronized static void directLogin(final Activity activity, final boolean isAutoLogin, final ResultCallback<Map<String, String>> loginCallback){
		
		//设置第三方平台
		UserInformation.getInstance().setThirdPlatform("mac");
		
		//url路径
		String url = "https://login-api.example/direct_login/v2";
		
		//当前时间
		String timestamp = CommonUtils.getSystemTimeMillis();
		
		//从meta data获取数据
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
		// Game code, product ID and secret key come from the SDK config map; each request below
		// reads the same three entries.
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		
		// The guest login ID is the stored gpid; when none is set yet, a device UUID is created
		// and saved through the Dao so later logins reuse it.
		String gpid = SDKInformation.getInstance().getGpid();
		
		if(StringVerifyUtil.isEmpty(gpid)){
			gpid = new DeviceUUIDFactory(activity).getDeviceUUID().toString();
			Games37LoginDao.getInstance().setGPId(activity,gpid);
		}
		
		String loginId = gpid;
		
		// The sign is the MD5 of loginId, gameCode, timestamp and secretKey joined in that order,
		// e.g. "abc"+"g1"+"1000"+"k" hashes "abcg11000k"; changing the order or the fields changes
		// the digest.
		String sign = loginId + gameCode + timestamp + secretKey;
		String encryptionSign = MD5Util.getMd5(sign);
		
		//请求的参数
		Bundle requestBundle = new Bundle();
		// The same gpid value is sent twice, as loginId and as gpid.
		requestBundle.putString("loginId", loginId);
		requestBundle.putString("timeStamp", timestamp);
		requestBundle.putString("gpid", gpid);
		requestBundle.putString("gameCode", gameCode);
		requestBundle.putString("gameId", gameId);
		requestBundle.putString("sign", encryptionSign);
		
		RequestEntity httpRequestEntity = new RequestEntity(requestBundle);
		
		//创建异步回调对象
		NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject response) {
				// A successful HTTP reply is still checked by handleCallbackSuccess, because the
				// server reports a business result inside the JSON.
				handleCallbackSuccess(activity, UserType.ANYNOMOUS_TYPE, response, isAutoLogin, loginCallback);
			}

			@Override
			public void callbackError(String error) {	
				// Report level 2 is used for failed login requests in this class, and level 1 for
				// failures of the provider's own authorization step.
				report(activity.getApplicationContext(),2,"dirlogin", error);
				loginCallback.onError(10001, error);
			}
		};	
		
		// The method is synchronized on the class, but the lock covers only this method body, not
		// callbacks that run after it returns.
		DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, netCallback);

		
	}
	
	
	/**
	 * 调用facebook 授权
	 * @param activity
	 * @param isAutoLogin 是否为自动登录
	 * @param loginBehavior FB登录方式
	 * @param callback
	 */
	private synchronized static void facebookAuth(final Activity activity, final boolean isAutoLogin, int loginBehavior, final ResultCallback<Map<String, String>> callback){
		
		//fb登录
		FacebookWrapper.getInstance().facebookLogin(activity, false,loginBehavior,new FacebookWrapper.FBCallback<Bundle>() {

			@Override
			public void onSuccess(Bundle result) {
				
				// The provider token from the Facebook wrapper is the only credential taken from
				// its result bundle.
				String accessToken = result.getString("accessToken");
				// A fixed literal is sent as businessToken and is also part of the signed string
				// in facebookLogin.
				String businessToken = "businessToken";
				
				facebookLogin(activity, accessToken, businessToken, isAutoLogin, callback);
								
			}

			@Override
			public void onFailed(int code, String msg) {
				
				// An empty failure message is replaced with the localized network-error text
				// before it is reported and passed on.
				if(StringVerifyUtil.isEmpty(msg)){
					msg = activity.getString(ResourceUtils.getStringId(activity, "d1_network_error_notice")); 
				}
				
				LoginManager.report(activity.getApplicationContext(),1,"facebook",msg);
				callback.onFailure(code, msg);
			}
			
			@Override
			public void onCancel(){				
				// A user cancel gives onFailure with code -1 and is not reported, unlike a
				// provider failure.
				String msg = activity.getString(ResourceUtils.getStringId(activity, "d1_sdk_cancel_text"));
				callback.onFailure(-1, msg);		
			}
		});
		
	}
	
	
	/**
	 * Public, so a caller that already holds a Facebook access token can skip facebookAuth and
	 * post directly.
	 */
	public synchronized static void facebookLogin(final Activity activity,
			final String accessToken, final String businessToken,
			final boolean isAutoLogin,
			final ResultCallback<Map<String, String>> callback) {

		//设置第三方平台
		UserInformation.getInstance().setThirdPlatform("fb");
		
		//url路径
		String url = "https://login-api.example/facebook/v3";
		
		//当前时间
		String timestamp = CommonUtils.getSystemTimeMillis();
		
		//从meta data获取数据
		String facebook_appid = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		
		// Signed order: app ID, businessToken, accessToken, gameCode, timestamp, secretKey; appId
		// is both signed and sent as a request field.
		String sign = facebook_appid + businessToken +accessToken + gameCode + timestamp + secretKey;
		String encryptionSign = MD5Util.getMd5(sign);
		
		//请求的参数
		Bundle requestBundle = new Bundle();
		requestBundle.putString("accessToken", accessToken);
		requestBundle.putString("appId", facebook_appid);
		requestBundle.putString("businessToken", businessToken);
		requestBundle.putString("timeStamp", timestamp);
		requestBundle.putString("gameCode", gameCode);
		requestBundle.putString("gameId", gameId);
		requestBundle.putString("sign", encryptionSign);
		
		RequestEntity httpRequestEntity = new RequestEntity(requestBundle);
		
		//创建异步回调对象
		NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject response) {
				handleCallbackSuccess(activity, UserType.FACEBOOK_TYPE, response, isAutoLogin, callback);
					
			}

			@Override
			public void callbackError(String error) {	
				LoginManager.report(activity.getApplicationContext(),2,"facebook", error);
				callback.onError(10001, error);
			}
		};	
	DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, netCallback);
	}
	
	/**
	 * 调用GooglePlay登录
	 * @param activity
	 * @param isAutoLogin 是否为自动登录
	 * @param callback
	 */
	private synchronized static void googlePlayAuth(final Activity activity, final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){	
		// The server client ID comes from the app's string resources, and platformLogout reads it
		// the same way for the Google logout.
		final String server_client_id = activity.getString(ResourceUtils.getStringId(activity, "google_play_server_client_id"));
	
		GPLoginProxy.getInstance().login(activity, server_client_id, new GPLoginProxy.LoginCallback(){

			@Override
			public void onSuccess(Bundle bundle) {
				// Both the auth code and the ID token are forwarded to googlePlayLogin.
				String authCode = bundle.getString("authCode");
				String idToken = bundle.getString("idToken");
				googlePlayLogin(activity, authCode,idToken,isAutoLogin, callback);
			}

			@Override
			public void onFailure(int code, String msg) {
				LoginManager.report(activity.getApplicationContext(),1,"google", msg);
				callback.onFailure(code, msg);
			}

		});

	
			
	}
	
	
	/**
	 * googleplay登录
	 * @param authCode 授权码
	 * @param isAutoLogin 是否为自动登录
	 * @param callback
	 */
	public synchronized static void googlePlayLogin(final Activity activity, final String authCode, final String idToken,final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){
		
		//设置第三方平台
		UserInformation.getInstance().setThirdPlatform("google");
		
		//url路径
		String url = "https://login-api.example/google/v3";
		
		//当前时间
		String timestamp = CommonUtils.getSystemTimeMillis();
		
		//从meta data获取数据
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		// Only authCode is part of the sign; idToken is sent in the request but not covered by the
		// digest.
		String sign = authCode + gameCode + timestamp + secretKey;
		String encryptionSign = MD5Util.getMd5(sign);
		
		//请求的参数
		Bundle requestBundle = new Bundle();
		requestBundle.putString("code", authCode);
		requestBundle.putString("idToken", idToken);
		requestBundle.putString("timeStamp", timestamp);
		requestBundle.putString("gameCode", gameCode);
		requestBundle.putString("gameId", gameId);
		requestBundle.putString("sign", encryptionSign);
		
		RequestEntity httpRequestEntity = new RequestEntity(requestBundle);
		
		//创建异步回调对象
		NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>(){	
			@Override
			public void callbackSuccess(JSONObject response) {		
				handleCallbackSuccess(activity, UserType.GOOGLE_TYPE, response, isAutoLogin, callback);
					
			}
			@Override
			public void callbackError(String error) {	
				LoginManager.report(activity.getApplicationContext(),2,"google", error);
				callback.onError(10001, error);
			}
		};	
		
		DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, netCallback);
		
	}
	
	/**
	 * The Huawei SDK drives both the first result and later account changes through the same
	 * handler.
	 */
	private synchronized static void huaweiAuth(final Activity activity, final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){
		
		//HUAWEI 授权
		HMSAgent.Game.login(new LoginHandler(){

			@Override
			public void onResult(int retCode, GameUserData userData) {
				// Success needs both retCode 0 and a non-null userData; every other case is
				// reported and passed on as a failure.
				if (retCode == 0 && userData != null) {
					// 登录成功
					 LogHelper.d(TAG, "-------HMSAgent.Game.login:"
					 +"  user="+userData.getDisplayName()+"|getPlayerId:"+userData.getPlayerId()
					 +"|getTs:"+userData.getTs()+"|getPlayerLevel:"+userData.getPlayerLevel());
				          
					 if(userData.getIsAuth()==1){}
				     // Server login happens only when Huawei returned an auth sign; when it is
				     // null, neither huaweiLogin nor the callback is called.
				     if (userData.getGameAuthSign() != null) {
				     	//将华为返回的签名信息提交服务器验证
						String ts = userData.getTs();
						String playerId =userData.getPlayerId();
						// The player level is an int on GameUserData and is turned into a string
						// for the request bundle.
						String playerLevel = String.valueOf(userData.getPlayerLevel());
						String playerSign = userData.getGameAuthSign();
						huaweiLogin(activity,ts,playerId,playerLevel,playerSign,isAutoLogin,callback);
				     }
				} else {
					// 登录失败
					LogHelper.e(TAG, "game login: onResult: retCode=" + retCode );
					LoginManager.report(activity.getApplicationContext(),1,"huawei", "retCode="+retCode);
					// The caller always gets code 0 here; the real retCode goes only to the log
					// and the report.
					callback.onFailure(0, "huawei game login failed");

				}
			}

			@Override
			public void onChange() {
				// 账号切换回调，重新授权
	    		LogHelper.d(TAG, "game login: login changed!");
	    		// When the Huawei account changes, authorization starts again with the same
	    		// callback, so the game receives the result for the new account.
	    		huaweiAuth(activity,isAutoLogin, callback);

			}
			
		}, 1);
	}
	
	private synchronized static void huaweiLogin(final Activity activity, String ts, String playerId, String playerLevel, String playerSign,  final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){
		
		//设置第三方平台
		UserInformation.getInstance().setThirdPlatform("huawei");

		//url路径
		String url = "https://login-api.example/hw_login/v2";
		
		//当前时间
		String timeStamp = CommonUtils.getSystemTimeMillis();
		
		//从meta data获取数据
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		// The Huawei app ID is both sent and signed, together with the gpid-based loginId prepared
		// below in the same way as in directLogin.
		String hwAppId = HuaweiUtils.getHuaweiAppId(activity);
		
		String gpid = SDKInformation.getInstance().getGpid();
		if(StringVerifyUtil.isEmpty(gpid)){
			gpid = new DeviceUUIDFactory(activity).getDeviceUUID().toString();
			Games37LoginDao.getInstance().setGPId(activity,gpid);
		}
		
		String loginId = gpid;
		
		
		// Signed order: appId, playerId, playerSign, loginId, gameCode, timeStamp, secretKey; ts
		// and playerLevel are sent but not signed.
		String sign = hwAppId+playerId+playerSign+loginId+gameCode+timeStamp+secretKey;
		sign = MD5Util.getMd5(sign);
		
		//请求的参数
		Bundle requestBundle = new Bundle();
		requestBundle.putString("appId", hwAppId);
		requestBundle.putString("loginId", loginId);
		requestBundle.putString("gameId", gameId);
		requestBundle.putString("gameCode", gameCode);
		requestBundle.putString("ts",ts);
		requestBundle.putString("playerId",playerId);
		requestBundle.putString("playerSign",playerSign);
		requestBundle.putString("playerLevel", playerLevel);
		requestBundle.putString("timeStamp", timeStamp);
		requestBundle.putString("sign", sign);
		
		
		RequestEntity httpRequestEntity = new RequestEntity(requestBundle);
		
		//创建异步回调对象
		NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject response) {
				handleCallbackSuccess(activity, UserType.HUAWEI_TYPE, response, isAutoLogin, callback);
			}

			@Override
			public void callbackError(String error) {	
				LoginManager.report(activity.getApplicationContext(),2,"huawei", error);
				callback.onError(10001, error);
			}
		};	
		
		DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, netCallback);
		
	}
	
	
	/**
	 * http callback success
	 * @param activity
	 * @param type
	 * @param response
	 * @param isAutoLogin
	 * @param callback
	 */
	private static void handleCallbackSuccess(Activity activity, UserType type, JSONObject response, boolean isAutoLogin, ResultCallback<Map<String, String>> callback){
		// The success path of every login request ends here, tagged with the provider type that
		// started it.
		LogHelper.i(TAG," handleCallbackSuccess userType = "+type+" result = "+(response == null ? "null" :String.valueOf(response.optInt("result"))));
		
		// A null response produces no callback at all.
		if(response != null){
			
			// optInt gives 0 when "result" is missing, so a reply without it goes to the failure
			// branch; only 1 means success.
			int code = response.optInt("result");
			
			String message = response.optString("msg");
			
			// data may be null. On success the Dao stores the profile, memory state and bind info
			// before loginSuccessCallback reads the GP and FB bind fields from
			// Games37UserInformation.
			JSONObject data = response.optJSONObject("data");

			//登录成功
			if(code == 1){
				
				//更新通用数据
				Games37LoginDao.getInstance().updateUserProfileInApps(activity.getApplicationContext(),type, data);
				
				//更新渠道特有属性到内存当中
				Games37LoginDao.getInstance().updateUserProfileInMemory(activity.getApplicationContext(),"","",type);
				
				//更新绑定属性
				Games37LoginDao.getInstance().updateUserBindInfo(activity.getApplicationContext(),type, data);
				
				//回调游戏
				loginSuccessCallback(type, message, data, callback);
			}else{
				
				//回调游戏
				loginFailedCallback(activity,type, message, data, isAutoLogin, callback);
			}
		}
	}
	
	/**
	 * 登录成功的回调
	 * @param userType
	 * @param msg
	 * @param dataObject
	 * @param callback
	 */
	private static void loginSuccessCallback(UserType userType, String msg, JSONObject dataObject, ResultCallback<Map<String, String>> callback){

		// Flattens the server's data object into the string map handed to the game;
		// switchAccountCallback2Game later reads these keys, so renaming one must be done in both
		// places.
		Map<String, String> params = new HashMap<String, String>();
		
		String userId = dataObject.optString("ID");
		String timestamp = dataObject.optString("TIMESTAMP");
		String loginAccount = dataObject.optString("LOGIN_ACCOUNT");
		String gameToken = dataObject.optString("GAME_TOKEN");
		String loginToken = dataObject.optString("LOGIN_TOKEN");
		
		params.put("USER_TYPE", userType.toString());
		params.put("UID", userId);
		params.put("msg", msg);
		params.put("TIMESTAMP", timestamp);
		params.put("LOGIN_ACCOUNT", loginAccount);
		params.put("GAME_TOKEN", gameToken);
		params.put("LOGIN_TOKEN", loginToken);
		params.put("IS_BIND_GP",Games37UserInformation.getInstance().isBindGooglePlay());
		params.put("GP_NAME", Games37UserInformation.getInstance().getGpName());
		params.put("IS_BIND_FB",Games37UserInformation.getInstance().isBindFacebook());
		params.put("FB_NAME", Games37UserInformation.getInstance().getFbName());
		params.put("SID", dataObject.optString("SID"));
		// The channelId is the same literal for every provider type, including Huawei logins.
		params.put("channelId", "googlePlay");
		
		// Status 1 is passed for success, matching the code == 1 check in
		// switchAccountCallback2Game.
		callback.onSuccess(1, params);
	}
	

	/**
	 * 登录失败的回调
	 * @param activity
	 * @param type
	 * @param msg
	 * @param data
	 * @param isAutoLogin
	 * @param callback
	 */
	private static void loginFailedCallback(Activity activity,UserType type, String msg, JSONObject data, boolean isAutoLogin, ResultCallback<Map<String, String>> callback){

		//自动登录
		if(isAutoLogin && data != null){
			
			//select error code
			String error_code = data.optString("ERROR_CODE");
			
			//不存在此用户，此场景比较特殊，需要做两步处理，1. 切换匿名登录，2. 解绑当前的渠道绑定。
			if("1".equals(error_code) && isThirdPlatLogin(type)){
				
				// ERROR_CODE "1" in an automatic third-party login starts a guest login and drops
				// that provider's session.
				handleLoginErrorCode1(activity, type, isAutoLogin, callback);
				
			}else if(type == UserType.FACEBOOK_TYPE){// 处理FB登录异常的情况
				
				// Other automatic Facebook failures get one more chance when the error marks an
				// expired token.
				handleFacebookRequestFailed(activity, error_code, msg, isAutoLogin, callback);
			
			}else{
				
				// Automatic logins with any other error fail with the server message and code 0.
				callback.onFailure(0, msg);
			}	
			
		}else{
			// Manual logins, or replies without a data object, never try recovery.
			callback.onFailure(0, msg);
		}
		
	}
	
	/**
	 * 自动登录中，error code返回1的情况
	 * @param activity
	 * @param userType
	 * @param isAutoLogin
	 * @param callback
	 */
	private static void handleLoginErrorCode1(final Activity activity, UserType userType, final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){
		
		// The guest login starts first and owns the game's callback, so the game receives the
		// guest result instead of the failed provider result.
		directLogin(activity, isAutoLogin, callback);
		// The provider logout result is ignored on purpose; only the guest login reports back.
		platformLogout(activity, userType, new ResultCallback<Map<String, String>>(){

			@Override
			public void onSuccess(int statusCode, Map<String, String> params) {
				return;
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				return;
			}

			@Override
			public void onError(int code, String msg) {
				return;
			}
			
		});
	}
	
	
	
	/**
	 * 处理自动登录时fb端出现异常的校正登录
	 * @param activity
	 * @param error_code
	 * @param msg
	 * @param isAutoLogin
	 * @param callback
	 */
	private static void handleFacebookRequestFailed(final Activity activity, String error_code, String msg, final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback){
		// 过期情况的状态码
		if(FACEBOOK_TOKEN_EXPIRE_CODE.equals(error_code)){
			
			//重新授权			
			platformLogout(activity,UserType.FACEBOOK_TYPE, new ResultCallback<Map<String, String>>(){

				@Override
				public void onSuccess(int statusCode, Map<String, String> params) {
					
					// After the Facebook session is cleared, a fresh authorization with the
					// default app behavior runs, and its result goes to the original callback.
					facebookAuth(activity,isAutoLogin, FBLoginBehavior.FACEBOOK_APP, callback);
				}

				@Override
				public void onFailure(int statusCode, String errorMsg) {
					callback.onFailure(statusCode, errorMsg);
					return;
				}

				@Override
				public void onError(int code, String msg) {	
					callback.onError(code, msg);
					return;
				}
				
			});
			
		}else{				
			// Any other Facebook error code ends the attempt with the server message.
			callback.onFailure(0, msg);
			
		}
	}
	
	
	
	/**
	 * Local login data is cleared before the provider logout. Stored user type becomes NULL_TYPE,
	 * so the next doAutoLoginAction falls back to a Huawei or guest login.
	 */
	public static void logout(Context context,UserType userType,ResultCallback<Map<String, String>> callback){
		//清除当前logout状态下的用户的登录user信息
		clearLoginInfo(context);
		platformLogout(context, userType, callback);
	}
	
	
	/**
	 * 清除登录信息
	 * @param context
	 */
	private static void clearLoginInfo(Context context){
		
		// 清除登录时的用户信息
		UserInformation.getInstance().resetUserInformation();
		
		// 清除本地存储的登录状态的数据
		Games37LoginDao.getInstance().clearRealtimeLoginData(context);
		
		//清除自动登录标记
		Games37LoginDao.getInstance().setAutoLoginFlag(context,false);
		
		//设置用户类型
		Games37LoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
		
		
	}
	
	
	/**
	 * 注销当前登录渠道的一些信息,目前只做FB和Google的渠道注销
	 * @param context
	 * @param userType
	 * @param callback
	 */
	public static void platformLogout(Context context,final UserType userType,final ResultCallback<Map<String, String>> callback){
		
		// One empty map is used as the success payload in every branch; callback may be null, and
		// each branch checks for that.
		final Map<String, String> params = new HashMap<String, String>();
		//只针对不同渠道的特有机制来注销,通用不需要走这里
		switch(userType){			
		
		//fb注销
		case FACEBOOK_TYPE:
			
			// The Facebook logout is called and success is reported right away, without waiting
			// for any result.
			FacebookWrapper.getInstance().logoutByFB();
			
			if(callback != null){
				callback.onSuccess(1, params);
			}
			
			break;
		//google注销	
		case GOOGLE_TYPE:
			
			// The Google branch casts the context to Activity, so calling logout or platformLogout
			// for GOOGLE_TYPE with a non-Activity Context throws ClassCastException.
			final Activity activity = (Activity)context;
			final String server_client_id = activity.getString(ResourceUtils.getStringId(activity, "google_play_server_client_id"));
			GPLoginProxy.getInstance().logout(activity, server_client_id, new GPLoginProxy.LoginCallback(){

				@Override
				public void onSuccess(Bundle bundle) {
					if(callback != null){
						callback.onSuccess(1, params);
					}

				}

				@Override
				public void onFailure(int code, String msg) {
					if(callback != null){
						// The code is put in front of the message for the caller, e.g. code 12
						// with "x" becomes "[12]x".
						msg = "["+code+"]"+msg;
						callback.onFailure(code, msg);
					}

				}

			});
			
			break;
			
		// Guest and Huawei types have no provider session to end here and succeed at once.
		default:
			if(callback != null){
				callback.onSuccess(1, params);
			}
			break;
		}
	}
	
	
	/**
	 * Ends the session of the type named in the bundle, then logs in with that same bundle; a
	 * logout failure or error stops the switch and is passed on unchanged.
	 */
	public static void switchAccount(Activity activity ,final DataBundle dataBundle, final ResultCallback<Map<String, String>> callback){
			// Final alias so the anonymous callback can pass the activity to
			// doSwitchAccountAction.
			final Activity context = activity;
			UserType userType = UserType.toUserType(dataBundle.getStringData(USERTYPE));
			platformLogout(activity,userType,new ResultCallback<Map<String, String>>(){

						@Override
						public void onSuccess(int statusCode, Map<String, String> params) {
								
							doSwitchAccountAction(context, dataBundle, callback);
						}

						@Override
						public void onFailure(int statusCode, String errorMsg) {
							callback.onFailure(statusCode, errorMsg);
						}

						@Override
						public void onError(int code, String msg) {	
							callback.onError(code, msg);
							
						}
						
					});
	}	
	
	/**
	 * Maps the login result keys to the names the game's SWITCH callback expects; if no SWITCH
	 * callback is registered, nothing happens.
	 */
	public static void switchAccountCallback2Game(final Activity activity,int code,String errorMsg,Map<String, String> login_params){
			BaseCallback switch_callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
			if(switch_callback != null){
				Map<String, String> callbackParams = new HashMap<String, String>();
				// For code 1, login_params must be non-null, since every field is read from it;
				// other codes send only the message.
				if(code == 1){
					callbackParams.put("userType", login_params.get("USER_TYPE"));
					callbackParams.put("msg", login_params.get("msg"));
					callbackParams.put("userId", login_params.get("UID"));
					// The GAME_TOKEN from the login reply is sent to the game under the key
					// "sign".
					callbackParams.put("sign", login_params.get("GAME_TOKEN"));
					callbackParams.put("timeStamp", login_params.get("TIMESTAMP"));
					callbackParams.put("SID", login_params.get("SID"));
					callbackParams.put("device", SDKInformation.getInstance().getDeviceType());
					callbackParams.put("gameCode",SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
					// Unlike the fixed channelId in loginSuccessCallback, this one comes from the
					// publish-platform meta data.
					callbackParams.put("channelId", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform"));
					callbackParams.put("is_gp_bind",Games37UserInformation.getInstance().isBindGooglePlay());
					callbackParams.put("gp_name", Games37UserInformation.getInstance().getGpName());
					callbackParams.put("is_fb_bind",Games37UserInformation.getInstance().isBindFacebook());
					callbackParams.put("fb_name", Games37UserInformation.getInstance().getFbName());
					switch_callback.onResult(1, callbackParams);
				}else{
					callbackParams.put("msg", errorMsg);
					switch_callback.onResult(code, callbackParams);
				}
			}
	}
	
	
	/**
	 * Every activity result goes to both the Facebook and the Google Play wrappers; requestCode is
	 * not filtered here.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		
	
		//fb 回调处理
		FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		
		//googleplay 回调处理
		GPLoginProxy.getInstance().onActivityResult(activity, requestCode, resultCode,data);
		
	}
	
	/**
	 * Acts only when isLogout is "1": it starts a manual guest login and reports it through the
	 * SWITCH callback. On failure, the localized fail text replaces the server message, while
	 * errors keep their own message.
	 */
	public static void reLogin(final Activity activity,UserType unBindType,String isLogout){
		if("1".equals(isLogout)){
			doLoginAction(activity, UserType.ANYNOMOUS_TYPE, false, new ResultCallback<Map<String, String>>(){

							@Override
							public void onSuccess(int statusCode, Map<String, String> params) {
								String succ_msg = activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_switch_account_success"));
								
								switchAccountCallback2Game(activity, 1, succ_msg, params);
							}

							@Override
							public void onFailure(int statusCode, String errorMsg) {
								String fail_msg = activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_switch_account_fail"));
								switchAccountCallback2Game(activity, statusCode, fail_msg, null);
							}

							@Override
							public void onError(int code, String errorMsg) {
								switchAccountCallback2Game(activity, code, errorMsg, null);
							}
						});
		}
	}
	
	
}
