/*
 * Robolectric test of the colour picker inside an AlertDialog. A touch on the panel must not reach
 * the listener yet. Only the positive button, which calls onOKClick, reports the colour.
 */
package org.cyvirix.lib.widget.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogViewTest {
	@Test
	public void okReportsTheHueTouchedOnThePanel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPickerDialogView picker = new ColorPickerDialogView(activity, Color.BLUE);
		// Starts at 0, and black is 0xFF000000, so the check before OK proves the touch alone
		// reported nothing.
		int[] got = { 0 };
		picker.setOnColorChangedListener(c -> got[0] = c);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(picker)
				.setPositiveButton("OK", (d, w) -> picker.onOKClick()).create();
		dialog.show();
		// Lets the dialog finish showing and laying out, so the panel has a width for the touch
		// position.
		ShadowLooper.idleMainLooper();
		View panel = picker.getChildAt(0);
		// top of the hue bar: hue 0, blue's saturation and value kept
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, panel.getWidth() - 1, 0, 0));
		assertEquals(0, got[0]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Hue 0 with blue's full saturation and value is pure red.
		assertEquals(Color.RED, got[0]);
	}
}
