package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image resource: a main image beside the icon, each in the assets or on the file system, with
 * a fit mode.
 */
public class WBImageRes extends WBRes {

	/** TITLE tiles the image in both directions; SCALE stretches it to the view bounds. */
	public enum FitType {
		TITLE, SCALE
	}

	public interface OnResImageLoadListener {
		void onImageLoadFinish(Bitmap bitmap);

		void onImageLoadFaile();
	}

	protected String imageFileName;
	protected LocationType imageType;
	private FitType fitType;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	public FitType getFitType() {
		return fitType;
	}

	/**
	 * Same field as getFitType; setScaleType is its only setter.
	 */
	public FitType getScaleType() {
		return fitType;
	}

	public void setScaleType(FitType fitType) {
		this.fitType = fitType;
	}

	/** Decodes the main image into a new bitmap; null when it cannot be read. */
	public Bitmap getLocalImageBitmap() {
		return loadBitmap(imageType, imageFileName);
	}

	/**
	 * Loads the main image, taking the given context when none was set, and reports it through
	 * the listener: the bitmap, or a failure when nothing could be decoded.
	 */
	public void getImageBitmap(Context context, OnResImageLoadListener listener) {
		// A context already set is kept; the one passed in only fills a gap.
		if (this.context == null) {
			this.context = context;
		}
		// Decodes on the calling thread before the listener check, so a null listener still costs
		// the load.
		Bitmap bitmap = getLocalImageBitmap();
		if (listener == null) {
			return;
		}
		if (bitmap != null) {
			listener.onImageLoadFinish(bitmap);
		} else {
			listener.onImageLoadFaile();
		}
	}
}
