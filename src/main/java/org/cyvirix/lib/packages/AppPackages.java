package org.cyvirix.lib.packages;

/**
 * The maker's companion app opened from the home screen.
 */
public class AppPackages {
	/**
	 * A fixed package name, returned as it stands.
	 */
	public static String getLidowPackage() {
		return "com.dralelix.PhotoFeeling";
	}
}
