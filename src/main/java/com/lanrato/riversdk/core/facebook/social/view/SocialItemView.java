package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemViewParams;

/**
 * Item view of the social center options.
 * 
 */
public class SocialItemView extends FrameLayout {

    /** options Picture */
    private ImageView mIvItemIcon;

    /** options Arrows */
    private ImageView mIvItemSelectedIcon;

    /** options Text */
    private TextView mtvItemName;

    /** Red Point */
    private ImageView mIvRedPoint;

    /** Data source */
    private SocialItemViewParams mParams;

    public SocialItemView(Context context, SocialItemViewParams socialItemViewParams) {
        super(context);
        // mParams must be set before initViewElement, which reads it.
        mParams = socialItemViewParams;
        initViewElement(context);
    }

    /**
     * Initializes the view components
     * 
     * @param context
     */
    private void initViewElement(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"), this);

        // options Picture
        mIvItemIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_social_item"));
        // options Text
        mtvItemName = (RadioButton) findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
        // options Arrows
        mIvItemSelectedIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
        // Red Point
        mIvRedPoint = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));

        // Picture
        mIvItemIcon.setImageResource(ResourceUtils.getDrawableId(context, mParams.getItemIconRes()));
        // Text
        mtvItemName.setText(ResourceUtils.getStringId(context, mParams.getItemNameRes()));

        // Arrows
        if (mParams.getItemCheckState()) {
            // INVISIBLE rather than GONE keeps the arrow's space reserved, so the row does not
            // shift when the selection changes.
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }

        // Red Point
        if (mParams.isShowRedpoint()) {
            mIvRedPoint.setVisibility(View.VISIBLE);
        } else {
            mIvRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Check the status of switching items
     * 
     * @param isChecked
     *            true if the item is checked
     */
    public void changeDisplayItemView(boolean isChecked) {

        // Text colour is only set here, not during init, so until this is first called the colour
        // comes from the layout.
        if (isChecked) {
            // Checked text color
            mtvItemName.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_checked")));
            // Display arrows
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            // Normal text color
            mtvItemName.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_normal")));
            // Hidden arrows
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set the displayed state of the red dot
     * 
     * @param isShow
     *            true to show, false to hide
     */
    public void setRedPointState(boolean isShow) {

        // Guards calls made before the red point view has been found.
        if (mIvRedPoint != null) {
            if (isShow) {
                mIvRedPoint.setVisibility(View.VISIBLE);
            } else {
                mIvRedPoint.setVisibility(View.INVISIBLE);
            }
        }
    }
}
