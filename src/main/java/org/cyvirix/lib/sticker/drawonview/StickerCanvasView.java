/*
 * Keeps an ordered list of stickers, draws them each frame and frames the selected one with two
 * handles. A down event picks the mode from what it hits, and later moves act by that mode until a
 * finger lifts. Scale and rotation rebuild the matrix from a copy saved at the gesture's start, so
 * each move applies the whole change at once. Nothing draws until startRender; the callback hears
 * of selections, top-left handle taps and double taps.
 */
package org.cyvirix.lib.sticker.drawonview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * Transparent layer over the photo that draws stickers. A tap selects a sticker and shows its
 * frame; dragging moves it; the bottom-right handle or two fingers scale and rotate it; the
 * top-left handle reports to the callback, which edits or deletes the sticker.
 */
public class StickerCanvasView extends View {
	/**
	 * NONE ignores moves; DRAG follows the finger; HANDLE scales and rotates about the sticker
	 * centre; PINCH works about the two-finger midpoint.
	 */
	private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

	/**
	 * Later entries are drawn on top, and hit tests search from the end, so the topmost sticker
	 * wins.
	 */
	private final List<Sticker> stickers = new ArrayList<Sticker>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix startMatrix = new Matrix();
	private final float handleRadius;
	private Sticker selected;
	private StickerCallBack callBack;
	private boolean rendering;
	private int mode = NONE;
	private float lastX, lastY, startDist, startAngle, pivotX, pivotY;
	/**
	 * Event time of the last finger lift, used to spot a second tap.
	 */
	private long lastUpTime;

	public StickerCanvasView(Context context) {
		this(context, null);
	}

