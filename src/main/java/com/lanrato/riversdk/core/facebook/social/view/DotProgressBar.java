/*
 * Draws a horizontal progress track from a current count and a list of award thresholds. It places
 * a fill bar, a count label and one dot per threshold, with a marker at the current count. Call
 * setCurrentInvitedNum before setAwardNumList: the latter schedules the layout work, and the count
 * is read only when that work runs. The work waits for a pre-draw callback, so child widths are
 * measured before any position is computed.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.util.List;

public class DotProgressBar extends RelativeLayout{
	
	private ImageView loadingView;
	private ImageView loadingViewBg;
	private ImageView currentView; 
	private ImageView reachView;
	private TextView reachText;
	private RelativeLayout progressBarContainer;
	/**
	 * Award thresholds. The last entry is taken as the maximum, so the list is expected to be in
	 * ascending order.
	 */
	private List<Double> mNumList ;
	private double mCurrentCount ;
	private Context mContext;
	
	public DotProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_dot_progress_view"), this);
		initViewElement(context);
	}

	public DotProgressBar(Context context) {
		super(context);
		this.mContext = context;
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_dot_progress_view"), this);
		initViewElement(context);
	}

    private void initViewElement(Context context) {
		loadingView = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_loading"));
		loadingViewBg = (ImageView)findViewById(ResourceUtils.getResourceId(context, "iv_loading_bg"));
		currentView = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_current"));
		reachView = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_hover"));
		reachText = (TextView)findViewById(ResourceUtils.getResourceId(context, "tv_reach_text"));
		progressBarContainer = (RelativeLayout) findViewById(ResourceUtils.getResourceId(context, "rl_container"));
	}
	
	/**
	 * Only stores the count. Nothing on screen changes until setAwardNumList schedules an update.
	 */
	public void setCurrentInvitedNum(int count){
		mCurrentCount = count;
	}
	
	public void setAwardNumList(List<Double> numList){
		mNumList = numList;
		updateProgressBarView();
	}
	
	/**
	 * Registers a pre-draw listener on the fill view. Child widths are zero before layout, so
	 * measuring inside onPreDraw gives real sizes.
	 */
	private void updateProgressBarView(){
		final ViewTreeObserver vtb = loadingView.getViewTreeObserver();
		vtb.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onPreDraw() {
				if(mNumList != null){
					boolean reachFlag = false;
					int bgViewWith = loadingViewBg.getWidth();
					int dotViewWith = reachView.getWidth();
					int currentViewWith = currentView.getWidth();
					int reachTextWith = reachText.getWidth();
					
					double maxCount = mNumList.get(mNumList.size() - 1);
					// Fill ratio against the last threshold. For example, count 6 with thresholds
					// [5, 10, 20] gives 0.3, so a 200px track fills 60px.
					double percent = mCurrentCount/maxCount;
					ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
					layoutParams.width = (int)(bgViewWith * percent);
					loadingView.setLayoutParams(layoutParams);
					loadingView.setVisibility(View.VISIBLE);
					reachText.setText(String.valueOf((int)mCurrentCount) + "人");
					
					// This is the right edge of a label centred on the fill end. If it would pass
					// the track end, the label is pinned flush right instead of centred. For
					// example, track 200, fill 190 and label 40 give 210, so x becomes 160.
					double maxlength = bgViewWith * percent + reachTextWith/2;
					if(maxlength>=bgViewWith){
						reachText.setX(bgViewWith-reachTextWith);
					}else{
						reachText.setX((int)(bgViewWith * percent) - (reachTextWith)/2);
					}
					
					for (Double num : mNumList) {
						// Dots use maxCount + 1 as the denominator, unlike the fill, so the last
						// threshold sits short of the track end. With max 20 and track 200, its
						// dot centres at about 190.
						percent = num/(1.0+maxCount);
						ImageView dotView = new ImageView(mContext);
						// Thresholds below the count and equal to it both get the hover drawable.
						// Only equality sets reachFlag, which later decides whether the current
						// marker is shown.
						if(num < mCurrentCount){
							dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover"));
						}else if(num > mCurrentCount){
							dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_unreach"));
						}else if(num.doubleValue() == mCurrentCount){
							reachFlag = true;
							dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover"));
						}
						LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				        params.addRule(RelativeLayout.CENTER_VERTICAL);
						dotView.setLayoutParams(params);
						dotView.setX((int)(bgViewWith * percent) - dotViewWith/2);
						// Inserted at child index 3, so each dot comes after the container's first
						// three children in child order.
						progressBarContainer.addView(dotView, 3);
					}
					
					// With a zero count, the marker and label are hidden. Otherwise the marker is
					// centred on the count using the same maxCount + 1 scale as the dots.
					if(mCurrentCount == 0d){
						currentView.setVisibility(View.INVISIBLE);
						reachText.setVisibility(View.INVISIBLE);
					}else{
						percent = mCurrentCount/(1.0+maxCount);
						currentView.setX((int)(bgViewWith * percent) - currentViewWith/2);
						if(reachFlag){
							currentView.setVisibility(View.VISIBLE);
						}else{
							currentView.setVisibility(View.GONE);
						}
					}
					// Removed only after a run with a non-null list, so the callback keeps firing
					// on each pre-draw until thresholds are present.
					loadingView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				// Returning false cancels the current drawing pass.
				return false;
			}
		});
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		loadingViewBg.getWidth();
		
	}
	
}
