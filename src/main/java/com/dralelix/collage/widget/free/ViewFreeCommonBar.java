/*
 * Inflates a panel of shared collage options and maps five item views (reset, blur, gradient,
 * random, shadow) to the integer COMMON_* constants. A tap passes that constant to the optional
 * OnCommonClickedListener. The owner can also set the bitmap shown in the blur item and show or
 * hide the add icon.
 */
package com.dralelix.collage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelix.snapicsticker.R;

public class ViewFreeCommonBar extends RelativeLayout {

    /**
     * These ints are passed unchanged to CommonClicked, so listeners should compare the mode
     * against these constants rather than against literal numbers.
     */
    public static final int COMMON_RESET = 0;
    public static final int COMMON_SCALE = 1;
    public static final int COMMON_BLUR = 2;
    public static final int COMMON_GRADIENT = 3;
    public static final int COMMON_SHADOW = 4;
    public static final int COMMON_RANDOM = 5;

    public interface OnCommonClickedListener {
        void CommonClicked(int mode);
    }

    public OnCommonClickedListener mListener;

    private View item_reset, item_blur, item_gradient, item_shadow, item_random, item_straw;
    private ImageView img_blur;
    private View img_add;

    public ViewFreeCommonBar(Context context) {
        super(context);
        init(context);
    }

    public ViewFreeCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        mListener = listener;
    }


    private void init(Context context) {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_free_common, this, true);

        item_reset = findViewById(R.id.item_reset);
        setItemOnClickListener(item_reset, COMMON_RESET);

        item_blur = findViewById(R.id.item_blur);
        setItemOnClickListener(item_blur, COMMON_BLUR);

        item_gradient = findViewById(R.id.item_gradient);
        setItemOnClickListener(item_gradient, COMMON_GRADIENT);

        item_random = findViewById(R.id.item_random);
        setItemOnClickListener(item_random, COMMON_RANDOM);

        item_shadow = findViewById(R.id.item_shadow);
        setItemOnClickListener(item_shadow, COMMON_SHADOW);
        img_blur = (ImageView) findViewById(R.id.img_blur);
        img_add = findViewById(R.id.img_add);
    }

    /**
     * The mode is captured as a final parameter, so each item gets its own listener that holds its
     * own value; for example, a tap on item_blur reports 2 (COMMON_BLUR).
     */
    private void setItemOnClickListener(View v, final int mode)
    {
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, taps are silently ignored.
                if (null != mListener) {
                    mListener.CommonClicked(mode);
                }
            }
        });
    }

    public void setBlurImage(Bitmap bmp) {
        // The bitmap is shown as passed; this bar does not recycle or scale it.
        img_blur.setImageBitmap(bmp);
    }

    public void setImgAddVisible(boolean value)
    {
        if(value)
        {
            img_add.setVisibility(VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so nearby views
            // don't shift when it is hidden.
            img_add.setVisibility(INVISIBLE);
        }
    }
}
