package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Result of AsyncBitmapCropExecute.asyncBitmapCrop, on the UI thread; null when the picture
 * could not be read.
 */
public interface OnBitmapCropListener {
	/**
	 * bitmap may be null and must be checked before use.
	 */
	void onBitmapCropFinish(Bitmap bitmap);
}
