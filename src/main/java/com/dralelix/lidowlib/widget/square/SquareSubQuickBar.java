/*
 * Builds the square editor's sub toolbar from an inflated layout and turns taps and drags on it
 * into calls on an optional OnSquareSubQuickBarListener, with every call guarded by a null check.
 * A text button flips between square and fill scaling, an OK image reports onOK, a seek bar
 * reports blur strength, and an embedded background bar reports blur or background picks. Two
 * display modes share one slot, holding either the scale text or the blur slider: picking blur
 * shows the slider, and any other background pick or resource change brings the text back. The
 * listener can be set any time after construction, since each callback reads the field only when
 * it fires.
 */
package com.dralelix.lidowlib.widget.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelix.lidowlib.R;

import org.cyvirix.lib.resource.WBRes;

public class SquareSubQuickBar extends RelativeLayout {

	private boolean isBlurMode = false;
	/**
	 * Starts true, so the first tap on the scale text sends onPhotoScaleFill and the second sends
	 * onPhotoScaleSquare.
	 */
	private boolean isPhotoSquareMode = true;
	private LinearLayout square_toolbar;
	private TextView tx_square;

	private FrameLayout ly_shadow;
	private FrameLayout ly_sub_blur;

	private SeekBar blur_seek_bar;
	private FrameLayout ly_blur_seekbar;
	private ImageView square_ok;

	private SquareSubBarBgView mBackgroundBar;

	private OnSquareSubQuickBarListener mListener;

	public SquareSubQuickBar(Context context) {
		super(context);
		init(context);
	}

	public SquareSubQuickBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnSquareSubQuickBarListener(
			OnSquareSubQuickBarListener listener) {
		this.mListener = listener;
	}

	/**
	 * Inflation must come first, because every findViewById below looks up children of the layout
	 * just attached to this view.
	 */
	private void init(final Context context) {

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.lidowlib_view_square_sub2, this, true);

		tx_square = (TextView) this.findViewById(R.id.tx_square);
		// Each tap turns the photo between fitted in the square and filling it.
		tx_square.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isPhotoSquareMode = !isPhotoSquareMode;
				if (mListener != null) {
					if (isPhotoSquareMode) {
						mListener.onPhotoScaleSquare();
					} else {
						mListener.onPhotoScaleFill();
					}
				}
			}
		});
		square_toolbar = (LinearLayout) this.findViewById(R.id.square_toolbar);

		// Hidden but still laid out; nothing in this class makes it visible again.
		square_toolbar.setVisibility(View.INVISIBLE);

		ly_blur_seekbar = (FrameLayout) findViewById(R.id.ly_blur_seekbar);

		square_ok = (ImageView) findViewById(R.id.square_ok);
		square_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onOK();
				}
			}
		});

		blur_seek_bar = (SeekBar) findViewById(R.id.blur_seek_bar);
		blur_seek_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The blur value is reported only when the finger lifts, so one drag gives
						// a single onBlurChanged call with the final progress rather than one call
						// per step.
						if (mListener != null) {
							int value = seekBar.getProgress();
							mListener.onBlurChanged(value);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

		mBackgroundBar = (SquareSubBarBgView) this
				.findViewById(R.id.background_bar);
		mBackgroundBar
				.setOnSquareBglickedListener(new SquareSubBarBgView.OnSquareSubBarBgViewListener() {

					@Override
					public void onBgItemClicked(int mode, WBRes res) {
						// Every pick first returns to normal mode, so choosing a background after
						// blur hides the slider again; MODE_BLUR then switches straight back to blur.
						setToNormalMode();
						// Only the blur and background modes reach the listener; any other mode just
						// resets the bar to normal mode.
						if (mode == SquareSubBarBgView.MODE_BLUR) {
							setToBlurMode();
							if (mListener != null) {
								mListener.onBlurClick(true);
							}
						}

						if (mode == SquareSubBarBgView.MODE_BACKGROUND) {
							if (mListener != null) {
								mListener.onBackgroundClick(res);
							}
						}
					}

					@Override
					public void resourceChanged(WBRes res, String res_category,
							int size, int pos) {
						// Unlike onBgItemClicked, this path reports a background whatever resource
						// was picked, and it never enters blur mode.
						setToNormalMode();
						if (mListener != null) {
							mListener.onBackgroundClick(res);
						}
					}
				});
	}

	public static interface OnSquareSubQuickBarListener {

		void onOK();

		void onBlurClick(boolean ch);

		void onBlurChanged(int value);

		void onBackgroundClick(WBRes res);

		void onPhotoScaleSquare();

		void onPhotoScaleFill();
	}

	private void setToBlurMode() {
		// INVISIBLE rather than GONE keeps each view's space, so the slider and the scale text
		// swap places without shifting the rest of the bar.
		isBlurMode = true;
		tx_square.setVisibility(View.INVISIBLE);
		ly_blur_seekbar.setVisibility(View.VISIBLE);
	}

	private void setToNormalMode() {
		isBlurMode = false;
		tx_square.setVisibility(View.VISIBLE);
		ly_blur_seekbar.setVisibility(View.INVISIBLE);
	}

	public void dispose() {
		if (mBackgroundBar != null) {
			mBackgroundBar.dispose();
		}
	}
}
