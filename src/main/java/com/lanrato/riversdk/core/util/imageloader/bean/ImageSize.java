/*
 * Plain mutable pair of an image width and height, with no validation.
 */
package com.lanrato.riversdk.core.util.imageloader.bean;

public class ImageSize {

    public int width;
    public int height;

}
