/*
 * Robolectric tests for the bitmap cropping helpers. A temporary JPEG with coloured bands is
 * cropped to a square and checked by its pixels. A blank bitmap is centre-cropped to set sizes. An
 * asynchronous decode is polled on the main looper until its listener runs.
 */
package org.cyvirix.lib.bitmap;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BitmapCropTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A w by h JPEG: red left quarter, green middle half, blue right quarter. */
	private Uri photo(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.GREEN);
		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(0, 0, w / 4, h, p);
		p.setColor(Color.BLUE);
		c.drawRect(w - w / 4, 0, w, h, p);
		// Written to a temp file so the helpers read it through a file Uri, as they would a picked
		// photo.
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return Uri.fromFile(f);
	}

	private static boolean greenAt(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		// JPEG is lossy, so these ranges leave room for compression and scaling error near band
		// edges while still rejecting red or blue.
		return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
	}

	@Test
	public void squareCropOfWidePhotoKeepsItsCentre() throws Exception {
		Bitmap sq = BitmapCrop.CropSquareImage(ctx, photo(600, 300), 100);
		assertEquals(100, sq.getWidth());
		assertEquals(100, sq.getHeight());
		// The middle half of a 2:1 photo is exactly its centred square: no red or blue band.
		assertTrue(greenAt(sq, 2, 50));
		// x = 2 and x = 97 sit near both edges of the 100-pixel square, where a band from an
		// off-centre crop would show.
		assertTrue(greenAt(sq, 97, 50));
	}

	@Test
	public void centerCropScalesToRequestedSize() throws Exception {
		Bitmap src = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Bitmap a = BitmapCrop.cropCenterScaleBitmap(src, 200, 200);
		// 120 by 30 has a different aspect from the 2:1 source, so this size can only come from
		// the request, not from the source.
		Bitmap b = BitmapCrop.cropCenterScaleBitmap(src, 120, 30);
		assertEquals(200, a.getWidth());
		assertEquals(200, a.getHeight());
		assertEquals(120, b.getWidth());
		assertEquals(30, b.getHeight());
		// After recycle the helper is expected to return null rather than throw.
		src.recycle();
		assertNull(BitmapCrop.cropCenterScaleBitmap(src, 200, 200));
	}

	@Test
	public void asyncDecodeIsScaledToMaxSizeAndReportedOnMainThread() throws Exception {
		final Bitmap[] got = new Bitmap[1];
		final Thread[] on = new Thread[1];
		AsyncBitmapCropExecute.asyncBitmapCrop(ctx, photo(800, 400), 200, new OnBitmapCropListener() {
			@Override
			public void onBitmapCropFinish(Bitmap bitmap) {
				got[0] = bitmap;
				on[0] = Thread.currentThread();
			}
		});
		// Polls up to 200 times at 20 ms, about four seconds. The main looper is idled each round
		// because Robolectric runs posted main-thread work only when the looper is idled, and the
		// listener is expected to arrive there.
		for (int i = 0; i < 200 && on[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertSame(Thread.currentThread(), on[0]);
		// An 800 by 400 photo with a maximum size of 200 is expected to have its longer side
		// scaled to 200, giving 200 by 100.
		assertEquals(200, got[0].getWidth());
		assertEquals(100, got[0].getHeight());
	}
}
