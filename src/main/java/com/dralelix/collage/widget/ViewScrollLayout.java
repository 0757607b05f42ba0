/*
 * Wraps an ImageLayout inflated from a layout resource and passes its item clicks on to an
 * OnScrollLayoutListener. It also holds the current ImageAdapter: setting a different one disposes
 * the old adapter before the new one goes to imgLayout, and dispose releases the held adapter's
 * bitmaps.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralelix.collage.view.custome.ImageAdapter;
import com.dralelix.collage.view.custome.ImageLayout;
import com.dralelix.snapicsticker.R;

public class ViewScrollLayout extends FrameLayout {
    private ImageLayout imgLayout;
    private ImageAdapter adapter;
    OnScrollLayoutListener mListener;

    public ViewScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This constructor inflates view_template_frame and the plain one inflates
        // view_collage_scrolllayout; both layouts need an ImageLayout with id ImageLayout, since
        // the next lines use it directly.
        layoutInflater.inflate(R.layout.view_template_frame, this, true);
        imgLayout = (ImageLayout) findViewById(R.id.ImageLayout);
        // Installed once here, so clicks reach mListener whenever setOnScrollLayoutListener is
        // called.
        imgLayout.mitemListener = new OnImageLayoutItemClickListener();
    }

    public ViewScrollLayout(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_collage_scrolllayout, this, true);
        imgLayout = (ImageLayout) findViewById(R.id.ImageLayout);
        imgLayout.mitemListener = new OnImageLayoutItemClickListener();
    }

    public void setAdapter(ImageAdapter adapter) {
        // Disposing here and again in imgLayout.setAdapter calls dispose twice on an old, different
        // adapter; both loops handle an emptied list.
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.dispose();
            this.adapter = null;
        }
        if (adapter != null) {
            this.adapter = adapter;
            imgLayout.setAdapter(adapter);
        }
    }

    public void setOnScrollLayoutListener(OnScrollLayoutListener listener) {
        mListener = listener;
    }

    /**
     * An inner, non-static class, so it reads the enclosing view's current mListener on each
     * click.
     */
    public class OnImageLayoutItemClickListener implements ImageLayout.OnItemClickListener {
        @Override
        public void ItemClick(View vw, String strMessage) {
            if (mListener != null) {
                mListener.ItemClick(vw, strMessage);
            }
        }
    }

    public interface OnScrollLayoutListener {
        public void ItemClick(View vw, String strMessage);
    }

    /**
     * Releases only the adapter; imgLayout keeps its child views, which now show no images.
     */
    public void dispose() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
    }
}
