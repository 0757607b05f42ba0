package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset decoding and small bitmap helpers.
 */
public class BitmapUtil {

	/** Decodes an asset into a new bitmap; null when it is missing or unreadable. */
	public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
		try {
			InputStream in = res.getAssets().open(fileName);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Scales the bitmap down so its longer side is maxSize; a bitmap already within maxSize is
	 * returned as it is.
	 */
	public static Bitmap sampeZoomFromBitmap(Bitmap bitmap, int maxSize) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longer = Math.max(w, h);
		if (longer <= maxSize) {
			// The same object comes back here, so callers compare identity before recycling the
			// source.
			return bitmap;
		}
		// For example, 4000x3000 with maxSize 1000 becomes 1000x750. Math.max keeps a very thin
		// side at least 1 px.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * maxSize / longer),
				Math.max(1, h * maxSize / longer), true);
	}

	/** Recycles a live bitmap; gc asks the VM to reclaim the memory at once. */
	public static void ourBitmapRecycle(Bitmap bitmap, boolean gc) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (gc) {
			// gc is requested even when the bitmap was null or already recycled.
			System.gc();
		}
	}
}
