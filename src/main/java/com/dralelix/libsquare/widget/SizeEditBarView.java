/*
 * Inflates the size-edit layout, takes tool taps from its ToolsView and forwards each as the same
 * mode code to one OnSizeEditBarViewListener.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;

public class SizeEditBarView extends RelativeLayout implements ToolsView.OnToolsClickedListener {
    /**
     * Mode codes shared with ToolsView; ToolsClicked forwards only these eight values, and any
     * other mode is dropped.
     */
    public static final int ZOOM = 1;
    public static final int NARROW = 2;
    public static final int RIGHT90 = 3;
    public static final int LEFT90 = 4;
    public static final int MIRRORH = 5;
    public static final int MIRRORV = 6;
    public static final int ORIGNIAL = 7;
    public static final int CROP = 8;

    private ToolsView editToolView;
    private View bg;
    private OnSizeEditBarViewListener mListener;

    public SizeEditBarView(Context context) {
        super(context);
        init(context);
    }

    public SizeEditBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_size_edit, this, true);

        editToolView = (ToolsView) findViewById(R.id.editToolView);
        editToolView.setOnToolsClickedListener(this);

        bg = findViewById(R.id.bg);

        // swallow touches so they do not reach views underneath
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void ToolsClicked(int mode) {
        // With no listener set, tool taps are ignored.
        if (mListener == null) return;
        switch (mode) {
            case ZOOM:
                mListener.onSizeEditItemClick(SizeEditBarView.ZOOM);
                break;
            case NARROW:
                mListener.onSizeEditItemClick(SizeEditBarView.NARROW);
                break;
            case RIGHT90:
                mListener.onSizeEditItemClick(SizeEditBarView.RIGHT90);
                break;
            case LEFT90:
                mListener.onSizeEditItemClick(SizeEditBarView.LEFT90);
                break;
            case MIRRORH:
                mListener.onSizeEditItemClick(SizeEditBarView.MIRRORH);
                break;
            case MIRRORV:
                mListener.onSizeEditItemClick(SizeEditBarView.MIRRORV);
                break;
            case ORIGNIAL:
                mListener.onSizeEditItemClick(SizeEditBarView.ORIGNIAL);
                break;
            case CROP:
                mListener.onSizeEditItemClick(SizeEditBarView.CROP);
                break;
        }
    }

    public interface OnSizeEditBarViewListener {
        public void onSizeEditItemClick(int mode);

        /**
         * Not called from this class; the owner decides when the bar disappears.
         */
        public void onSizeEditBarDisappear();
    }
}
