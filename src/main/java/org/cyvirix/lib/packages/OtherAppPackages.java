package org.cyvirix.lib.packages;

/**
 * Package names of the apps the share screen sends images to.
 */
public class OtherAppPackages {
	/**
	 * Exact package names; they must match the installed apps exactly.
	 */
	public static final String qqPackage = "com.tencent.mobileqq";
	public static final String qzonePackage = "com.qzone";
	public static final String twitterPackage = "com.twitter.android";
}
