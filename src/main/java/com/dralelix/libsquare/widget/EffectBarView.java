/*
 * Hosts a filter bar at the bottom of a frame and creates it as soon as the view is built. It
 * loads a sample image from assets, hands it to a new FilterBarView, forwards the stored listener
 * to it and adds it to the frame once. dispose tears the bar down and releases the image.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;

import org.cyvirix.lib.bitmap.multi.BitmapDbUtil;

public class EffectBarView extends RelativeLayout {

    private Context mContext;

    private FrameLayout toolbar;

    public EffectBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_template_effect, this, true);

        toolbar = (FrameLayout) findViewById(R.id.effect_tool_layout);

        findViewById(R.id.effect_button_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBottomFilterClick();
            }
        });

        findViewById(R.id.effect_img_filter).setSelected(true);
        findViewById(R.id.effect_img_shot).setSelected(false);

        // Called here so the filter bar exists and is shown without a tap.
        onBottomFilterClick();
    }

    private FilterBarView.OnFilterBarViewListener mOnFilterBarListener;

    /**
     * The listener is stored so that a bar created later also gets it, and an existing bar is
     * updated at once.
     */
    public void setOnFilterBarViewListener(FilterBarView.OnFilterBarViewListener listener) {
        mOnFilterBarListener = listener;
        if(filter_bar != null) {
            filter_bar.setOnFilterBarViewListener(mOnFilterBarListener);
        }
    }


    Bitmap filterBitmap;
    private FilterBarView filter_bar;

    /**
     * Builds the bar only when none exists; when a bar is already present, this does nothing.
     */
    private void onBottomFilterClick() {
        if(filter_bar == null) {
            resetBarViewStats();
            if(filter_bar == null) {
                if(filterBitmap != null && !filterBitmap.isRecycled()) {
                    filterBitmap.recycle();
                    filterBitmap = null;
                }

                // The same bitmap object is held both here and by the FilterBarView, whose dispose
                // recycles it.
                filterBitmap = BitmapDbUtil.getImageFromAssetsFile(mContext, "img_filter.jpg");
                filter_bar = new FilterBarView(mContext, filterBitmap);
                filter_bar.setOnFilterBarViewListener(mOnFilterBarListener);
            }

            findViewById(R.id.effect_img_filter).setSelected(true);
            findViewById(R.id.effect_img_shot).setSelected(false);

            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) filter_bar.getLayoutParams();
            if (lf == null) {
                lf = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // Gravity is also set on reused params, so the bar sits at the bottom of the frame in
            // either case.
            lf.gravity = Gravity.BOTTOM;

            // Keeps the bar from being added twice; adding a view that already has a parent
            // throws.
            int idx = toolbar.indexOfChild(filter_bar);
            if (idx < 0) {
                toolbar.addView(filter_bar, lf);
            }
        }
    }

    /**
     * Disposing the bar recycles its bitmap and removing it detaches it; clearing the field lets
     * onBottomFilterClick build a new one.
     */
    private void resetBarViewStats() {
        if(filter_bar != null) {
            filter_bar.dispose();
            toolbar.removeView(filter_bar);
            filter_bar = null;
        }
    }

    public void dispose() {
        // Runs first, so the bar recycles the shared bitmap and the isRecycled check below then
        // skips a second recycle.
        resetBarViewStats();

        if(filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
        }

        filterBitmap = null;
    }
}