	public StickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels, e.g. 24 px at density 2; taps count within 1.5 times this.
		handleRadius = 12 * context.getResources().getDisplayMetrics().density;
		framePaint.setStrokeWidth(handleRadius / 6);
	}

	public void setStickerCallBack(StickerCallBack callBack) {
		this.callBack = callBack;
	}

	/** Starts drawing the stickers. */
	public void startRender() {
		rendering = true;
		invalidate();
	}

	public void onShow() {
		setVisibility(VISIBLE);
		invalidate();
	}

	public int getStickersCount() {
		return stickers.size();
	}

	/** Adds a sticker placed by flip, then scale, then move, and selects it. */
	public void addSticker(Sticker sticker, Matrix flipMatrix, Matrix moveMatrix, Matrix scaleMatrix) {
		Matrix m = sticker.getMatrix();
		// A point maps through flip, then scale, then move; the sticker's own matrix is
		// overwritten, so any earlier placement is lost.
		m.set(flipMatrix);
		m.postConcat(scaleMatrix);
		m.postConcat(moveMatrix);
		stickers.add(sticker);
		select(sticker);
	}

	public void removeSticker(Sticker sticker) {
		stickers.remove(sticker);
		if (sticker == selected) {
			selected = null;
		}
		invalidate();
	}

	/** Draws every sticker, without frames, onto the canvas in this view's coordinates. */
	public void drawStickers(Canvas canvas) {
		for (Sticker s : stickers) {
			canvas.drawBitmap(s.getBitmap(), s.getMatrix(), paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!rendering) {
			return;
		}
		drawStickers(canvas);
		if (selected == null) {
			return;
		}
		float[] p = corners(selected);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		// p holds x,y pairs for the top-left, top-right, bottom-right and bottom-left corners; (i
		// + 2) % 8 joins the last corner back to the first.
		for (int i = 0; i < 8; i += 2) {
			canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
		}
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setColor(Color.rgb(231, 76, 60));
		canvas.drawCircle(p[0], p[1], handleRadius, framePaint);
		framePaint.setColor(Color.rgb(46, 134, 222));
		canvas.drawCircle(p[4], p[5], handleRadius, framePaint);
		framePaint.setColor(Color.WHITE);
		float d = handleRadius / 2;
		canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, framePaint);
		canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			if (selected != null) {
				float[] p = corners(selected);
				// With a callback the handle only reports, and any removal is left to it. The
				// check after it keeps a removed sticker from staying selected.
				if (near(x, y, p[0], p[1])) {
					if (callBack != null) {
						callBack.editButtonClicked();
					} else {
						removeSticker(selected);
					}
					if (!stickers.contains(selected)) {
						selected = null;
					}
					invalidate();
					return true;
				}
				if (near(x, y, p[4], p[5])) {
					float[] c = center(selected);
					// The line runs from the sticker centre to the finger, so circling the centre
					// rotates and moving outward scales.
					startGesture(c[0], c[1], x, y);
					mode = HANDLE;
					return true;
				}
			}
			Sticker hit = hit(x, y);
			if (hit == null) {
				// Returning false leaves the rest of this touch to other views; the callback is
				// told that nothing is selected.
				select(null);
				return false;
			}
			// A second down on the already selected sticker, within the system double-tap timeout
			// after the last lift, counts as a double tap.
			if (hit == selected && e.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()
					&& callBack != null) {
				callBack.onDoubleClicked();
			}
			// Moving the hit to the end brings it to the front for drawing and for later hits.
			stickers.remove(hit);
			stickers.add(hit);
			select(hit);
			mode = DRAG;
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (selected != null && e.getPointerCount() == 2) {
				startGesture(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
				mode = PINCH;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				selected.getMatrix().postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			} else if (mode == HANDLE) {
				transform(pivotX, pivotY, x, y);
			} else if (mode == PINCH && e.getPointerCount() >= 2) {
				transform(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either of two fingers ends the gesture; the finger left down does not resume
			// dragging.
			mode = NONE;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			lastUpTime = e.getEventTime();
			return true;
		}
		return true;
	}

	private void select(Sticker s) {
		selected = s;
		if (callBack != null) {
			callBack.stickerSelected(s);
		}
		invalidate();
	}

	/** Remembers the matrix and the line between two points that a scale and rotation follows. */
	private void startGesture(float x0, float y0, float x1, float y1) {
		startMatrix.set(selected.getMatrix());
		startDist = (float) Math.hypot(x1 - x0, y1 - y0);
		startAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
		pivotX = x0;
		pivotY = y0;
		lastX = (x0 + x1) / 2;
		lastY = (y0 + y1) / 2;
	}

	/** Scales and rotates around the centre the gesture started at, as the line now lies. */
	private void transform(float x0, float y0, float x1, float y1) {
		float dist = (float) Math.hypot(x1 - x0, y1 - y0);
		float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
		Matrix m = selected.getMatrix();
		m.set(startMatrix);
		// Scale is the ratio of line lengths, or 1 when the start length was zero; e.g. 100 px
		// growing to 150 px at a turn from 0 to 90 degrees gives scale 1.5 and rotation 90.
		float s = startDist > 0 ? dist / startDist : 1;
		float cx = mode == HANDLE ? pivotX : lastX, cy = mode == HANDLE ? pivotY : lastY;
		m.postScale(s, s, cx, cy);
		m.postRotate(angle - startAngle, cx, cy);
		if (mode == PINCH) {
			m.postTranslate((x0 + x1) / 2 - lastX, (y0 + y1) / 2 - lastY);
		}
	}

	private Sticker hit(float x, float y) {
		Matrix inv = new Matrix();
		float[] pt = new float[2];
		for (int i = stickers.size() - 1; i >= 0; i--) {
			Sticker s = stickers.get(i);
			pt[0] = x;
			pt[1] = y;
			// The inverse maps the touch into bitmap pixels, where the test is the plain bitmap
			// rectangle; a matrix with no inverse is skipped.
			if (s.getMatrix().invert(inv)) {
				inv.mapPoints(pt);
				if (pt[0] >= 0 && pt[1] >= 0 && pt[0] <= s.getWidth() && pt[1] <= s.getHeight()) {
					return s;
				}
			}
		}
		return null;
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
	}

	private static float[] corners(Sticker s) {
		float w = s.getWidth(), h = s.getHeight();
		float[] p = { 0, 0, w, 0, w, h, 0, h };
		s.getMatrix().mapPoints(p);
		return p;
	}

	private static float[] center(Sticker s) {
		float[] c = { s.getWidth() / 2f, s.getHeight() / 2f };
		s.getMatrix().mapPoints(c);
		return c;
	}
}
