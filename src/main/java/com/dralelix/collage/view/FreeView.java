package com.dralelix.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.libsquare.view.SizeViewRename;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBImageRes.FitType;
import org.cyvirix.lib.resource.WBImageRes.OnResImageLoadListener;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCallBack;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * Free collage canvas: the photos lie as white-bordered, slightly tilted pieces over a background,
 * under an optional frame. One finger moves the touched piece, two fingers scale and turn it; a
 * tap opens that piece's editor bar, a tap beside the pieces closes it. A sticker canvas lies on
 * top for stickers and texts.
 */
public class FreeView extends FrameLayout {

	/** The activity's handle on the per-piece editor bar. */
	public interface onViewFreePhotoEditorBarClickListener {
		void addViewFreePhotoEditorBar(Bitmap bmp, Uri uri);

		void removeViewFreePhotoEditorBar();
	}

	/** One photo on the canvas: its source, what is shown (filtered) and where. */
	private static class Piece {
		Bitmap src, shown;
		Uri uri;
		final Matrix matrix = new Matrix();

		float border() {
			// Three percent of the source's longer side, in source pixels, so the border scales
			// with the piece. Example: 612 gives 18.36.
			return Math.max(src.getWidth(), src.getHeight()) * 0.03f;
		}
	}

	/** The source photos, in the order given; the caller owns and recycles them. */
	public List<Bitmap> bmps;
	public int imagecount;

	private List<Uri> uris;
	private final List<Piece> pieces = new ArrayList<Piece>();
	/**
	 * Every callback registered here receives every sticker event.
	 */
	private final List<StickerCallBack> spreaders = new ArrayList<StickerCallBack>();
	private final StickerCanvasView canvasView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final Matrix startMatrix = new Matrix();
	private final int touchSlop;
	private onViewFreePhotoEditorBarClickListener editorListener;
	private SizeViewRename.OnSizeChanged sizeChanged;
	private Drawable bgDrawable = new ColorDrawable(Color.WHITE);
	private Bitmap frameBitmap;
	private Piece selected;
	/**
	 * Must match the size the photos were decoded to, or pieces come out bigger or smaller than
	 * planned.
	 */
	private int cropSize = 612;
	private boolean shadow;
	private int shadowColor = Color.argb(160, 0, 0, 0);
	private float downX, downY, lastX, lastY, startDist, startAngle, midX, midY;
	private boolean moved, pinch;

	public FreeView(Context context) {
		this(context, null);
	}

