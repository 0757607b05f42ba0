/*
 * Robolectric tests of the free collage editor, started with three generated photos passed through
 * the "uris" extra. setUp waits for the FreeView to load its bitmaps, then lays the pieces out
 * again from a fixed seed. Each test judges results only from rendered output: spot locates a
 * piece by the colour of its pixels, and touch and drag send it synthetic MotionEvents. Covers
 * moving, pinching and turning a piece, the per-piece editor, ratios, frames, backgrounds, shadow,
 * stickers and text, sharing, back handling and an empty photo list.
 */
package com.dralelix.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelix.collage.view.FreeView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The free collage editor started with three photos: red, green and blue, each with a dark corner. */
@RunWith(RobolectricTestRunner.class)
public class FreeCollageActivityTest {
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };
	private FreeCollageActivity activity;
	private FreeView view;

	@Before
	public void setUp() throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// 400x200, the top-left quarter darker, so flips show.
			Bitmap bmp = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(COLORS[i]);
			// The dark area is x 0–199 and y 0–99 of the 400×200 photo. Its centroid relative to
			// the piece's centroid therefore shows which way the piece is flipped.
			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 100; y++) {
					bmp.setPixel(x, y, dark(COLORS[i]));
				}
			}
			File f = File.createTempFile("free", ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// JPEG shifts pixel values slightly, which is why matching uses near's tolerance
				// rather than exact colours.
				bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			uris.add(Uri.fromFile(f).toString());
		}
		Intent intent = new Intent().putStringArrayListExtra("uris", uris);
		activity = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
		view = (FreeView) activity.findViewById(com.dralelix.lidowlib.R.id.size);
		// Polls up to 200 times, 20 ms apart (about 4 s), until bmps is set. The main looper is
		// idled each time so work posted to it runs.
		for (int i = 0; i < 200 && view.bmps == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		// the pieces laid out again from a fixed seed, as re-shuffle does, so every run sees one layout
		Field random = FreeView.class.getDeclaredField("random");
		// The field is private, so it is set by reflection. It must be set before
		// ClearOnlyFreePuzzzle and changeToFreeCollage so that the new layout draws from it.
		random.setAccessible(true);
		random.set(view, new Random(1));
		view.ClearOnlyFreePuzzzle();
		view.changeToFreeCollage(view.getLayoutParams().width, view.getLayoutParams().height);
	}

	private static int dark(int c) {
		// Halves each channel, so RED (255, 0, 0) becomes (127, 0, 0).
		return Color.rgb(Color.red(c) / 2, Color.green(c) / 2, Color.blue(c) / 2);
	}

	private Bitmap shot() {
		// Rendered at the view's own width, so positions found in the shot are used directly as
		// touch positions.
		return view.getOutputImage(view.getWidth());
	}

	private static boolean near(int p, int c) {
		// Sums the absolute channel differences. Red against its dark corner differs by 128, so
		// the two are told apart.
		return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
				+ Math.abs(Color.blue(p) - Color.blue(c)) < 60;
	}

	/** {count, mean x, mean y, min x, max x, min y, max y} of the pixels near the colour. */
	private static float[] spot(Bitmap b, int c) {
		// min starts at 1e9 and max at -1 so the first match sets both. With no match the count
		// stays 0 and the two means become NaN.
		float[] r = { 0, 0, 0, 1e9f, -1, 1e9f, -1 };
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				if (near(b.getPixel(x, y), c)) {
					r[0]++;
					r[1] += x;
					r[2] += y;
					r[3] = Math.min(r[3], x);
					r[4] = Math.max(r[4], x);
					r[5] = Math.min(r[5], y);
					r[6] = Math.max(r[6], y);
				}
			}
		}
		r[1] /= r[0];
		r[2] /= r[0];
		return r;
	}

	private void touch(int action, float... xy) {
		// xy holds x, y pairs; pointer ids run from 0 to n − 1 in that order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void drag(float x0, float y0, float x1, float y1) {
		// Equal start and end points make this a tap.
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Taps a visible red pixel (the red piece comes on top and is chosen) and drags it to the middle. */
	private float[] tapRedAndCenter() {
		Bitmap b = shot();
		float[] red = spot(b, Color.RED);
		// Searches for the red pixel nearest the red centroid, because the centroid itself may
		// fall on another piece that covers part of the red one.
		float bx = 0, by = 0, best = 1e9f;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				float d = (x - red[1]) * (x - red[1]) + (y - red[2]) * (y - red[2]);
				if (d < best && near(b.getPixel(x, y), Color.RED)) {
					best = d;
					bx = x;
					by = y;
				}
			}
		}
		// After the tap the red piece is measured again, since it may now be drawn differently;
		// the drag then starts from its new centroid.
		drag(bx, by, bx, by);
		red = spot(shot(), Color.RED);
		drag(red[1], red[2], view.getWidth() / 2f, view.getHeight() / 2f);
		return spot(shot(), Color.RED);
	}

	@Test
	public void piecesLieOverTheFirstImageBackgroundWithTheFrameBarOpen() {
		Bitmap b = shot();
		for (int c : COLORS) {
			assertTrue(spot(b, c)[0] > 20);
		}
		assertTrue(spot(b, Color.WHITE)[0] > 100);
		// the bundled image background (grey-blue) fills the corners
		assertEquals(156, Color.green(b.getPixel(1, 1)), 12);
		assertEquals("Frame", ((TextView) activity.findViewById(com.dralelix.lidowlib.R.id.tx_title)).getText());
	}

	@Test
	public void aPieceMovesScalesAndTurnsUnderTheFinger() {
		float[] red = tapRedAndCenter();
		drag(red[1], red[2], red[1] + 20, red[2] + 10);
		float[] moved = spot(shot(), Color.RED);
		// Each mean must move with the finger to within 3 px.
		assertEquals(red[1] + 20, moved[1], 3);
		assertEquals(red[2] + 10, moved[2], 3);

		// two fingers across the piece, then spread and turned a quarter
		float cx = moved[1], cy = moved[2];
		touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
		// The second pointer goes down with index 1 in the action bits. The fingers start 20 px
		// apart horizontally and end 24 px apart vertically: 1.2 times the distance and a quarter
		// turn. So the red area should grow by more than 1.1 times, and its box should go from
		// wide to tall.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy - 12, cx, cy + 12);
		touch(MotionEvent.ACTION_UP, cx, cy + 12);
		float[] turned = spot(shot(), Color.RED);
		assertTrue(turned[0] > red[0] * 1.1f);
		// wider than high before, higher than wide after
		assertTrue(red[4] - red[3] > red[6] - red[5]);
		assertTrue(turned[4] - turned[3] < turned[6] - turned[5]);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theTappedPiecesEditorFiltersFlipsAndMirrorsOnlyThatPiece() {
		float[] red = tapRedAndCenter();
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.photo_editor_bar);
		// Selecting the piece puts one editor view in the bar and titles it "Edit".
		assertEquals(1, bar.getChildCount());
		assertEquals("Edit", ((TextView) activity.findViewById(com.dralelix.lidowlib.R.id.tx_title)).getText());
		float[] green = spot(shot(), Color.GREEN);
		float[] corner = spot(shot(), dark(Color.RED));
		// Before any flip, the dark corner lies up and to the left of the piece's centre.
		assertTrue(corner[1] < red[1] && corner[2] < red[2]);

		// item_updown moves the corner below the centre. item_reversal then moves it to the right
		// as well.
		click(R.id.item_updown);
		corner = spot(shot(), dark(Color.RED));
		assertTrue(corner[1] < red[1] && corner[2] > red[2]);
		click(R.id.item_reversal);
		corner = spot(shot(), dark(Color.RED));
		assertTrue(corner[1] > red[1] && corner[2] > red[2]);

		click(R.id.item_filter);
		WBHorizontalListView list = (WBHorizontalListView) bar.findViewById(com.dralelix.libsquare.R.id.horizontalListView2);
		// Filter item 2 must change the red piece so that fewer than a tenth of its red pixels
		// remain. The green piece must keep exactly its count and mean x.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Bitmap b = shot();
		assertTrue(spot(b, Color.RED)[0] < red[0] / 10);
		float[] green2 = spot(b, Color.GREEN);
		assertEquals(green[0], green2[0], 0);
		assertEquals(green[1], green2[1], 0.01);

		// a tap beside the pieces (no piece reaches the top row) closes the editor
		drag(1, 1, 1, 1);
		// The tap clears the editor bar.
		assertEquals(0, bar.getChildCount());
	}

	@Test
	public void reShuffleMovesThePieces() {
		float[] red = spot(shot(), Color.RED);
		// Re-shuffle must shift the red centroid by more than 1 px in x plus y, and all three
		// bitmaps must remain.
		click(R.id.bottom_common);
		click(R.id.item_random);
		float[] again = spot(shot(), Color.RED);
		assertTrue(Math.abs(red[1] - again[1]) + Math.abs(red[2] - again[2]) > 1);
		assertEquals(3, view.bmps.size());
	}

	@Test
	public void aRatioResizesTheCollageAndItsOutput() {
		click(R.id.bottom_scale);
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.ImageLayout);
		// Child 10 of the ratio row is expected to be 16:9. After 50 ms of looper time the height
		// must be width × 9 / 16 within 1 px, and a 960-wide output must be 540 high.
		row.getChildAt(10).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		assertEquals(view.getWidth() * 9 / 16f, view.getHeight(), 1);
		Bitmap out = view.getOutputImage(960);
		assertEquals(960, out.getWidth());
		assertEquals(540, out.getHeight(), 1);
	}

	@Test
	public void aFrameIsStretchedOverTheCollageAndB00TakesItAway() {
		Bitmap plain = shot();
		// The frame list is the second child of the first child of barlayout. Item 2 must change
		// the output, and item 0 must restore it pixel for pixel.
		ViewGroup frameBar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.barlayout)).getChildAt(0);
		WBHorizontalListView list = (WBHorizontalListView) frameBar.getChildAt(1);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertFalse(plain.sameAs(shot()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(plain.sameAs(shot()));
	}

	@Test
	public void aColourBackgroundThenTheBlurredFirstPhoto() {
		click(R.id.bottom_bg);
		GridView grid = (GridView) activity.findViewById(com.dralelix.lidowlib.R.id.gridView);
		// Grid item 2 must paint the corner exactly bg_fresh1. The blur item then shows a SeekBar,
		// and the corner turns reddish from the blurred red first photo.
		grid.performItemClick(null, 2, 2);
		assertEquals(activity.getResources().getColor(R.color.bg_fresh1), shot().getPixel(1, 1));

		click(R.id.bottom_common);
		click(R.id.item_blur);
		assertTrue(((ViewGroup) activity.findViewById(R.id.seekbarlayout)).getChildAt(0) instanceof SeekBar);
		int p = shot().getPixel(1, 1);
		assertTrue(Color.red(p) > 90 && Color.green(p) < 40);
	}

	@Test
	public void shadowTurnsOnWithItsColourAndOff() {
		Bitmap plain = shot();
		click(R.id.bottom_common);
		// The first shadow click must change the output, and the second must restore it exactly.
		click(R.id.item_shadow);
		assertFalse(plain.sameAs(shot()));
		click(R.id.item_shadow);
		assertTrue(plain.sameAs(shot()));
	}

	@Test
	public void aStickerAndATextLandOnTheCollage() {
		click(R.id.bottom_sticker);
		ViewGroup sub = (ViewGroup) activity.findViewById(R.id.ly_sub_container);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) sub.findViewById(R.id.sticker_pager);
		GridView groups = (GridView) sub.findViewById(R.id.sticker_group_grid);
		// Group 2 and item 1 of the page tagged HEART add one sticker and empty the sub container.
		// The text "Hi" adds a second, and both views then count two.
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper();
		GridView page = (GridView) pager.findViewWithTag(com.dralelix.snapicsticker.libsticker.BestStickerModeManager.StickerMode.HEART);
		page.performItemClick(page.getChildAt(1), 1, 1);
		assertEquals(0, sub.getChildCount());
		com.dralelix.collage.widget.label.ISInstaTextView text =
				(com.dralelix.collage.widget.label.ISInstaTextView) activity.findViewById(R.id.instaTextView);
		assertEquals(1, text.getShowTextView().getStickerCount());

		click(R.id.bottom_label);
		((EditText) activity.findViewById(org.cyvirix.lib.text.R.id.edit_text)).setText("Hi");
		click(org.cyvirix.lib.text.R.id.btn_text_done);
		assertEquals(2, text.getShowTextView().getStickerCount());
		assertEquals(2, view.getCanvasView().getStickersCount());
	}

	@Test
	public void shareOpensTheShareScreenWithTheRenderedCollage() {
		click(R.id.vShare);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiSquareShareActivity.class.getName(), next.getComponent().getClassName());
		// SwapBitmap.swapOut must hold the shared image, equal pixel for pixel to a 960-wide
		// render with more than 20000 piece-coloured pixels.
		Bitmap out = SwapBitmap.swapOut;
		assertTrue(out.sameAs(view.getOutputImage(960)));
		assertTrue(spot(out, Color.RED)[0] + spot(out, Color.GREEN)[0] + spot(out, Color.BLUE)[0] > 20000);
	}

	@Test
	public void backClosesTheOpenBarThenAsksBeforeLeaving() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back hides the toolbar. The second shows a dialog, and its negative button is
		// the one that finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyThirdConfirmedExitLeavesToo() {
		// The stored counter "2" must read "0" after a confirmed exit, and the reused test still
		// requires the activity to finish.
		StoreUtil.save(activity, "SnapAdmobPop", "pop", "2");
		backClosesTheOpenBarThenAsksBeforeLeaving();
		assertEquals("0", StoreUtil.get(activity, "SnapAdmobPop", "pop"));
	}

	@Test
	public void noPhotosClosesTheProgressDialog() throws Exception {
		Intent intent = new Intent().putStringArrayListExtra("uris", new ArrayList<String>());
		FreeCollageActivity empty = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
		// With no Uris, polls as setUp does until any toast appears. It then expects that text and
		// no fragment tagged "process".
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
		assertNull(empty.getSupportFragmentManager().findFragmentByTag("process"));
	}
}
