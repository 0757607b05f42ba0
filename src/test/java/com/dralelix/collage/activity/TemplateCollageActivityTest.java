/*
 * Runs the template collage editor end to end under Robolectric, starting it the way the picker
 * does and checking what it draws. start writes one solid-colour JPEG per photo, passes their file
 * URIs in the "uris" extra, and waits until the TemplateView holds decoded bitmaps. Each test then
 * works the bottom buttons and their panels through click, touch or direct item clicks. It checks
 * the outcome by rendering the view into a bitmap and sampling colours at fractional positions
 * with near. The fields controller, activity and view are set only by start, so every test must
 * call it before using any of them.
 */
package com.dralelix.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dralelix.collage.view.TemplateView;
import com.dralelix.collage.widget.ViewTemplateAdjust;
import com.dralelix.collage.widget.ViewTemplateHorizonList;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerModeManager;

import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The template editor started as the picker does, with solid red, blue (green, yellow) photos. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {
    /**
     * Photo i is filled with COLORS[i], so start can build at most four photos; a count of five
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    private ActivityController<TemplateCollageActivity> controller;
    private TemplateCollageActivity activity;
    private TemplateView view;

    /**
     * Each photo is a 300x300 solid fill saved as JPEG at quality 95. Compression shifts the
     * colours slightly, and near's per-channel tolerance absorbs that.
     */
    private void start(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = File.createTempFile("tpl", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be looked up straight after.
        controller = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        activity = controller.get();
        view = (TemplateView) activity.findViewById(com.dralelix.lidowlib.R.id.size);
        // Polls up to 300 times at 20 ms, about six seconds, until view.bmps becomes non-null.
        // Each round idles the main looper so work posted back to it gets to run. If bmps never
        // fills, the loop simply ends and the later assertions fail.
        for (int i = 0; i < 300 && view.bmps == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs whatever was posted along with the bitmaps before the test starts
        // reading pixels.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idling after the click applies any panel change the click posted, so the next lookup sees
     * it.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The bottom panel on show is the first child of barlayout. getChildAt returns null when the
     * layout is empty, which the filter test relies on once the panel is closed.
     */
    private View panel() {
        return ((ViewGroup) activity.findViewById(R.id.barlayout)).getChildAt(0);
    }

    /** The colour the collage shows at a point given in fractions of its size. */
    private int at(float fx, float fy) {
        // Redraws the whole view on every call, so the sample always reflects the latest settings.
        // For example, on a 1000x1000 view, at(0.5f, 0.25f) reads pixel (500, 250).
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) (fx * shot.getWidth()), (int) (fy * shot.getHeight()));
    }

    /**
     * Each RGB channel must differ by less than 40, and alpha is ignored. For example, (230, 20,
     * 20) is near RED, but (200, 0, 0) is not, because its red channel is off by 55.
     */
    private static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) < 40 && Math.abs(Color.green(c) - Color.green(expected)) < 40
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
    }

    /**
     * Sends a down and an up at the same fractional point. Both events carry t as their down time,
     * and the up also gets the current uptime as its event time.
     */
    private void touch(float fx, float fy, boolean longPress) {
        long t = SystemClock.uptimeMillis();
        float x = fx * view.getWidth(), y = fy * view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper clock by one second between down and up lets a posted
            // long-press callback fire; without it the gesture is a plain tap.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoPhotosFillTheFirstTemplateAndAnotherReLaysThem() throws Exception {
        start(2);
        // Once loading finishes, the template strip is the panel shown.
        assertTrue(panel() instanceof ViewTemplateHorizonList);
        // With two photos, the first template stacks them: red fills the top half and blue the
        // bottom half.
        assertTrue(near(at(0.5f, 0.25f), Color.RED) && near(at(0.5f, 0.75f), Color.BLUE));
        AdapterView<?> strip = (AdapterView<?>) ((ViewGroup) panel()).getChildAt(0);
        // Position 1 with a null view picks the second template, which puts the photos side by
        // side: red on the left, blue on the right.
        strip.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(near(at(0.25f, 0.5f), Color.RED) && near(at(0.75f, 0.5f), Color.BLUE));
    }

    @Test
    public void fourPhotosFillAGrid() throws Exception {
        start(4);
        // Four photos land row by row in URI order: red, blue on top and green, yellow below.
        assertTrue(near(at(0.25f, 0.25f), Color.RED) && near(at(0.75f, 0.25f), Color.BLUE));
        assertTrue(near(at(0.25f, 0.75f), Color.GREEN) && near(at(0.75f, 0.75f), Color.YELLOW));
    }

    @Test
    public void aRatioReshapesTheCollage() throws Exception {
        start(2);
        click(R.id.bottom_scale);
        ((ViewGroup) activity.findViewById(R.id.ImageLayout)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1.5f, view.getHeight() / (float) view.getWidth(), 0.02f);
        assertTrue(near(at(0.5f, 0.25f), Color.RED));
    }

    @Test
    public void adjustSlidersChangeGapsCornersAndTilt() throws Exception {
        start(2);
        click(R.id.bottom_edit);
        ViewTemplateAdjust adjust = (ViewTemplateAdjust) panel();
        ViewGroup row0 = (ViewGroup) adjust.getChildAt(0), row1 = (ViewGroup) adjust.getChildAt(1);
        // Before any change, a point 1% in from the left edge is white, so the photo stops short
        // of the edge.
        assertEquals(Color.WHITE, at(0.01f, 0.25f));
        ((SeekBar) row0.getChildAt(1)).setProgress(0);
        // At progress 0, red reaches the left edge, and blue starts above 56% of the height.
        assertTrue(near(at(0.01f, 0.25f), Color.RED));
        assertTrue(near(at(0.5f, 0.56f), Color.BLUE));
        ((SeekBar) row0.getChildAt(3)).setProgress(20);
        // At 20, the point at 56% height turns white, while red still reaches the point 3% in from
        // the corner.
        assertEquals(Color.WHITE, at(0.5f, 0.56f));
        assertTrue(near(at(0.03f, 0.03f), Color.RED));
        ((SeekBar) row1.getChildAt(1)).setProgress(40);
        // At 40, the point near the corner turns white, while red still reaches (0.9, 0.02) near
        // the top edge.
        assertEquals(Color.WHITE, at(0.03f, 0.03f));
        assertTrue(near(at(0.9f, 0.02f), Color.RED));
        ((SeekBar) row1.getChildAt(3)).setProgress(30);
        // A progress of 30 reads back as a 15 degree rotation, which leaves (0.9, 0.02) white.
        assertEquals(15, view.getRotaitonDegree());
        assertEquals(Color.WHITE, at(0.9f, 0.02f));
    }

    @Test
    public void aFrameDrawsAroundTheCollage() throws Exception {
        start(2);
        click(R.id.bottom_frame);
        // The frame list is the panel's second child. Item 1 draws a band whose colour shows 5%
        // down from the top; item 0 removes it, so red shows there again.
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) panel()).getChildAt(1);
        list.performItemClick(null, 1, 1);
        assertTrue(near(at(0.5f, 0.05f), Color.rgb(230, 126, 34)));
        list.performItemClick(null, 0, 0);
        assertTrue(near(at(0.5f, 0.05f), Color.RED));
    }

    /**
     * Depth-first search that returns the first GridView found under v, or null if there is none.
     */
    private GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void backgroundsAndShadowColourChangeThePixels() throws Exception {
        start(2);
        click(R.id.bottom_bg);
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
        // The background bar is added as the last child of root_layout rather than into barlayout.
        com.dralelix.collage.widget.bg.ViewbgBar bar = (com.dralelix.collage.widget.bg.ViewbgBar) root.getChildAt(root.getChildCount() - 1);
        grid(bar).performItemClick(null, 2, 2);
        // Item 2 of the first page is a plain colour, so the sampled edge pixel must equal
        // bg_fresh1 exactly, with no tolerance.
        assertEquals(activity.getResources().getColor(R.color.bg_fresh1), at(0.01f, 0.5f));
        int last = at(0.01f, 0.5f);
        for (int group = 1; group <= 2; group++) {
            // Switching group is done by calling the bar's onItemClick with a null parent and
            // view. Each new group's first item must change the edge pixel again.
            bar.onItemClick(null, null, group, group);
            ShadowLooper.idleMainLooper();
            grid(bar).performItemClick(null, 0, 0);
            assertNotEquals(last, at(0.01f, 0.5f));
            last = at(0.01f, 0.5f);
        }

        click(R.id.bottom_common);
        click(R.id.item_blur);
        int blur = at(0.01f, 0.5f);
        // The blurred background at the left edge reads as mostly red, with red above 150 and blue
        // below 100.
        assertTrue(Color.red(blur) > 150 && Color.blue(blur) < 100);
        int plain = at(0.5f, 0.5f);
        click(R.id.item_shadow);
        SeekBar colours = (SeekBar) ((ViewGroup) activity.findViewById(R.id.seekbarlayout)).getChildAt(0);
        // Progress 2 on the shadow colour slider changes the centre pixel, and going back to 0
        // changes it once more.
        colours.setProgress(2);
        int cyan = at(0.5f, 0.5f);
        colours.setProgress(0);
        assertNotEquals(plain, cyan);
        assertNotEquals(cyan, at(0.5f, 0.5f));
    }

    @Test
    public void aTappedPhotosFilterChangesOnlyThatPhoto() throws Exception {
        start(2);
        // Tapping the red photo opens its filter bar in barlayout.
        touch(0.5f, 0.25f, false);
        AdapterView<?> filters = (AdapterView<?>) panel().findViewById(com.dralelix.libsquare.R.id.horizontalListView2);
        filters.performItemClick(null, 2, 2);
        // Filter 2 alters only the tapped photo: red is no longer near red, while the blue photo
        // is unchanged.
        assertFalse(near(at(0.5f, 0.25f), Color.RED));
        assertTrue(near(at(0.5f, 0.75f), Color.BLUE));
        // a second tap on the photo takes its filter bar away
        touch(0.5f, 0.25f, false);
        // panel() returns null here because barlayout has no child left.
        assertEquals(null, panel());
    }

    @Test
    public void longPressThenTapSwapsTwoPhotos() throws Exception {
        start(2);
        touch(0.5f, 0.25f, true);
        // A long press shows the txtmessage hint and leaves the first photo waiting for a partner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
        // The next tap on the other photo swaps the two photos' places.
        touch(0.5f, 0.75f, false);
        assertTrue(near(at(0.5f, 0.25f), Color.BLUE) && near(at(0.5f, 0.75f), Color.RED));
    }

    @Test
    public void aStickerAndATextLandOnTheCollage() throws Exception {
        start(2);
        click(R.id.bottom_sticker);
        View stickers = ((ViewGroup) activity.findViewById(R.id.ly_sub_container)).getChildAt(0);
        ((GridView) stickers.findViewWithTag(BestStickerModeManager.StickerMode.ARTISTPACK)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.getStickerCanvasView().getStickersCount());
        click(R.id.bottom_label);
        ((EditText) activity.findViewById(org.cyvirix.lib.text.R.id.edit_text)).setText("Hi");
        click(org.cyvirix.lib.text.R.id.btn_text_done);
        // Confirming the text "Hi" adds it to the same sticker canvas, which brings the count to
        // two.
        assertEquals(2, view.getStickerCanvasView().getStickersCount());
    }

    @Test
    public void shareOpensTheShareScreenWithTheRenderedCollage() throws Exception {
        start(2);
        click(R.id.vShare);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiSquareShareActivity.class.getName(), next.getComponent().getClassName());
        // The rendered collage reaches the share screen through the static SwapBitmap.swapOut
        // rather than through the intent.
        Bitmap out = SwapBitmap.swapOut;
        assertEquals(960, out.getWidth());
        // 480 is the horizontal centre of the 960-pixel width; y 240 and 720 fall in the top (red)
        // and bottom (blue) photos.
        assertTrue(near(out.getPixel(480, 240), Color.RED) && near(out.getPixel(480, 720), Color.BLUE));
    }

    @Test
    public void backAsksFirst() throws Exception {
        start(2);
        click(R.id.vBack);
        // Back alone only opens a dialog; the activity finishes only after its negative button is
        // pressed.
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity empties the view's bitmap list.
        assertTrue(view.bmps.isEmpty());
    }

    @Test
    public void everyThirdConfirmedExitLeavesToo() throws Exception {
        // Seeding the counter with "2" makes this confirmed exit the one that resets it to "0".
        // backAsksFirst still asserts that the activity finishes.
        StoreUtil.save(RuntimeEnvironment.getApplication(), "SnapAdmobPop", "pop", "2");
        backAsksFirst();
        assertEquals("0", StoreUtil.get(activity, "SnapAdmobPop", "pop"));
    }

    @Test
    public void noPhotosClosesTheProgressDialog() throws Exception {
        start(0);
        // With no URIs, the editor shows this toast and removes its "process" progress fragment.
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
    }
}
