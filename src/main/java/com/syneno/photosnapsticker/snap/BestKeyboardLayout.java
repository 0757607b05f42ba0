package com.syneno.photosnapsticker.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the tag editing area. When the soft keyboard shows or hides, the window resizes this
 * layout; the height change is reported as the keyboard state and the keyboard height.
 */
public class BestKeyboardLayout extends FrameLayout
{
    public interface onSizeChangedListener
    {
        void onKeyboardChanged(boolean showKeyboard, int w, int h, int listHeight);
    }

    private onSizeChangedListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(onSizeChangedListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width-only changes are no keyboard change.
        if (listener != null && oldh != 0 && h != oldh)
        {
            // A shrinking layout means the keyboard opened, and the height lost is the keyboard
            // height. For example, going from 1800 to 1100 reports 700.
            listener.onKeyboardChanged(h < oldh, w, h, Math.abs(oldh - h));
        }
    }
}
