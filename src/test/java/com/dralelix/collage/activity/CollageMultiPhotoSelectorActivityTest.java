/*
 * Robolectric tests of the collage photo picker. On start the activity must request images with
 * ACTION_GET_CONTENT and take the answer as ClipData. It shows each photo as a child of the picked
 * strip, and the template or free button starts that editor with a "uris" string-list extra. Also
 * checks the toast and the empty launch queue for an empty pick, the toast for more than nine
 * photos, and that tapping a picked thumbnail drops it.
 */
package com.dralelix.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.dralelix.snapicsticker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageMultiPhotoSelectorActivityTest {

    /** A w by h JPEG in a temp file. */
    public static Uri photo(int w, int h, int color) throws Exception {
        // Real JPEG files, so the activity gets file-scheme Uris it can decode.
        File f = File.createTempFile("photo", ".jpg");
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Starts the picker and answers its pick intent with the Uris as ClipData. */
    private CollageMultiPhotoSelectorActivity pickPhotos(int count) throws Exception {
        CollageMultiPhotoSelectorActivity activity =
                Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class).setup().get();
        // setup() runs the activity through create, start and resume, so the pick request must
        // already have been made by then.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        if (count > 0) {
            // The first photo is landscape red and the others portrait green; newRawUri makes the
            // first Uri the clip's first item.
            ClipData clip = ClipData.newRawUri("photos", photo(40, 30, 0xffff0000));
            for (int i = 1; i < count; i++) {
                clip.addItem(new ClipData.Item(photo(30, 40, 0xff00ff00)));
            }
            Intent data = new Intent();
            data.setClipData(clip);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
        } else {
            // With no photos the pick is left unanswered. This call takes the next started intent,
            // if any, off the queue, so the later null check sees only what the template click
            // starts.
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Each call consumes one started intent, so successive calls check successive launches in
     * order.
     */
    private ArrayList<String> started(Activity activity, String className) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("uris");
    }

    @Test
    public void threePickedPhotosStartEitherEditorAndOneCanBeDropped() throws Exception {
        CollageMultiPhotoSelectorActivity activity = pickPhotos(3);
        ViewGroup picked = (ViewGroup) activity.findViewById(R.id.collage_picked);
        assertEquals(3, picked.getChildCount());

        activity.findViewById(R.id.collage_template).performClick();
        ArrayList<String> uris = started(activity, CollageMultiPhotoSelectorActivity.TEMPLATE_COLLAGE);
        assertEquals(3, uris.size());

        activity.findViewById(R.id.collage_free).performClick();
        assertEquals(uris, started(activity, CollageMultiPhotoSelectorActivity.FREE_COLLAGE));

        // Tapping the first thumbnail drops its photo, so the free editor then gets the last two
        // Uris, still in order.
        picked.getChildAt(0).performClick();
        activity.findViewById(R.id.collage_free).performClick();
        assertEquals(uris.subList(1, 3), started(activity, CollageMultiPhotoSelectorActivity.FREE_COLLAGE));
    }

    @Test
    public void noPhotoShowsAToastAndStartsNothing() throws Exception {
        CollageMultiPhotoSelectorActivity activity = pickPhotos(0);
        activity.findViewById(R.id.collage_template).performClick();
        assertEquals(activity.getString(R.string.collage_no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photosPastNineAreLeftOut() throws Exception {
        CollageMultiPhotoSelectorActivity activity = pickPhotos(11);
        assertEquals(activity.getString(R.string.collage_max_photos), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.collage_template).performClick();
        // Of eleven picked photos only the first nine are kept.
        assertEquals(9, started(activity, CollageMultiPhotoSelectorActivity.TEMPLATE_COLLAGE).size());
    }
}
