/*
 * Robolectric tests that reach LibSquareActivity the way a user does. A two-colour JPEG is
 * returned through SquarePhotoSelectorActivity's gallery or camera result, and the intent the
 * selector starts is used to build the editor. settle() then lets work from background threads
 * post back. Each test clicks bar entries by id and reads back the photo ImageView, the background
 * drawable, the SizeViewRename square and the shared output bitmap. setUp fills the controller,
 * editor and size fields that every test uses.
 */
package com.dralelix.libsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dralelix.libsquare.LibSquareSysConfigFactory;
import com.dralelix.libsquare.R;
import com.dralelix.libsquare.view.SizeViewRename;
import com.dralelix.libsticker.sticker2.LibStickerBarView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The square maker, from the photo selector's result through the editor's bars. */
@RunWith(RobolectricTestRunner.class)
public class LibSquareActivityTest {
	/**
	 * Kept so a test can pause and resume the editor around a delivered result.
	 */
	private ActivityController<LibSquareActivity> controller;
	private LibSquareActivity editor;
	/**
	 * The square container; tests check its side length and its backgroundColor field.
	 */
	private SizeViewRename size;

	/** A 200x120 photo: red left half, blue right half. */
	private static void writePhoto(File file) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		// Red on the left and blue on the right, so a sample at a quarter of the width reads red;
		// JPEG at quality 95 shifts colours slightly, which is why later checks use thresholds.
		bmp.eraseColor(Color.RED);
		for (int x = 100; x < 200; x++)
			for (int y = 0; y < 120; y++)
				bmp.setPixel(x, y, Color.BLUE);
		// The camera path is in a folder that may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/** Starts the selector, taps gallery or camera and answers the started request with the result. */
	private static Intent pick(boolean gallery, Intent result) {
		// setup() runs create, start and resume, so the selector's buttons are ready to click.
		SquarePhotoSelectorActivity sel = Robolectric.buildActivity(SquarePhotoSelectorActivity.class).setup().get();
		sel.findViewById(gallery ? R.id.btn_gallery : R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult started = shadowOf(sel).getNextStartedActivityForResult();
		// Answering the started request with RESULT_OK must make the selector finish and start the
		// editor, whose intent is returned.
		shadowOf(sel).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertTrue(sel.isFinishing());
		return shadowOf(sel).getNextStartedActivity();
	}

	/** Idles the main looper until the worker threads' results arrived (bounded). */
	private static void settle() throws InterruptedException {
		// Waits at most 20 rounds of 25 ms, about half a second, with no check for completion;
		// slower background work would still be pending.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	@Before
	public void setUp() throws Exception {
		File photo = File.createTempFile("square", ".jpg");
		writePhoto(photo);
		// The gallery result carries the photo's file URI as its data.
		Intent intent = pick(true, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(LibSquareActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the exact intent the selector started, so the editor gets the same extras as
		// in the real flow.
		controller = Robolectric.buildActivity(LibSquareActivity.class, intent).setup();
		editor = controller.get();
		settle();
		size = (SizeViewRename) editor.findViewById(R.id.size);
	}

	private View find(int id) {
		return editor.findViewById(id);
	}

	private static void clickItem(AdapterView<?> list, int pos) {
		// No item view is passed; position and id are both pos.
		list.performItemClick(null, pos, pos);
	}

	private Drawable background() {
		return find(R.id.img_bg).getBackground();
	}

	private ImageView pic() {
		return (ImageView) find(R.id.img_pic);
	}

	@Test
	public void galleryResultShowsThePhotoInASquareWithTheCommonBar() {
		assertTrue(size.getWidth() > 0);
		// Laid out as a square with a positive side.
		assertEquals(size.getWidth(), size.getHeight());
		assertNotNull(pic().getDrawable());
		assertEquals(View.INVISIBLE, find(R.id.txtmessage).getVisibility());
		assertNotNull(find(R.id.item_blur));
	}

	@Test
	public void cameraResultOpensTheSameEditor() throws Exception {
		// The camera flow reads a fixed file under external storage, so the test writes the photo
		// there and returns an empty result intent.
		File capture = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
		writePhoto(capture);
		Intent intent = pick(false, new Intent());
		assertEquals(LibSquareActivity.class.getName(), intent.getComponent().getClassName());
		// The selector passes that file's URI under SELECTPICTUREPATH.
		assertEquals(Uri.fromFile(capture), intent.getParcelableExtra(SquarePhotoSelectorActivity.SELECTPICTUREPATH));
		LibSquareActivity camEditor = Robolectric.buildActivity(LibSquareActivity.class, intent).setup().get();
		settle();
		assertNotNull(((ImageView) camEditor.findViewById(R.id.img_pic)).getDrawable());
	}

	/** A 40x30 green bitmap, the thumbnail a camera or picker leaves in the result's extras. */
	private static Intent thumbnailOnly() {
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(Color.GREEN);
		return new Intent().putExtra("data", thumb);
	}

	@Test
	public void cameraResultWithOnlyAThumbnailOpensTheEditorWithIt() throws Exception {
		Intent intent = pick(false, thumbnailOnly());
		LibSquareActivity camEditor = Robolectric.buildActivity(LibSquareActivity.class, intent).setup().get();
		settle();
		ImageView shown = (ImageView) camEditor.findViewById(R.id.img_pic);
		// The editor shows the 40-pixel-wide thumbnail from the extras, since no file URI was
		// given.
		assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aThumbnailPickedAfterAFilterStaysShownUnderTheMosaic() throws Exception {
		find(R.id.ly_filter).performClick();
		AdapterView<?> filters = (AdapterView<?>) find(R.id.horizontalListView2);
		// The last filter is applied first, so the later check shows the new thumbnail is not
		// covered by the filtered old photo.
		clickItem(filters, filters.getAdapter().getCount() - 1);
		settle();
		controller.pause();
		// Request code 1 is delivered by hand between pause and resume, as when returning from
		// another picker.
		editor.onActivityResult(1, Activity.RESULT_OK, thumbnailOnly());
		controller.resume();
		settle();
		find(R.id.item_mosaic).performClick();
		assertEquals(40, ((BitmapDrawable) pic().getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void editZoomsRotatesAndMirrors() {
		find(R.id.ly_edit).performClick();
		float[] before = new float[9], after = new float[9];
		pic().getImageMatrix().getValues(before);
		find(R.id.item_zoom).performClick();
		pic().getImageMatrix().getValues(after);
		// Zoom multiplies the matrix's x scale by 1.1.
		assertEquals(before[0] * 1.1f, after[0], 0.01f);
		find(R.id.item_right90).performClick();
		pic().getImageMatrix().getValues(after);
		// After a 90 degree turn, the matrix's x-scale entry is about 0.
		assertEquals(0, after[0], 0.01f);
		find(R.id.item_mirrorH).performClick();
		float[] mirrored = new float[9];
		pic().getImageMatrix().getValues(mirrored);
		// The horizontal mirror negates the skew entry at index 1 left by the turn.
		assertEquals(-after[1], mirrored[1], 0.01f);
	}

	@Test
	public void commonResetsBlursMosaicsAndShadows() throws Exception {
		FrameLayout seekbars = (FrameLayout) find(R.id.seekbarlayout);
		find(R.id.item_blur).performClick();
		// The blur bar's slider is the first child of the seek bar layout, with a range of 0..100.
		SeekBar blur = (SeekBar) seekbars.getChildAt(0);
		assertEquals(100, blur.getMax());
		Bitmap light = ((BitmapDrawable) background()).getBitmap();
		blur.setProgress(100);
		// The test calls onStopTrackingTouch by hand after setProgress, and the blur at full
		// strength shows in the background read after it.
		shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
		Bitmap strong = ((BitmapDrawable) background()).getBitmap();
		assertNotEquals(light.getPixel(190, 200), strong.getPixel(190, 200));

		find(R.id.item_mosaic).performClick();
		settle();
		// The mosaic slider replaces the blur slider and has a range of 0..10; mosaic blocks make
		// pixels 0,0 and 1,1 the same.
		assertEquals(10, ((SeekBar) seekbars.getChildAt(0)).getMax());
		Bitmap mosaic = ((BitmapDrawable) background()).getBitmap();
		assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(1, 1));

		find(R.id.item_shadow).performClick();
		Bitmap shadowed = ((BitmapDrawable) pic().getDrawable()).getBitmap();
		// The shadow keeps the 200-pixel width and adds height below or around the 120-pixel
		// photo.
		assertEquals(200, shadowed.getWidth());
		assertTrue(shadowed.getHeight() > 120);

		find(R.id.item_reset).performClick();
		// Reset restores a plain white ColorDrawable and removes every slider.
		assertEquals(Color.WHITE, ((ColorDrawable) background()).getColor());
		assertEquals(0, seekbars.getChildCount());
	}

	@Test
	public void strawTakesTheColourUnderTheFinger() {
		find(R.id.item_straw).performClick();
		View pointer = find(R.id.img_pointer);
		// Half the height and a quarter of the width land on the photo's red half; the thresholds
		// allow for JPEG drift.
		int y = size.getHeight() / 2;
		pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.getWidth() / 4, y, 0));
		int c = ((ColorDrawable) background()).getColor();
		assertTrue(Color.red(c) > 200 && Color.blue(c) < 60);
		// The picked colour is also stored in the square's backgroundColor field.
		assertEquals(c, size.backgroundColor);
	}

	@Test
	public void colourImageAndGradientBackgroundsApply() {
		find(R.id.ly_bg).performClick();
		AdapterView<?> images = (AdapterView<?>) find(R.id.horizontalListView1);
		// In the image list, position 1 gives black, position 4 gives a bitmap background and
		// position 2 opens the colour list.
		clickItem(images, 1);
		assertEquals(Color.BLACK, ((ColorDrawable) background()).getColor());
		clickItem(images, 4);
		assertTrue(background() instanceof BitmapDrawable);
		clickItem(images, 2);
		assertEquals(View.VISIBLE, find(R.id.color_layout).getVisibility());
		clickItem((AdapterView<?>) find(R.id.horizontalListView2), 0);
		// Entry 0 of the colour list is the libsquare_bg_fresh1 colour resource.
		assertEquals(editor.getResources().getColor(R.color.libsquare_bg_fresh1), ((ColorDrawable) background()).getColor());

		find(R.id.ly_common).performClick();
		find(R.id.item_gradient).performClick();
		clickItem((AdapterView<?>) find(R.id.horizontalGradientListView), 0);
		// A gradient entry gives a GradientDrawable and shows the ly_op panel.
		assertTrue(background() instanceof GradientDrawable);
		assertEquals(View.VISIBLE, find(R.id.ly_op).getVisibility());
	}

	@Test
	public void frameAndFilterChangeThePhoto() throws Exception {
		find(R.id.ly_frame).performClick();
		// Frame entry 1 keeps the 200-pixel width; the corner pixel turns yellowish while the
		// middle stays red.
		clickItem((AdapterView<?>) find(R.id.horizontalListView22), 1);
		settle();
		Bitmap framed = ((BitmapDrawable) pic().getDrawable()).getBitmap();
		assertEquals(200, framed.getWidth());
		int edge = framed.getPixel(1, 1);
		assertTrue(Color.red(edge) > 200 && Color.green(edge) > 150 && Color.blue(edge) < 100);
		int mid = framed.getPixel(50, 60);
		assertTrue(Color.red(mid) > 200 && Color.green(mid) < 60);

		find(R.id.ly_filter).performClick();
		AdapterView<?> filters = (AdapterView<?>) find(R.id.horizontalListView2);
		clickItem(filters, filters.getAdapter().getCount() - 1);
		settle();
		Bitmap filtered = ((BitmapDrawable) pic().getDrawable()).getBitmap();
		// The last filter changes the middle pixel the frame left red.
		assertNotEquals(mid, filtered.getPixel(50, 60));
	}

	@Test
	public void aStickerAndATextLabelLandOnThePhoto() {
		find(R.id.ly_sticker).performClick();
		ViewGroup root = (ViewGroup) find(R.id.root_layout);
		// The sticker bar is added as the root layout's last child; idling lets its grid fill.
		LibStickerBarView bar = (LibStickerBarView) root.getChildAt(root.getChildCount() - 1);
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) bar.findViewById(R.id.gridView);
		clickItem(grid, 0);
		// Choosing a sticker closes the bar and adds one sticker to the text show view.
		assertNull(bar.getParent());
		com.dralelix.libsquare.widget.label.ISShowTextStickerView shown =
				(com.dralelix.libsquare.widget.label.ISShowTextStickerView) find(R.id.show_text_view);
		assertEquals(1, shown.getStickerCount());

		find(R.id.libsquare_bottom_label).performClick();
		((EditText) find(R.id.edit_text)).setText("Hi");
		// The label entry opens the text editor; done adds a second sticker to the same show view.
		find(R.id.btn_text_done).performClick();
		assertEquals(2, shown.getStickerCount());
	}

	@Test
	public void shareRendersTheOutputAtTheConfiguredSize() {
		find(R.id.ly_share).performClick();
		// The output is a square whose side comes from the square config's maximum output size.
		int side = LibSquareSysConfigFactory.getInstance().getSquareSysConfig().getOutputPhotoMaxSize();
		assertEquals(side, editor.shareBitmap.getWidth());
		assertEquals(side, editor.shareBitmap.getHeight());
		int px = editor.shareBitmap.getPixel(side / 4, side / 2);
		// A quarter of the width and half the height falls on the red half of the photo.
		assertTrue(Color.red(px) > 200 && Color.blue(px) < 60);
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(LiSquareShareActivity.class.getName(), next.getComponent().getClassName());
		// The same bitmap instance is handed to the share screen through SwapBitmap.swapOut.
		assertSame(editor.shareBitmap, SwapBitmap.swapOut);
	}

	@Test
	public void backClosesAnOpenBarFirst() {
		FrameLayout toolbar = (FrameLayout) find(R.id.toolbar);
		// One bar is open at start; the first back closes it and returns false without finishing,
		// and the second back returns true and finishes.
		assertEquals(1, toolbar.getChildCount());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(editor.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, toolbar.getChildCount());
		assertFalse(editor.isFinishing());
		assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(editor.isFinishing());
	}
}
