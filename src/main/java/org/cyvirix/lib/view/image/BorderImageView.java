package org.cyvirix.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that can round its corners ("fillet") or show a circle, and that shows a solid
 * colour swatch while it has no image. A recycled bitmap is skipped, not drawn.
 */
public class BorderImageView extends ImageView {

	/**
	 * Fillet rounds the corners by radius; circle clips to an oval and wins when both are set.
	 */
	private boolean fillet;
	private boolean circle;
	private int radius = 10;
	private boolean hasColor;
	private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public BorderImageView(Context context) {
		super(context);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFilletState(boolean fillet) {
		this.fillet = fillet;
		invalidate();
	}

	public void setCircleState(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	/** Corner radius in pixels for the fillet state. */
	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	/** The colour shown while the view has no image. */
	public void setImageColor(int color) {
		colorPaint.setColor(color);
		hasColor = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			// Drawing a recycled bitmap throws, so the whole frame is skipped, the colour swatch
			// included. A null bitmap still draws normally.
			if (bmp != null && bmp.isRecycled()) {
				return;
			}
		}
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		// Saved before clipping so restoreToCount below removes the clip. Without it the clip
		// would stay on the canvas for whatever is drawn after this view.
		int save = canvas.save();
		if (circle || fillet) {
			clip.reset();
			if (circle) {
				// The oval fills the whole view, so a view that is not square shows an ellipse.
				clip.addOval(r, Path.Direction.CW);
			} else {
				clip.addRoundRect(r, radius, radius, Path.Direction.CW);
			}
			canvas.clipPath(clip);
		}
		// The swatch needs both no drawable and a colour set. Any other case takes the normal
		// drawing, clipped the same way.
		if (d == null && hasColor) {
			canvas.drawRect(r, colorPaint);
		} else {
			super.onDraw(canvas);
		}
		canvas.restoreToCount(save);
	}
}
