/*
 * Inflates a bar of eight tool buttons and reports which one is tapped, as a CollageBottomItem,
 * through OnCollageBottomBarItemClickListener. On each tap, resetBottomViewBg returns every button
 * to the unselected background and icon, the tapped button then takes the selected color and its
 * pressed icon, and only then is the listener told. The click handlers use the im_ fields, which
 * init fills after attaching the handlers but before any tap can arrive. The button row gets a
 * minimum width of at least 450 dp.
 */
package com.dralelix.collage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class CollageBottomBar extends LinearLayout {

    /**
     * Tappable containers for the tools; their background color marks which one is selected.
     */
    private View bt_edit;
    private View bt_template;
    private View bt_frame;
    private View bt_sticker;
    private View bt_label;
    private View bt_bg;
    private View bt_common;
    private View bt_scale;

    /**
     * Icons inside the containers; each one switches between a normal and a pressed drawable.
     */
    private ImageView im_edit;
    private ImageView im_template;
    private ImageView im_frame;
    private ImageView im_sticker;
    private ImageView im_label;
    private ImageView im_bg;
    private ImageView im_common;
    private ImageView im_scale;

    /**
     * Receives the tapped item; while it is null, a tap still repaints the tapped button but skips
     * resetting the others.
     */
    private OnCollageBottomBarItemClickListener mListener;
    /**
     * Both constructors call init, which replaces these defaults and reads both from the same
     * color resource.
     */
    int bootomSelectColor = Color.rgb(32, 32, 32);
    int bootomBgColor = Color.rgb(70, 70, 70);

    public void setBottomBarItemClickListener(OnCollageBottomBarItemClickListener listener) {
        mListener = listener;
    }

    public enum CollageBottomItem {
        Edit, Template, Frame, None, Sticker, Label, Background, Common, Scale
    }

    public CollageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageBottomBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar, so the
     * findViewById calls below find them.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_collagebottom_bar, this, true);

        bootomSelectColor = context.getResources().getColor(com.dralelix.libsquare.R.color.bottom_bg_color);
        bootomBgColor = context.getResources().getColor(com.dralelix.libsquare.R.color.bottom_bg_color);

        bt_bg = findViewById(R.id.bottom_bg);
        bt_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other buttons runs only when a listener is registered; the tapped
                // button is highlighted either way.
                if (mListener != null) {
                    resetBottomViewBg();
                }
                // The highlight must come after the reset, or the reset would paint this button
                // back to the unselected color.
                v.setBackgroundColor(bootomSelectColor);
                im_bg.setImageResource(R.drawable.img_bottom_bg_press);
                if (mListener != null) {
                    // The listener is called after the visual change, so the new selection is
                    // already applied when it runs.
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Background);
                }
            }
        });

        // Common and Scale follow the same steps as Background: reset, highlight, then report the
        // item.
        bt_common = findViewById(R.id.bottom_common);
        bt_common.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_common.setImageResource(R.drawable.img_bottom_common_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Common);
                }
            }
        });

        bt_scale = findViewById(R.id.bottom_scale);
        bt_scale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_scale.setImageResource(R.drawable.img_bottom_scale_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Scale);
                }
            }
        });

        // Edit shows the adjust icon pair and Template shows the collage icon pair.
        bt_edit = findViewById(R.id.bottom_edit);
        bt_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_edit.setImageResource(R.drawable.img_bottom_adjust_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Edit);
                }
            }
        });

        bt_template = findViewById(R.id.bottom_template);
        bt_template.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_template.setImageResource(R.drawable.img_bottom_collage_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Template);
                }
            }
        });

        bt_frame = findViewById(R.id.bottom_frame);
        bt_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_frame.setImageResource(R.drawable.img_bottom_frame_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Frame);
                }
            }
        });
        bt_sticker = findViewById(R.id.bottom_sticker);
        bt_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_sticker.setImageResource(R.drawable.img_bottom_sticker_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Sticker);
                }

            }
        });
        bt_label = findViewById(R.id.bottom_label);
        bt_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    resetBottomViewBg();
                }
                v.setBackgroundColor(bootomSelectColor);
                im_label.setImageResource(R.drawable.img_bottom_label_press);
                if (mListener != null) {
                    mListener.OnCollageBottomBarItemClick(CollageBottomItem.Label);
                }


            }
        });
        // These are looked up after the listeners are attached; the handlers read them only on a
        // tap, after init has returned.
        im_edit = (ImageView) findViewById(R.id.im_edit);
        im_template = (ImageView) findViewById(R.id.im_template);
        im_frame = (ImageView) findViewById(R.id.im_frame);
        im_sticker = (ImageView) findViewById(R.id.im_sticker);
        im_label = (ImageView) findViewById(R.id.im_label);

        im_bg = (ImageView) findViewById(R.id.im_bg);
        im_common = (ImageView) findViewById(R.id.im_common);
        im_scale = (ImageView) findViewById(R.id.im_scale);

        // On a screen 360 dp wide at density 2, the else branch sets 900 px, wider than the 720 px
        // screen; on a screen 600 dp wide, the minimum is the screen width itself.
        LinearLayout btnsLayout = (LinearLayout) findViewById(R.id.bottom_layout_view);
        // 450 is compared in dp, then converted to pixels for narrow screens.
        int screenWidthDp = ScreenInfoUtil.screenWidthDp(getContext());
        if (screenWidthDp > 450) {
            btnsLayout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            btnsLayout.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), 450));
        }
    }

    /**
     * Restores all eight buttons to the unselected color and normal icon, whichever was selected;
     * callers may also use it to clear the selection without reporting an item.
     */
    public void resetBottomViewBg() {
        bt_bg.setBackgroundColor(bootomBgColor);
        bt_common.setBackgroundColor(bootomBgColor);
        bt_scale.setBackgroundColor(bootomBgColor);
        bt_edit.setBackgroundColor(bootomBgColor);
        bt_frame.setBackgroundColor(bootomBgColor);
        bt_sticker.setBackgroundColor(bootomBgColor);
        bt_label.setBackgroundColor(bootomBgColor);
        bt_template.setBackgroundColor(bootomBgColor);

        im_frame.setImageResource(R.drawable.img_bottom_frame);
        im_sticker.setImageResource(R.drawable.img_bottom_sticker);
        im_label.setImageResource(R.drawable.img_bottom_label);
        im_bg.setImageResource(R.drawable.img_bottom_bg);
        im_common.setImageResource(R.drawable.img_bottom_common);
        im_template.setImageResource(R.drawable.img_bottom_collage);
        im_scale.setImageResource(R.drawable.img_bottom_scale);
        im_edit.setImageResource(R.drawable.img_bottom_adjust);
    }

    /**
     * Menu Clicked Interface
     */
    public interface OnCollageBottomBarItemClickListener {
        /**
         * Receives one of the eight button items; the bar's own handlers never pass None.
         */
        public void OnCollageBottomBarItemClick(CollageBottomItem selectItem);
    }
}
