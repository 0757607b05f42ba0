package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Sends an image to the Facebook app.
 */
public class ShareToFacebook {
	public static void shareImage(Activity activity, Bitmap bitmap) {
		// If the Facebook app is not installed, the system chooser opens instead.
		ShareToNoTagApp.shareImage(activity, "com.facebook.katana", bitmap);
	}
}
