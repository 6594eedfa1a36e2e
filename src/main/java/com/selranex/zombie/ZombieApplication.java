/*
 * Passes system memory warnings on to the native library as a cache purge, skipping it while
 * GameContext does not yet mark the native library as ready.
 */
package com.selranex.zombie;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class ZombieApplication extends MultiDexApplication {
    private static final String TAG = ZombieApplication.class.getName();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory");
        // NoClassDefFoundError is caught because, with multidex, classes such as GameContext may
        // not be loadable yet when this callback arrives.
        try {
            if (GameContext.isNativeLibraryReady()) {
                Native.nativePurgeCachedData();
            } else {
                Log.d(TAG, "native library is not ready, onLowMemory ignored");
            }
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory");
        try {
            // Every trim level triggers the same purge; level is only passed to the superclass.
            if (GameContext.isNativeLibraryReady()) {
                Native.nativePurgeCachedData();
            } else {
                Log.d(TAG, "native library is not ready, onTrimMemory ignored");
            }
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
        }
    }
}
