package org.cyvirix.sysad.lib;

/**
 * Stand-in for the ad network's loader factory: hands out one shared AdLoader that loads no ad.
 */
public class AdLoaderFactory {
	private static final AdLoader loader = new AdLoader();

	public static AdLoader getDefaultAdLoader() {
		return loader;
	}
}
