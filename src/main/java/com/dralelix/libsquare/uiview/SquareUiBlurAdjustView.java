/*
 * Inflates the blur bar layout and passes two things to one listener: slider moves as a ratio from
 * 0 to 1, and taps on the close button as onBlurClose.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dralelix.snapicsticker.R;

/**
 * Slider for the strength of the blurred background (0..1), and a close that asks for a plain
 * white background instead.
 */
public class SquareUiBlurAdjustView extends FrameLayout {

	public interface OnSquareUiBlurAdjustViewListener {
		void onBlurClose();

		void blurRatioChange(float ration);
	}

	private final SeekBar seekBar;
	private OnSquareUiBlurAdjustViewListener listener;

	public SquareUiBlurAdjustView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.snap_ui_blur_bar, this, true);
		seekBar = (SeekBar) findViewById(R.id.blur_seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (listener != null) {
					// Every progress change is reported, whether it comes from the user or from
					// setCurrentRatio, since fromUser is not checked. Progress 35 becomes 0.35.
					listener.blurRatioChange(progress / 100f);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		findViewById(R.id.blur_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing.
				if (listener != null) {
					listener.onBlurClose();
				}
			}
		});
	}

	/** Moves the slider to the ratio (0..1); reported once a listener is set. */
	public void setCurrentRatio(float ratio) {
		// The ratio is multiplied by 100 and truncated, so 0.257 lands on 25 and is reported back
		// as 0.25.
		seekBar.setProgress((int) (ratio * 100));
	}

	public void setOnSquareUiBlurAdjustViewListener(OnSquareUiBlurAdjustViewListener listener) {
		this.listener = listener;
	}
}
