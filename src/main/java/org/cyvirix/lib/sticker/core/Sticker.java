package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap placed on the sticker canvas; its matrix maps the bitmap onto the canvas.
 */
public class Sticker {
	protected final int screenWidth;
	private Bitmap bitmap;
	/**
	 * Created once and never replaced; callers change placement by editing this matrix in place.
	 */
	private final Matrix matrix = new Matrix();

	public Sticker(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		// Without a bitmap the size reads as zero.
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** Placement on the canvas; changing it moves the sticker. */
	public Matrix getMatrix() {
		return matrix;
	}
}
