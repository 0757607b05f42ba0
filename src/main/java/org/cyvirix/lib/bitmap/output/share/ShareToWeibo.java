package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Sends an image to the Weibo app.
 */
public class ShareToWeibo {
	/**
	 * Hands over to ShareToNoTagApp, naming the target app by its package.
	 */
	public static void shareImage(Activity activity, Bitmap bitmap) {
		ShareToNoTagApp.shareImage(activity, "com.sina.weibo", bitmap);
	}
}
