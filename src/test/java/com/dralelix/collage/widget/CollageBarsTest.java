/*
 * Builds the frame strip (ViewTemplateFrame) and the ratio row (ViewScrollLayout) on their own in
 * a bare activity. Their listener callbacks are recorded in the fields frame, cancelled and ratio.
 * The tests then tap items and check what the listeners received, including the frame's border
 * image and the exact ratio strings.
 */
package com.dralelix.collage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.collage.manager.resource.ScaleAdapter;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The frame strip and the ratio row, as the collage editors put them up. */
@RunWith(RobolectricTestRunner.class)
public class CollageBarsTest {
    private WBRes frame;
    private boolean cancelled;
    private String ratio;

    @Test
    public void aTappedFrameIsReportedWithABorderImageAndB00WithNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTemplateFrame bar = new ViewTemplateFrame(activity, null);
        activity.setContentView(bar, new ViewGroup.LayoutParams(-1, 200));
        bar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSeletorListener() {
            public void onFrameChange(WBRes res) {
                frame = res;
            }

            public void onFrameCancel() {
                cancelled = true;
            }
        });
        ShadowLooper.idleMainLooper();
        WBHorizontalListView list = (WBHorizontalListView) bar.getChildAt(1);
        // The frame strip holds five entries.
        assertEquals(5, list.getAdapter().getCount());

        // Entry 2 reports "b02" with a border image that is opaque 3 pixels in from the left edge
        // and transparent at (32, 32).
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("b02", frame.getName());
        Bitmap border = ((TBorderRes) frame).getLocalImageBitmap();
        assertEquals(Color.TRANSPARENT, border.getPixel(32, 32));
        assertEquals(255, Color.alpha(border.getPixel(3, 32)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("b00", frame.getName());
        // Entry 0, "b00", carries no border image at all.
        assertNull(((TBorderRes) frame).getLocalImageBitmap());

        // The strip's first child is the cancel control, which fires onFrameCancel.
        bar.getChildAt(0).performClick();
        assertTrue(cancelled);
    }

    @Test
    public void aTappedRatioReportsTheLiteralTheEditorsCompare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewScrollLayout bar = new ViewScrollLayout(activity);
        ScaleAdapter adapter = new ScaleAdapter(activity);
        bar.setAdapter(adapter);
        activity.setContentView(bar, new FrameLayout.LayoutParams(-1, 200));
        bar.setOnScrollLayoutListener(new ViewScrollLayout.OnScrollLayoutListener() {
            public void ItemClick(View vw, String strMessage) {
                ratio = strMessage;
            }
        });
        ViewGroup row = (ViewGroup) bar.findViewById(com.dralelix.snapicsticker.R.id.ImageLayout);
        // The ratio row shows one child per adapter item, eleven in all.
        assertEquals(11, row.getChildCount());
        row.getChildAt(3).performClick();
        // assertSame requires the very same String instance, not just an equal one. So the
        // listener must pass the constant literal for reference comparisons to match it.
        assertSame("s3_4", ratio);
        row.getChildAt(10).performClick();
        assertSame("s16_9", ratio);

        // the same adapter set again shows an item added after it
        adapter.addObject(adapter.getItem(0));
        bar.setAdapter(adapter);
        assertEquals(12, row.getChildCount());
    }
}
