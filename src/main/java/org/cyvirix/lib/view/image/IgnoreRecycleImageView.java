/*
 * Skips drawing entirely when the drawable is a BitmapDrawable whose bitmap has been recycled. Any
 * other drawable, or a null bitmap, is drawn by ImageView as usual.
 */
package org.cyvirix.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws nothing, instead of failing, while its bitmap has been recycled.
 */
public class IgnoreRecycleImageView extends ImageView {

	public IgnoreRecycleImageView(Context context) {
		super(context);
	}

	public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			// Drawing a recycled bitmap makes the canvas throw, so returning here leaves the view
			// blank for this frame instead.
			if (bmp != null && bmp.isRecycled()) {
				return;
			}
		}
		super.onDraw(canvas);
	}
}
