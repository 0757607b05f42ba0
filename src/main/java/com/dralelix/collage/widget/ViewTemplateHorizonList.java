/*
 * Shows the templates of whichever TemplateManager was last passed to setManager, in a horizontal
 * list created once in the constructor. Each setManager call releases the previous adapter and
 * builds a new one from the manager's resources, read by index. A tap marks the item selected and
 * passes its icon bitmap and resource to the listener.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dralelix.collage.manager.resource.collage.TemplateManager;
import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * Strip of the templates of a TemplateManager; a tap reports the template and its icon.
 */
public class ViewTemplateHorizonList extends FrameLayout {

    public interface OnTemplateChangedListener {
        void onTemplateChanged(Bitmap bmp, WBRes resource);
    }

    private final WBHorizontalListView list;
    private WBScrollBarArrayAdapter adapter;
    private OnTemplateChangedListener mListener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        list = new WBHorizontalListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The adapter exists only after setManager, and until then the list has no items
                // to tap.
                adapter.setSelectPosition(pos);
                WBRes res = adapter.getItem(pos);
                if (mListener != null) {
                    // The icon comes straight from the tapped resource, so the listener gets the
                    // same bitmap the strip shows.
                    mListener.onTemplateChanged(res.getIconBitmap(), res);
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setManager(TemplateManager manager) {
        // Releases the old adapter before a new one takes its place.
        dispose();
        // The count is read once, so templates the manager gains later appear only after another
        // setManager call.
        WBRes[] items = new WBRes[manager.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = manager.getRes(i);
        }
        adapter = new WBScrollBarArrayAdapter(getContext(), items);
        adapter.setImageBorderViewLayout(50, 50, 60);
        adapter.setBottomSelState(true);
        list.setAdapter(adapter);
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        mListener = listener;
    }

    public void dispose() {
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }
}
