/*
 * Process-wide static settings that any class can read or write directly.
 */
package com.dralelix.libsquare;

public class LibSquareConfig {
	
	public static boolean isShowAd;
	public static boolean isLowMemery;
	public static String facebookbannerId;
	
	public static int maxQuality; //最大输出质量
}
