/*
 * Robolectric tests of loading an image resource from the app's assets through its listener. A
 * present asset must arrive as a 160 by 120 bitmap with no failure call. A missing path must only
 * call the failure method.
 */
package org.cyvirix.lib.resource;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.multi.BitmapDbUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WBImageResTest {

	/**
	 * Records what the resource reports. If neither callback runs, the fields stay null and false.
	 */
	private static class Result implements WBImageRes.OnResImageLoadListener {
		Bitmap bitmap;
		boolean failed;

		@Override
		public void onImageLoadFinish(Bitmap b) {
			bitmap = b;
		}

		@Override
		public void onImageLoadFaile() {
			failed = true;
		}
	}

	private Result load(String file) {
		WBImageRes res = new WBImageRes();
		res.setImageFileName(file);
		res.setImageType(WBRes.LocationType.ASSERT);
		Result r = new Result();
		// The tests read r right after this call, so they expect the listener to be called before
		// getImageBitmap returns.
		res.getImageBitmap(RuntimeEnvironment.getApplication(), r);
		return r;
	}

	@Test
	public void assetImageLoadsThroughListener() {
		Result r = load("img_filter.jpg");
		assertFalse(r.failed);
		assertEquals(160, r.bitmap.getWidth());
		assertEquals(120, r.bitmap.getHeight());
		// The context-free form used by the collage ratio list reads the same asset.
		assertEquals(160, BitmapDbUtil.getImageFromAssetsFile("img_filter.jpg").getWidth());
	}

	@Test
	public void missingAssetReportsFailure() {
		Result r = load("no/such.png");
		assertTrue(r.failed);
		assertNull(r.bitmap);
	}
}
