/*
 * Reads the display metrics of the context's resources: pixel sizes directly, dp sizes and dp
 * conversion through the density factor.
 */
package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px and dp, and dp to px conversion.
 */
public class ScreenInfoUtil {
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5, then 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int screenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cast truncates: 1080 px at density 2.75 gives 392.7, so 392 dp.
		return (int) (dm.widthPixels / dm.density);
	}

	public static int screenHeightDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.heightPixels / dm.density);
	}
}
