package com.selranex.zombie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 点击本地推送时打开 (不显示界面): 记下点击的推送 (SLG_PUSH_RECORD/slg_push_click_data, {"code","pushType"}), 再回到游戏.
 * Android 12 起点击通知后不能从 BroadcastReceiver 里打开 Activity, 所以点击走这里.
 */
public class LocalNotificationActivity extends Activity {
    private static final String TAG = LocalNotificationActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String code = intent.getStringExtra(LocalNotificationReceiver.EXTRA_CODE);
        String pushType = intent.getStringExtra(LocalNotificationReceiver.EXTRA_PUSH_TYPE);
        Log.d(TAG, "click: code=" + code);
        getSharedPreferences(LocalNotificationReceiver.PUSH_RECORD_PREFS, Context.MODE_PRIVATE).edit()
                .putString(LocalNotificationReceiver.KEY_PUSH_CLICK_DATA, LocalNotificationReceiver.record(code, pushType).toString())
                .commit();

        // 游戏在运行: 只 finish, 任务照离开时的样子回到前台 (SDK 页面仍在游戏上面), 不再开一个游戏 Activity
        finish();
        ZombieActivity running = GameContext.getGameActivity();
        if (running != null && !running.isFinishing()) {
            return;
        }
        Intent game = new Intent();
        game.setClassName(this, intent.getStringExtra(LocalNotificationReceiver.EXTRA_ACTIVITY));
        startActivity(game);
    }
}
