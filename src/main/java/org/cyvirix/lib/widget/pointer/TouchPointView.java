package org.cyvirix.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The on-screen pointer of the colour straw: a ring filled with the picked colour, drawn where the
 * finger is.
 */
public class TouchPointView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no point yet, and nothing is drawn until setPoint.
	 */
	private float px = -1, py = -1;
	private int color = Color.WHITE;

	public TouchPointView(Context context) {
		super(context);
	}

	public TouchPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Moves the pointer to (x, y) in this view's pixels and shows the colour there. */
	public void setPoint(float x, float y, int color) {
		px = x;
		py = y;
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only x is checked, so a point left of the view's edge also hides the pointer.
		if (px < 0)
			return;
		// Radius 24 dp. The white ring is r/6 wide (4 dp) and half of it lies over the fill.
		float r = 24 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(px, py, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(px, py, r, paint);
	}
}
