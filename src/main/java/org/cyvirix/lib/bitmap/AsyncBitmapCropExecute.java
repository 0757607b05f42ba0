package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodes a picture off the UI thread, scaled so its longer side is at most maxSize.
 */
public class AsyncBitmapCropExecute {

	/** The listener gets the bitmap, or null on failure, on the UI thread. */
	public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSize,
			final OnBitmapCropListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					// Sampling keeps the longer side at least maxSize, and the scale below brings
					// it down to maxSize exactly.
					bmp = BitmapCrop.decodeUri(context, uri, maxSize, true);
					if (bmp != null) {
						Bitmap scaled = BitmapUtil.sampeZoomFromBitmap(bmp, maxSize);
						// A bitmap already within maxSize comes back as the same object, so only a
						// new one frees the decoded bitmap.
						if (scaled != bmp) {
							bmp.recycle();
						}
						bmp = scaled;
					}
				} catch (Exception e) {
					// Any failure leaves bmp null, and the listener gets null.
					e.printStackTrace();
				}
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// listener must not be null, because this runs on the main looper with no
						// check.
						listener.onBitmapCropFinish(result);
					}
				});
			}
		}).start();
	}
}
