/*
 * Robolectric tests for LiSquareShareActivity, which takes its image from the static
 * SwapBitmap.swapOut set before the activity is built. Saving runs off the main thread, so the
 * tests poll the looper and then check the written JPEG, the underlined path text, the media
 * broadcast and that a second save writes nothing. Share buttons are checked through the sent
 * intents and the decoded EXTRA_STREAM files. Home, back, the Chinese share row and a recycled
 * bitmap are also covered.
 */
package com.dralelix.photosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dralelix.snapicsticker.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiSquareShareActivityTest {
	/**
	 * Captured when the test object is built and restored after each test, since one test changes
	 * the default locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private LiSquareShareActivity start() {
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		// Must be set before building the activity, which reads its image from this field.
		SwapBitmap.swapOut = bmp;
		return Robolectric.buildActivity(LiSquareShareActivity.class).setup().get();
	}

	private static Bitmap sentImage(Intent sent) throws Exception {
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the shared file through the path of the stream URI.
		return BitmapFactory.decodeStream(new FileInputStream(uri.getPath()));
	}

	@Test
	public void saveWritesJpegOnceAndShowsUnderlinedPath() throws Exception {
		LiSquareShareActivity activity = start();
		activity.findViewById(R.id.btn_save_layout).performClick();
		TextView path = activity.findViewById(R.id.txtSaveSuccess);
		// Polls up to 200 times at 20 ms, about 4 seconds, until the saved path appears.
		for (int i = 0; i < 200 && path.length() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		File file = new File(path.getText().toString());
		assertTrue(file.getParent().endsWith("Pictures/Snapic Sticker"));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the header is decoded, which is enough to check type and width.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FileInputStream(file), null, opts);
		assertEquals("image/jpeg", opts.outMimeType);
		assertEquals(40, opts.outWidth);
		// The path text carries exactly one underline span.
		assertEquals(1, ((Spanned) path.getText()).getSpans(0, path.length(), UnderlineSpan.class).length);
		TextView saveText = activity.findViewById(R.id.img_save_text);
		assertEquals(activity.getString(R.string.save_to), saveText.getText().toString());
		assertEquals(Color.rgb(88, 200, 28), saveText.getCurrentTextColor());
		// The first broadcast carries the saved file's URI for media scanning.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Uri.fromFile(file), scan.getData());

		activity.findViewById(R.id.btn_save_layout).performClick();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		// The second save leaves one file in the folder.
		assertEquals(1, file.getParentFile().list().length);

		// Tapping the path opens the saved file with ACTION_VIEW.
		path.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
	}

	@Test
	public void shareButtonsSendTheImageAndBackReturnsOk() throws Exception {
		LiSquareShareActivity activity = start();
		activity.findViewById(R.id.img_facebook).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		// The centre pixel of the 40x30 image is still red, within JPEG tolerance.
		int pixel = sentImage(sent).getPixel(20, 15);
		assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 16);

		// Instagram gets the image centred on a white square.
		activity.findViewById(R.id.img_instagram).performClick();
		Bitmap square = sentImage(shadowOf(activity).getNextStartedActivity());
		// The 40x30 image goes on a 40x40 square, so row 1 lies in the top padding and reads
		// white.
		assertEquals(40, square.getHeight());
		assertTrue(Color.blue(square.getPixel(20, 1)) > 240);

		activity.findViewById(R.id.img_more).performClick();
		// The more button opens a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.vBack).performClick();
		// Back finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeClearsTheTaskBackToTheHomeScreen() {
		LiSquareShareActivity activity = start();
		activity.findViewById(R.id.btHome).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP returns to the existing home screen instead of stacking a new
		// one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chineseLanguageShowsTheChinaShareRow() {
		Locale.setDefault(Locale.CHINESE);
		LiSquareShareActivity activity = start();
		// The Chinese locale hides the foreign row and shows a row whose button targets a
		// different package.
		assertEquals(View.GONE, activity.findViewById(R.id.ly_foreign).getVisibility());
		activity.findViewById(R.id.img_weibo).performClick();
		assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void recycledBitmapSavesAndSharesNothing() throws Exception {
		LiSquareShareActivity activity = start();
		// With a recycled image, save writes no path and clears swapOut to null.
		SwapBitmap.swapOut.recycle();
		activity.findViewById(R.id.btn_save_layout).performClick();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertNull(SwapBitmap.swapOut);
		assertEquals(0, ((TextView) activity.findViewById(R.id.txtSaveSuccess)).length());

		Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		recycled.recycle();
		SwapBitmap.swapOut = recycled;
		// Share with a recycled bitmap starts nothing and also clears swapOut.
		activity.findViewById(R.id.img_facebook).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(SwapBitmap.swapOut);
	}
}
