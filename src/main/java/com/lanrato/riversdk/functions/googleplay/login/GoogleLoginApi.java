/*
 * Wraps the Play services GoogleApiClient and the Auth sign-in API for GoogleActivity, and reports
 * each outcome by setting that activity's result code with string extras and finishing it.
 * initGoogleApi must run first to build the client. connectService and disConnectServices follow
 * the activity lifecycle. auth and logout act only while the client is connected. auth launches
 * Google's sign-in screen with RC_GET_AUTH_CODE, and its result comes back through
 * onActivityResult; logout receives an asynchronous Status callback instead. The extras keys
 * "code", "msg", "authCode" and "idToken" are those GPLoginProxy reads.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.functions.googleplay.GooglePlayStatus;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleLoginApi {
	
	public static final String TAG = "GoogleLoginApi";
	
	/**google登录请求码**/
    public static final int RC_GET_AUTH_CODE = 9003;
    /**连接google服务请求码**/
    public static final int REQ_CONNECT_SERVICE = 55332;
    
    /**
     * Result codes set on the hosting activity. GPLoginProxy maps success to onSuccess, failed to
     * a failure carrying the message, and error to a generic failure message.
     */
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_ERROR = 30004;
	
	/**google登录实例**/
	private GoogleApiClient mGoogleApiClient;
	
	private AtomicBoolean mResolveStatus;
	
	/**
	 * Set when the sign-in screen is launched and cleared when its result arrives, so repeated
	 * auth calls in between are ignored.
	 */
	private boolean isRequesting = false;
	
	public boolean isGooglePlayServicesAvailable(FragmentActivity activity){
			
		// Any status other than SUCCESS, such as services missing, outdated or disabled, counts as
		// unavailable.
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (status != ConnectionResult.SUCCESS) {
			return false;
		}else{
			return true;
		}
	}
	
    public void initGoogleApi(FragmentActivity activity, 
    		String serverClientId,
    		GoogleApiClient.ConnectionCallbacks connectionCallbacks, 
    		GoogleApiClient.OnConnectionFailedListener connectionFailedListener){
        
        // When services are unavailable the client stays null, so connect, auth and logout all do
        // nothing afterwards.
        if(!isGooglePlayServicesAvailable(activity)){
            activity.setResult(RESULT_ERROR);
            activity.finish();
        }else{
            LogHelper.d(TAG, "initGoogleApi serverClientId = "+serverClientId);
            // The same server client id requests both a server auth code and an ID token, together
            // with the "profile" scope and the email address.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(serverClientId)
                    .requestIdToken(serverClientId)
                    .requestScopes(new Scope("profile"))
                    .requestEmail()
                    .build();
            
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }
    
    public void auth(FragmentActivity activity){
        if(isRequesting){
            return;
        }
        // When the client is not connected nothing is launched and isRequesting stays false, so a
        // later call can retry.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            isRequesting = true;
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
        }
    }
	
    public void logout(final FragmentActivity activity){
        LogHelper.d(TAG, "logout");
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            // The Status arrives asynchronously through the callback, and handleLogoutResult
            // finishes the activity in every case.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            handleLogoutResult(activity, status);
                        }
                    }  
            );
        }
    }
    
    /**
     * A successful status gives RESULT_SUCCESS and a failed one RESULT_FAILED, both with "code" as
     * a string. "msg" is the status message, or the CommonStatusCodes name of the code when the
     * message is empty. A null status gives RESULT_ERROR. The activity is finished after each
     * branch.
     */
    private void handleLogoutResult(FragmentActivity activity ,Status status){
        if (status != null) {
            if(status.isSuccess()){
                if(status != null){
                    int code = status.getStatusCode();
                    String msg = TextUtils.isEmpty(status.getStatusMessage()) ? 
                            CommonStatusCodes.getStatusCodeString(status.getStatusCode()) : status.getStatusMessage();
                    Intent intent = new Intent();
                    intent.putExtra("code", String.valueOf(code));
                    intent.putExtra("msg", msg);
                    activity.setResult(RESULT_SUCCESS, intent);
                }else{
                    activity.setResult(RESULT_SUCCESS);
                }
            }else{
                Intent intent = new Intent();
                int code = status.getStatusCode();
                intent.putExtra("code", String.valueOf(code));
                intent.putExtra("msg", TextUtils.isEmpty(status.getStatusMessage()) ? 
                        CommonStatusCodes.getStatusCodeString(code) : status.getStatusMessage());
                activity.setResult(RESULT_FAILED, intent);
            }
        } else {
            activity.setResult(RESULT_ERROR);
        }
        activity.finish();
    }
    
	public void connectService(){
        // Skips the call while already connected or connecting, because onStart can run several
        // times during one request.
        if (mGoogleApiClient != null
                && !mGoogleApiClient.isConnected()
                && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }
	
	public void disConnectServices(){
        if (mGoogleApiClient != null
                && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }
	
	public void onDestory(){
        disConnectServices();
        // Cleared after disconnecting so that later lifecycle calls find no client and do nothing.
        mGoogleApiClient = null;
	}
	
	public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Only the sign-in screen's result is handled here; other request codes are ignored.
        if(requestCode == RC_GET_AUTH_CODE){
        	handleActivityResultByLogin(activity, requestCode, resultCode, data);
        }
    }
	
	private void handleActivityResultByLogin(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
		// Cleared before inspecting the result, so any outcome allows a new auth call.
		isRequesting = false;
        // Missing data or an unreadable sign-in result both end with RESULT_ERROR, which
        // GPLoginProxy reports as a sign-in error.
        if (data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result == null){
            	LogHelper.w(TAG, "handleActivityResultByLogin GoogleSignInResult is null!");
            	activity.setResult(RESULT_ERROR);
                activity.finish();
                return;
            }
            LogHelper.i(TAG, "handleActivityResultByLogin GoogleSignInResult isSuccess = "
            		+result.isSuccess()+"status = "+(result.getStatus() == null ? "" : result.getStatus().toString()) 
            		+" signInAccount = "+ result.getSignInAccount());
            
            if (result.isSuccess()){
            	handleAuthSuccess(activity, result);
            }else{
            	Status status = result.getStatus();
            	handleAuthFail(activity, status);
            }
        }else{
        	LogHelper.w(TAG, "handleActivityResultByLogin intent data is null!");
        	activity.setResult(RESULT_ERROR);
            activity.finish();
        }
    }
	
	private void handleAuthSuccess(Activity activity,GoogleSignInResult result){
		GoogleSignInAccount acct = result.getSignInAccount();
        String authCode = acct.getServerAuthCode();
        String idToken = acct.getIdToken();
		// Logs only whether each value is empty, not the auth code or ID token themselves; either
		// may be null if it was not granted.
		LogHelper.d(TAG, "onActivityResult authCode empty:"+ TextUtils.isEmpty(authCode));
		LogHelper.d(TAG, "onActivityResult idToken empty:"+ TextUtils.isEmpty(idToken));
		Intent intent = new Intent();
		intent.putExtra("authCode", authCode);
		intent.putExtra("idToken", idToken);
		activity.setResult(RESULT_SUCCESS, intent);
        activity.finish();
	}
	
	private void handleAuthFail(Activity activity, Status status){
		Intent intent = new Intent();
    	// A null status is reported with GOOGLE_SIGNIN_FAILED as the code.
    	int code = status == null ? GooglePlayStatus.GOOGLE_SIGNIN_FAILED : status.getStatusCode();
    	intent.putExtra("code", String.valueOf(code));
    	
    	String msg = status == null ? "" : status.getStatusMessage();
		// An empty status message is replaced by the CommonStatusCodes name for the code.
		msg = TextUtils.isEmpty(msg) ? 
				CommonStatusCodes.getStatusCodeString(code) : status.getStatusMessage();
		LogHelper.i(TAG, "handleAuthFail msg = "+msg);
    	
    	LogHelper.i(TAG, "status"+
    			" getResolution:"+status.getResolution()+
    			" getStatusCode="+status.getStatusCode()+
    			" getStatus="+status.getStatus()+
    			" msg = "+status.getStatusMessage());
    	
    	// For a code that CommonStatusCodes has no name for, that name contains "unknown status
    	// code". It is then replaced with the localized sign-in failure text.
    	if(msg.contains("unknown status code"))
    	{
    		msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
    	}
    	intent.putExtra("msg", msg);
    	activity.setResult(RESULT_FAILED, intent); 
        activity.finish();
	}
    
    public void onConnectionFailed(FragmentActivity activity, int cause, ConnectionResult result) {
        LogHelper.d(TAG, "onConnectionFailed result:"+(result == null ? "" : result.toString()));
        // A null result means the call came from onConnectionSuspended. CAUSE_NETWORK_LOST maps to
        // NETWORK_EXCEPTION, and every other cause maps to GOOGLE_SERVICE_CONNECT_FAILED. No "msg"
        // extra is set, so GPLoginProxy shows its connect-failed message.
        if(result == null){
            int code = GooglePlayStatus.GOOGLE_SERVICE_CONNECT_FAILED;
            if(cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST){
                code = GooglePlayStatus.NETWORK_EXCEPTION;
            }else if(cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED){
                code = GooglePlayStatus.GOOGLE_SERVICE_CONNECT_FAILED;
            }
            Intent intent = new Intent();
            intent.putExtra("code", String.valueOf(code));
            activity.setResult(RESULT_FAILED, intent);
            activity.finish();
        }else{
            handleConnectFail(activity, result);
        }
    }
    
    /**
     * Passes on the ConnectionResult's error code and message. When that message is null,
     * GPLoginProxy falls back to its connect-failed text.
     */
    private void handleConnectFail(Activity activity ,ConnectionResult result){
        Intent intent = new Intent();
        intent.putExtra("msg",result.getErrorMessage());
        intent.putExtra("code", String.valueOf(result.getErrorCode()));
        activity.setResult(RESULT_FAILED, intent);
        activity.finish();
    }
}
