/*
 * Robolectric test of the fast blur. A 64 by 64 checkerboard of 4-pixel squares is blurred at
 * radius 1 and at radius 8. The summed red-channel difference from the source must grow with the
 * radius.
 */
package org.cyvirix.lib.filter.cpu.normal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastBlurFilterTest {

	private static Bitmap checkerboard() {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				// (x / 4 + y / 4) % 2 flips every 4 pixels on both axes: pixel (5, 0) gives 1, so
				// black, and (8, 0) gives 2, so white.
				b.setPixel(x, y, ((x / 4 + y / 4) % 2 == 0) ? Color.WHITE : Color.BLACK);
			}
		}
		return b;
	}

	private static long change(Bitmap a, Bitmap b) {
		long sum = 0;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				sum += Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y)));
			}
		}
		return sum;
	}

	@Test
	public void largerRadiusChangesPixelsMore() {
		Bitmap src = checkerboard();
		// Both calls pass false, so src is expected to stay the unblurred reference for the
		// comparisons below.
		Bitmap small = FastBlurFilter.blur(src, 1, false);
		Bitmap large = FastBlurFilter.blur(src, 8, false);
		long s = change(src, small);
		long l = change(src, large);
		assertTrue(s > 0);
		assertTrue(l > s);
		// In place when the caller allows reuse of a mutable bitmap.
		assertSame(src, FastBlurFilter.blur(src, 3, true));
	}
}
