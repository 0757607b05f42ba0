/*
 * Robolectric tests for the square editor, each starting the activity with a 300x200 JPEG whose
 * left half is green and right half blue, passed as a "uri" string extra. start builds the
 * activity and waits for the photo to appear, and at renders the SquareView into a bitmap and
 * samples one point given as fractions of its size. Every click or item tap idles the main looper
 * afterwards, so posted work has finished before pixels are read. The tests cover how the photo
 * fits the square, the colour, image and blur backgrounds, stickers and text, the shared output,
 * and a missing or unreadable photo.
 */
package com.dralelix.photosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dralelix.libsquare.view.SquareView;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerModeManager;

import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The square editor, started as HomeActivity starts it, with a photo left half green, right half blue. */
@RunWith(RobolectricTestRunner.class)
public class LiSquareSnapActivityTest {
    /**
     * Set by each call to start, so a second start in one test replaces the activity and view that
     * the helpers read.
     */
    private LiSquareSnapActivity activity;
    private SquareView view;

    private void start(String uri) throws Exception {
        Intent intent = new Intent();
        // With a null uri no extra is put, which is how the missing-photo case is built.
        if (uri != null) intent.putExtra("uri", uri);
        activity = Robolectric.buildActivity(LiSquareSnapActivity.class, intent).setup().get();
        view = (SquareView) activity.findViewById(R.id.square_view);
        // Polls up to 200 times with 20 ms sleeps, about 4 seconds, until the sample left of
        // centre is no longer white or the activity is finishing; if neither happens the loop just
        // ends and the test's own assertions fail.
        for (int i = 0; i < 200 && !activity.isFinishing() && at(0.25f, 0.5f) == Color.WHITE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void startWithPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 200, 0));
        // Columns 150 to 299 turn blue, so x fraction 0.25 samples green and 0.75 samples blue.
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, Color.rgb(0, 0, 220));
        File file = File.createTempFile("square", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95 shifts colours a little, which is why isGreen checks ranges instead
        // of an exact value.
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        start(Uri.fromFile(file).toString());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapBg(int pos) {
        ((AdapterView<?>) activity.findViewById(R.id.square_bg_list)).performItemClick(null, pos, pos);
        ShadowLooper.idleMainLooper();
    }

    private int at(float fx, float fy) {
        // Math.max keeps the size at least 1, because createBitmap rejects a zero width or height
        // before the view is laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Fractions scale by the shot's size, so on a 400 px view, fx 0.25 reads x 100.
        return shot.getPixel((int) (fx * shot.getWidth()), (int) (fy * shot.getHeight()));
    }

    private static boolean isGreen(int c) {
        return Color.green(c) > 150 && Color.blue(c) < 80 && Color.red(c) < 80;
    }

    @Test
    public void photoShowsInASquareOverWhiteAndFillFitMoveIt() throws Exception {
        startWithPhoto();
        assertTrue(view.getWidth() > 0);
        assertEquals(view.getWidth(), view.getHeight());
        // A 3:2 photo in a square fills the width and two thirds of the height, leaving a band one
        // sixth high at top and bottom, so y 0.05 is in the white band while y 0.5 is on the
        // photo.
        assertTrue(isGreen(at(0.25f, 0.5f)));
        assertEquals(Color.WHITE, at(0.25f, 0.05f));
        click(R.id.tx_square);
        // After the first toggle the photo covers the top band too; the second click must restore
        // the white band.
        assertTrue(isGreen(at(0.25f, 0.05f)));
        click(R.id.tx_square);
        assertEquals(Color.WHITE, at(0.25f, 0.05f));
    }

    @Test
    public void colourImageAndBlurChangeTheBackground() throws Exception {
        startWithPhoto();
        // Item 3 of the background list must paint the band with exactly this opaque colour.
        tapBg(3);
        assertEquals(0xFFE74C3C, at(0.25f, 0.05f));
        // Item 8 is only checked by ranges: strongly blue, fairly green, almost no red.
        tapBg(8);
        int c = at(0.25f, 0.05f);
        assertTrue(Color.green(c) > 100 && Color.blue(c) > 200 && Color.red(c) < 40);
        tapBg(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_blur_seekbar).getVisibility());
        // x 0.45 is just left of the green/blue border, so in the blurred band it must show both
        // green and some blue mixed across the border.
        int strong = at(0.45f, 0.05f);
        assertTrue(Color.green(strong) > 60 && Color.blue(strong) > 30);
        SeekBar seek = (SeekBar) activity.findViewById(R.id.blur_seek_bar);
        seek.setProgress(5);
        // setProgress does not fire onStopTrackingTouch, so the test calls that hook itself; at
        // progress 5 the sample must hold over 20 less blue than before.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        int light = at(0.45f, 0.05f);
        assertTrue(Color.blue(strong) - Color.blue(light) > 20);
        tapBg(1);
        // Item 1 hides the slider as INVISIBLE, not GONE, and brings the white band back.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_blur_seekbar).getVisibility());
        assertEquals(Color.WHITE, at(0.25f, 0.05f));
    }

    private void tapSticker() {
        click(R.id.square_sticker);
        // The sticker pages are found under ly_rootview by their StickerMode tag, and item 0 of
        // the ARTISTPACK page is tapped.
        GridView page = (GridView) activity.findViewById(R.id.ly_rootview).findViewWithTag(BestStickerModeManager.StickerMode.ARTISTPACK);
        page.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Adds a sticker from the bar and the text "Hi"; returns how many centre pixels the text changed. */
    private int addStickerAndText() {
        tapSticker();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ly_rootview)).getChildCount());
        int[] before = new int[21];
        // Samples 21 points from x 0.40 to 0.60 along the middle row, one hundredth apart, before
        // the text is added.
        for (int i = 0; i < 21; i++) before[i] = at(0.4f + i / 100f, 0.5f);
        click(R.id.square_text);
        ((EditText) activity.findViewById(org.cyvirix.lib.text.R.id.edit_text)).setText("Hi");
        click(org.cyvirix.lib.text.R.id.btn_text_done);
        int changed = 0;
        // Counts how many of those 21 points changed once the text "Hi" is placed.
        for (int i = 0; i < 21; i++) if (before[i] != at(0.4f + i / 100f, 0.5f)) changed++;
        return changed;
    }

    @Test
    public void stickerAndTextLandOnThePhoto() throws Exception {
        startWithPhoto();
        assertTrue(addStickerAndText() > 3);
        // The text counts as a sticker, so one sticker plus one text gives 2.
        assertEquals(2, view.getStickerCanvasView().getStickersCount());
        int c = at(0.4f, 0.4f);
        assertTrue(Color.red(c) > 200 && Color.green(c) < 100);
        // Seven more taps make nine items tried in total, yet the count must stop at 8 and the
        // latest toast must be the limit message.
        for (int i = 0; i < 7; i++) tapSticker();
        assertEquals(8, view.getStickerCanvasView().getStickersCount());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okSharesTheSquareAsShown() throws Exception {
        startWithPhoto();
        tapBg(3);
        addStickerAndText();
        click(R.id.square_ok);
        // Pressing OK must start the share activity, and the rendered picture is read from the
        // static SwapBitmap.swapOut.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiSquareShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = SwapBitmap.swapOut;
        assertEquals(out.getWidth(), out.getHeight());
        float[][] points = { { 0.25f, 0.05f }, { 0.4f, 0.4f }, { 0.75f, 0.6f }, { 0.2f, 0.7f } };
        for (float[] p : points) {
            // The saved y also scales by width, which holds because the output is square.
            int shown = at(p[0], p[1]), saved = out.getPixel((int) (p[0] * out.getWidth()), (int) (p[1] * out.getWidth()));
            // Shifts 0, 8 and 16 compare the blue, green and red channels, each allowed to differ
            // by 24.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals((shown >> shift) & 255, (saved >> shift) & 255, 24);
            }
        }
        // The point a quarter across and a twentieth down is in the top band, so the saved band
        // must keep item 3's exact colour.
        assertEquals(0xFFE74C3C, out.getPixel(out.getWidth() / 4, out.getWidth() / 20));
    }

    @Test
    public void missingOrUnreadablePhotoToastsAndFinishes() throws Exception {
        start(null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        // An empty temp file named .jpg cannot be decoded as a photo, and the activity must still
        // finish; the toast is checked only for the missing extra.
        File junk = File.createTempFile("junk", ".jpg");
        start(Uri.fromFile(junk).toString());
        assertTrue(activity.isFinishing());
    }
}
