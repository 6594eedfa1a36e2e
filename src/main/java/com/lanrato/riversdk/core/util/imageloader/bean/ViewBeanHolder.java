/*
 * Mutable holder grouping a view, the path of its content and the decoded bitmap for that content.
 * The field is typed View, so T does not narrow it.
 */
package com.lanrato.riversdk.core.util.imageloader.bean;

import android.graphics.Bitmap;
import android.view.View;

public class ViewBeanHolder<T extends View> {
    /**
     * 视图内容
     */
    public View view;
    /**
     * 视图内容路径
     */
    public String path;
    /**
     * 视图内容Bitmap
     */
    public Bitmap bitmap;
}
