package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends an image to another app with ACTION_SEND: the bitmap is written as a JPEG file in the
 * external cache folder and passed as EXTRA_STREAM.
 */
public class ShareToNoTagApp {
	/**
	 * Sends to one app; when that app is not installed the chooser opens instead.
	 */
	public static void shareImage(Activity activity, String packageName, Bitmap bitmap) {
		Intent intent = imageIntent(activity, bitmap);
		if (intent == null) {
			// Nothing is sent when the file could not be written.
			return;
		}
		intent.setPackage(packageName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With the package cleared, the chooser lists every app that accepts the image.
			intent.setPackage(null);
			activity.startActivity(Intent.createChooser(intent, null));
		}
	}

	/**
	 * Lets the user pick the app through the system chooser.
	 */
	public static void shareImage(Activity activity, Bitmap bitmap) {
		Intent intent = imageIntent(activity, bitmap);
		if (intent != null) {
			activity.startActivity(Intent.createChooser(intent, null));
		}
	}

	/** The send intent for the bitmap, or null when the file cannot be written. */
	static Intent imageIntent(Activity activity, Bitmap bitmap) {
		// The file name is always the same, so each share overwrites the last file.
		File file = new File(activity.getExternalCacheDir(), "share.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG has no alpha channel, so transparency is lost. Quality 100 keeps compression
			// loss low.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The receiving app gets a file Uri to the cache copy, not the bitmap.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return intent;
	}
}
