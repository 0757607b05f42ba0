package org.cyvirix.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads bitmaps kept in files, keyed by their path.
 */
public class BitmapIoCache {

	/** Null when nothing is stored under the key. */
	public static Bitmap getBitmap(String imageUrl) {
		// The key is taken as a file path, and each call decodes afresh.
		return BitmapFactory.decodeFile(imageUrl);
	}
}
