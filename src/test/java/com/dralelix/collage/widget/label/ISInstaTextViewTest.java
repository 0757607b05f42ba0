/*
 * Robolectric tests for an ISInstaTextView laid over a StickerCanvasView, both 400x400 in one
 * frame. setUp wires them both ways: the text view's show view draws into the canvas, and the
 * canvas reports sticker events back to that show view. Tests open the editor with addText, type
 * through the edit field and done button, then check the sticker count, whether the editor is
 * still present, the pixels of getResultBitmap and what backKey returns. The gesture helpers send
 * down, move and up events straight to the canvas, so coordinates are canvas pixels.
 */
package com.dralelix.collage.widget.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dralelix.libsquare.widget.label.ISShowTextStickerView;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.text.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The text view over a sticker canvas, wired both ways as the editors do. */
@RunWith(RobolectricTestRunner.class)
public class ISInstaTextViewTest {
	/**
	 * Receives the synthetic touches and holds the stickers that the result bitmap is drawn from.
	 */
	private StickerCanvasView canvas;
	private ISInstaTextView textView;

	@Before
	public void setUp() {
		// Only create() runs here; start, resume and visible follow once the content view is set,
		// so the views are attached before the activity shows.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		FrameLayout root = new FrameLayout(activity);
		canvas = new StickerCanvasView(activity);
		textView = new ISInstaTextView(activity, null);
		// Both views get the same 400x400 size, so one coordinate means the same point in the
		// canvas and in the result bitmap.
		root.addView(canvas, new FrameLayout.LayoutParams(400, 400));
		root.addView(textView, new FrameLayout.LayoutParams(400, 400));
		activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
		controller.start().resume().visible();
		// Rendering is started after the activity is visible; the sticker tests later read their
		// pixels back from the result.
		canvas.startRender();
		// Two-way wiring: the show view draws stickers into the canvas, and the canvas calls back
		// into the show view for taps on a sticker's handles.
		textView.getShowTextView().setStickerCanvasView(canvas);
		canvas.setStickerCallBack(textView.getShowTextView());
		// Runs work posted to the main looper, such as layout, before any test touches the views.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The editor must already be open through addText or the edit handle; otherwise findViewById
	 * returns null and the cast call throws.
	 */
	private void type(String text) {
		((EditText) textView.findViewById(R.id.edit_text)).setText(text);
		textView.findViewById(R.id.btn_text_done).performClick();
	}

	@Test
	public void typedTextBecomesOneStickerDrawnInTheResult() {
		textView.addText();
		type("Hello");
		assertEquals(1, textView.getShowTextView().getStickerCount());
		// Pressing done removes the editor, so its edit field can no longer be found.
		assertNull(textView.findViewById(R.id.edit_text));
		Bitmap result = textView.getResultBitmap();
		assertEquals(400, result.getWidth());
		// Every second pixel on both axes is sampled, 200x200 = 40000 checks; one non-transparent
		// pixel is enough to prove the text was drawn.
		int drawn = 0;
		for (int x = 0; x < 400; x += 2) {
			for (int y = 0; y < 400; y += 2) {
				if (Color.alpha(result.getPixel(x, y)) != 0) {
					drawn++;
				}
			}
		}
		assertTrue(drawn > 0);
		// With no editor open, back has nothing to close and returns false.
		assertFalse(textView.backKey());
	}

	@Test
	public void emptyTextAddsNothingAndBackClosesTheEditor() {
		textView.addText();
		// Text of only spaces counts as empty, so done adds no sticker.
		type("  ");
		assertEquals(0, textView.getShowTextView().getStickerCount());
		// With no stickers the result bitmap is null rather than an empty image.
		assertNull(textView.getResultBitmap());
		textView.addText();
		// Back returns true when it closed an open editor, and it adds no sticker.
		assertTrue(textView.backKey());
		assertNull(textView.findViewById(R.id.edit_text));
		assertEquals(0, textView.getShowTextView().getStickerCount());
	}

	@Test
	public void editHandleOfATextReopensTheEditorWithItsText() {
		textView.addText();
		type("Hi");
		// The edit handle takes the sticker off the canvas while its text is in the editor; done
		// puts one sticker back.
		textView.getShowTextView().editButtonClicked();
		assertEquals(0, textView.getShowTextView().getStickerCount());
		assertEquals("Hi", ((EditText) textView.findViewById(R.id.edit_text)).getText().toString());
		type("Hi there");
		assertEquals(1, textView.getShowTextView().getStickerCount());
	}

	@Test
	public void doubleTapOnATextOpensTheLabelPanelWhoseTextButtonEditsIt() {
		textView.addText();
		type("Tag");
		Bitmap plain = textView.getResultBitmap();
		// A double tap opens the label panel; child 1 of its colour bar restyles the label, so the
		// result's pixels change.
		textView.getShowTextView().onDoubleClicked();
		ViewGroup colors = (ViewGroup) textView.findViewById(R.id.label_color_bar);
		colors.getChildAt(1).performClick();
		assertFalse(plain.sameAs(textView.getResultBitmap()));
		// The text button id comes from the libsquare resources; it closes the panel and opens the
		// editor with the label's text.
		textView.findViewById(com.dralelix.libsquare.R.id.btn_label_text).performClick();
		assertNull(textView.findViewById(R.id.label_color_bar));
		assertEquals("Tag", ((EditText) textView.findViewById(R.id.edit_text)).getText().toString());
		assertTrue(textView.backKey());
		// Backing out of an editor opened from the panel leaves the existing sticker in place.
		assertEquals(1, textView.getShowTextView().getStickerCount());
	}

	@Test
	public void stickerCountsAndTheDeleteHandleRemovesIt() {
		ISShowTextStickerView show = textView.getShowTextView();
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// A 100x100 bitmap added directly, with no text involved.
		show.addSticker(bmp);
		assertEquals(1, show.getStickerCount());
		// The sticker sits at a sixth of the canvas; its top-left corner is the delete handle.
		tap(200, 200);
		assertEquals(1, show.getStickerCount());
		// 400 / 6 is about 66.7 on each axis, the sticker's top-left corner.
		tap(400 / 6f, 400 / 6f);
		assertEquals(0, show.getStickerCount());
		// Deleting a sticker recycles the bitmap that was passed in, so the caller must not reuse
		// it.
		assertTrue(bmp.isRecycled());
	}

	@Test
	public void dragMovesAndTheCornerHandleScalesTheSelectedSticker() {
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		textView.getShowTextView().addSticker(bmp);
		// Drawn from 67 to 200 on both axes; a drag of 100 to the right moves it to 167..300.
		drag(100, 100, 200, 100);
		// x = 120 was inside the old span 67..200 but lies left of the new span 167..300, so it is
		// now transparent.
		assertEquals(0, Color.alpha(textView.getResultBitmap().getPixel(120, 120)));
		assertEquals(Color.RED, textView.getResultBitmap().getPixel(280, 120));
		// The handle (bottom-right corner, 300,200) pulled away from the centre (233,133) grows it.
		drag(300, 200, 350, 250);
		// Before scaling, the right and bottom edges were 300 and 200, so red at 330,230 proves
		// the sticker grew.
		assertEquals(Color.RED, textView.getResultBitmap().getPixel(330, 230));
	}

	/**
	 * All three events share the down time t; the move comes at t+100 ms and the up at t+500 ms.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private void tap(float x, float y) {
		// A tap is a drag to the same point, so the canvas still sees a down, a move and an up.
		drag(x, y, x, y);
	}
}
