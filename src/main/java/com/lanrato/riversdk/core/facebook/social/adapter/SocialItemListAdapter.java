/*
 * Builds one row of the social-centre list for each SocialItemViewParams entry. A row view is
 * inflated from a layout looked up by name only when no recycled view is passed in. Every call
 * rebinds the icon, label, checked styling and red-point badge from the params, so a reused row
 * never keeps state from its earlier position. The list is kept by reference, so changes to the
 * params show once the list redraws.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemViewParams;

import java.util.List;

/**
 * 中心窗口的item列表
 */
public class SocialItemListAdapter extends BaseAdapter {

    public static final String TAG = "SocialItemListAdapter";
    private Context mContext;
    /**
     * Read directly by getCount, getItem and getView; the constructor stores the caller's list
     * without copying it.
     */
    private List<SocialItemViewParams> mItemViewParamsList;

    public SocialItemListAdapter(Context context, List<SocialItemViewParams> itemViewParamsList) {
        this.mContext = context;
        this.mItemViewParamsList = itemViewParamsList;
    }

    @Override
    public int getCount() {
        return mItemViewParamsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemViewParamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id follows the index and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocialItemViewParams viewParams = mItemViewParamsList.get(position);
        // Inflate only when there is nothing to recycle; a recycled view already has this layout,
        // so the child lookups below work for both.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_item_view"), null);
        }
        // Children are looked up again on every bind because no holder is cached; the view's tag
        // slot carries the item's view tag instead.
        FrameLayout fl_item = (FrameLayout) convertView.
                findViewById(ResourceUtils.getResourceId(mContext, "fl_item"));
        ImageView ivItemIcon = (ImageView) convertView.
                findViewById(ResourceUtils.getResourceId(mContext, "iv_icon"));
        TextView tvItemName = (TextView) convertView.
                findViewById(ResourceUtils.getResourceId(mContext, "tv_item_text"));
        ImageView ivItemSelectedIcon = (ImageView) convertView.
                findViewById(ResourceUtils.getResourceId(mContext, "iv_item_selector"));
        ImageView ivRedPoint = (ImageView) convertView.
                findViewById(ResourceUtils.getResourceId(mContext, "iv_red_point"));
        // Icon and label are stored as resource names and turned into ids here, each time the row
        // is bound.
        ivItemIcon.setImageResource(ResourceUtils.getDrawableId(mContext, viewParams.getItemIconRes()));
        tvItemName.setText(ResourceUtils.getStringId(mContext, viewParams.getItemNameRes()));
        // Checked rows get the content-area background, checked text colour and a visible selector
        // mark; unchecked rows get white, normal text colour and a hidden mark. Both branches set
        // all three, which resets recycled rows.
        if (viewParams.getItemCheckState()) {
            fl_item.setBackgroundColor(mContext.getResources().getColor(
                    ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_fl_fb_content_area_bg")));
            tvItemName.setTextColor(mContext.getResources().getColor(
                    ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_checked")));
            ivItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            fl_item.setBackgroundColor(mContext.getResources().getColor(
                    ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_white")));
            tvItemName.setTextColor(mContext.getResources().getColor(
                    ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_normal")));
            // INVISIBLE keeps the mark's space, so the row layout does not shift when the checked
            // state changes.
            ivItemSelectedIcon.setVisibility(View.INVISIBLE);
        }
        // Set in both branches for the same reason: a recycled row may still show the badge from
        // another item.
        if (viewParams.isShowRedpoint()) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            ivRedPoint.setVisibility(View.INVISIBLE);
        }
        // Tags the row with the item's view tag string, so a click handler can tell which item was
        // hit from the view alone.
        convertView.setTag(viewParams.getViewTag());
        return convertView;
    }

}
