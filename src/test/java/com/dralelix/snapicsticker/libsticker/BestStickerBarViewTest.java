package com.dralelix.snapicsticker.libsticker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the sticker bar inside a plain activity: a collecting listener records each chosen
 * resource, and "close" for the close button, in the order they happen. Tapping group 2 must move
 * the pager to page 2, and item 1 of the HEART page must report a resource named heart2 whose
 * image is 96 px wide. The bitmap is read straight after getImageBitmap, so the load callback must
 * run before that call returns. The close button must add "close" as the second entry.
 */
@RunWith(RobolectricTestRunner.class)
public class BestStickerBarViewTest {

    @Test
    public void reportsTappedStickerOfChosenGroupAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BestStickerBarView bar = new BestStickerBarView(activity);
        final List<Object> got = new ArrayList<Object>();
        bar.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
            public void onStickerChoose(WBRes res) {
                got.add(res);
            }

            public void onStickerClose() {
                got.add("close");
            }
        });
        activity.setContentView(bar);
        ShadowLooper.idleMainLooper();
        GridView groups = (GridView) bar.findViewById(R.id.sticker_group_grid);
        // The group grid's item position and id are both 2, matching the page the pager must show.
        groups.performItemClick(groups.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) bar.findViewById(R.id.sticker_pager);
        assertEquals(2, pager.getCurrentItem());

        // Pages are found by their StickerMode tag, not by index.
        GridView page = (GridView) pager.findViewWithTag(BestStickerModeManager.StickerMode.HEART);
        page.performItemClick(page.getChildAt(1), 1, 1);
        WBImageRes res = (WBImageRes) got.get(0);
        assertEquals("heart2", res.getName());
        final Bitmap[] bmp = new Bitmap[1];
        res.getImageBitmap(activity, new WBImageRes.OnResImageLoadListener() {
            public void onImageLoadFinish(Bitmap bitmap) {
                bmp[0] = bitmap;
            }

            public void onImageLoadFaile() {
            }
        });
        // bmp[0] stays null if only onImageLoadFaile fires, so this line then throws instead of
        // failing an assertion.
        assertEquals(96, bmp[0].getWidth());

        bar.findViewById(R.id.sticker_bar_close).performClick();
        assertEquals("close", got.get(1));
    }
}
