/*
 * Inflates the top bar layout and reports a tap on the share area to an OnTopBarListener as
 * TOP_SHARE. The listener field is read when the tap happens, so it can be set at any time, and
 * taps made while it is null are ignored.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralelix.libsquare.R;

public class TopBar extends LinearLayout {
    /**
     * Ids passed to onTopItemClick so that one listener can tell which bar item was tapped.
     */
    public static final int TOP_SAVE = 1;
    public static final int TOP_INSTAGRAM = 2;
    public static final int TOP_SHARE = 3;

    private FrameLayout ly_save;
    private FrameLayout ly_instagram;
    private FrameLayout ly_share;

    public interface OnTopBarListener {
        void onTopItemClick(int id);
    }

    private OnTopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so ly_share is found among this bar's own children.
        li.inflate(R.layout.square_view_top_bar, this, true);
        ly_share = (FrameLayout) findViewById(R.id.ly_share);

        ly_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopItemClick(TOP_SHARE);
                }
            }
        });
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }


}
