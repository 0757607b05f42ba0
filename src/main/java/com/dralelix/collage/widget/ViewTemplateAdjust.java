/*
 * Builds a two-row panel holding four label-and-slider pairs and sends each slider's changes to
 * one public listener, tagged with the slider's mode number. The four set methods move the sliders
 * from outside values. Moving a slider by a setter is itself a progress change, so the listener
 * also hears about values the program sets, not only the user's drags.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelix.snapicsticker.R;

/**
 * Four sliders: outer gap (mode 1), inner gap (mode 2), corner radius in dp (mode 3) and
 * rotation (mode 4, 15 being straight). A gap is twice its slider's progress, so the gap setters
 * take a width and show half of it.
 */
public class ViewTemplateAdjust extends LinearLayout {

    public interface OnCropSeekBarChangeListener {
        void progressChanged(int mode, int progress);
    }

    private static final int[] LABELS = {R.string.template_adjust_outer, R.string.template_adjust_inner,
            R.string.template_adjust_corner, R.string.template_adjust_rotation};
    /**
     * Each slider's maximum, in mode order. Progress is clamped to 0 through this value, so
     * setOuterValue(50) gives 25 and the slider stops at 20.
     */
    private static final int[] MAX = {20, 20, 40, 30};

    public OnCropSeekBarChangeListener mListener;
    /**
     * Indexed by mode minus one, so the setters reach a slider without a lookup.
     */
    private final SeekBar[] bars = new SeekBar[4];

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        LinearLayout row = null;
        for (int i = 0; i < 4; i++) {
            // A new row starts at i 0 and i 2. With height 0 and weight 1, the two rows split the
            // panel's height equally.
            if (i % 2 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextColor(getResources().getColor(R.color.collage_bar_text));
            // Padding is in raw pixels, not dp.
            label.setPadding(12, 0, 4, 0);
            row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // A final copy taken on each pass, so every anonymous listener reports its own
            // slider's mode.
            final int mode = i + 1;
            SeekBar bar = new SeekBar(context);
            bar.setMax(MAX[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so programmatic setProgress calls are forwarded too.
                    // Changes made before a listener is set are dropped.
                    if (mListener != null) {
                        mListener.progressChanged(mode, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Zero width with weight 1 lets the slider take whatever width the label leaves in the
            // half row.
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            bars[i] = bar;
        }
    }

    public void setOuterValue(int width) {
        // Integer division drops an odd pixel. A width of 7 sets progress 3, which stands for a
        // gap of 6.
        bars[0].setProgress(width / 2);
    }

    public void setInnerValue(int width) {
        bars[1].setProgress(width / 2);
    }

    /** Takes the radius in pixels; the slider counts dp. */
    public void setCornerValue(int px) {
        // Rounded to whole dp. 30 px at density 2.0 gives 15, and anything past 40 is clamped.
        bars[2].setProgress(Math.round(px / getResources().getDisplayMetrics().density));
    }

    public void setRotationValue(int value) {
        bars[3].setProgress(value);
    }
}
