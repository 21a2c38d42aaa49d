package com.utils;

import android.graphics.Color;

public class ColorUtils {

	public static int createRandomColor(boolean isAphla) {
		int a = isAphla ? getColorARGB() : 255;
		int r = getColorARGB();
		int g = getColorARGB();
		int b = getColorARGB();
		return Color.argb(a, r, g, b);
	}

	private static int getColorARGB() {
		return (int) (Math.random() * 256.0);
	}

}
