package org.cyvirix.instafilter.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.cyvirix.lib.resource.WBRes;

/**
 * A named photo filter. The GPU renderer this class was named for is not rebuilt here: the
 * filter is computed on the CPU, as a colour matrix and/or a pixel rule, on any bitmap. Its
 * icon is the filter applied to the source bitmap given with setSRC.
 */
public class GPUFilterRes extends WBRes {

	public static final int RULE_NONE = 0;
	/** Darkens towards the corners. */
	public static final int RULE_VIGNETTE = 1;
	/** Cuts each colour channel to four levels. */
	public static final int RULE_POSTERIZE = 2;

	private final ColorMatrix matrix;
	private final int rule;
	private Bitmap src;
	private Bitmap icon;

	/** A null matrix with RULE_NONE is the original picture. */
	public GPUFilterRes(String name, ColorMatrix matrix, int rule) {
		setName(name);
		this.matrix = matrix;
		this.rule = rule;
	}

	/** The bitmap the icon is made from; it stays owned by the caller. */
	public void setSRC(Bitmap src) {
		this.src = src;
		// A new source makes the cached icon stale; it is rebuilt on the next getIconBitmap.
		icon = null;
	}

	/** The filtered source, made on first use; null without a live source. */
	@Override
	public Bitmap getIconBitmap() {
		// The icon is also rebuilt after dispose, or after someone else recycles it.
		if ((icon == null || icon.isRecycled()) && src != null && !src.isRecycled()) {
			icon = applyFilter(src);
		}
		return icon;
	}

	/** Returns a new bitmap: src with this filter applied; src is left as it is. */
	public Bitmap applyFilter(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (matrix != null) {
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		if (rule == RULE_NONE) {
			return out;
		}
		// This holds a second full-size copy of the pixels as ints, 4 bytes per pixel.
		int[] px = new int[w * h];
		out.getPixels(px, 0, w, 0, 0, w, h);
		// max is the squared distance from the centre to a corner.
		float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			if (rule == RULE_VIGNETTE) {
				float dx = i % w - cx, dy = i / w - cy;
				// f is 1 at the centre and 0.3 at the corners, so a channel of 200 in a corner
				// becomes 60.
				float f = 1f - 0.7f * (dx * dx + dy * dy) / max;
				r = (int) (r * f);
				g = (int) (g * f);
				b = (int) (b * f);
			} else {
				// Integer division gives a level from 0 to 3, and times 85 that is 0, 85, 170 or
				// 255. For example, 200 becomes 255 and 100 becomes 85.
				r = r / 64 * 85;
				g = g / 64 * 85;
				b = b / 64 * 85;
			}
			// Alpha is kept as it was. The channels stay within 0 to 255, so the shifted parts
			// never overlap.
			px[i] = (c & 0xff000000) | r << 16 | g << 8 | b;
		}
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** Recycles the icon; a later getIconBitmap makes it again while the source lives. */
	public void dispose() {
		if (icon != null && !icon.isRecycled()) {
			icon.recycle();
		}
		icon = null;
	}
}
