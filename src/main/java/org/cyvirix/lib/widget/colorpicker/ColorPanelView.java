/*
 * Keeps the current colour as an HSV triple and draws it as a saturation-value square beside a hue
 * bar; both areas are laid out in onSizeChanged. Touches change the triple, and each change is
 * reported through the listener. setColor loads the triple without reporting it. The square is
 * painted as a white-to-hue horizontal gradient, overlaid with a transparent-to-black vertical
 * one.
 */
package org.cyvirix.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Colour choice by touch: a saturation (left to right) and value (top to bottom) square beside a
 * hue bar (top 0 to bottom 360 degrees). Reports each change to its listener.
 */
public class ColorPanelView extends View {
	/**
	 * Hue 0, saturation 0 and value 1: the panel starts on white.
	 */
	private final float[] hsv = { 0, 0, 1 };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF svRect = new RectF(), hueRect = new RectF();
	private final float density;
	private boolean touchingHue;
	private OnColorChangedListener listener;

	public ColorPanelView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** The chosen colour, opaque. */
	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	public void setColor(int color) {
		// The HSV triple has no alpha, so the alpha of the given colour is dropped here.
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Height is width less 40 dp, which equals the square's width (30 dp hue bar plus 10 dp
		// gap). With density 2 and w 600, the height is 520 and the square is 600 − 60 − 20 = 520
		// wide.
		setMeasuredDimension(w, Math.max(0, w - (int) (40 * density)));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float hueWidth = 30 * density;
		svRect.set(0, 0, w - hueWidth - 10 * density, h);
		hueRect.set(w - hueWidth, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE,
				Color.HSVToColor(new float[] { hsv[0], 1, 1 }), Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);
		// The colour 0 is transparent, so this layer darkens lower rows toward black: value is 1
		// at the top and 0 at the bottom.
		paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);
		int[] hues = new int[7];
		for (int i = 0; i < 7; i++)
			hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		// The ring is black on bright colours and white on dark ones, so it stays visible.
		paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), 6 * density, paint);
		paint.setColor(Color.BLACK);
		float hy = hueRect.top + hsv[0] / 360 * hueRect.height();
		canvas.drawRect(hueRect.left, hy - 2 * density, hueRect.right, hy + 2 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// ACTION_DOWN decides which area the whole gesture edits, so a drag from the square into
		// the bar keeps changing saturation and value. Actions other than DOWN and MOVE are
		// consumed without a change.
		if (action == MotionEvent.ACTION_DOWN)
			touchingHue = event.getX() >= hueRect.left;
		else if (action != MotionEvent.ACTION_MOVE)
			return true;
		// Both areas share top and height, so one fraction serves both. With height 520 and y 130,
		// the fraction is 0.25, giving hue 90 or value 0.75.
		float y = clamp((event.getY() - hueRect.top) / hueRect.height());
		if (touchingHue) {
			hsv[0] = y * 360;
		} else {
			hsv[1] = clamp((event.getX() - svRect.left) / svRect.width());
			hsv[2] = 1 - y;
		}
		invalidate();
		if (listener != null)
			listener.onColorChanged(getColor());
		return true;
	}

	private static float clamp(float v) {
		return Math.min(Math.max(v, 0), 1);
	}
}
