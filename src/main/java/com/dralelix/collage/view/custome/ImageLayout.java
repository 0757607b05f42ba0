/*
 * Lays out every item of an ImageAdapter as a horizontal row of child views, all built at once
 * when the adapter is set and never recycled. Clicking a child passes that view and its item's
 * "text" value to mitemListener. The listener is read at click time, so it can be set before or
 * after setAdapter.
 */
package com.dralelix.collage.view.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;

public class ImageLayout extends LinearLayout {
    private ImageAdapter adapter;
    private Context context;
    public OnItemClickListener mitemListener;

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A previous, different adapter is disposed, recycling bitmaps of its row views, before those
     * views are removed.
     */
    public void setAdapter(ImageAdapter newAdapter) {
        if (adapter != null && adapter != newAdapter) {
            adapter.dispose();
        }
        adapter = newAdapter;
        this.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final Map<String, String> map = adapter.getItem(i);
                // Passing null for both convertView and parent makes the adapter inflate a new
                // view for every item.
                View view = adapter.getView(i, null, null);
                // Padding values are raw pixels, not dp.
                view.setPadding(20, 10, 20, 5);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item map is captured per view, so each click reports its own
                        // caption.
                        if (mitemListener != null)
                            mitemListener.ItemClick(v, map.get("text").toString());
                    }
                });
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public interface OnItemClickListener {
        public void ItemClick(View vw, String strMessage);
    }

}
