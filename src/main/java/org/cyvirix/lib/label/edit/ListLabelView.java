/*
 * Inflates its layout into itself, then adds one square swatch per COLORS entry to the colour bar
 * and wires the done button. Every swatch or done click is forwarded to the single listener set
 * through setOnLabelChangedListener; clicks made before a listener is set are dropped.
 */
package org.cyvirix.lib.label.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cyvirix.lib.text.R;

/**
 * List panel of the label editor: a row of label colours (the first one removes the label) and
 * a done button; its layout also holds the text button btn_label_text.
 */
public class ListLabelView extends FrameLayout {

	/** Told of the choices made in the panel. */
	public interface OnLabelChangedListener {
		void labelColorClick(int color);

		void textClick();

		void doneClick();
	}

	/**
	 * Entry 0 is passed on to labelColorClick as the colour value 0 and drawn as a grey swatch
	 * below.
	 */
	private static final int[] COLORS = { 0, Color.WHITE, Color.BLACK, Color.rgb(231, 76, 60),
			Color.rgb(46, 134, 222), Color.rgb(241, 196, 15) };

	protected OnLabelChangedListener mChangedListener;

	public ListLabelView(Context context) {
		this(context, null);
	}

	public ListLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.label_list_view, this, true);
		// A clickable view consumes its touches, so taps on the panel's background do not reach
		// the views beneath it.
		setClickable(true);
		LinearLayout bar = (LinearLayout) findViewById(R.id.label_color_bar);
		// Swatch side of 36dp in pixels; at density 2 that is 72 px, with an 18 px gap after each
		// swatch.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		// Each click listener captures its own final colour c.
		for (final int c : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(c == 0 ? Color.GRAY : c);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 4;
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChangedListener != null) {
						mChangedListener.labelColorClick(c);
					}
				}
			});
			bar.addView(swatch, lp);
		}
		findViewById(R.id.btn_label_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChangedListener != null) {
					mChangedListener.doneClick();
				}
			}
		});
	}

	public void setOnLabelChangedListener(OnLabelChangedListener listener) {
		mChangedListener = listener;
	}
}
