/*
 * Routes Google sign-in and sign-out requests from a caller's activity into a separate
 * GoogleActivity launched for a result, then turns the result code and extras it returns into
 * callbacks. login and logout each store their callback in their own field, check the server
 * client id, and launch GoogleActivity with the request code both as an intent extra and as the
 * startActivityForResult code. Results only reach the callbacks when the host activity forwards
 * its onActivityResult to this singleton. That method dispatches on the request code, and the
 * handlers map GoogleLoginApi's RESULT_SUCCESS, RESULT_FAILED and RESULT_ERROR to onSuccess or
 * onFailure.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.functions.googleplay.GooglePlayStatus;

public class GPLoginProxy{
	public static final String TAG = "GPLoginProxy";
	
	/**
	 * Declared volatile so that a thread passing the unlocked check in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile GPLoginProxy instance = null;
	
	private GPLoginProxy(){
		
	}
	
	/**
	 * The second null check inside the lock makes two threads that both pass the first check
	 * create only one instance.
	 */
	public static GPLoginProxy getInstance() {
        if (instance == null) {
            synchronized (GPLoginProxy.class) {
                if (instance == null) {
                    instance = new GPLoginProxy();
                }
            }
        }
        return instance;
    }
	
	/**
	 * Login and logout keep separate callbacks, so a sign-out in flight does not replace a pending
	 * login callback. Each is overwritten by the next call of the same kind and is never cleared.
	 */
	private LoginCallback mLoginCallback;
	private LoginCallback mLogoutCallback;
	
	public interface LoginCallback{
		public void onSuccess(Bundle bundle);
		public void onFailure(int code, String msg);
	}
	
	/**发起google账号sdk登录**/
	public void login(Activity activity, String server_client_id, LoginCallback callback){
		LogHelper.d(TAG, "login");
		// A null callback returns before anything is stored or launched, so no result is ever
		// reported for that call.
		if(callback == null){
			LogHelper.e(TAG, "login callback is null!");
			return;
		}
		
		// Stored even when the id turns out empty; in that case the failure goes straight to the
		// passed callback instead.
		mLoginCallback = callback;
		//serverClientId为空时直接回调失败
        if (StringVerifyUtil.isEmpty(server_client_id)) {
            // Reports the failure synchronously without launching GoogleActivity. The message
            // comes from a string resource looked up by name.
            callback.onFailure(GooglePlayStatus.GOOGLE_SERVER_CLIENT_ID_NULL,
            		activity.getString(ResourceUtils.getStringId(activity, "r1_gp_server_client_id_null")));
        } else {
        	// REQUEST_GOOGLE_SIGNIN (80000) makes onActivityResult route the result to the login
        	// handlers.
        	startActivity(activity, server_client_id, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
        }
	}

	/**退出google账号sdk登录**/
	public void logout(Activity activity, String server_client_id, LoginCallback callback){
		LogHelper.d(TAG, "logout");
		if(callback == null){
			LogHelper.e(TAG, "logout callback is null!");
			return;
		}
		
		mLogoutCallback = callback;
		//serverClientId为空时直接回调失败
        if (StringVerifyUtil.isEmpty(server_client_id)) {
            callback.onFailure(GooglePlayStatus.GOOGLE_SERVER_CLIENT_ID_NULL,
            		activity.getString(ResourceUtils.getStringId(activity, "r1_gp_server_client_id_null")));
        } else {
        	// REQUEST_GOOGLE_SIGNOUT (80001) routes the result to the logout handlers.
        	startActivity(activity, server_client_id, GoogleActivity.REQUEST_GOOGLE_SIGNOUT);
        }
	}
	
	/**跳转到接口中转层**/
	private void startActivity(Activity activity, String server_client_id, int requestCode){
		// GoogleActivity's onConnected reads the extra to choose between auth and logout. The same
		// value, used as the request code, lets onActivityResult here tell the two apart.
		Intent intent = new Intent(activity, GoogleActivity.class);
		intent.putExtra(GoogleActivity.SERVER_CLIENT_ID, server_client_id);
		intent.putExtra(GoogleActivity.REQUEST_CODE, requestCode);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Request codes other than 80000 and 80001 are ignored, so a host can forward every result it
	 * receives.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogHelper.i(TAG, "onActivityResult");
		if(requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNIN){
			handleActivityResultByLogin(activity, requestCode, resultCode, data);
		}else if(requestCode == GoogleActivity.REQUEST_GOOGLE_SIGNOUT){
			handleActivityResultByLogout(activity, requestCode, resultCode, data);
		}
	}
	
	private void handleActivityResultByLogin(Activity activity, int requestCode, int resultCode, Intent data) {
		// Any unlisted result code is reported like RESULT_ERROR. This includes the platform's
		// cancelled code 0 when GoogleActivity closes without setting a result.
		switch (resultCode) {
			case GoogleLoginApi.RESULT_SUCCESS:
				handleLoginSuccess(activity, data);
				break;
			case GoogleLoginApi.RESULT_FAILED:
				handleLoginFailed(activity, data);
				break;
			case GoogleLoginApi.RESULT_ERROR:
				handleLoginError(activity);
				break;
			default:
				handleLoginError(activity);
				break;
		}
	}
	
	private void handleLoginSuccess(Activity activity, Intent data){
		if(mLoginCallback != null){
			Bundle bundle = new Bundle();
			// A success result without data is reported as a sign-in error. The bundle carries
			// authCode and idToken as delivered, which may be null, plus a localized success
			// message.
			if(data != null){
				String authCode = data.getStringExtra("authCode");
				String idToken = data.getStringExtra("idToken");
				bundle.putString("authCode", authCode);
				bundle.putString("idToken", idToken);
				bundle.putString("msg", activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_success")));
				mLoginCallback.onSuccess(bundle);
			}else{
				handleLoginError(activity);
			}
		}
	}
	
	private void handleLoginError(Activity activity){
		if(mLoginCallback != null){
			String signInFailedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
			mLoginCallback.onFailure(GooglePlayStatus.GOOGLE_SIGNIN_ERROR, signInFailedMsg);
		}
	}
	
	private void handleLoginFailed(Activity activity, Intent data){
		if(mLoginCallback != null){
			// Connection failures from GoogleLoginApi may carry only a "code" extra, or a null
			// message. In those cases msg is empty and the connect-failed text is used instead.
			String msg = data == null ? "" : data.getStringExtra("msg");
			// 连接不上服务
            String connectedFailedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            if(StringVerifyUtil.isEmpty(msg)){
            	msg = connectedFailedMsg;
            }
            // The code given to the callback is always GOOGLE_SIGNIN_FAILED. The Google status
            // code carried in the "code" extra is not passed on.
            mLoginCallback.onFailure(GooglePlayStatus.GOOGLE_SIGNIN_FAILED, msg);
		}
	}
	
	private void handleActivityResultByLogout(Activity activity, int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case GoogleLoginApi.RESULT_SUCCESS:
				handleLogoutSuccess(activity, data);
				break;
			case GoogleLoginApi.RESULT_FAILED:
				handleLogoutFailed(activity, data);
				break;
			case GoogleLoginApi.RESULT_ERROR:
				handleLogoutError(activity);
				break;
			default:
				handleLogoutError(activity);
				break;
		}
	}
	
	private void handleLogoutSuccess(Activity activity, Intent data){
		if(mLogoutCallback != null){
			Bundle bundle = new Bundle();
			// With null data the bundle stays empty but onSuccess is still called. "code" is the
			// status code as a string.
			if(data != null){
				bundle.putString("code", data.getStringExtra("code"));
				bundle.putString("msg", data.getStringExtra("msg"));
			}
			mLogoutCallback.onSuccess(bundle);
		}
	}
	
	private void handleLogoutError(Activity activity){
		if(mLogoutCallback != null){
			// Reached for RESULT_ERROR and for any unknown result code of a sign-out request.
			String failedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_logout_fail"));
			mLogoutCallback.onFailure(GooglePlayStatus.GOOGLE_SIGNOUT_ERROR, failedMsg);
		}
	}
	
	private void handleLogoutFailed(Activity activity, Intent data){
		if(mLogoutCallback != null){
			// Falls back to the connect-failed message the same way as handleLoginFailed. The code
			// reported is always GOOGLE_SIGNOUT_FAILED.
			String msg = data == null ? "" : data.getStringExtra("msg");
			// 连接不上服务
            String connectedFailedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            if(StringVerifyUtil.isEmpty(msg)){
            	msg = connectedFailedMsg;
            }
			mLogoutCallback.onFailure(GooglePlayStatus.GOOGLE_SIGNOUT_FAILED, msg);
		}
	}
	
}
