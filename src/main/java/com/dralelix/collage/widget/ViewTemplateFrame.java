/*
 * Shows a fixed strip of frame icons loaded from bundled assets, with a close label pinned to the
 * left. The close label and the list share one width value: the label is exactly that wide, and
 * the list is pushed right by the same margin so the two never overlap. Tapping an item marks it
 * in the adapter, then hands that item's resource to the listener. Tapping close reports a cancel.
 * dispose releases the adapter and drops the reference to it.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Strip of collage frames; a tap reports the frame, the close word reports a cancel.
 */
public class ViewTemplateFrame extends FrameLayout {

    public interface OnTemplateFrameSeletorListener {
        void onFrameChange(WBRes res);

        void onFrameCancel();
    }

    /** Frame names; "b00" is the no-frame item. */
    static final String[] NAMES = {"b00", "b01", "b02", "b03", "b04"};

    private OnTemplateFrameSeletorListener mListener;
    private WBScrollBarArrayAdapter adapter;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        // One resource per name, in order, so a list position equals the name's index in NAMES.
        TBorderRes[] items = new TBorderRes[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            TBorderRes res = new TBorderRes();
            res.setContext(context);
            res.setName(NAMES[i]);
            res.setIconFileName("border/" + NAMES[i] + "_icon.png");
            res.setIconType(WBRes.LocationType.ASSERT);
            // Only index 0 is skipped, so the no-frame item has an icon but no image file.
            if (i > 0) {
                res.setImageFileName("border/" + NAMES[i] + ".png");
                res.setImageType(WBRes.LocationType.ASSERT);
            }
            items[i] = res;
        }
        // 56 dp converted to pixels, used for both the close label's width and the list's left
        // margin.
        int closeWidth = ScreenInfoUtil.dip2px(context, 56);
        TextView close = new TextView(context);
        close.setText(R.string.collage_frame_close);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(getResources().getColor(R.color.collage_bar_text));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFrameCancel();
                }
            }
        });
        // Added first, so the list added later is drawn above it. The margin keeps the list off
        // the label's area.
        addView(close, new LayoutParams(closeWidth, LayoutParams.MATCH_PARENT));

        final WBHorizontalListView list = new WBHorizontalListView(context);
        adapter = new WBScrollBarArrayAdapter(context, items);
        adapter.setImageBorderViewLayout(50, 50, 60);
        adapter.setFilletState(true);
        adapter.setBottomSelState(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The selection mark moves before the listener runs, so the strip already shows
                // the new choice when the callback fires.
                adapter.setSelectPosition(pos);
                if (mListener != null) {
                    mListener.onFrameChange(adapter.getItem(pos));
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = closeWidth;
        addView(list, lp);
    }

    public void setOnTemplateFrameSeletorListener(OnTemplateFrameSeletorListener listener) {
        mListener = listener;
    }

    /**
     * Safe to call more than once, because the null check skips a second release.
     */
    public void dispose() {
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }
}
