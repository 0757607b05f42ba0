package com.syneno.photosnapsticker.snap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layer of tag texts over the photo. Each tag is a TextView in the colours current when it was
 * added; a drag moves it, a double tap and a long press are reported to the OnSnapListener.
 */
public class BestDragSnapView extends FrameLayout
{
    public interface OnSnapListener
    {
        void doubleTapSnap(TextView textView);

        void longPressSnap();
    }

    private OnSnapListener listener;
    private int textColor = Color.WHITE;
    private int textBgColor = 0x88000000;

    public BestDragSnapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener)
    {
        this.listener = listener;
    }

    /**
     * Colour of the text of tags added from now on.
     */
    public void changeTextColor(int color)
    {
        textColor = color;
    }

    /**
     * Background colour of tags added from now on.
     */
    public void changeTextBgColor(int color)
    {
        textBgColor = color;
    }

    /**
     * Adds a tag with a copy of the text in the middle of the layer.
     */
    public void addSnapView(CharSequence text)
    {
        final TextView tag = new TextView(getContext());
        // toString keeps only the characters, so spans are dropped and later changes to a mutable
        // source never reach the tag.
        tag.setText(text.toString());
        tag.setTextColor(textColor);
        tag.setBackgroundColor(textBgColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The padding is 8 dp on the sides and half that above and below. At density 2 that is 16
        // px and 8 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tag.setPadding(pad, pad / 2, pad, pad / 2);
        final GestureDetector detector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onDoubleTap(MotionEvent e)
                    {
                        if (listener != null)
                        {
                            listener.doubleTapSnap(tag);
                        }
                        // Returning true marks the double tap as handled.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e)
                    {
                        if (listener != null)
                        {
                            listener.longPressSnap();
                        }
                    }
                });
        tag.setOnTouchListener(new OnTouchListener()
        {
            // Each tag has its own listener, so each keeps its own last raw position.
            float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Raw coordinates, because the tag's own coordinates move with it.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                {
                    // This adds the raw movement since the previous event. Every event,
                    // ACTION_DOWN included, updates lastX and lastY, so the first move is measured
                    // from the touch-down point.
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                detector.onTouchEvent(event);
                // Returning true keeps the whole gesture on this tag, and the TextView's own touch
                // handling never runs.
                return true;
            }
        });
        // Tags start centred, and dragging only changes their translation from that centre place.
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public boolean containsTextView(TextView textView)
    {
        return indexOfChild(textView) >= 0;
    }

    /**
     * Removes the tag; false if it is not in this layer.
     */
    public boolean removeTextView(TextView textView)
    {
        // Only a child of this layer is ever removed.
        if (!containsTextView(textView))
        {
            return false;
        }
        removeView(textView);
        return true;
    }
}
