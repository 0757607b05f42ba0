/*
 * Holds the chosen ARGB colour in one field and lays out a ColorPanelView, a preview strip, an
 * alpha SeekBar and a hex EditText. Every change from the panel, slider or text passes through
 * show, which stores the colour and updates the preview, slider and text. Only setColor, and the
 * hex field through it, also reload the panel. The listener hears the colour only when onOKClick
 * is called, not on each change.
 */
package org.cyvirix.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Content of a colour picker dialog: the hue and colour panel, a preview, an alpha slider and a hex
 * field. The dialog's OK button calls onOKClick, which reports the chosen colour.
 */
public class ColorPickerDialogView extends LinearLayout implements OnColorChangedListener {
	private final ColorPanelView panel;
	private final View preview;
	private final SeekBar alphaBar;
	private final EditText hexEdit;
	private int color;
	private OnColorChangedListener listener;

	public ColorPickerDialogView(Context context, int initialColor) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		panel = new ColorPanelView(context);
		panel.setOnColorChangedListener(this);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		preview = new View(context);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 3 * pad));
		alphaBar = new SeekBar(context);
		// A maximum of 255 makes the progress equal to the alpha byte.
		alphaBar.setMax(255);
		alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// show calls setProgress itself, which arrives here with fromUser false, so this
				// check keeps those calls from running show again. Progress 128 on 0xFF3366CC
				// gives 0x803366CC.
				if (fromUser)
					show((progress << 24) | (color & 0xffffff));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		addView(alphaBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		hexEdit = new EditText(context);
		hexEdit.setSingleLine();
		hexEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		hexEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					// A string that Color.parseColor rejects throws IllegalArgumentException, and
					// show(color) puts the last good colour back into the field. Returning false
					// leaves the editor action unconsumed.
					setColor(Color.parseColor(v.getText().toString().trim()));
				} catch (IllegalArgumentException e) {
					show(color);
				}
				return false;
			}
		});
		addView(hexEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setColor(initialColor);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** Hidden, the picker keeps the alpha of the colour it was given. */
	public void setAlphaSliderVisible(boolean visible) {
		alphaBar.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setHexValueEnabled(boolean enabled) {
		hexEdit.setVisibility(enabled ? VISIBLE : GONE);
	}

	public void setColor(int color) {
		panel.setColor(color);
		show(color);
	}

	/** Reports the chosen colour to the listener. */
	public void onOKClick() {
		if (listener != null)
			listener.onColorChanged(color);
	}

	/** A change in the panel keeps the current alpha. */
	@Override
	public void onColorChanged(int panelColor) {
		// For example, color 0x80FF0000 and a panel colour of 0xFF00FF00 give 0x8000FF00.
		show((color & 0xff000000) | (panelColor & 0xffffff));
	}

	private void show(int c) {
		color = c;
		preview.setBackgroundColor(c);
		alphaBar.setProgress(Color.alpha(c));
		// Always eight hex digits with alpha first, such as #803366CC, a form Color.parseColor
		// reads back.
		hexEdit.setText(String.format("#%08X", c));
	}
}
