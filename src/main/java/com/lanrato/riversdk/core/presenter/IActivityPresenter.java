/*
 * Callback set through which a sub-game can handle an Activity's lifecycle events itself; every
 * method receives the Activity the event belongs to, and onActivityResult also carries the request
 * code, result code and Intent.
 */
package com.lanrato.riversdk.core.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * 描述：供子游戏自行管理 Activity 生命周期的回调接口
 **/
public interface IActivityPresenter {

    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
