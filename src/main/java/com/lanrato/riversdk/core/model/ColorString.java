/*
 * Holds ARGB color strings for half-transparent black and fully transparent black.
 */
package com.lanrato.riversdk.core.model;

public class ColorString {

	public static final String HALF_TRANSPARENT = "#80000000";
	public static final String TRANSPARENT = "#00000000";
}
