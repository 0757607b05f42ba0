/*
 * Checks TemplateManager's layouts for photo counts one to nine. Every template must have one cell
 * per photo inside the unit square, and for two or more photos the cell areas must sum to 1. The
 * second test passes a 400x200 photo size and checks that one single-photo template follows that
 * ratio.
 */
package com.dralelix.collage.manager.resource.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    @Test
    public void everyTemplateHasACellPerPhotoInsideTheCollage() {
        for (int n = 1; n <= 9; n++) {
            TemplateManager manager = new TemplateManager(RuntimeEnvironment.getApplication(), n);
            // Every photo count from 1 to 9 offers at least two templates.
            assertTrue(manager.getCount() >= 2);
            for (int t = 0; t < manager.getCount(); t++) {
                RectF[] cells = manager.getRes(t).getCells();
                assertEquals(n, cells.length);
                float area = 0;
                for (RectF c : cells) {
                    assertTrue(c.left >= 0 && c.top >= 0 && c.right <= 1 && c.bottom <= 1);
                    area += c.width() * c.height();
                }
                // A single photo is exempt from the area check. Its cell can leave part of the
                // square empty: in the next test it is 1 wide and 0.5 tall, an area of 0.5.
                assertTrue(n == 1 || Math.abs(area - 1) < 0.001f);
            }
        }
    }

    @Test
    public void aSinglePhotosTemplatesFollowItsRatio() {
        // The trailing 400, 200 give the photo's width and height.
        TemplateManager manager = new TemplateManager(RuntimeEnvironment.getApplication(), 1, 400, 200);
        RectF own = manager.getRes(1).getCells()[0];
        // 400 / 200 = 2, so with a width of 1 the cell is 0.5 tall.
        assertEquals(2f, own.width() / own.height(), 0.001f);
        assertEquals(1f, own.width(), 0.001f);
        // Template 2 does not follow the photo's ratio at full width; its cell is narrower than 1.
        assertTrue(manager.getRes(2).getCells()[0].width() < 1);
    }
}
