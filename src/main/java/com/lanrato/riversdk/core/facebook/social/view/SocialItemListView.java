/*
 * Shows the social center options as a list, each described by a SocialItemViewParams that carries
 * a tag, a checked flag and a red-point flag. init (or update) must run before selectItem or
 * hideItem, because both use mAdapter. A row click goes through onItemClick. If the row is not yet
 * checked, selectItem marks it as the checked one and refreshes the rows, and then the callback
 * receives the position and tag. setRedPointState and hideItem also find items by tag.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.SocialItemListAdapter;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemViewParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Socialization center functionality options controlsListView。
 *
 */
public class SocialItemListView extends ListView implements AdapterView.OnItemClickListener {

    public static final String TAG = "SocialItemListView";

    /** The callback interface handler */
    public interface OnItemClickCallback {

        /**
         * @param position
         *            Position
         * @param viewTag
         *            Item tag
         */
        public void onItemClick(int position, String viewTag);

    }

    /** options Adapter */
    private SocialItemListAdapter mAdapter;

    /**
     * While this is null, clicks do nothing at all, not even a selection change.
     */
    private OnItemClickCallback mOnItemClickCallback;

    /** Data source */
    private List<SocialItemViewParams> mViewParamsList = new ArrayList<SocialItemViewParams>();

    public SocialItemListView(Context context) {
        super(context);
    }

    public SocialItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Initialize */
    public void init(List<SocialItemViewParams> params) {
        // The field keeps the caller's list itself, so selectItem and hideItem change that list in
        // place.
        mViewParamsList = params;
        mAdapter = new SocialItemListAdapter(getContext(), mViewParamsList);
        setAdapter(mAdapter);
        // update does not set the listener again. The one set here stays on the list across later
        // adapter changes.
        setOnItemClickListener(this);
    }

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.mOnItemClickCallback = onItemClickCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end are ignored. For example, with 3 items, position 3 returns at
        // once.
        if (null == mViewParamsList || mViewParamsList.size() <= position) {
            return;
        }
        // Checking the callback first means the selection is never changed without someone being
        // told.
        if (null != mOnItemClickCallback) {
            SocialItemViewParams params = mViewParamsList.get(position);
            // Only react when the item is not already selected
            if (!params.getItemCheckState()) {
                // Update the UI
                selectItem(params.getViewTag());
                // The callback runs after the checked flags are updated, so it sees the new
                // selection.
                mOnItemClickCallback.onItemClick(position, params.getViewTag());
            }
        }
    }

    /**
     * Hides the red point of the item with the given tag
     */
    public void setRedPointState(String viewTag) {
        if (StringVerifyUtil.isNotEmpty(viewTag)) {
            // Only row views that currently exist under this list can be found. The item's
            // red-point flag in its params is not changed here.
            View view = findViewWithTag(viewTag);
            // The type check also covers the case where no view has this tag and the result is
            // null.
            if (view instanceof ViewGroup) {
                ImageView redPoint = view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_red_point"));
                // Hide the red point
                redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * select item
     * 
     * @param viewTag
     *            itemTag
     */
    public void selectItem(String viewTag) {
        // viewTag must not be null, since equals is called on it. Every item is rewritten, so each
        // item whose tag matches becomes checked and all the others become unchecked.
        for (int i = 0; i < mViewParamsList.size(); i++) {
            SocialItemViewParams params = mViewParamsList.get(i);
            if (viewTag.equals(params.getViewTag())) {
                params.setItemCheckState(true);
            } else {
                params.setItemCheckState(false);
            }
        }
        // Refreshes the rows so they show the new checked flags.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The data update
     * 
     * @param params
     */
    public void update(List<SocialItemViewParams> params) {
        // Replaces both the list and the adapter, so the old list is no longer changed by later
        // calls.
        mViewParamsList = params;
        mAdapter = new SocialItemListAdapter(getContext(), mViewParamsList);
        setAdapter(mAdapter);
    }

    /**
     * Removes the item with the given tag from the list
     * 
     * @param viewTag
     */
    public void hideItem(String viewTag) {

        // A null or empty tag is ignored.
        if (StringVerifyUtil.isNotEmpty(viewTag)) {
            for (SocialItemViewParams params : mViewParamsList) {
                if (viewTag.equals(params.getViewTag())) {
                    // Only the first item with a matching tag is removed.
                    mViewParamsList.remove(params);
                    mAdapter.notifyDataSetChanged();
                    // Leaving the loop right after remove is required, because going on with the
                    // for-each after changing the list would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }
}
