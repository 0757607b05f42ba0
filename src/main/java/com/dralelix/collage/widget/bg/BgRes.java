/*
 * Extends the library image resource so that items located in CACHE are decoded from plain file
 * paths, while other locations use assets or the superclass. getImageBitmap reports its result to
 * the listener within the same call, whereas getLocalImageBitmap and getIconBitmap return bitmaps
 * directly; all three share getCacheBitmap for the CACHE case.
 */
package com.dralelix.collage.widget.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;

public class BgRes extends WBImageRes {

	@Override
	public void getImageBitmap(Context context,
			OnResImageLoadListener onResImageLoadListener) {
		// A null type triggers the failure callback; none of the branches below match null, so no
		// finish callback follows.
		if (imageType == null) {
			if (onResImageLoadListener != null) {
				onResImageLoadListener.onImageLoadFaile();
			}
		}
		// RES and ASSERT both read imageFileName as an asset path.
		if (imageType == LocationType.RES) {
			if (onResImageLoadListener != null) {
				onResImageLoadListener.onImageLoadFinish(BitmapUtil.getImageFromAssetsFile(
						this.getResources(), imageFileName));
			}
		} else if (imageType == LocationType.ASSERT) {
			if (onResImageLoadListener != null) {
				onResImageLoadListener.onImageLoadFinish(BitmapUtil.getImageFromAssetsFile(
						this.getResources(), imageFileName));
			}
		} else if (imageType == LocationType.CACHE) {
			Bitmap temp = getCacheBitmap(context, getImageFileName(), 1);
			if (onResImageLoadListener != null) {
				onResImageLoadListener.onImageLoadFinish(temp);
			}
		}
	}
	
	// Decodes a downloaded image file from local storage
	private Bitmap getCacheBitmap(Context context, String cacheFileName,
			int samplingRatio) {
		// Returns null when the file cannot be opened, because the IOException is caught here, or
		// when BitmapFactory cannot decode it; a sampling ratio of 1 decodes at full size.
		Bitmap mBitmap = null;
		try (InputStream is = new FileInputStream(cacheFileName)) {
			if (is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = samplingRatio;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				mBitmap = BitmapFactory.decodeStream(is, null, opts);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}
	
	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap localBm = null;
		if (imageType == LocationType.CACHE) {
			localBm = getCacheBitmap(context, getImageFileName(), 1);
		} else {
			localBm = super.getLocalImageBitmap();
		}
		return localBm;
	}
	
	@Override
	public Bitmap getIconBitmap() {
		// Without an icon path nothing is loaded, whatever the icon type.
		if (getIconFileName() == null) {
			return null;
		}
		Bitmap localBm = null;
		if (getIconType() == LocationType.CACHE) {
			localBm = getCacheBitmap(context, getIconFileName(), 1);
		} else {
			localBm = super.getIconBitmap();
		}
		return localBm;
	}

}
