/*
 * Adds multidex support when the base context is attached. On low-memory and trim-memory signals
 * it asks the native game to purge cached data, but only once the native library reports ready.
 * NoClassDefFoundError is caught because these callbacks can arrive before the classes they touch
 * can be loaded.
 */
package com.selranex.zombie37;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lanrato.riversdk.core.RiverSDKApplication;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;

public class ZombieApplication37 extends RiverSDKApplication {
	private static final String TAG = ZombieApplication37.class.getName();
	
	@Override
	protected void attachBaseContext(Context base) {
		// super must run first so the base context exists before MultiDex installs into it.
		super.attachBaseContext(base);
		
		// multidex支持
		MultiDex.install(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		Log.d(TAG, "onLowMemory");
		try {
			if(GameContext.isNativeLibraryReady())
				Native.nativePurgeCachedData();
			else
				Log.d(TAG, "native library is not ready, onLowMemory ignored");
		}
		catch(NoClassDefFoundError e) {
			Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		// Every trim level, mild or severe, triggers the same full purge.
		super.onTrimMemory(level);
		
		Log.d(TAG, "onTrimMemory");
		try {
			if(GameContext.isNativeLibraryReady())
				Native.nativePurgeCachedData();
			else
				Log.d(TAG, "native library is not ready, onTrimMemory ignored");
		}
		catch(NoClassDefFoundError e) {
			Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
		}
	}
}
