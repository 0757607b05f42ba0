/*
 * Robolectric test of the colour straw over a pointer view. The bitmap is red, 20 by 10, with one
 * blue pixel. Enabling the straw must report true, and touches on the pointer must report the
 * pixel under them, with the down event flagged as the first.
 */
package org.cyvirix.lib.widget.colorstraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.cyvirix.lib.widget.pointer.TouchPointView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStrawTest {
	@Test
	public void reportsThePixelUnderTheFinger() {
		Context ctx = RuntimeEnvironment.getApplication();
		TouchPointView pointer = new TouchPointView(ctx);
		ColorStraw straw = new ColorStraw(ctx, pointer);
		Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		bmp.setPixel(15, 5, Color.BLUE);
		// Slots: the straw's enabled state, the last colour, and the flag passed with that colour.
		Object[] got = new Object[3];
		straw.setListener(s -> got[0] = s, (c, init) -> { got[1] = c; got[2] = init; });
		straw.setStrawBitmap(bmp);
		straw.setStrawable(true);
		assertEquals(Boolean.TRUE, got[0]);

		pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 5, 0));
		// Touch coordinates are expected to map straight to bitmap pixels, so (15, 5) is the blue
		// pixel set above.
		assertArrayEquals(new Object[] { true, Color.BLUE, true }, got);
		// A move to (3, 5) reads red and reports false, so only the down event counts as the start
		// of a pick.
		pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 3, 5, 0));
		assertArrayEquals(new Object[] { true, Color.RED, false }, got);
	}
}
