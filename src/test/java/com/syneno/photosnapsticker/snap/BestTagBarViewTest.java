/*
 * Robolectric tests for the tag bar view and its keyboard layout. The first test builds a real
 * activity to receive the colour callbacks. It drives the bar's buttons and colour grid with
 * simulated clicks, then checks what reaches the activity and the done listener. The second test
 * lays a keyboard layout out at two heights and checks the height its size listener reports.
 */
package com.syneno.photosnapsticker.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.dralelix.snapicsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestTagBarViewTest
{
    /**
     * Host activity for the bar. The test never registers a colour listener on the bar, so the
     * assertions expect the bar to reach these two callbacks through the activity it was built
     * with.
     */
    public static class TagActivity extends Activity implements BestTagBarView.OnTagColorListener
    {
        /**
         * Both stay 0 until a callback arrives. Neither expected colour is 0, so a missed call
         * fails the assertions.
         */
        int textColor, bgColor;

        public void changeTagTextColor(int color)
        {
            textColor = color;
        }

        public void changeTagTextBgColor(int color)
        {
            bgColor = color;
        }
    }

    /** The colour list sets the text colour or the background colour after the matching button. */
    @Test
    public void colourChoicesReachActivityAndDoneReachesListener()
    {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        // One-element array, so the anonymous listener can set a flag that the test method reads
        // afterwards.
        final boolean[] done = new boolean[1];
        BestTagBarView bar = new BestTagBarView(activity, new EditText(activity),
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        bar.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener()
        {
            public void onTagNewBarKeyboardClicked()
            {
            }

            public void onTagNewBarDoneClicked()
            {
                done[0] = true;
            }
        });
        activity.setContentView(bar);
        GridView colors = (GridView) bar.findViewById(R.id.tag_bar_colors);
        // The button pressed first decides which setter the next grid pick goes to. Position 4
        // after the text button is expected to give 0xFFE53935 as text colour, and position 1
        // after the background button 0xFF000000 as background.
        bar.findViewById(R.id.tag_bar_text_color).performClick();
        colors.performItemClick(null, 4, 4);
        bar.findViewById(R.id.tag_bar_bg_color).performClick();
        colors.performItemClick(null, 1, 1);
        assertEquals(0xFFE53935, activity.textColor);
        assertEquals(0xFF000000, activity.bgColor);
        bar.findViewById(R.id.tag_bar_done).performClick();
        assertTrue(done[0]);
    }

    @Test
    public void keyboardLayoutReportsShownKeyboardHeight()
    {
        final int[] got = new int[1];
        BestKeyboardLayout root = new BestKeyboardLayout(RuntimeEnvironment.getApplication(), null);
        // Records the list height only when the listener reports the keyboard as shown, and -1
        // otherwise, so a hidden report cannot pass as 200.
        root.setOnSizeChangedListener((show, w, h, listHeight) -> got[0] = show ? listHeight : -1);
        // The first layout at height 500 is the full size. The second at 300 shrinks it by 500 -
        // 300 = 200, which the assertion expects to be reported as the shown keyboard's height.
        root.layout(0, 0, 100, 500);
        root.layout(0, 0, 100, 300);
        assertEquals(200, got[0]);
    }
}
