/*
 * Applies every filter from FilterArtManager to one 32x32 gradient and compares the pixel arrays:
 * entry 0 must leave the picture unchanged, every other entry must change it, and no two filters
 * may give the same output.
 */
package com.dralelix.libsquare.manager;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterArtManagerTest {

	private static int[] pixels(Bitmap b) {
		// Row-major copy of every pixel, width times height entries.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	@Test
	public void firstIsOriginalAndEveryOtherFilterChangesThePicture() {
		Bitmap src = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				// Red and green rise by 8 per step (up to 248) and blue falls from 200 to 107, so
				// colour changes are visible everywhere.
				src.setPixel(x, y, Color.rgb(x * 8, y * 8, 200 - x * 3));
			}
		}
		FilterArtManager mgr = new FilterArtManager(RuntimeEnvironment.getApplication());
		// At least 12 entries are expected.
		assertTrue(mgr.getCount() >= 12);
		int[] original = pixels(src);
		assertArrayEquals(original, pixels(((GPUFilterRes) mgr.getRes(0)).applyFilter(src)));
		Set<String> results = new HashSet<String>();
		for (int i = 1; i < mgr.getCount(); i++) {
			int[] px = pixels(((GPUFilterRes) mgr.getRes(i)).applyFilter(src));
			// The filter's name is the failure message, so a failure shows which filter left the
			// picture unchanged.
			assertFalse(mgr.getRes(i).getName(), Arrays.equals(original, px));
			results.add(Arrays.toString(px));
		}
		// The set holds count - 1 entries only if all the changed outputs differ from each other.
		assertEquals(mgr.getCount() - 1, results.size());
	}
}
