// Stand-in for Cocos2d-x's Cocos2dxActivity (the C++ engine's host activity): no GL view; the "GL thread" is the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	private final Handler glHandler = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable runnable) {
		glHandler.post(runnable);
	}

	public void hideVirtualButton() {
	}
}
