/*
 * Robolectric tests for the snap editor, started with a 300x200 JPEG whose left half is green and
 * right half blue, passed in as a Uri extra. setUp waits until the preview view has a pixel width
 * in its layout params. at samples the rendered preview, and the tools are driven by clicks and
 * item taps, each followed by idling the main looper. The tests check the photo's aspect and
 * square mode, tags, stickers, filters, the other tools, the exit dialog and its stored counter,
 * and the picture handed to the share activity through SwapBitmap.swapOut.
 */
package com.syneno.photosnapsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView;
import com.dralelix.snapicsticker.libsticker.BestStickerModeManager;
import com.syneno.photosnapsticker.snap.BestDragSnapView;

import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The snap editor, started with a photo (left half green, right half blue) as HomeActivity does. */
@RunWith(RobolectricTestRunner.class)
public class SnapPicMainActivityTest {
    private SnapPicMainActivity activity;
    private SnapPicView view;

    @Before
    public void setUp() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(0, 200, 0));
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, Color.rgb(0, 0, 220));
        File file = File.createTempFile("snap", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Unlike the square editor test, the extra holds the Uri object itself, not its string.
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file));
        activity = Robolectric.buildActivity(SnapPicMainActivity.class, intent).setup().get();
        view = (SnapPicView) activity.findViewById(R.id.squareMainView);
        // MATCH_PARENT and WRAP_CONTENT are negative, so a width of 0 or more means a size has
        // been set; the wait is at most 200 rounds of 20 ms.
        for (int i = 0; i < 200 && view.getLayoutParams().width < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The colour the preview shows at a point given in fractions of its size. */
    private int at(float fx, float fy) {
        // There is no size guard here, so the view must already be laid out.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) (fx * shot.getWidth()), (int) (fy * shot.getHeight()));
    }

    private void tapItem(ViewGroup bar, int pos) {
        // The bar's first child is taken as its list.
        AdapterView<?> list = (AdapterView<?>) bar.getChildAt(0);
        list.performItemClick(null, pos, pos);
        ShadowLooper.idleMainLooper();
    }

    private void tapSticker() {
        click(R.id.stickerbt);
        // The sticker bar is read as the first child of highbarlayout, where the sticker button
        // puts it.
        BestStickerBarView bar = (BestStickerBarView) ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildAt(0);
        GridView page = (GridView) bar.findViewWithTag(BestStickerModeManager.StickerMode.ARTISTPACK);
        page.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private static boolean isGreen(int c) {
        return Color.green(c) > 150 && Color.blue(c) < 80;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 150 && Color.green(c) < 80;
    }

    @Test
    public void photoShowsOverItsBlurredCopyAndSquareToggles() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // 300 by 200 gives an aspect of 1.5, allowed to be off by 0.02 after rounding to pixels.
        assertEquals(1.5f, lp.width / (float) lp.height, 0.02f);
        assertTrue(isGreen(at(0.25f, 0.5f)) && isBlue(at(0.75f, 0.5f)));
        click(R.id.squarebt);
        assertEquals(view.getLayoutParams().width, view.getLayoutParams().height);
        // Square mode turns the blurred background on by itself.
        assertTrue(view.getIsBlurBackground());
        int band = at(0.1f, 0.05f);
        // The top band at x 0.1 is over the green side, so green must dominate, but staying below
        // 200 shows a blurred copy and not the sharp photo.
        assertTrue(Color.green(band) > Color.blue(band) && Color.green(band) < 200);
        assertTrue(Color.blue(at(0.9f, 0.05f)) > Color.green(at(0.9f, 0.05f)));
        click(R.id.squarebt);
        assertEquals(1.5f, view.getLayoutParams().width / (float) view.getLayoutParams().height, 0.02f);
    }

    @Test
    public void tagBarAddsTypedTagsOnlyAndDoubleTapEditsOne() {
        BestDragSnapView tags = (BestDragSnapView) activity.findViewById(R.id.drag_snap_view);
        EditText edit = (EditText) activity.findViewById(R.id.edit_tag_text);
        click(R.id.snapbt);
        // Opening the tag bar puts exactly one view into vw_tool.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.vw_tool)).getChildCount());
        edit.setText("Hello");
        click(R.id.tag_bar_done);
        click(R.id.snapbt);
        // A second open-and-done with no new text must not add another tag.
        click(R.id.tag_bar_done);
        assertEquals(1, tags.getChildCount());
        TextView tag = (TextView) tags.getChildAt(0);
        assertEquals("Hello", tag.getText().toString());

        doubleTap(tag);
        // A double tap takes the tag off and moves its text back into the edit field, and the
        // field shows again with the bar open.
        assertEquals(0, tags.getChildCount());
        assertEquals("Hello", edit.getText().toString());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.vw_tool)).getChildCount());

        // with the bar open, a double tap closes it; back in the text field then puts the tag back
        click(R.id.tag_bar_done);
        click(R.id.snapbt);
        doubleTap(tags.getChildAt(0));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.vw_tool)).getChildCount());
        // Back in the field puts the tag back with its text unchanged.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Hello", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    private static void doubleTap(View tag) {
        long t = SystemClock.uptimeMillis();
        // Two down-up pairs 60 ms apart, at t, t+60, t+120 and t+180, fall inside the platform's
        // 300 ms double-tap timeout.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
        for (int i = 0; i < 4; i++) {
            // Every event uses t as its down time, and the point (5, 5) is relative to the tag.
            tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 5, 5, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappedStickerShowsOnThePhotoAndANinthIsRefused() {
        tapSticker();
        // Choosing a sticker takes the bar out of highbarlayout.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());
        // The red circle sits a sixth in, a third of the view wide.
        int c = at(1 / 6f + 1 / 6f, 1 / 6f + view.getWidth() / 6f / view.getHeight());
        assertTrue(Color.red(c) > 200 && Color.green(c) < 100);
        // With the first one, nine stickers are tried; the count must stop at 8 and the latest
        // toast must be the limit message.
        for (int i = 0; i < 8; i++) {
            tapSticker();
        }
        assertEquals(8, view.getStickerCanvasView().getStickersCount());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterChangesThePhotoPixels() {
        click(R.id.filterbt);
        // Item 1 of the filter list is tapped through the sub toolbar's first child.
        tapItem((ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_sub_toolbar)).getChildAt(0), 1);
        int c = at(0.25f, 0.5f);
        // On the green half, red and green must end within 10 of each other with green above 60,
        // so the colour moves away from pure green.
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) < 10 && Color.green(c) > 60);
    }

    @Test
    public void eachOtherToolChangesWhatItNames() {
        click(R.id.squarebt);
        click(R.id.editorbt);
        click(R.id.editor_horizontal);
        // After the horizontal step the left half samples blue, so the two halves have swapped.
        assertTrue(isBlue(at(0.25f, 0.5f)));
        click(R.id.editor_right);
        // After the right step blue is on top and green below, which is the swapped photo turned a
        // quarter clockwise.
        assertTrue(isBlue(at(0.5f, 0.25f)) && isGreen(at(0.5f, 0.75f)));

        ViewGroup sub = (ViewGroup) activity.findViewById(R.id.layout_sub_toolbar);
        click(R.id.bgbt);
        tapItem((ViewGroup) sub.getChildAt(0), 1);
        // Background item 1 paints the side band black and turns the blur off.
        assertEquals(Color.BLACK, at(0.05f, 0.5f));
        assertFalse(view.getIsBlurBackground());

        click(R.id.framebt);
        tapItem((ViewGroup) sub.getChildAt(0), 4);
        int edge = at(0.5f, 0.01f);
        // Frame item 4 must make the top edge strongly red.
        assertTrue(Color.red(edge) > 200 && Color.blue(edge) < 80);

        click(R.id.blurbt);
        ((SeekBar) activity.findViewById(R.id.blur_seekbar)).setProgress(90);
        assertTrue(view.getIsBlurBackground());
        click(R.id.blur_close);
        // After the blur panel is closed, the side band must read white.
        assertEquals(Color.WHITE, at(0.05f, 0.5f));

        click(R.id.textbt);
        assertNotNull(activity.findViewById(org.cyvirix.lib.text.R.id.edit_text));
    }

    @Test
    public void backAsksAndOkLeaves() {
        click(R.id.ly_back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        // The negative button is the one that confirms leaving and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyThirdConfirmedExitLeavesToo() {
        // Stores the exit counter as "2" so that this confirmed exit is the third one.
        StoreUtil.save(activity, "SnapAdmobPop", "pop", "2");
        backAsksAndOkLeaves();
        // After the third exit the counter must be stored as "0" again.
        assertEquals("0", StoreUtil.get(activity, "SnapAdmobPop", "pop"));
    }

    @Test
    public void doneSharesTheRenderedPhotoBackgroundAndStickers() {
        click(R.id.squarebt);
        tapSticker();
        click(R.id.ly_done);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiSquareShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = SwapBitmap.swapOut;
        assertEquals(out.getWidth(), out.getHeight());
        int s = out.getWidth();
        // The picture is square; blue at three quarters across shows the photo is there.
        assertTrue(isBlue(out.getPixel(s * 3 / 4, s / 2)));
        // A third across and down is where the first sticker sits, so it must read red.
        int sticker = out.getPixel(s / 3, s / 3);
        assertTrue(Color.red(sticker) > 200 && Color.green(sticker) < 100);
        int band = out.getPixel(s / 10, s / 20);
        // The top band must hold the blurred photo, not white, with green ahead on the left side.
        assertNotEquals(Color.WHITE, band);
        assertTrue(Color.green(band) > Color.blue(band));
    }

    @Test
    public void doneSharesTheTagsWhereTheyShowOverThePreview() {
        click(R.id.squarebt);
        click(R.id.ly_done);
        // Copied because the next done replaces swapOut, and this tag-free render is the
        // reference.
        Bitmap plain = SwapBitmap.swapOut.copy(Bitmap.Config.ARGB_8888, false);
        BestDragSnapView tags = (BestDragSnapView) activity.findViewById(R.id.drag_snap_view);
        EditText edit = (EditText) activity.findViewById(R.id.edit_tag_text);
        for (String text : new String[] { "BEACH DAY", "SUNNY" }) {
            click(R.id.snapbt);
            edit.setText(text);
            click(R.id.tag_bar_done);
        }
        View sunny = tags.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        sunny.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Dragging the second tag 100 px up from its touch point puts it above the first.
        sunny.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, -95, 0));
        sunny.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, -95, 0));
        ShadowLooper.idleMainLooper();
        click(R.id.ly_done);
        Bitmap out = SwapBitmap.swapOut;
        assertEquals(plain.getWidth(), out.getWidth());
        // Maps preview pixels to output pixels, since the saved picture can be larger than the
        // view.
        float scale = out.getWidth() / (float) view.getWidth();
        int[] viewPos = new int[2], tagPos = new int[2];
        view.getLocationInWindow(viewPos);
        Rect[] rects = new Rect[2];
        for (int i = 0; i < 2; i++) {
            View tag = tags.getChildAt(i);
            tag.getLocationInWindow(tagPos);
            // A tag's place relative to the preview, times the scale, gives its box in the output;
            // at scale 2 a 40 px offset becomes 80.
            int left = Math.round((tagPos[0] - viewPos[0]) * scale), top = Math.round((tagPos[1] - viewPos[1]) * scale);
            rects[i] = new Rect(left, top, left + Math.round(tag.getWidth() * scale), top + Math.round(tag.getHeight() * scale));
            // The band's corner, inside the padding: the photo darkened by the half-clear black band.
            int before = plain.getPixel(left + 3, top + 3), after = out.getPixel(left + 3, top + 3);
            // The corner must be bright in the plain render and, once the tag is drawn, below 60
            // percent of that brightness.
            assertTrue(Color.green(before) + Color.blue(before) > 150);
            assertTrue(Color.green(after) + Color.blue(after) < (Color.green(before) + Color.blue(before)) * 0.6f);
        }
        // The dragged tag must end wholly above the first, with its bottom above the first's top.
        assertTrue(rects[1].bottom < rects[0].top);
        int w = out.getWidth(), h = out.getHeight();
        int[] a = new int[w * h], b = new int[w * h];
        plain.getPixels(a, 0, w, 0, 0, w, h);
        out.getPixels(b, 0, w, 0, 0, w, h);
        int changedOutside = 0;
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            boolean near = false;
            // Each box is widened by 3 px to absorb rounding, so only pixels well outside both
            // tags must be unchanged.
            for (Rect r : rects) near |= x > r.left - 3 && x < r.right + 3 && y > r.top - 3 && y < r.bottom + 3;
            if (!near && a[y * w + x] != b[y * w + x]) changedOutside++;
        }
        // No pixel away from the tags may differ, so tags change only their own areas.
        assertEquals(0, changedOutside);
    }
}
