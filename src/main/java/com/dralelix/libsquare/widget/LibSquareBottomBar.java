/*
 * Bottom toolbar that inflates its button row and tracks one bottomBarState. Each tab click
 * toggles between that tab's state and NONE, calls TouchClicked to update the tab backgrounds,
 * then sends a fixed BOTTOM_* code to the listener whether the tab was turned on or off.
 * TouchClicked and resetOtherBitmap switch four tab containers (edit, common, bg, effect) between
 * a selected and a plain background; the other states only clear them. onButtonCommonClicked lets
 * callers run the common tab's toggle without a tap. During setup the button row's minimum width
 * is sized from the screen width.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelix.libsquare.R;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class LibSquareBottomBar extends LinearLayout {

    /**
     * Codes passed to onBottomItemClick. The handlers here send only EFFECT, COMMON, EDIT, LABEL,
     * STICKER, COLORPICKER and FRAME.
     */
    public static final int BOTTOM_TEMPLATE = 1;
    public static final int BOTTOM_EDIT = 2;
    public static final int BOTTOM_SHARE = 3;
    public static final int BOTTOM_EFFECT = 4;
    public static final int BOTTOM_BG = 5;
    public static final int BOTTOM_TONE = 6;
    public static final int BOTTOM_COLORPICKER = 7;
    public static final int BOTTOM_COLORSTRAW = 8;
    public static final int BOTTOM_STRAWCANCEL = 9;
    public static final int BOTTOM_STRAWDONE = 16;
    public static final int BOTTOM_FRAME = 17;
    public static final int BOTTOM_LABEL = 18;
    public static final int BOTTOM_COMMON = 19;
    public static final int BOTTOM_STICKER = 20;
    public static final int BOTTOM_MIRROR = 21;

    private LinearLayout btnsLayout;
    View bottom_temp;
    View bottom_share;
    View bottom_straw;
    ImageView bottom_picker;
    View ly_common;
    ImageView bottom_common;
    View ly_effect;
    ImageView bottom_effect;

    ImageView bottom_frame;

    ImageView bottom_sticker;
    View ly_sticker;

    ImageView bottom_bg;
    View ly_bg;
    View ly_edit;
    ImageView bottom_edit;
    View bottom_tone;

    ImageView bottom_label;

    ImageView bottom_mirror;

    OnBottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LibSquareBottomBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * No handler here sets MIRROR; TouchClicked leaves the backgrounds unchanged for it.
     */
    public enum BottomBarState {
        NONE, EDIT, PICKER, EFFECT, FRAME, LABEL, STICKER, COMMON, MIRROR
    }

    public BottomBarState getBottomBarState() {
        return bottomBarState;
    }

    /**
     * Public and writable directly; writing it does not change any background until TouchClicked
     * is called.
     */
    public BottomBarState bottomBarState = BottomBarState.NONE;

    private void init(Context context) {
        // The bar fills its parent, and the inflated content is added with the same parameters.
        LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are ignored and lp is applied
        // by addView instead.
        View v = mInflater.inflate(R.layout.square_view_bottom_bar, null);
        this.addView(v, lp);

        ly_effect = findViewById(R.id.ly_filter);
        bottom_effect = (ImageView) findViewById(R.id.bottom_effect);
        ly_effect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A second tap on the active tab returns to NONE and clears the highlights. The
                // listener gets BOTTOM_EFFECT in both cases, so it must read getBottomBarState to
                // tell on from off.
                if (bottomBarState != BottomBarState.EFFECT) {
                    bottomBarState = BottomBarState.EFFECT;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_EFFECT);
            }
        });

        ly_common = findViewById(R.id.ly_common);
        bottom_common = (ImageView) findViewById(R.id.bottom_common);
        ly_common.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bottomBarState != BottomBarState.COMMON) {
                    bottomBarState = BottomBarState.COMMON;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_COMMON);

            }
        });

        ly_edit = findViewById(R.id.ly_edit);
        bottom_edit = (ImageView) findViewById(R.id.bottom_edit);
        ly_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bottomBarState != BottomBarState.EDIT) {
                    bottomBarState = BottomBarState.EDIT;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_EDIT);
            }
        });

        // Unlike the other tabs, the click target here is the ImageView itself rather than a
        // container.
        bottom_label = (ImageView) findViewById(R.id.libsquare_bottom_label);
        bottom_label.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The LABEL and STICKER states have no highlight of their own; TouchClicked clears
                // the earlier one.
                if (bottomBarState != BottomBarState.LABEL) {
                    bottomBarState = BottomBarState.LABEL;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_LABEL);
            }
        });


        ly_sticker = findViewById(R.id.ly_sticker);
        bottom_sticker = (ImageView) findViewById(R.id.bottom_sticker);
        ly_sticker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bottomBarState != BottomBarState.STICKER) {
                    bottomBarState = BottomBarState.STICKER;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_STICKER);
            }
        });


        ly_bg = findViewById(R.id.ly_bg);
        // The bg container toggles the PICKER state and reports BOTTOM_COLORPICKER, not BOTTOM_BG.
        bottom_picker = (ImageView) findViewById(R.id.bottom_picker);
        ly_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (bottomBarState != BottomBarState.PICKER) {
                    bottomBarState = BottomBarState.PICKER;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_COLORPICKER);

            }
        });

        findViewById(R.id.ly_frame).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same toggle as the other tabs, written as a conditional.
                bottomBarState = bottomBarState != BottomBarState.FRAME ? BottomBarState.FRAME : BottomBarState.NONE;
                TouchClicked(bottomBarState);
                if (listener != null)
                    listener.onBottomItemClick(BOTTOM_FRAME);
            }
        });

        btnsLayout = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // Compares in dp against six 56 dp buttons (336 dp). A 360 dp screen gives a minimum of
        // the full screen width in pixels; a 320 dp screen gives 336 dp converted to pixels, wider
        // than the screen.
        int screenw = ScreenInfoUtil.screenWidthDp(getContext());
        int btnw = 56 * 6;
        if (screenw > btnw) {
            btnsLayout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            btnsLayout.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), btnw));
        }

    }

    /**
     * Same toggle and report as a tap on ly_common, for callers that need to trigger the common
     * tab from code.
     */
    public void onButtonCommonClicked(){
        if (bottomBarState != BottomBarState.COMMON) {
            bottomBarState = BottomBarState.COMMON;
            TouchClicked(bottomBarState);
        } else {
            bottomBarState = BottomBarState.NONE;
            TouchClicked(bottomBarState);
        }
        if (listener != null)
            listener.onBottomItemClick(BOTTOM_COMMON);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    public interface OnBottomBarListener {
        public void onBottomItemClick(int pos);
    }

    /**
     * Highlights the tab for the given state and resets the other highlighted tabs. FRAME, LABEL,
     * STICKER and NONE clear all four, and MIRROR leaves every background untouched.
     */
    public void TouchClicked(BottomBarState bottomBarState) {
        // The parameter shadows the field, so this can paint a state other than bottomBarState
        // without changing the field.
        if (bottomBarState == BottomBarState.EDIT) {
            ly_edit.setBackgroundResource(R.drawable.img_bottom_item_select);
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.COMMON) {
            ly_common.setBackgroundResource(R.drawable.img_bottom_item_select);
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.EFFECT) {
            ly_effect.setBackgroundResource(R.drawable.img_bottom_item_select);
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.FRAME) {
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.PICKER) {
            ly_bg.setBackgroundResource(R.drawable.img_bottom_item_select);
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.LABEL) {
            resetOtherBitmap(bottomBarState);
        } else if (bottomBarState == BottomBarState.STICKER) {
            resetOtherBitmap(bottomBarState);

        } else if (bottomBarState == BottomBarState.MIRROR) {

        } else {
            resetAllStateNone();
        }
    }

    /**
     * Resets all four highlightable containers but leaves bottomBarState as it is.
     */
    public void resetAllStateNone() {
        ly_edit.setBackgroundResource(R.drawable.img_bottom_item_bg);
        ly_common.setBackgroundResource(R.drawable.img_bottom_item_bg);
        ly_bg.setBackgroundResource(R.drawable.img_bottom_item_bg);
        ly_effect.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Skips the container matching the given state, so the highlight TouchClicked has just set
     * survives whichever order the two calls run in.
     */
    private void resetOtherBitmap(BottomBarState bottomBarState) {
        if (bottomBarState != BottomBarState.EDIT) {
            ly_edit.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }

        if (bottomBarState != BottomBarState.EFFECT) {
            ly_effect.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }

        if (bottomBarState != BottomBarState.PICKER) {
            ly_bg.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }

        if (bottomBarState != BottomBarState.COMMON) {
            ly_common.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }

    }

    /**
     * Holds nothing to release; kept for callers that dispose every bar.
     */
    public void dispose() {

    }

}
