package com.utils;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * Alpha is random only when isAphla is true; otherwise the color is fully opaque at 255.
	 */
	public static int createRandomColor(boolean isAphla) {
		int a = isAphla ? randomChannel() : 255;
		int r = randomChannel();
		int g = randomChannel();
		int b = randomChannel();
		return Color.argb(a, r, g, b);
	}

	private static int randomChannel() {
		// Math.random stays below 1.0, so the channel is 0 to 255.
		return (int) (Math.random() * 256.0);
	}

}
