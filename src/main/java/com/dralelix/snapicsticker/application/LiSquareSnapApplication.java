package com.dralelix.snapicsticker.application;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralelix.libsquare.application.LibsquareApplication;

import org.cyvirix.lib.swap.SwapBitmap;

/**
 * The app's Application: fonts load in LibsquareApplication; this adds the app-wide context, the
 * banner flag and the output-bitmap slot.
 */
public class LiSquareSnapApplication extends LibsquareApplication {
	/**
	 * Null until onCreate runs.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context, so the static field holds no activity.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public boolean isShowAdBannerFlag() {
		// Always false, because SysConfig.isShowAD always returns false.
		return SysConfig.isShowAD();
	}

	/**
	 * The output bitmap goes into the one slot the share screen reads, SwapBitmap.swapOut.
	 */
	public void setSwapBitmap(Bitmap bitmap) {
		SwapBitmap.swapOut = bitmap;
	}
}
