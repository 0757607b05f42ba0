/*
 * Builds a downloaded background pack under the app's files, at material/bg/dots, with a group
 * icon, one item icon, a main image and a backup file. It then checks what ViewbgBar makes of it
 * next to the built-in groups. The test checks the group strip and the page count per group. It
 * then checks that a tapped colour is reported as a WBColorRes, and that the pack's image is read
 * from the files with the SCALE fit.
 */
package com.dralelix.collage.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dralelix.snapicsticker.R;

import java.io.File;
import java.io.FileOutputStream;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewbgBarTest {
    private WBRes reported;

    /**
     * Writes an 8x8 PNG of one solid colour, creating the parent folders first. The .pdata and
     * .jdata names are only file paths; their content is PNG either way.
     */
    private static void png(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void stripListsTheGroupsAndATappedColourIsReported() throws Exception {
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        File pack = new File(activity.getFilesDir(), "material/bg/dots");
        png(new File(pack, "group_icon.pdata"), 0xff3366cc);
        png(new File(pack, "1/icon.pdata"), 0xff3366cc);
        png(new File(pack, "1/main.jdata"), 0xff3366cc);
        // a backup file whose first value is empty: the pack scales
        java.nio.file.Files.write(new File(pack, "backup").toPath(), "\n1\n".getBytes());

        ViewbgBar bar = new ViewbgBar(activity, null);
        activity.setContentView(bar);
        bar.setBgOnClickListener(new ViewbgBar.OnBgChangedListener() {
            public void resourceChanged(WBRes res, String mode) {
                reported = res;
            }

            public void backOnClick() {
            }

            public void moreOnClick() {
            }
        });
        // Idling lets the bar finish loading its groups before the strip is read.
        ShadowLooper.idleMainLooper();

        // colours, gradients, basic images, then the downloaded pack with its own icon
        ListAdapter strip = ((WBHorizontalListView) bar.findViewById(R.id.horizontalListView1)).getAdapter();
        // Four groups: three built in, and the pack fourth, with its icon loaded from
        // group_icon.pdata.
        assertEquals(4, strip.getCount());
        assertNotNull(((WBRes) strip.getItem(3)).getIconBitmap());
        // Page counts per group index are 3, 2, 2 and 1; the pack's single image fills one page.
        assertEquals(3, BgGroupManager.getPagerCount(0));
        assertEquals(2, BgGroupManager.getPagerCount(1));
        assertEquals(2, BgGroupManager.getPagerCount(2));
        assertEquals(1, BgGroupManager.getPagerCount(3));

        GridView grid = grid(bar);
        // The first page of group 0 holds twelve items, and item 2 is the bg_fresh1 colour, the
        // same one the template editor test samples.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertTrue(reported instanceof WBColorRes);
        assertEquals(activity.getResources().getColor(R.color.bg_fresh1), ((WBColorRes) reported).getColorValue());

        // the pack's group pages its one image, read from the files
        bar.onItemClick(null, null, 3, 3);
        ShadowLooper.idleMainLooper();
        grid = grid(bar);
        grid.performItemClick(null, 0, 0);
        // The reported BgRes decodes its image from main.jdata.
        assertNotNull(((BgRes) reported).getLocalImageBitmap());
        assertEquals(org.cyvirix.lib.resource.WBImageRes.FitType.SCALE, ((BgRes) reported).getFitType());
    }
}
