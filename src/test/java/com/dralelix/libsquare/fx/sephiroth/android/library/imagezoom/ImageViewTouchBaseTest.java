/*
 * Checks where ImageViewTouch places a 200x100 bitmap in a 100x100 view, read through
 * getBitmapRect. Covers the fit and fill display types, and keeping the user's moves when the
 * bitmap is replaced with setImageBitmapWithStatKeep.
 */
package com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchBaseTest {
	/**
	 * One 2:1 bitmap shared by both tests.
	 */
	private static final Bitmap WIDE = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

	@Test
	public void fitShowsTheWholeBitmapAndFillCoversTheView() {
		ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication());
		view.setImageBitmap(WIDE);
		view.layout(0, 0, 100, 100);
		// Fit scales by 0.5 to 100x50 and centres it vertically: top = (100 - 50) / 2 = 25.
		assertEquals(new RectF(0, 25, 100, 75), view.getBitmapRect());
		view.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
		view.resetDisplay();
		// Fill scales by 1 to 200x100 and centres it horizontally: left = (100 - 200) / 2 = -50.
		assertEquals(new RectF(-50, 0, 150, 100), view.getBitmapRect());
	}

	@Test
	public void statKeepKeepsTheUsersMovesAndPlainSetDropsThem() {
		ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 100);
		view.setImageBitmap(WIDE);
		view.postTranslate(10, 0);
		view.Reversal(180);
		view.setImageBitmapWithStatKeep(null);
		view.setImageBitmapWithStatKeep(WIDE.copy(Bitmap.Config.ARGB_8888, false));
		// The fit rect moved by the 10-pixel translation; the 180 degree Reversal leaves the
		// bounds unchanged.
		assertEquals(new RectF(10, 25, 110, 75), view.getBitmapRect());
		view.setImageBitmap(WIDE);
		// A plain set drops the moves and returns to the centred fit rect.
		assertEquals(new RectF(0, 25, 100, 75), view.getBitmapRect());
	}
}
