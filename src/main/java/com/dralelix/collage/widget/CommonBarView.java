/*
 * Inflates a bar of five option items and reports each tap as one of the COMMON_ integer modes
 * through OnCommonClickedListener. setItemOnClickListener gives each item its own click handler,
 * which captures the mode. The listener field is read at tap time, so it can be set after
 * construction. Two more views are exposed: an image that shows a blur preview supplied by the
 * caller, and an add marker whose visibility callers switch.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelix.snapicsticker.R;

public class CommonBarView extends RelativeLayout {

    private ImageView img_blur;
    private View img_add;

    private View item_reset;
    private View item_straw;
    private View item_blur;
    private View item_gradient;
    private View item_shadow;

    /**
     * Mode values passed to CommonClicked, distinct from 0 to 4; COMMON_COLOR is sent by the view
     * with id item_color.
     */
    public final static int COMMON_RESET = 0;
    public final static int COMMON_COLOR = 1;
    public final static int COMMON_BLUR = 2;
    public final static int COMMON_GRADIENT = 3;
    public final static int COMMON_SHADOW = 4;

    public interface OnCommonClickedListener {
        public void CommonClicked(int mode);
    }

    public OnCommonClickedListener mListener;

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        mListener = listener;
    }

    public CommonBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_collage_common, this, true);

        item_reset = findViewById(R.id.item_reset);
        setItemOnClickListener(item_reset, COMMON_RESET);

        item_straw = findViewById(R.id.item_color);
        setItemOnClickListener(item_straw, COMMON_COLOR);

        item_blur = findViewById(R.id.item_blur);
        setItemOnClickListener(item_blur, COMMON_BLUR);

        item_gradient = findViewById(R.id.item_gradient);
        setItemOnClickListener(item_gradient, COMMON_GRADIENT);

        item_shadow = findViewById(R.id.item_shadow);
        setItemOnClickListener(item_shadow, COMMON_SHADOW);

        img_blur = (ImageView) findViewById(R.id.img_blur);
        img_add = findViewById(R.id.img_add);
    }

    /**
     * The mode is captured as a final parameter, so each item reports its own value even though
     * all items share this helper.
     */
    private void setItemOnClickListener(View v, final int mode) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.CommonClicked(mode);
                }

            }
        });
    }

    /**
     * The bitmap is shown as given; passing null clears the image.
     */
    public void setBlurImage(Bitmap bmp) {
        img_blur.setImageBitmap(bmp);
    }

    public void setImgAddVisible(boolean value) {
        if (value) {
            img_add.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, so the views around it do not
            // shift when it is switched.
            img_add.setVisibility(INVISIBLE);
        }
    }
}
