/*
 * Lays out a vertical form: a gradient preview strip, a row of start, end and direction buttons,
 * and a ColorPanelView below. Its own state is two colours, the index of the one being edited, and
 * an orientation index. Tapping a colour button makes that slot the one the panel edits and loads
 * its colour into the panel. Panel changes are written into that slot, and the preview and buttons
 * are redrawn. getGradientDrawable builds a fresh GradientDrawable from this state on each call.
 */
package org.cyvirix.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.cyvirix.lib.text.R;
import org.cyvirix.lib.widget.colorpicker.ColorPanelView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Content of a gradient dialog: two colour buttons (the one tapped is edited in the colour panel), a
 * direction button that turns the gradient by 45 degrees, and a preview of the gradient.
 */
public class ColorGradientDialogView extends LinearLayout implements OnColorChangedListener, View.OnClickListener {
	/** Arrows for GradientDrawable.Orientation.values(), in that order. */
	private static final String ARROWS = "\u2193\u2199\u2190\u2196\u2191\u2197\u2192\u2198";

	private final int[] colors;
	private final Button[] colorButtons = new Button[2];
	private final Button directionButton;
	private final View preview;
	private final ColorPanelView panel;
	/**
	 * selected is 0 or 1 and names the slot of colors that the panel edits. orientation indexes
	 * both GradientDrawable.Orientation.values() and ARROWS, so their orders must match.
	 */
	private int selected = 0;
	private int orientation = 0;

	public ColorGradientDialogView(Context context, int[] colors) {
		super(context);
		// Only the first two entries are copied, so edits never reach the caller's array. An array
		// shorter than two throws here.
		this.colors = new int[] { colors[0], colors[1] };
		setOrientation(VERTICAL);
		// 12 dp in pixels; for example, density 2 gives pad 24, and the preview below is 4 × 24 =
		// 96 px tall.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		preview = new View(context);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 4 * pad));
		LinearLayout row = new LinearLayout(context);
		int[] names = { R.string.widget_gradient_start, R.string.widget_gradient_end };
		for (int i = 0; i < 2; i++) {
			colorButtons[i] = new Button(context);
			colorButtons[i].setText(names[i]);
			colorButtons[i].setOnClickListener(this);
			row.addView(colorButtons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		directionButton = new Button(context);
		directionButton.setOnClickListener(this);
		row.addView(directionButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panel = new ColorPanelView(context);
		panel.setOnColorChangedListener(this);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateGradient();
	}

	/** A new drawable from the two colours in the chosen direction. */
	public GradientDrawable getGradientDrawable() {
		// Clones the array so the drawable never shares the mutable colors field.
		return new GradientDrawable(GradientDrawable.Orientation.values()[orientation], colors.clone());
	}

	/** Refreshes the preview, the buttons and the panel from the current colours and direction. */
	public void updateGradient() {
		// Selection and direction changes go through here so the panel shows the newly selected
		// slot. onColorChanged calls only refresh, because the panel already holds that colour.
		refresh();
		panel.setColor(colors[selected]);
	}

	private void refresh() {
		preview.setBackgroundDrawable(getGradientDrawable());
		for (int i = 0; i < 2; i++) {
			colorButtons[i].setBackgroundColor(colors[i]);
			colorButtons[i].setTextColor(isDark(colors[i]) ? 0xffffffff : 0xff000000);
			colorButtons[i].setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
		}
		directionButton.setText(getContext().getString(R.string.widget_gradient_direction) + " " + ARROWS.charAt(orientation));
	}

	@Override
	public void onClick(View v) {
		// The direction steps through the eight arrows and wraps, so index 7 goes back to 0.
		if (v == directionButton)
			orientation = (orientation + 1) % ARROWS.length();
		else
			selected = v == colorButtons[0] ? 0 : 1;
		updateGradient();
	}

	@Override
	public void onColorChanged(int color) {
		colors[selected] = color;
		refresh();
	}

	private static boolean isDark(int c) {
		// The weights 3, 6 and 1 add up to 10, so 1280 means a weighted mean below 128. Pure red
		// gives 255 × 3 = 765, which is dark, so its text is white. Pure green gives 1530, so its
		// text is black.
		return ((c >> 16 & 0xff) * 3 + (c >> 8 & 0xff) * 6 + (c & 0xff)) < 1280;
	}
}
