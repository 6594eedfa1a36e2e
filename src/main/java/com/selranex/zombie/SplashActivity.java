/*
 * Shows a full-screen sequence of images on a black background, each fading in, holding and fading
 * out, then opens the activity named in its manifest meta-data and closes itself. onCreate creates
 * an empty image list, lays out a frame holding one ImageView, and starts the sequence, so images
 * must be added through addSplashImage before that start. The appear and disappear animations
 * start each other from their end listeners, with currentSplashImage as the shared cursor, so no
 * timer or loop drives the sequence.
 */
package com.selranex.zombie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动的Splash界面
 *
 */

public class SplashActivity extends Activity {
    /**
     * Each image takes 500 ms to fade in, stays 1000 ms, then takes 500 ms to fade out, so two
     * images run about 4000 ms before the next activity starts.
     */
    private static final int ANIMATION_DURATION = 500;
    private static final int SHOWING_BEFORE_DISAPPEAR = 1000;
    private static final String TAG = SplashActivity.class.getName();

    private List<Integer> splashImageList;
    private int currentSplashImage;
    private ImageView imageView;
    private FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        splashImageList = new ArrayList<Integer>();
        currentSplashImage = 0;

        initLayout();
        startSplashAnimation();
    }

    protected void initLayout() {
        layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#000000"));

        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(imageView);
        setContentView(layout);
    }

    protected final void startSplashAnimation() {
        // With no images the splash is skipped entirely; otherwise only the first image is shown
        // here and the animation listeners advance through the rest.
        if (splashImageList.size() == 0) {
            Log.w(TAG, "No splash images were provided, switch to next activity directly.");
            toNextActivity();
            finish();
        } else {
            imageView.setImageResource(splashImageList.get(currentSplashImage));
            Animation appearAnimation = createAppearAnimation();
            imageView.startAnimation(appearAnimation);
        }
    }

    /**
     * Resource ids are shown in the order they are added, duplicates included.
     */
    protected final void addSplashImage(int resId) {
        splashImageList.add(Integer.valueOf(resId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashImageList = null;
        imageView = null;
        layout = null;
    }

    // Animation for splash screens

    private Animation createAppearAnimation() {
        AlphaAnimation result = new AlphaAnimation(0.0F, 1.0F);
        result.setDuration(ANIMATION_DURATION);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the fade-out at once; its start offset supplies the hold time.
                imageView.startAnimation(createDisappearAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return result;
    }

    private Animation createDisappearAnimation() {
        AlphaAnimation result = new AlphaAnimation(1.0F, 0.0F);
        result.setDuration(ANIMATION_DURATION);
        result.setStartOffset(SHOWING_BEFORE_DISAPPEAR);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // With three images the cursor goes 0, 1, 2; at 2, 2 + 1 >= 3, so the view is
                // removed and the next activity starts instead of indexing past the end of the
                // list.
                if (currentSplashImage + 1 >= splashImageList.size()) {
                    layout.removeView(imageView);
                    toNextActivity();
                    finish();
                } else {
                    imageView.setImageResource(splashImageList.get(++currentSplashImage));
                    imageView.startAnimation(createAppearAnimation());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return result;
    }

    /**
     * Looks up this activity's own manifest entry with its meta-data and loads the class named by
     * next_activity through the app class loader. A missing entry, missing key or unknown class is
     * only logged, so no activity starts, yet both callers still finish the splash.
     */
    private void toNextActivity() {
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            String nextActivityClsName = activityInfo.metaData == null ? null : activityInfo.metaData.getString("next_activity");
            if (nextActivityClsName == null) {
                Log.e(TAG, "There is no `next_activity` metadata set in SplashActivity");
            } else {
                Class<?> nextActivityCls;
                try {
                    nextActivityCls = getClassLoader().loadClass(nextActivityClsName);
                    Log.d(TAG, "`next_activity` of " + nextActivityClsName + " is loaded, start it.");
                    Intent intent = new Intent(this, nextActivityCls);
                    startActivity(intent);
                    Log.d(TAG, "`next_activity` started, finish self activity");
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "Cannot find `next_activity` class {" + nextActivityClsName + "} when SplashActivity finished", e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Goes wrong while read activity metadata", e);
        }
    }
}
