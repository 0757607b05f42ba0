package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device facts: whether a WebView can open, whether a network is connected.
 */
public class SysInfoUtil {
	/** True when the device has no WebView. */
	public static boolean isWebViewMayNotOpen(Context context) {
		// This reads the platform feature flag only; it never tries to create a WebView.
		return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, the info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
