/*
 * Calls AsyncBitmapsCrop.AsyncBitmapCropExecute on a bare activity with a listener that appends
 * each callback name to events and keeps the delivered list in result. crop returns once a start
 * and one outcome have arrived, or after its time limit. The tests then check callback order, the
 * size limit and URI order of the bitmaps, and that a single unreadable URI turns the whole run
 * into a failure.
 */
package com.dralelix.collage.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dralelix.collage.activity.CollageMultiPhotoSelectorActivityTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapsCropTest {
    /**
     * Callback names in arrival order; crop stops waiting once two have been recorded.
     */
    private final List<String> events = new ArrayList<String>();
    private List<Bitmap> result;

    private void crop(List<Uri> uris) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 100 is the size limit passed to the crop.
        AsyncBitmapsCrop.AsyncBitmapCropExecute(activity, uris, 100, new AsyncBitmapsCrop.OnBitmapCropListener() {
            public void onBitmapCropStart() {
                events.add("start");
            }

            public void onBitmapCropSuccess(List<Bitmap> bmps) {
                events.add("success");
                result = bmps;
            }

            public void onBitmapCriopFaile() {
                events.add("fail");
            }
        });
        // Waits up to 200 rounds of 20 ms, about four seconds, idling the main looper so callbacks
        // posted to it are delivered.
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void photosComeBackInUriOrderWithinTheSize() throws Exception {
        crop(Arrays.asList(CollageMultiPhotoSelectorActivityTest.photo(400, 200, 0xffff0000),
                CollageMultiPhotoSelectorActivityTest.photo(50, 80, 0xff0000ff)));
        assertEquals(Arrays.asList("start", "success"), events);
        // The 400x200 photo is scaled to fit the limit of 100 while keeping its 2:1 ratio, which
        // gives 100x50.
        assertEquals(100, result.get(0).getWidth());
        assertEquals(50, result.get(0).getHeight());
        // The 50x80 photo already fits within 100, so it keeps its height of 80.
        assertEquals(80, result.get(1).getHeight());
        // The low byte of an ARGB int is blue; a value above 200 shows the blue photo came back
        // second, in URI order.
        assertTrue((result.get(1).getPixel(25, 40) & 0xff) > 200);
    }

    @Test
    public void anUnreadablePhotoFailsTheRun() throws Exception {
        crop(Arrays.asList(CollageMultiPhotoSelectorActivityTest.photo(40, 40, 0xffff0000),
                Uri.fromFile(new File("/nonexistent/photo.jpg"))));
        // One unreadable URI ends the run in "fail", and success is never reported.
        assertEquals(Arrays.asList("start", "fail"), events);
    }
}
