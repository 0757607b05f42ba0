package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Sends an image to the Instagram app; with square set, the image is first centred on a white
 * square, the shape Instagram posts take.
 */
public class ShareToInstagram {
	public static void shareImage(Activity activity, Bitmap bitmap, boolean square) {
		Bitmap out = bitmap;
		// An image that is already square is sent as it is.
		if (square && bitmap.getWidth() != bitmap.getHeight()) {
			int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
			out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.WHITE);
			// For example, 1200x800 becomes a 1200 square with the image at y 200 and white bands
			// 200 px high above and below.
			canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, null);
		}
		ShareToNoTagApp.shareImage(activity, "com.instagram.android", out);
		if (out != bitmap) {
			// The JPEG file was written in imageIntent, so the padded bitmap is freed once
			// startActivity returns.
			out.recycle();
		}
	}
}
