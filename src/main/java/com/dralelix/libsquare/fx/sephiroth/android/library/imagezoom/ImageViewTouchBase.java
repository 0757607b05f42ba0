package com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is placed by a base matrix (fit or fill the view, centred) and then moved,
 * scaled, rotated and mirrored by the user's matrix.
 */
public class ImageViewTouchBase extends ImageView {

	/** How the picture is first placed in the view. */
	public enum DisplayType {
		/** The whole picture is visible. */
		FIT_TO_SCREEN,
		/** The picture covers the whole view. */
		FILL_TO_SCREEN
	}

	protected static final float DEFAULT_MAX_ZOOM = 6f;

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	protected DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
	protected float mMaxZoom = DEFAULT_MAX_ZOOM;

	/** Touch state kept for ImageViewTouch: 1 drag, 2 waiting after a pointer lifts, 3 scale and rotate. */
	protected int mode = 0;
	protected PointF mStart = new PointF();
	protected PointF mMid = new PointF();
	protected float oldDist = 1f;
	protected float oldDegree = 0f;

	public ImageViewTouchBase(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// Only the MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
	}

	public DisplayType getDisplayType() {
		return mDisplayType;
	}

	/** Places the picture again by the display type and drops the user's moves. */
	public void resetDisplay() {
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null user matrix resets the user's moves whenever a picture is given; -1 restores the
		// default maximum zoom.
		_setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), null, -1, -1);
	}

	/** Replaces the picture but keeps the user's moves; null clears the picture and keeps them too. */
	public void setImageBitmapWithStatKeep(Bitmap bitmap) {
		// Passed as a copy, so the matrix handed in is a separate object from the field it is
		// written into.
		_setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), new Matrix(mSuppMatrix), -1, -1);
	}

	/**
	 * Sets the drawable with the given user matrix (null starts from none) and maximum zoom (0 or
	 * less keeps the default); this view sets no minimum.
	 */
	protected void _setImageDrawable(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
		// Set first, so updateBaseMatrix reads the new drawable's size.
		super.setImageDrawable(drawable);
		// A null picture with no given matrix keeps the old user matrix.
		if (initialMatrix != null)
			mSuppMatrix.set(initialMatrix);
		else if (drawable != null)
			mSuppMatrix.reset();
		// minZoom is not used.
		mMaxZoom = maxZoom > 0 ? maxZoom : DEFAULT_MAX_ZOOM;
		updateBaseMatrix();
		applyMatrix();
	}

	public Bitmap getImageBitmap() {
		Drawable d = getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base placement depends on the view size, so it is recomputed only when the bounds
		// change.
		if (changed) {
			updateBaseMatrix();
			applyMatrix();
		}
	}

	/** Scales and centres the picture in the view: the smaller ratio fits it, the larger fills. */
	protected void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		float vw = getWidth(), vh = getHeight();
		// Before layout the size is 0 and the base stays identity; onLayout fills it in later.
		if (d == null || vw <= 0 || vh <= 0)
			return;
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float sx = vw / dw, sy = vh / dh;
		// View 1000x500, picture 2000x2000: sx 0.5, sy 0.25. Fit uses 0.25, giving 500x500 moved
		// right 250; fill uses 0.5, giving 1000x1000 moved up 250.
		float s = mDisplayType == DisplayType.FILL_TO_SCREEN ? Math.max(sx, sy) : Math.min(sx, sy);
		mBaseMatrix.postScale(s, s);
		mBaseMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
	}

	protected void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	/** The matrix from picture pixels to view pixels. */
	public Matrix getImageViewMatrix() {
		// The same Matrix object is returned and overwritten on every call; copy it to keep it.
		mDisplayMatrix.set(mBaseMatrix);
		// The user matrix is applied after the base one, so user moves are in view pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The picture's bounds in view pixels (the bounding box when rotated), or null with no picture. */
	public RectF getBitmapRect() {
		Drawable d = getDrawable();
		if (d == null)
			return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** The user's zoom relative to the base placement. */
	public float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		// The length of the first column gives the zoom under rotation too: scale 2 turned 90
		// degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2. A mirror's sign is lost.
		return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
	}

	public float getMaxScale() {
		return mMaxZoom;
	}

	private PointF center() {
		RectF r = getBitmapRect();
		// With no picture the view's centre is used.
		return r == null ? new PointF(getWidth() / 2f, getHeight() / 2f) : new PointF(r.centerX(), r.centerY());
	}

	/** Scales about the picture's centre. */
	public void postScale(float scale) {
		PointF c = center();
		mSuppMatrix.postScale(scale, scale, c.x, c.y);
		applyMatrix();
	}

	/** Rotates by the given degrees about the picture's centre. */
	public void postRotation(float degrees) {
		PointF c = center();
		mSuppMatrix.postRotate(degrees, c.x, c.y);
		applyMatrix();
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/** Mirrors the picture about its centre: 180 flips left-right, 0 flips top-bottom. */
	public void Reversal(float degrees) {
		PointF c = center();
		// Any other angle changes nothing, but the matrix is still applied.
		if (degrees == 180)
			mSuppMatrix.postScale(-1, 1, c.x, c.y);
		else if (degrees == 0)
			mSuppMatrix.postScale(1, -1, c.x, c.y);
		applyMatrix();
	}
}
