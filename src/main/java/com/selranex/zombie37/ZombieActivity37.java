/*
 * Main game activity for this channel. After base setup it starts Crashlytics with NDK crash
 * reporting, stores the current push token in GameContext, and creates PublishChannel37. It
 * registers the channel as both the publisher and the extended publisher, then initializes it with
 * this activity. Each later lifecycle callback calls super first and then forwards to the channel.
 */
package com.selranex.zombie37;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.lanrato.riversdk.functions.firebase.FirebaseWrapper;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.ZombieActivity;

import io.fabric.sdk.android.Fabric;

/*
 * 主Activity类
 */
public class ZombieActivity37 extends ZombieActivity
{
    private static final String TAG = ZombieActivity37.class.getName();
    
    /**
     * Created in onCreate and set to null in onDestroy; every forwarder below assumes it is set.
     */
    private PublishChannel37 publishChannel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	/*
    	 * 初始化Fabric
    	 */
    	Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
    	
    	/*
    	 * 推送token: 本机当前的token, onNewToken时再替换
    	 */
    	FirebaseWrapper.getInstance().getInstanceId(this, new FirebaseWrapper.FirebaseCallback<String>() {
    		@Override
    		public void onSuccess(String token) {
    			// Stores the token fetched at startup; ZombieFirebaseMessagingService.onNewToken
    			// replaces it when a new one is issued.
    			GameContext.setNotifyToken(token);
    		}
    		
    		@Override
    		public void onFailed(int errorCode, String message) {
    			// Failure is only logged, so GameContext keeps whatever token it already had.
    			Log.d(TAG, message);
    		}
    	});
    	
		// Registered under both interfaces before onCreate creates the SDK object that every
		// channel call relies on.
		publishChannel = new PublishChannel37();
		GameContext.setGamePublisher(publishChannel);
		GameContext.setGamePublisherExt(publishChannel);
		publishChannel.onCreate(this);
		
        Log.v(TAG, "onCreate end");
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The channel's SDK is destroyed after super.onDestroy, and the reference is then
		// released.
		publishChannel.onDestroy();
		publishChannel = null;
		
		Log.v(TAG, "onDestroy end");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		publishChannel.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		publishChannel.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		publishChannel.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		publishChannel.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		publishChannel.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		publishChannel.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		publishChannel.onStop();
	}
}
