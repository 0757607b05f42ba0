package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three box blurs, across then down, which together come close to a Gaussian
 * blur of the given radius.
 */
public class FastBlurFilter {

	/**
	 * Blurs the bitmap; with canReuseInBitmap a mutable input is blurred in place, otherwise a
	 * blurred copy is returned. A radius below 1 leaves the pixels as they are.
	 */
	public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
		// A copy is made whenever the input is immutable, because setPixels needs a mutable
		// bitmap; the copy is always ARGB_8888.
		Bitmap bmp = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bmp;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// Two full-size buffers let each pass read one and write the other, so no pixel is read
		// after it has been overwritten.
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bmp.getPixels(pix, 0, w, 0, 0, w, h);
		// Each round blurs across into tmp, then down back into pix, so pix holds the result after
		// every round.
		for (int k = 0; k < 3; k++) {
			boxPass(pix, tmp, h, w, radius, w, 1);
			boxPass(tmp, pix, w, h, radius, 1, w);
		}
		bmp.setPixels(pix, 0, w, 0, 0, w, h);
		return bmp;
	}

	/**
	 * Averages each pixel of every line with its radius neighbours on either side, the edge
	 * pixels repeated past the ends.
	 */
	private static void boxPass(int[] in, int[] out, int lines, int len, int r, int lineStep, int pixStep) {
		// For example, r = 2 gives div = 5, a window of five pixels.
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Sums the window centred on pixel 0. Indices below 0 clamp to the first pixel, so
			// with r = 2 pixel 0 counts three times.
			for (int j = -r; j <= r; j++) {
				int c = in[base + Math.min(Math.max(j, 0), len - 1) * pixStep];
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Integer division rounds each average down. Alpha is read with >>> so it stays
				// within 0..255.
				out[base + i * pixStep] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
				// Slides the window one step: adds the pixel entering at i+r+1 and drops the one
				// leaving at i-r, both clamped to the line.
				int cin = in[base + Math.min(i + r + 1, len - 1) * pixStep];
				int cout = in[base + Math.max(i - r, 0) * pixStep];
				sa += (cin >>> 24) - (cout >>> 24);
				sr += ((cin >> 16) & 0xff) - ((cout >> 16) & 0xff);
				sg += ((cin >> 8) & 0xff) - ((cout >> 8) & 0xff);
				sb += (cin & 0xff) - (cout & 0xff);
			}
		}
	}
}
