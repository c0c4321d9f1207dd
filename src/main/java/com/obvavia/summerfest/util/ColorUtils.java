package com.obvavia.summerfest.util;

public class ColorUtils {
	/**
	 * Parses a colour setting written as hexadecimal "AARRGGBB", e.g. "FF40FF00".
	 */
	public static int parseColorSetting(String color) {
		return (int) Long.parseLong(color, 16);
	}
}
