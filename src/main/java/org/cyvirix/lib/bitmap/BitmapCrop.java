package org.cyvirix.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Square and centred crops of pictures.
 */
public class BitmapCrop {

	/**
	 * Loads the picture at the Uri as a centred square of size by size; null when it cannot be
	 * read.
	 */
	public static Bitmap CropSquareImage(Context context, Uri uri, int size) {
		try {
			Bitmap bmp = decodeUri(context, uri, size, false);
			if (bmp == null) {
				return null;
			}
			Bitmap result = cropCenterScaleBitmap(bmp, size, size);
			// The decoded bitmap is freed; the result is a separate bitmap, or null when size is
			// not positive.
			bmp.recycle();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a new mutable w by h bitmap: the largest centred part of src with that aspect,
	 * scaled. Null for a missing or recycled src.
	 */
	public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
		if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
			return null;
		}
		int sw = src.getWidth();
		int sh = src.getHeight();
		Rect part;
		// The aspect ratios are compared by cross-multiplying in long, so large sizes cannot
		// overflow int. For example, a 4000x3000 source cut to 100x100 is wider (400000 > 300000),
		// so it keeps columns 500 to 3500.
		if ((long) sw * h > (long) sh * w) {
			int cw = (int) ((long) sh * w / h);
			part = new Rect((sw - cw) / 2, 0, (sw - cw) / 2 + cw, sh);
		} else {
			int ch = (int) ((long) sw * h / w);
			part = new Rect(0, (sh - ch) / 2, sw, (sh - ch) / 2 + ch);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(src, part, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Decodes the Uri through the content resolver, sampled down by powers of two while its
	 * longer (or shorter) side stays at least side.
	 */
	static Bitmap decodeUri(Context context, Uri uri, int side, boolean byLongerSide) throws IOException {
		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = cr.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		int edge = byLongerSide ? Math.max(opts.outWidth, opts.outHeight) : Math.min(opts.outWidth, opts.outHeight);
		// When the bounds pass cannot read the picture it reports no size, so null is returned.
		if (edge <= 0) {
			return null;
		}
		int sample = 1;
		// Halve while one more halving still leaves the edge at least side. For example, edge 4000
		// and side 900 gives sample 4 and an edge of 1000.
		while (edge / (sample * 2) >= side) {
			sample *= 2;
		}
		// Fresh options turn off inJustDecodeBounds so the pixels are really decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = cr.openInputStream(uri);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bmp;
	}
}
