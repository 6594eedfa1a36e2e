package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.FixOrientationUtil;

/**
 * SDK 界面的基类
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修复固定横竖屏报错崩溃
        FixOrientationUtil.FixOrientionBug(this);
        super.onCreate(savedInstanceState);
    }
}
