/*
 * Holds one flag, fixed when the class loads, for whether the device runs Gingerbread or later.
 */
package com.obvavia.summerfest;

import android.os.Build;

public class AppConstants {
	public static final boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
}
