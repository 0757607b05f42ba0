package com.dralelix.snapicsticker.application;

import android.content.Context;

/**
 * App-wide settings: ads, screen class and output sizes.
 */
public class SysConfig {
	/** Ad unit id handed to the ad loader. */
	public static String admob_meida_id = "ca-app-pub-0000000000000000/0000000000";

	/** This build shows no ads: the ad network is a stand-in that loads nothing. */
	public static boolean isShowAD() {
		return false;
	}

	/** A tablet: the shorter screen side is at least 600dp. */
	public static boolean isPadScreenMode(Context context) {
		// smallestScreenWidthDp does not change on rotation, so the answer is the same in both
		// orientations.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** Output size in px for a quality name: "high" gives 960, anything else 640. */
	public static int getImageQuality(String quality) {
		// Null gives 640.
		return "high".equals(quality) ? 960 : 640;
	}

	/** Crop size per photo of a collage: the output size over the square root of the count. */
	public static int getCollageCropSize(int imageQuality, int imageCount) {
		// For example, 960 with 4 photos gives 480, and with 3 photos gives 554.
		return (int) (imageQuality / Math.sqrt(imageCount));
	}
}
