package com.syneno.photosnapsticker.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests the tag view alone inside a plain activity: setUp adds one tag "hello", idles the main
 * looper so it is laid out, and records the tag's centre in view coordinates. A listener keeps the
 * last double-tapped TextView. touch sends one event through the view and then recycles it. The
 * tests check the tag's default colours, that a double tap reaches the listener, and that a drag
 * moves the tag by the finger's total offset.
 */
@RunWith(RobolectricTestRunner.class)
public class BestDragSnapViewTest
{
    private BestDragSnapView view;
    private TextView tag;
    private TextView doubleTapped;
    private float x, y;

    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BestDragSnapView(activity, null);
        activity.setContentView(view);
        view.setOnSnapListener(new BestDragSnapView.OnSnapListener()
        {
            public void doubleTapSnap(TextView textView)
            {
                doubleTapped = textView;
            }

            public void longPressSnap()
            {
            }
        });
        view.addSnapView(new StringBuilder("hello"));
        shadowOf(Looper.getMainLooper()).idle();
        tag = (TextView) view.getChildAt(0);
        // The centre is in the parent's coordinates, which is what dispatchTouchEvent on the
        // parent expects.
        x = tag.getLeft() + tag.getWidth() / 2f;
        y = tag.getTop() + tag.getHeight() / 2f;
    }

    private void touch(long t, int action, float px, float py)
    {
        // Each event takes its own time as its down time, so every call starts a fresh gesture
        // timing.
        MotionEvent e = MotionEvent.obtain(t, t, action, px, py, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void addSnapViewAddsTagInDefaultColours()
    {
        assertEquals(1, view.getChildCount());
        assertEquals("hello", tag.getText().toString());
        assertEquals(0xFFFFFFFF, tag.getCurrentTextColor());
        // The tag has white text on a half-clear black ColorDrawable, alpha 0x88.
        assertEquals(0x88000000, ((ColorDrawable) tag.getBackground()).getColor());
    }

    @Test
    public void doubleTapReachesListener()
    {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        touch(t + 20, MotionEvent.ACTION_UP, x, y);
        // The second press comes 100 ms after the first, inside the double-tap window.
        touch(t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(t + 120, MotionEvent.ACTION_UP, x, y);
        assertSame(tag, doubleTapped);
    }

    @Test
    public void dragMovesTag()
    {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        // The move passes through (30, 10) on the way.
        touch(t + 20, MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(t + 40, MotionEvent.ACTION_MOVE, x + 50, y + 30);
        touch(t + 60, MotionEvent.ACTION_UP, x + 50, y + 30);
        // The translation equals the total offset from the down point, 50 by 30, not the sum of
        // each step.
        assertEquals(50f, tag.getTranslationX(), 0.01f);
        assertEquals(30f, tag.getTranslationY(), 0.01f);
    }
}
