/*
 * Image view moved by touch: one finger pans, and two fingers scale by the change in finger
 * spacing and rotate by the change in finger angle, through postTranslate, postScale and
 * postRotation. onTouchEvent keeps the gesture mode and the last point, spacing and angle in
 * fields that persist between events. Each press also posts a message so that a registered
 * OnCustomeClickListener receives CustomeClick(0). setLockTouch(true) makes the view pass every
 * touch on, and the setTop/Bottom/Left/Right/Center helpers align the bitmap rectangle with the
 * view edges.
 */
package com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * ImageView class to enable pinch to zoom, rotate and pan.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	static final float SCROLL_DELTA_THRESHOLD = 1.0f;

	public interface OnCustomeClickListener {
		void CustomeClick(int flag);
	}

	private static final String TAG = "ImageViewTouch";
	protected ScaleGestureDetector mScaleDetector;
	protected GestureDetector mGestureDetector;
	protected int mTouchSlop;
	protected float mScaleFactor;
	protected int mDoubleTapDirection;
	protected boolean mDoubleTapEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mScrollEnabled = true;
	private boolean mRotationEnabled = true;
	private int radius = 30;
	private float mScale = 1.0f;

	public void setScaleEnabled(boolean value) {
		mScaleEnabled = value;
	}

	public boolean GetScaleEnable() {
		return mScaleEnabled;
	}

	public int getRadius() {
		return radius;
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mDoubleTapDirection = 1;
	}

	/**
	 * Applies the rotation and requests a redraw; Zoom, unlike changeScale, skips the redraw.
	 */
	public void changeRotation(float rotate) {
		this.postRotation(rotate);
		this.invalidate();
	}

	public void changeScale(float scale) {
		this.postScale(scale);
		this.invalidate();
	}

	public boolean getDoubleTapEnabled() {
		return mDoubleTapEnabled;
	}

	@Override
	protected void _setImageDrawable(Drawable drawable, Matrix initial_matrix, float min_zoom, float max_zoom) {
		super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
		// One third of the maximum zoom, e.g. 3 for a maximum of 9.
		mScaleFactor = getMaxScale() / 3;
	}

	protected boolean lockTouch = false;
	private boolean keyUpDown = false;
	private int timer = 0;

	public void setLockTouch(boolean lock) {
		lockTouch = lock;
	}

	public OnCustomeClickListener mClickListener;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While unlocked every event is consumed with true; when locked, false lets the event pass
		// on.
		if (!lockTouch) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The press is queued on clickHandler, so the listener runs after this touch call
				// returns.
				clickHandler.sendEmptyMessage(0);
				break;
			case MotionEvent.ACTION_UP:
				clickHandler.sendEmptyMessage(1);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;

			}

			// mode: 1 单指拖动, 2 多指抬起后待恢复拖动, 3 双指缩放旋转
			try {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = 1;
					mStart.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == 1) {// 平移
						// mStart is rebased after each move so each event applies only its own
						// increment, e.g. x going from 100 to 110 pans by 10.
						postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);// 移动事件
						mStart.set(event.getX(), event.getY());
					}
					if (mode == 2) {// 触碰变成平移
						// After a finger lifts, the first move only rebases mStart, so the image
						// does not jump by the distance from the old start point.
						mode = 1;
						mStart.set(event.getX(), event.getY());
					}
					if (mode == 3) {
						if (mScaleEnabled) {
							float newDist = spacing(event);
							if (oldDist != 0) {
								// The ratio is taken against the previous move, so factors
								// multiply: spacing 200 then 220 scales by 1.1. A zero oldDist is
								// skipped to avoid dividing by zero, and ratios below 0.2 are
								// dropped.
								float scale = newDist / oldDist;
								if (scale >= 0.2f)// 缩放事件
									postScale(scale);
							}
							oldDist = newDist;
						}
						if (mRotationEnabled) {
							float newDegree = rotation(event);
							float figDegree = newDegree - oldDegree;
							// Rotates by the angle change since the last move, e.g. 30° then 40°
							// rotates by 10°.
							postRotation(figDegree);// 旋转事件
							oldDegree = newDegree;
						}
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					mode = 2;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					int idx = event.getActionIndex();
					// An index of 1 or more means a later finger went down, so spacing, angle and
					// midpoint are taken as the start of the pinch.
					if (idx >= 1) {
						// 有两个点触碰屏幕时的处理也就是传说中的缩放和旋转
						oldDist = spacing(event);// 缩放
						oldDegree = rotation(event);// 旋转
						mode = 3;
						midPoint(mMid, event);// 两指中心点
					}
					break;
				}

			} catch (Exception e) {
				// Any exception is printed and the event is still consumed.
				System.out.println("error:" + e.getMessage());
			}

			return true;
		}
		return false;
	}

	private Handler clickHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 (press) sets keyUpDown and notifies the listener with flag 0; message
				// 1 (release) does nothing.
				keyUpDown = true;
				if (mClickListener != null) {
					mClickListener.CustomeClick(0);
				}
				break;
			case 1:
				break;
			}
		}
	};

	public void setTop() {
		RectF bmprect = getBitmapRect();
		float deltaX = 0;
		// Shifts the bitmap so its top meets the view top, e.g. a top at 40 moves by -40.
		float deltaY = -bmprect.top;
		postTranslate(deltaX, deltaY);
	}

	public void setBottom() {
		RectF bmprect = getBitmapRect();
		float deltaX = 0;
		// e.g. view height 800 and bitmap bottom 700 move the bitmap down by 100.
		float deltaY = this.getHeight() - bmprect.bottom;
		postTranslate(deltaX, deltaY);
	}

	public void setLeft() {
		RectF bmprect = getBitmapRect();
		float deltaX = -bmprect.left;
		float deltaY = 0;
		postTranslate(deltaX, deltaY);
	}

	public void setRight() {
		RectF bmprect = getBitmapRect();
		float deltaX = this.getWidth() - bmprect.right;
		float deltaY = 0;
		postTranslate(deltaX, deltaY);
	}

	public void setCenter() {
		RectF bmprect = getBitmapRect();
		float leftX = -bmprect.left;
		float topY = -bmprect.top;
		float rightX = this.getWidth() - bmprect.right;
		float bottomY = this.getHeight() - bmprect.bottom;
		// Averages the shifts that would align opposite edges: in a 400-wide view, a bitmap
		// spanning -20..340 gives 20 and 60, so it moves 40 to span 20..380.
		float deltaX = (leftX + rightX) / 2;
		float deltaY = (topY + bottomY) / 2;
		postTranslate(deltaX, deltaY);
	}

	boolean f = false;

	/**
	 * Uses only pointers 0 and 1, so a third finger does not affect spacing.
	 */
	private float spacing(MotionEvent event) {// 屏幕上的两个触点距离
		float x = event.getX(0) - event.getX(1); // 使用getX(pointerIndex)，pointerIndex值为0或1，分别对应第一个和第二个手指
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {// 取手势中心点
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/***
	 * 计算旋转角度
	 * 
	 * @param event
	 * @return 旋转角度
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 of the pointer-0-minus-pointer-1 vector, giving degrees in -180..180; pointer 0
		// directly right of pointer 1 gives 0.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public void SetRotationEnable(boolean Enable) {
		mRotationEnabled = Enable;
	}

	public boolean GetRotationEnable() {
		return mRotationEnabled;
	}

	public void Zoom(float scale) {
		postScale(scale);
	}
}
