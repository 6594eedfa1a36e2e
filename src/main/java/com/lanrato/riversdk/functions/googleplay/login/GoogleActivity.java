/*
 * Title-less activity that hosts one Google sign-in or sign-out request and returns its outcome
 * through setResult. onCreate builds a GoogleLoginApi with this activity as its connection
 * listener. onStart connects, onStop disconnects, and onDestroy releases the client. The first
 * onConnected reads REQUEST_CODE from the launching intent and runs auth or logout. Results from
 * Google's sign-in screen come back through onActivityResult. Connection failures and suspensions
 * are passed to GoogleLoginApi too, which sets the result and finishes this activity.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FixOrientationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, 
	GoogleApiClient.ConnectionCallbacks {
	
	/**
     * 保证连接成功后只处理一次请求
     */
    private AtomicBoolean mResolveStatus;
	
	/**google登录的serverClientId**/
	public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";
	
	/**activity处理请求类型**/
	public static final String REQUEST_CODE = "REQUEST_CODE";
	
	public static final String TAG = GoogleActivity.class.getSimpleName();
	
	/**授权**/
	public static final int REQUEST_GOOGLE_SIGNIN = 80000;
	/**登出**/
	public static final int REQUEST_GOOGLE_SIGNOUT = 80001;
	
	private GoogleLoginApi googleLoginApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    LogHelper.i(TAG, "onCreate");
		//无标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //修复固定横竖屏报错崩溃
        FixOrientationUtil.FixOrientionBug(GoogleActivity.this);

	    super.onCreate(savedInstanceState);
	    // A new flag per activity instance, so each launched request is dispatched once.
	    mResolveStatus =new AtomicBoolean(false);
        String serverClientId = super.getIntent().getStringExtra(SERVER_CLIENT_ID);
        googleLoginApi = new GoogleLoginApi();
        // If Play services are unavailable, this call sets RESULT_ERROR and finishes the activity,
        // leaving the client null, so the later connect call does nothing.
        googleLoginApi.initGoogleApi(
        		this, 
        		serverClientId, 
        		this, 
        		this);
	}
	
	@Override
	protected void onStart() {
		LogHelper.i(TAG, "onStart");
		super.onStart();
		// onStart runs again when Google's sign-in screen closes, so the client reconnects and
		// onConnected may fire a second time.
		if(googleLoginApi != null){
			googleLoginApi.connectService();
		}
	}
	
	@Override
	protected void onStop() {
		LogHelper.i(TAG, "onStop");
		// Disconnects whenever the activity is hidden, including while Google's sign-in screen is
		// on top.
		super.onStop();
		if(googleLoginApi != null){
			googleLoginApi.disConnectServices();
		}
	}
	
	@Override
	protected void onDestroy() {
		LogHelper.i(TAG, "onDestroy");
		super.onDestroy();
		if(googleLoginApi != null){
			googleLoginApi.onDestory();
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		LogHelper.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if(googleLoginApi != null){
        	googleLoginApi.onActivityResult(this, requestCode, resultCode, data);
        }
    }
	
	@Override
	public void onConnected(Bundle bundle) {
        // compareAndSet lets only the first connection run the request. Reconnects after returning
        // from the sign-in screen therefore do not launch it again.
        if (!mResolveStatus.compareAndSet(false, true)) {
            return;
        }
        if(googleLoginApi != null){
        	// Defaults to sign-in when the launching intent has no REQUEST_CODE extra.
        	int requestCode = super.getIntent().getIntExtra(REQUEST_CODE, REQUEST_GOOGLE_SIGNIN);
        	if(requestCode == REQUEST_GOOGLE_SIGNIN){
        		googleLoginApi.auth(this);
        	}else if(requestCode == REQUEST_GOOGLE_SIGNOUT){
        		googleLoginApi.logout(this);
        	}
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if(googleLoginApi != null){
        	// A null ConnectionResult tells GoogleLoginApi to derive the failure code from the
        	// suspension cause.
        	googleLoginApi.onConnectionFailed(this, cause, null);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
    	LogHelper.i(TAG, "onConnectionFailed");
        if(googleLoginApi != null){
        	googleLoginApi.onConnectionFailed(this, result.getErrorCode(), result);
        }
    }
}
