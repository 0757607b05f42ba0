/*
 * Inflates a bottom toolbar and turns taps on six buttons (scale, background, common, frame,
 * sticker and label) into FreeCollageBottomItem values sent to one registered listener. Each tap
 * first calls resetBottomViewBg, which repaints all six buttons with the idle color and their
 * normal icons. The handler then paints the tapped button with the select color and, for every
 * button but frame, swaps in its pressed icon. The button and icon views are looked up once in
 * init and reused by every click and reset.
 */
package com.dralelix.collage.widget.free;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelix.snapicsticker.R;

public class ViewFreeBottomBar extends LinearLayout
{
    /**
     * The click handlers here only ever send Scale, Background, Common, Frame, Sticker and Label;
     * the other values are not sent by this bar.
     */
    public enum FreeCollageBottomItem
    {
        Edit, Template, Frame, None, Sticker, Label, Background, Common, Scale
    }

    public interface OnFreeCollageBottomBarItemClickListener
    {
        void OnFreeCollageBottomBarItemClick(FreeCollageBottomItem item);
    }

    private ImageView img_bg, img_common, img_scale, img_frame, img_sticker, img_label;
    private View bt_bg, bt_common, bt_scale, bt_frame, bt_sticker, bt_label;
    /**
     * Field initializers run before the constructor body, so init overwrites both rgb defaults
     * with the color resource before any click can read them.
     */
    int            bootomSelectColor = Color.rgb(32, 32, 32);
    int            bootomBgColor     = Color.rgb(70, 70, 70);
    /**
     * Single receiver for item taps; setting a new one replaces the old.
     */
    private OnFreeCollageBottomBarItemClickListener mListener;

    public ViewFreeBottomBar(Context context)
    {
        super(context);
        init(context);
    }

    public void setBottomBarItemClickListener(
            OnFreeCollageBottomBarItemClickListener mListrner)
    {
        this.mListener = mListrner;
    }

    public ViewFreeBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_freebottom_bar, this, true);

        // Both colors come from the library color resource, replacing the rgb defaults set on the
        // fields.
        bootomSelectColor = context.getResources().getColor(com.dralelix.libsquare.R.color.bottom_bg_color);
        bootomBgColor = context.getResources().getColor(com.dralelix.libsquare.R.color.bottom_bg_color);
        bt_scale = findViewById(R.id.bottom_scale);
        bt_scale.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    // Reset must come before the highlight below; run after it, it would repaint
                    // the tapped button back to the idle color and normal icon.
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                // img_scale is assigned near the end of init, but this only runs on a tap, after
                // init has finished, so the field is set by then.
                img_scale.setImageResource(R.drawable.img_bottom_scale_press);
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Scale);
            }
        });

        bt_bg = findViewById(R.id.bottom_bg);
        bt_bg.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                img_bg.setImageResource(R.drawable.img_bottom_bg_press);
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Background);
            }
        });

        bt_common = findViewById(R.id.bottom_common);
        bt_common.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                img_common.setImageResource(R.drawable.img_bottom_common_press);
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Common);
            }
        });

        bt_frame = findViewById(R.id.bottom_frame);
        bt_frame.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                // Frame changes only its background; its icon keeps the normal image that
                // resetBottomViewBg set.
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Frame);
            }
        });

        bt_sticker = findViewById(R.id.bottom_sticker);
        bt_sticker.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                img_sticker.setImageResource(R.drawable.img_bottom_sticker_press);
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Sticker);
            }
        });

        bt_label = findViewById(R.id.bottom_label);
        bt_label.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    resetBottomViewBg();
                }

                v.setBackgroundColor(bootomSelectColor);
                img_label.setImageResource(R.drawable.img_bottom_label_press);
                mListener
                        .OnFreeCollageBottomBarItemClick(FreeCollageBottomItem.Label);
            }
        });

        // The icon views are looked up after the listeners are attached; handlers and
        // resetBottomViewBg only read them later, on a tap or an outside call.
        img_scale = (ImageView) findViewById(R.id.im_scale);
        img_frame = (ImageView) findViewById(R.id.im_frame);
        img_sticker = (ImageView) findViewById(R.id.im_sticker);
        img_label = (ImageView) findViewById(R.id.im_label);
        img_bg = (ImageView) findViewById(R.id.im_bg);
        img_common = (ImageView) findViewById(R.id.im_common);
    }

    /**
     * Public so the owner can also clear the bar to a state where no item looks selected. It
     * repaints all six buttons and all six icons, so the order of calls does not matter.
     */
    public void resetBottomViewBg()
    {
        bt_bg.setBackgroundColor(bootomBgColor);
        bt_common.setBackgroundColor(bootomBgColor);
        bt_scale.setBackgroundColor(bootomBgColor);
        bt_frame.setBackgroundColor(bootomBgColor);
        bt_sticker.setBackgroundColor(bootomBgColor);
        bt_label.setBackgroundColor(bootomBgColor);

        img_scale.setImageResource(R.drawable.img_bottom_scale);
        img_frame.setImageResource(R.drawable.img_bottom_frame);
        img_sticker.setImageResource(R.drawable.img_bottom_sticker);
        img_label.setImageResource(R.drawable.img_bottom_label);
        img_bg.setImageResource(R.drawable.img_bottom_bg);
        img_common.setImageResource(R.drawable.img_bottom_common);
    }
}
