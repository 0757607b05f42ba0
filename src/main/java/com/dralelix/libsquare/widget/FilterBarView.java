/*
 * Panel that inflates a ViewSelectorFilter, gives it a source bitmap and relays its resource
 * changes to an OnFilterBarViewListener. The bitmap passed to a constructor becomes owned by this
 * view. dispose disposes the selector and recycles that bitmap, so callers must not draw it after
 * dispose.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;

public class FilterBarView extends RelativeLayout {

    public interface OnFilterBarViewListener{
        void resourceFilterChanged(WBRes res, String tag, int count, int position);
        void onFilterBarDisappear();
    }

    /**
     * May be null, and changes are then dropped; it is read on each change, so it can be set after
     * construction.
     */
    private OnFilterBarViewListener mListener;

    public void setOnFilterBarViewListener(OnFilterBarViewListener l) {
        mListener = l;
    }


    /**
     * Assigned before init runs, because init passes it to the selector.
     */
    protected Bitmap mSrcBitmap;
    private View bg;

    /**
     * 以编码方式构造控件的函数
     * @param context
     */
    public FilterBarView(Context context, Bitmap oriBitmap) {
        super(context);
        mSrcBitmap = oriBitmap;
        init(context);
    }

    /**
     * 以xml引入方式构造控件的函数
     * @param context
     * @param attrs
     */
    public FilterBarView(Context context, AttributeSet attrs, Bitmap oriBitmap) {
        super(context, attrs);
        mSrcBitmap = oriBitmap;
        init(context);
    }


    private ViewSelectorFilter bar_effect;

    /**
     * 初始化函数
     */
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_size_filter, this, true);

        if(bar_effect != null) {
            bar_effect.dispose();
        }
        bar_effect = null;

        bar_effect = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        // The source bitmap is set and initData called before the change listener is attached.
        bar_effect.setSrcBitmap(mSrcBitmap);
        bar_effect.initData();
        // Forwards each change to the listener with its tag, count and position.
        bar_effect.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void resourceChanged(WBRes res, String tag, int count, int pos) {
                if(mListener != null) {
                    mListener.resourceFilterChanged(res, tag, count, pos);
                }
            }
        });
        bg = findViewById(R.id.bg);
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the background
            }
        });
    }

    /**
     * Both fields are nulled, so a second call does nothing.
     */
    public void dispose() {

        if(bar_effect != null) {
            bar_effect.dispose();
        }
        bar_effect = null;

        if(mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
        mSrcBitmap = null;
    }
}
