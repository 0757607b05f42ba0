/*
 * Toolbar row of seven tappable items, each of which reports a fixed mode number to one listener.
 * The constructor inflates the layout, binds each item to its COMMON_ constant through
 * setItemOnClickListener, and gives every item and the container a width derived from the screen
 * width. Callers then change single icons through setBlurImage, setImgAddVisible,
 * changeDisplayType and changeIsShadow. These look views up by id, so they rely on init having
 * inflated the layout first.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.libsquare.R;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.view.image.IgnoreRecycleImageView;

public class CommonBarView extends RelativeLayout {

    /**
     * Mode values passed to CommonClicked; init ties each one to one item view.
     */
    public static final int COMMON_RESET = 0;
    public static final int COMMON_STRAW = 1;
    public static final int COMMON_BLUR = 2;

    public static final int COMMON_GRADIENT = 3;
    public static final int COMMON_SHADOW = 4;
    public static final int COMMON_SCALETYPE = 5;

    public static final int COMMON_MOSAIC = 6;

    /**
     * May be null, and clicks are then ignored; it is read at click time, so it can be set after
     * construction.
     */
    public OnCommonClickedListener mListener;



    /**
     * 以编码方式构造控件的函数
     * @param context
     */
    public CommonBarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 以xml引入方式构造控件的函数
     * @param context
     * @param attrs
     */
    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnCommonClickedListener(OnCommonClickedListener l) {
        mListener = l;
    }

    private View item_reset;
    private View item_straw;
    private View item_blur;
    private View item_gradient;
    private View item_shadow;
    private View item_scaletype;
    private View item_mosaic;

    private IgnoreRecycleImageView img_blur;
    private View img_add;

    /**
     * 初始化函数
     */
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view must come before the findViewById calls below, which look up
        // ids inside the inflated layout.
        li.inflate(R.layout.square_view_size_common, this, true);

        item_reset = findViewById(R.id.item_reset);
        setItemOnClickListener(item_reset, COMMON_RESET);

        item_mosaic = findViewById(R.id.item_mosaic);
        setItemOnClickListener(item_mosaic, COMMON_MOSAIC);

        item_straw = findViewById(R.id.item_straw);
        setItemOnClickListener(item_straw, COMMON_STRAW);

        item_blur = findViewById(R.id.item_blur);
        setItemOnClickListener(item_blur, COMMON_BLUR);

        item_gradient = findViewById(R.id.item_gradient);
        setItemOnClickListener(item_gradient, COMMON_GRADIENT);

        item_shadow = findViewById(R.id.item_shadow);
        setItemOnClickListener(item_shadow, COMMON_SHADOW);

        item_scaletype = findViewById(R.id.item_scaletype);
        setItemOnClickListener(item_scaletype, COMMON_SCALETYPE);


        img_blur = (IgnoreRecycleImageView) findViewById(R.id.img_blur);


        img_add = findViewById(R.id.img_add);


        // Item width starts at 65 dp in pixels; if seven of those fit in the screen, the screen is
        // split into seven, otherwise into 5.5.
        int singlewidth = ScreenInfoUtil.dip2px(context, 65);
        if(ScreenInfoUtil.screenWidth(context) > singlewidth * 7) {
            singlewidth = ScreenInfoUtil.screenWidth(context) / 7;
        } else {
            // For example, if 65 dp is 195 px on a 1080 px screen, 7 * 195 = 1365 does not fit, so
            // the width is 1080 / 5.5 = 196 px after truncation.
            singlewidth = (int) ((float)(ScreenInfoUtil.screenWidth(context)) / 5.5f);
        }

        // Floor for small screens: a width below 40 dp is raised to 45 dp, not to 40.
        if(singlewidth < ScreenInfoUtil.dip2px(context, 40)) {
            singlewidth = ScreenInfoUtil.dip2px(context, 45);
        }

        View mainlayout = findViewById(R.id.common_toolbar_container);
        // The container is seven item widths; with the 5.5 split it is wider than the screen, 1372
        // px in the example above.
        mainlayout.getLayoutParams().width = singlewidth * 7;

        // All seven items get the same width, so together they fill the container exactly.
        findViewById(R.id.item_mosaic).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_straw).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_blur).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_gradient).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_shadow).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_scaletype).getLayoutParams().width = singlewidth;
        findViewById(R.id.item_reset).getLayoutParams().width = singlewidth;
    }

    /**
     * The mode is captured for each item, so one listener serves all seven items.
     */
    private void setItemOnClickListener(View item, final int mode) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.CommonClicked(mode);
                }
            }
        });
    }

    public interface OnCommonClickedListener {
        void CommonClicked(int mode);
    }

    public void setBlurImage(Bitmap bmp) {
        img_blur.setImageBitmap(bmp);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, so hiding it does not shift its neighbours.
     */
    public void setImgAddVisible(boolean visible) {
        if(visible) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows the fill icon and text, false shows the inside ones.
     */
    public void changeDisplayType(boolean isFill) {
        ImageView img_scaletype = (ImageView) findViewById(R.id.img_scaletype);
        TextView txt_scaletype = (TextView) findViewById(R.id.txt_scaletype);

        if(isFill) {
            img_scaletype.setImageResource(R.drawable.square_img_common_scaletype_fill);
            txt_scaletype.setText(R.string.common_scale_fill);
        } else {
            img_scaletype.setImageResource(R.drawable.square_img_common_scaletype_inside);
            txt_scaletype.setText(R.string.common_scale_inside);
        }
    }

    /**
     * false shows the pressed-style image and true shows the plain one.
     */
    public void changeIsShadow(boolean isPressed) {
        ImageView img_shadow = (ImageView) findViewById(R.id.img_shadow);

        if(!isPressed) {
            img_shadow.setImageResource(R.drawable.square_img_shadow_pressed);
        } else {
            img_shadow.setImageResource(R.drawable.square_img_shadow);
        }
    }
}
