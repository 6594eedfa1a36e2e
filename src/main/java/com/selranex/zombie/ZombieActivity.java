/*
 * Hosts the Cocos2d-x game, keeps the screen on, and publishes itself through GameContext so other
 * code can reach it and call into the native library. After registering, it hides the virtual
 * buttons and sets up the notification channel; photo-picker results are forwarded to PhotoPicker.
 */
package com.selranex.zombie;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.selranex.zombie.util.PhotoPicker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ZombieActivity extends Cocos2dxActivity {
	private static final String TAG = ZombieActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		// Setting the ready flag lets ZombieApplication call into native code on memory pressure.
		GameContext.setNativeLibraryReady(true);
		GameContext.setGameActivity(this);

		super.hideVirtualButton();
		LocalNotificationManager.setupNotificationChannel(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void showToast(String showMsg) {
		Log.d(TAG, "showToast: " + showMsg);
		Toast.makeText(this, showMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PhotoPicker.getInstance().onPhotoActivityResult(requestCode, resultCode, data);
	}

	public ClassLoader getJniClassLoader() {
		Log.d(TAG, "getJniclassLoader");
		return getClassLoader();
	}
}