	public FreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, FrameLayout skips onDraw and no piece is drawn.
		setWillNotDraw(false);
		borderPaint.setColor(Color.WHITE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		canvasView = new StickerCanvasView(context);
		// The sticker canvas is a child, so it draws above the pieces and frame. getOutputImage
		// draws only drawCollage, so stickers are not part of that picture.
		addView(canvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Passes each sticker event on to every registered view.
		canvasView.setStickerCallBack(new StickerCallBack() {
			public void stickerSelected(Sticker sticker) {
				for (StickerCallBack c : spreaders) {
					c.stickerSelected(sticker);
				}
			}

			public void editButtonClicked() {
				for (StickerCallBack c : spreaders) {
					c.editButtonClicked();
				}
			}

			public void onDoubleClicked() {
				for (StickerCallBack c : spreaders) {
					c.onDoubleClicked();
				}
			}
		});
		canvasView.startRender();
		canvasView.onShow();
	}

	public StickerCanvasView getCanvasView() {
		return canvasView;
	}

	public void addStickerStateCallSpreader(StickerCallBack callBack) {
		spreaders.add(callBack);
	}

	public void clearStickerStateCallSpreader() {
		spreaders.clear();
	}

	public void setPhotoEditorBarOnClickListener(onViewFreePhotoEditorBarClickListener listener) {
		editorListener = listener;
	}

	public void setSizeChanged(SizeViewRename.OnSizeChanged sizeChanged) {
		this.sizeChanged = sizeChanged;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChanged != null) {
			sizeChanged.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/** The longer side the photos were cropped to; a piece's size is measured against it. */
	public void setCropSize(int cropSize) {
		this.cropSize = cropSize;
	}

	public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
		bmps = bitmaps;
		this.uris = uris;
	}

	/**
	 * Lays the photos out as pieces scattered over a width x height area, each with a random
	 * place and a tilt of up to 12 degrees either way; the more photos, the smaller the pieces.
	 */
	public void changeToFreeCollage(int width, int height) {
		if (bmps == null) {
			return;
		}
		// A positive imagecount caps the pieces; otherwise every bitmap becomes one.
		int count = imagecount > 0 ? Math.min(imagecount, bmps.size()) : bmps.size();
		// Example: a 400x600 area and 4 photos give 400 * 1.2 / sqrt(5), about 215 px.
		float side = Math.min(width, height) * 1.2f / (float) Math.sqrt(count + 1);
		// Existing pieces are kept, so call ClearOnlyFreePuzzzle first for a fresh layout.
		for (int i = 0; i < count; i++) {
			Piece p = new Piece();
			p.src = bmps.get(i);
			p.shown = p.src;
			p.uri = uris != null && i < uris.size() ? uris.get(i) : null;
			// A photo whose longer side is cropSize ends with that side at side; shorter photos
			// end smaller.
			float scale = side / cropSize;
			// Centres fall in the middle 60% of each axis.
			float cx = width * (0.2f + 0.6f * random.nextFloat());
			float cy = height * (0.2f + 0.6f * random.nextFloat());
			// Order matters: centre the photo on the origin, scale, tilt about its own centre,
			// then move it into place. Swapping steps would tilt it about a corner.
			p.matrix.setTranslate(-p.src.getWidth() / 2f, -p.src.getHeight() / 2f);
			p.matrix.postScale(scale, scale);
			p.matrix.postRotate(random.nextFloat() * 24 - 12);
			p.matrix.postTranslate(cx, cy);
			pieces.add(p);
		}
		invalidate();
	}

	/** Takes the pieces away (and their filtered copies), keeping the photos for a new layout. */
	public void ClearOnlyFreePuzzzle() {
		for (Piece p : pieces) {
			// Only filtered copies are recycled here; src belongs to the caller.
			if (p.shown != p.src) {
				p.shown.recycle();
			}
		}
		pieces.clear();
		selected = null;
		invalidate();
	}

	public void restCollageViewAndClearBitmap() {
		ClearOnlyFreePuzzzle();
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}

	/** Shows the chosen piece through the filter, always computed from its source photo. */
	public void setFilter(GPUFilterRes res) {
		if (selected == null) {
			return;
		}
		Bitmap old = selected.shown;
		// The filter is always applied to src, so filters never stack.
		selected.shown = res.applyFilter(selected.src);
		if (old != selected.src) {
			old.recycle();
		}
		invalidate();
	}

	/** Turns the chosen piece upside down (callers pass 0). */
	public void doRotation(int flag) {
		// flag is ignored.
		flip(1, -1);
	}

	/** Mirrors the chosen piece left to right (callers pass 0). */
	public void doReversal(int flag) {
		flip(-1, 1);
	}

	private void flip(float sx, float sy) {
		if (selected != null) {
			// preScale about the source centre flips the piece in its own coordinates, leaving its
			// place, size and tilt.
			selected.matrix.preScale(sx, sy, selected.src.getWidth() / 2f, selected.src.getHeight() / 2f);
			invalidate();
		}
	}

	public void setShadow(boolean on) {
		shadow = on;
		invalidate();
	}

	public void setShadow(boolean on, int color) {
		shadowColor = color;
		setShadow(on);
	}

	@Override
	public void setBackgroundColor(int color) {
		bgDrawable = new ColorDrawable(color);
		invalidate();
	}

	public void setViewGradientBackground(GradientDrawable drawable) {
		bgDrawable = drawable;
		invalidate();
	}

	/** Type 1: an image background, tiled or stretched as the resource's fit says. */
	public void setBackground(int type, WBImageRes res) {
		res.getImageBitmap(getContext(), new OnResImageLoadListener() {
			public void onImageLoadFinish(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
				// FitType.TITLE tiles the image; any other fit stretches it over the canvas.
				if (res.getFitType() == FitType.TITLE) {
					d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
				bgDrawable = d;
				invalidate();
			}

			public void onImageLoadFaile() {
			}
		});
	}

	/** A ready picture (the blurred photo) stretched over the canvas. */
	public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
		bgDrawable = drawable;
		invalidate();
	}

	/** The frame image stretched over the whole canvas; null (or b00, which has none) removes it. */
	public void addFrame(TBorderRes res) {
		if (frameBitmap != null) {
			frameBitmap.recycle();
		}
		frameBitmap = res == null ? null : res.getLocalImageBitmap();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCollage(canvas, getWidth(), getHeight());
	}

	private void drawCollage(Canvas canvas, int w, int h) {
		bgDrawable.setBounds(0, 0, w, h);
		bgDrawable.draw(canvas);
		for (Piece p : pieces) {
			float b = p.border();
			canvas.save();
			canvas.concat(p.matrix);
			if (shadow) {
				// Blur and offset are in piece coordinates, so the shadow scales with the piece.
				borderPaint.setShadowLayer(b * 2, b, b, shadowColor);
			} else {
				borderPaint.clearShadowLayer();
			}
			// The border and hit() both use src's size, and shown is drawn at the same origin.
			canvas.drawRect(-b, -b, p.src.getWidth() + b, p.src.getHeight() + b, borderPaint);
			canvas.drawBitmap(p.shown, 0, 0, paint);
			canvas.restore();
		}
		if (frameBitmap != null) {
			canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, w, h), paint);
		}
	}

	/** Background, pieces and frame drawn with the longer side size pixels long. */
	public Bitmap getOutputImage(int size) {
		int w = getWidth(), h = getHeight();
		// Example: a 400x600 view with size 1200 gives 800x1200 and a scale of 2 on both axes.
		int outW = w >= h ? size : Math.round(size * w / (float) h);
		int outH = w >= h ? Math.round(size * h / (float) w) : size;
		Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// drawCollage keeps working in view pixels; the canvas does the scaling.
		canvas.scale(outW / (float) w, outH / (float) h);
		drawCollage(canvas, w, h);
		return out;
	}

	/** The top piece under the point, or null. */
	private Piece hit(float x, float y) {
		Matrix inv = new Matrix();
		// Walks from the end, the piece drawn last, so the visible top piece wins.
		for (int i = pieces.size() - 1; i >= 0; i--) {
			Piece p = pieces.get(i);
			float[] pt = { x, y };
			p.matrix.invert(inv);
			inv.mapPoints(pt);
			float b = p.border();
			if (pt[0] >= -b && pt[1] >= -b && pt[0] <= p.src.getWidth() + b && pt[1] <= p.src.getHeight() + b) {
				return p;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = hit(x, y);
			if (selected != null) {
				// Moving the touched piece to the end draws it on top and makes it the first hit.
				pieces.remove(selected);
				pieces.add(selected);
			}
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			pinch = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a second finger on a selected piece starts a pinch; further fingers change
			// nothing. moved is set so lifting is not taken as a tap.
			if (selected != null && e.getPointerCount() == 2) {
				startMatrix.set(selected.matrix);
				startDist = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
				startAngle = angle(e);
				midX = (e.getX(0) + e.getX(1)) / 2;
				midY = (e.getY(0) + e.getY(1)) / 2;
				pinch = true;
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, not the last move.
			if (Math.hypot(x - downX, y - downY) > touchSlop) {
				moved = true;
			}
			if (selected == null) {
				return true;
			}
			if (pinch && e.getPointerCount() >= 2) {
				// Scales and turns around the first midpoint, then follows the midpoint's move.
				float s = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) / startDist;
				// Rebuilt from startMatrix on every move, so the gesture is relative to its start
				// and errors do not pile up.
				selected.matrix.set(startMatrix);
				selected.matrix.postScale(s, s, midX, midY);
				selected.matrix.postRotate(angle(e) - startAngle, midX, midY);
				selected.matrix.postTranslate((e.getX(0) + e.getX(1)) / 2 - midX, (e.getY(0) + e.getY(1)) / 2 - midY);
			} else if (!pinch) {
				selected.matrix.postTranslate(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap means no move past the slop and no second finger.
			if (!moved && editorListener != null) {
				if (selected != null) {
					editorListener.addViewFreePhotoEditorBar(selected.shown, selected.uri);
				} else {
					editorListener.removeViewFreePhotoEditorBar();
				}
			}
			return true;
		}
		return true;
	}

	private static float angle(MotionEvent e) {
		// Angle in degrees of the line from pointer 0 to pointer 1.
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
