package com.obvavia.summerfest.util;

import android.util.Log;

public class LogUtils {
	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void LOGI(final String tag, String message) {
		Log.i(tag, message);
	}

	public static void LOGI(final String tag, String message, Throwable cause) {
		Log.i(tag, message, cause);
	}
}
