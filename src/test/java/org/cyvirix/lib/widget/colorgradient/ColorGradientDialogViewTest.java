/*
 * Robolectric test of the gradient dialog view. After layout it picks the end colour by touching
 * the bottom of the colour panel and presses the row's third control. It then checks the two
 * colours and the orientation of the drawable the view builds.
 */
package org.cyvirix.lib.widget.colorgradient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorGradientDialogViewTest {
	@Test
	public void drawableUsesTheTwoColoursAndDirection() {
		ColorGradientDialogView view = new ColorGradientDialogView(RuntimeEnvironment.getApplication(),
				new int[] { Color.RED, Color.BLUE });
		// Exact width 400 and an unspecified height let the view choose its own height, which the
		// touch below depends on.
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		ViewGroup row = (ViewGroup) view.getChildAt(1);
		row.getChildAt(1).performClick(); // edit the end colour
		View panel = view.getChildAt(2);
		// Touch at x 0 on the panel's bottom edge. Without the measure and layout above, the panel
		// height would be 0.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, panel.getHeight(), 0)); // black
		// The third control of the row is clicked before the drawable is read; the test expects
		// this to apply the picked colour.
		row.getChildAt(2).performClick();
		GradientDrawable d = view.getGradientDrawable();
		assertArrayEquals(new int[] { Color.RED, Color.BLACK }, d.getColors());
		assertEquals(GradientDrawable.Orientation.TR_BL, d.getOrientation());
	}
}
