package com.dralelix.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * Square preview: a photo fitted in the view over a background (colour, gradient, image or a
 * blurred copy of the photo), with optional shadow, feathered edges, overlay or border image,
 * and a sticker layer on top. getSizeBitmap renders all of it at an output size.
 */
public class SquareView extends FrameLayout {

	public interface OnGetResultBitmapListener {
		void getResultBitmapSuccess(Bitmap bitmap);
	}

	/** Colour of the current solid background. */
	public int backgroundColor = Color.WHITE;

	private final StickerCanvasView stickerCanvasView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private OnGetResultBitmapListener resultListener;
	private Bitmap srcBitmap;
	/** The photo as shown: srcBitmap, or its filtered copy. */
	private Bitmap picBitmap;
	private Bitmap blurBitmap;
	private Bitmap borderBitmap;
	private Drawable background = new ColorDrawable(Color.WHITE);
	private boolean isBlurBackground;
	private boolean fill, flipH, flipV, shadow, feather, overlapping;
	private float rotate;

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		stickerCanvasView = new StickerCanvasView(context);
		addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stickerCanvasView.startRender();
	}

	public StickerCanvasView getStickerCanvasView() {
		return stickerCanvasView;
	}

	public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
		resultListener = listener;
	}

	/** Shows a new photo, unfiltered, centred and unturned; the caller keeps owning it. */
	public void initSetPictureImageBitmap(Bitmap bitmap) {
		// This runs while srcBitmap still holds the old photo, so only an old filtered copy is
		// freed, never the old source.
		recyclePic();
		srcBitmap = bitmap;
		picBitmap = bitmap;
		fill = flipH = flipV = false;
		rotate = 0;
		invalidate();
	}

	/** The photo covers the whole view. */
	public void setPicFill() {
		fill = true;
		invalidate();
	}

	/** The whole photo fits inside the view, centred. */
	public void setPicToCenter() {
		fill = false;
		invalidate();
	}

	/** 180 mirrors the photo left to right, 0 top to bottom; a second call undoes it. */
	public void reversal(float degrees) {
		// Any other value flips top to bottom.
		if (degrees == 180f) {
			flipH = !flipH;
		} else {
			flipV = !flipV;
		}
		invalidate();
	}

	public void rotation(float degrees) {
		// Java's % keeps the sign, so this stays within -360..360: 270 + 90 gives 0, while 0 - 90
		// stays -90.
		rotate = (rotate + degrees) % 360;
		invalidate();
	}

	/** Shows the photo with the filter applied (replacing any earlier filter). */
	public void setFilter(GPUFilterRes res, OnFilterFinishedListener listener) {
		if (srcBitmap != null && res != null) {
			// The filter always runs on srcBitmap, so filters never stack. The new copy is made
			// before the old one is freed.
			Bitmap out = res.applyFilter(srcBitmap);
			recyclePic();
			picBitmap = out;
			invalidate();
		}
		if (listener != null) {
			// The listener is told even when nothing was applied.
			listener.postFinished();
		}
	}

	/**
	 * A blurred copy of the shown photo as background; ratio 0..1 is the strength. It is made
	 * again only when forced, the ratio changed, or the background was something else.
	 */
	public void setBlurBackground(float oldRatio, float newRatio, boolean force) {
		// With a photo present, it is rebuilt unless it is already the blur at the same ratio.
		if (picBitmap == null || (!force && isBlurBackground && oldRatio == newRatio)) {
			return;
		}
		// Blurring a quarter-size copy: a 1200x800 photo becomes 300x200, and Math.max keeps a
		// tiny photo at least 1 px.
		int w = Math.max(1, picBitmap.getWidth() / 4), h = Math.max(1, picBitmap.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(picBitmap, w, h, true);
		// Ratio 0..1 maps to radius 0..20, e.g. 0.5 gives 10.
		Bitmap blur = FastBlurFilter.blur(small, (int) (newRatio * 20), true);
		// If the blur returned the same bitmap, small is the background and must stay.
		if (blur != small) {
			small.recycle();
		}
		// setSquareBackground frees the old blur and clears isBlurBackground, so both are set only
		// after it.
		setSquareBackground(new BitmapDrawable(getResources(), blur), false);
		blurBitmap = blur;
		isBlurBackground = true;
	}

	public boolean getIsBlurBackground() {
		return isBlurBackground;
	}

	/** A colour, gradient or image background, stretched or tiled over the view. */
	public void setSquareBackground(Drawable drawable, boolean force) {
		// Any blur bitmap is recycled here, so a blur drawable must not be reused after another
		// background is set.
		recycleBlur();
		background = drawable;
		invalidate();
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		invalidate();
	}

	/** Fades the photo's edges into the background. */
	public void setFeatherBitmap(boolean feather) {
		this.feather = feather;
		invalidate();
	}

	/** Lays a light translucent band over the photo's edges. */
	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
		invalidate();
	}

	/** An image drawn stretched over the photo; a resource without an image clears it. */
	public void setBorder(WBRes res, OnFilterFinishedListener listener) {
		clearBorder();
		if (res instanceof WBImageRes) {
			// This view owns the bitmap; clearBorder recycles it.
			borderBitmap = ((WBImageRes) res).getLocalImageBitmap();
		}
		invalidate();
		if (listener != null) {
			listener.postFinished();
		}
	}

	public void clearBorder() {
		if (borderBitmap != null && !borderBitmap.isRecycled()) {
			borderBitmap.recycle();
		}
		borderBitmap = null;
		invalidate();
	}

	/**
	 * Renders background, photo, border and stickers into a bitmap size pixels wide, of the
	 * view's shape (square while the view is square), and hands it to the listener.
	 */
	public Bitmap getSizeBitmap(int size) {
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		// The height keeps the view's shape: a 1080x720 view at size 2160 gives 2160x1440.
		Bitmap out = Bitmap.createBitmap(size, Math.round(size * (float) h / w), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// One scale on both axes, from width, so view coordinates map straight onto the output (2
		// in that example).
		canvas.scale(size / (float) w, size / (float) w);
		drawContent(canvas, w, h);
		// Stickers are drawn last so they lie on top.
		stickerCanvasView.drawStickers(canvas);
		if (resultListener != null) {
			resultListener.getResultBitmapSuccess(out);
		}
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas, getWidth(), getHeight());
	}

	private void drawContent(Canvas canvas, int w, int h) {
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(canvas);
		}
		if (picBitmap == null || picBitmap.isRecycled()) {
			return;
		}
		// At 90 or 270 degrees (-90 included) width and height swap for fitting.
		boolean turned = Math.abs(rotate) % 180 == 90;
		float pw = turned ? picBitmap.getHeight() : picBitmap.getWidth();
		float ph = turned ? picBitmap.getWidth() : picBitmap.getHeight();
		// Fill takes the larger scale and may crop; fit takes the smaller. A 400x300 photo in
		// 600x600: fit 1.5 gives 600x450, fill 2 gives 800x600.
		float s = fill ? Math.max(w / pw, h / ph) : Math.min(w / pw, h / ph);
		RectF rect = new RectF((w - pw * s) / 2, (h - ph * s) / 2, (w + pw * s) / 2, (h + ph * s) / 2);
		Matrix m = new Matrix();
		// Order matters: centre the photo on the origin, scale and mirror, rotate, then move to
		// the view centre. Rotating off the origin would move the photo.
		m.postTranslate(-picBitmap.getWidth() / 2f, -picBitmap.getHeight() / 2f);
		m.postScale(flipH ? -s : s, flipV ? -s : s);
		m.postRotate(rotate);
		m.postTranslate(w / 2f, h / 2f);
		canvas.save();
		// Keeps a filled photo and its shadow inside the view.
		canvas.clipRect(0, 0, w, h);
		if (shadow) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(0x88000000);
			// The shadow offset is 1/60 of the width, at least 4 px: a 600-px view gives 10.
			float d = Math.max(4, w / 60f);
			canvas.drawRect(rect.left + d, rect.top + d, rect.right + d, rect.bottom + d, p);
		}
		// The photo gets its own layer so DST_OUT removes only photo pixels and the background
		// shows through.
		int layer = canvas.saveLayer(rect, null);
		canvas.drawBitmap(picBitmap, m, paint);
		if (feather) {
			Paint p = new Paint();
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			// Each strip is an eighth of the photo's shorter side; at the corners two strips
			// overlap.
			float e = Math.min(rect.width(), rect.height()) / 8;
			float l = rect.left, t = rect.top, r = rect.right, b = rect.bottom;
			edge(canvas, p, new RectF(l, t, l + e, b), l, t, l + e, t);
			edge(canvas, p, new RectF(r - e, t, r, b), r, t, r - e, t);
			edge(canvas, p, new RectF(l, t, r, t + e), l, t, l, t + e);
			edge(canvas, p, new RectF(l, b - e, r, b), l, b, l, b - e);
		}
		canvas.restoreToCount(layer);
		if (overlapping) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(0x99FFFFFF);
			// The band is a tenth of the shorter side, inset by half so the stroke lies wholly
			// inside rect.
			float b = Math.min(rect.width(), rect.height()) / 10;
			p.setStrokeWidth(b);
			canvas.drawRect(rect.left + b / 2, rect.top + b / 2, rect.right - b / 2, rect.bottom - b / 2, p);
		}
		if (borderBitmap != null && !borderBitmap.isRecycled()) {
			// The border is stretched over the photo's rect, not the whole view.
			canvas.drawBitmap(borderBitmap, null, rect, paint);
		}
		// Pairs with the save before clipRect.
		canvas.restore();
	}

	/** Cuts away the strip, fully at (x0, y0) and fading to nothing at (x1, y1). */
	private static void edge(Canvas canvas, Paint p, RectF strip, float x0, float y0, float x1, float y1) {
		// DST_OUT removes the photo by the paint's alpha: fully under black, not at all under
		// transparent.
		p.setShader(new LinearGradient(x0, y0, x1, y1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawRect(strip, p);
	}

	/** Frees the filtered photo, the blur and the border; the source photo stays the caller's. */
	public void resetClear() {
		recyclePic();
		recycleBlur();
		clearBorder();
		// recyclePic has already set picBitmap to srcBitmap; both are now dropped.
		picBitmap = null;
		srcBitmap = null;
	}

	private void recyclePic() {
		// Never recycles srcBitmap; the caller owns it.
		if (picBitmap != null && picBitmap != srcBitmap && !picBitmap.isRecycled()) {
			picBitmap.recycle();
		}
		picBitmap = srcBitmap;
	}

	private void recycleBlur() {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
		}
		blurBitmap = null;
		isBlurBackground = false;
	}
}
