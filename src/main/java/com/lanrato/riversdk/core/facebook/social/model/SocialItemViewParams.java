/*
 * Holds the display settings for one row of the list that SocialItemListAdapter draws: a tag that
 * identifies the row, icon and label resource names, a checked flag and a red-point flag.
 * Resources are stored as names, not ids, and are resolved each time the row is bound.
 */
package com.lanrato.riversdk.core.facebook.social.model;

/**
 * 中心窗口的item参数
 */
public class SocialItemViewParams {
    private String viewTag;
    private String itemIconRes;
    private String itemNameRes;
    private boolean itemCheckState;
    private boolean showRedpoint;

    /**
     * Leaves the strings null and both flags false, so the icon and name must be set before the
     * adapter binds this row.
     */
    public SocialItemViewParams() {

    }

    /**
     * Both flags are set to false, the same as their defaults, so new rows start unchecked with no
     * red point.
     */
    public SocialItemViewParams(String viewTag, String itemIconRes, String itemNameRes) {
        this.viewTag = viewTag;
        this.itemIconRes = itemIconRes;
        this.itemNameRes = itemNameRes;
        this.itemCheckState = false;
        this.showRedpoint = false;
    }

    public String getViewTag() {
        return viewTag;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    public String getItemIconRes() {
        return itemIconRes;
    }

    public void setItemIcon(String itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public String getItemNameRes() {
        return itemNameRes;
    }

    public void setItemNameRes(String itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    public boolean getItemCheckState() {
        return itemCheckState;
    }

    public void setItemCheckState(boolean itemCheckState) {
        this.itemCheckState = itemCheckState;
    }

    public boolean isShowRedpoint() {
        return showRedpoint;
    }

    public void setShowRedpoint(boolean showRedpoint) {
        this.showRedpoint = showRedpoint;
    }

}
