package com.dralelix.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.collage.manager.resource.TemplateRes;
import com.dralelix.libsquare.widget.FilterBarView;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Template collage canvas: a background, the photos centre-cropped into the template's cells
 * (outer and inner gaps, round corners, a tilt, an optional shadow), a frame over it all, and a
 * sticker canvas on top. A tap on a photo offers its filter bar; a long press on one photo and
 * then a tap on another swaps them.
 */
public class TemplateView extends FrameLayout {

    public interface OnItemClickListener {
        void ItemClick(View vw, String strfilename);
    }

    public interface OnItemLongClickListener {
        void ItemLongClick(View vw, int mode, String strfilename);
    }

    /** Shows and hides a photo's filter bar (a FilterBarView) for the editor. */
    public interface onFilterClickListener {
        void addFilterBar(RelativeLayout layout);

        void removeFilterBar(RelativeLayout layout);
    }

    /** The mode a long press reports: the next tap swaps. */
    public static final int MODE_SWAP = 1;

    /** A photo in a cell: its source, what is shown (the source or a filtered copy) and its uri. */
    private static class Cell {
        Bitmap src;
        Bitmap shown;
        String uri;
    }

    public OnItemClickListener mItemlistener;
    public OnItemLongClickListener mItemLonglistener;
    /** The photos as given by setBitmapList; the caller recycles them. */
    public List<Bitmap> bmps;
    public int imagecount;

    private onFilterClickListener mFilterListener;
    private final List<Cell> cells = new ArrayList<Cell>();
    private TemplateRes mRes;
    /**
     * Gaps and radius are in view pixels.
     */
    private float outerWidth = 10;
    private float innerWidth = 10;
    private float radius = 0;
    private int rotation = 0;
    private boolean shadow;
    private int shadowColor = Color.argb(160, 0, 0, 0);
    private Drawable bgDrawable = new ColorDrawable(Color.WHITE);
    /** A background bitmap this view made or was given, recycled when replaced. */
    private Bitmap bgBitmap;
    private Bitmap frameBitmap;
    /**
     * Cell indexes; -1 means none. selected has the open filter bar, swapFrom the long-pressed
     * cell.
     */
    private int selected = -1;
    private int swapFrom = -1;
    private FilterBarView filterBar;
    private final StickerCanvasView stickerView;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, FrameLayout skips onDraw and nothing of the collage is drawn.
        setWillNotDraw(false);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.rgb(46, 134, 222));
        stickerView = new StickerCanvasView(context);
        // As a child, the sticker view draws above the collage. getOutputImage does not include
        // it.
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView.startRender();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture, so taps
                // and long presses are reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(cellAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPress(cellAt(e.getX(), e.getY()));
            }
        });
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    public void setFilterOnClickListener(onFilterClickListener listener) {
        mFilterListener = listener;
    }

    /** Takes the cells of res (a null res keeps the current ones) and the given size. */
    public void setCollageStyle(TemplateRes res, int height, int width) {
        if (res != null) {
            mRes = res;
        }
        // Needs layout params, so the view must already sit in a layout. Note the order: height
        // comes before width.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        invalidate();
    }

    public void setBitmapList(List<Bitmap> list) {
        bmps = list;
    }

    /**
     * Puts photo i, with its uri, in cell i; earlier filtered copies are dropped. The photos are
     * already cropped (to cropSize), so the flag and the size need nothing more here.
     */
    public void setCollageImages(List<Bitmap> list, List<Uri> uris, boolean reset, int cropSize) {
        clearCells();
        // There may be more photos than template cells; count() draws only the overlap.
        for (int i = 0; i < list.size(); i++) {
            Cell cell = new Cell();
            cell.src = list.get(i);
            cell.shown = cell.src;
            // A shorter uri list leaves the extra cells with a null uri.
            cell.uri = i < uris.size() ? uris.get(i).toString() : null;
            cells.add(cell);
        }
        invalidate();
    }

    /** Sets the gap between cells and the one around them; -1 keeps a gap as it is (progress unused). */
    public void Changelayout(int progress, int inner, int outer) {
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        invalidate();
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public void changeCornerRadius(int px) {
        radius = px;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    /** Tilts every cell by the degrees around its centre. */
    public void setRotationDegree(int degree) {
        rotation = degree;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotation;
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
        setBg(new ColorDrawable(color), null);
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        setBg(drawable, null);
    }

    /** An image background, tiled for FitType.TITLE and stretched otherwise. */
    public void setBackground(int mode, WBImageRes res) {
        Bitmap bmp = res.getLocalImageBitmap();
        if (bmp == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        if (res.getFitType() == WBImageRes.FitType.TITLE) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        setBg(drawable, bmp);
    }

    /** Stretches the drawable over the collage; this view recycles bmp when it is replaced. */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bmp) {
        setBg(drawable, bmp);
    }

    private void setBg(Drawable drawable, Bitmap bmp) {
        // Passing the current bitmap again must not recycle the one about to be shown.
        if (bgBitmap != null && bgBitmap != bmp && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = bmp;
        bgDrawable = drawable;
        invalidate();
    }

    /** Stretches the frame's image over the collage; null or "b00" takes the frame away. */
    public void addFrame(TBorderRes res) {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        // "b00" is the no-frame entry.
        if (res != null && !"b00".equals(res.getName())) {
            frameBitmap = res.getLocalImageBitmap();
        }
        invalidate();
    }

    /** Closes what is open: the selection, a pending swap and the reference to the filter bar. */
    public void resetPopupWindow() {
        selected = -1;
        swapFrom = -1;
        filterBar = null;
        invalidate();
    }

    /** Recycles what this view made (filtered copies, background and frame); not bmps. */
    public void restCollageViewAndClearBitmap() {
        resetPopupWindow();
        clearCells();
        setBg(new ColorDrawable(Color.WHITE), null);
        addFrame(null);
    }

    /** The whole collage (background, cells, frame) rendered size pixels wide. */
    public Bitmap getOutputImage(int size) {
        // Before the first layout, getWidth is 0, so the requested layout size is used.
        int w = getWidth() > 0 ? getWidth() : getLayoutParams().width;
        int h = getHeight() > 0 ? getHeight() : getLayoutParams().height;
        // Example: a 500x750 view with size 1080 gives 1080x1620 and a scale of 2.16. Both axes
        // use the width factor, so the shape is kept.
        Bitmap out = Bitmap.createBitmap(size, Math.round(size * h / (float) w), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(size / (float) w, size / (float) w);
        drawCollage(canvas, w, h, false);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, getWidth(), getHeight(), true);
    }

    private void drawCollage(Canvas canvas, int w, int h, boolean marks) {
        bgDrawable.setBounds(0, 0, w, h);
        bgDrawable.draw(canvas);
        // count() keeps the index inside both the template's cells and the photos.
        for (int i = 0; i < count(); i++) {
            RectF r = cellRect(i, w, h);
            canvas.save();
            // The tilt is about each cell's centre; cellAt undoes the same turn.
            canvas.rotate(rotation, r.centerX(), r.centerY());
            if (shadow) {
                shadowPaint.setColor(shadowColor);
                // The shadow is drawn under the cell's shape and shows only where its offset
                // reaches past the photo.
                shadowPaint.setShadowLayer(8, 4, 4, shadowColor);
                canvas.drawRoundRect(r, radius, radius, shadowPaint);
            }
            Bitmap bmp = cells.get(i).shown;
            if (bmp != null && !bmp.isRecycled()) {
                // The inner save limits the clip to the photo, so the mark below is not clipped.
                canvas.save();
                Path clip = new Path();
                clip.addRoundRect(r, radius, radius, Path.Direction.CW);
                canvas.clipPath(clip);
                canvas.drawBitmap(bmp, cropRect(bmp, r), r, paint);
                canvas.restore();
            }
            // marks is false for output, so selection outlines are never exported.
            if (marks && (i == selected || i == swapFrom)) {
                canvas.drawRoundRect(r, radius, radius, markPaint);
            }
            canvas.restore();
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, w, h), paint);
        }
    }

    private int count() {
        return mRes == null ? 0 : Math.min(mRes.getCells().length, cells.size());
    }

    /** Cell i inside the outer gap, its inner edges pulled in by half the inner gap. */
    private RectF cellRect(int i, int w, int h) {
        RectF f = mRes.getCells()[i];
        // Example: w 600 and outer 10 give aw 580. A cell from 0 to 0.5 spans 10..300, then its
        // right edge moves in by half the inner gap.
        float aw = w - 2 * outerWidth;
        float ah = h - 2 * outerWidth;
        RectF r = new RectF(outerWidth + f.left * aw, outerWidth + f.top * ah,
                outerWidth + f.right * aw, outerWidth + f.bottom * ah);
        float g = innerWidth / 2;
        // Edges on the collage border keep only the outer gap. Inner edges each lose half, so
        // neighbours end innerWidth apart. The 0.001 tolerance covers fractions like 1/3.
        if (f.left > 0.001f) r.left += g;
        if (f.top > 0.001f) r.top += g;
        if (f.right < 0.999f) r.right -= g;
        if (f.bottom < 0.999f) r.bottom -= g;
        return r;
    }

    /** The centred part of bmp with the shape of r. */
    private static Rect cropRect(Bitmap bmp, RectF r) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        float ratio = r.width() / r.height();
        // Example: a 600x400 photo in a square cell gives cw 400 and columns 100..500.
        if (bw / (float) bh > ratio) {
            int cw = (int) (bh * ratio);
            return new Rect((bw - cw) / 2, 0, (bw - cw) / 2 + cw, bh);
        }
        int ch = (int) (bw / ratio);
        return new Rect(0, (bh - ch) / 2, bw, (bh - ch) / 2 + ch);
    }

    /** The cell under a point (the tilt undone), or -1. */
    private int cellAt(float x, float y) {
        // Searched from the last cell, matching draw order, so where tilted cells overlap, the one
        // drawn on top wins.
        for (int i = count() - 1; i >= 0; i--) {
            RectF r = cellRect(i, getWidth(), getHeight());
            Matrix m = new Matrix();
            // The point is turned back by the tilt and tested against the untilted rectangle.
            m.setRotate(-rotation, r.centerX(), r.centerY());
            float[] p = {x, y};
            m.mapPoints(p);
            if (r.contains(p[0], p[1])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    private void tap(int i) {
        if (i < 0) {
            closeFilterBar();
            return;
        }
        if (mItemlistener != null) {
            // ItemClick fires on every tap on a cell, before any swap or selection.
            mItemlistener.ItemClick(this, cells.get(i).uri);
        }
        if (swapFrom >= 0) {
            if (i != swapFrom) {
                // Whole Cell objects move between template slots: photo, filtered copy and uri
                // together.
                Collections.swap(cells, swapFrom, i);
            }
            swapFrom = -1;
            invalidate();
            return;
        }
        // A second tap on the selected cell closes its bar.
        if (i == selected) {
            closeFilterBar();
            return;
        }
        selected = i;
        invalidate();
        if (mFilterListener == null) {
            return;
        }
        final Cell cell = cells.get(i);
        // The bar recycles its bitmap, so it gets a copy of the photo.
        FilterBarView bar = new FilterBarView(getContext(), cell.src.copy(Bitmap.Config.ARGB_8888, false));
        bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
            @Override
            public void resourceFilterChanged(WBRes res, String groupTag, int taskTag, int errorTag) {
                // Always applied to src, so filters do not stack. A replaced filtered copy is
                // recycled, never src.
                Bitmap filtered = ((GPUFilterRes) res).applyFilter(cell.src);
                if (cell.shown != cell.src && !cell.shown.isRecycled()) {
                    cell.shown.recycle();
                }
                cell.shown = filtered;
                invalidate();
            }

            @Override
            public void onFilterBarDisappear() {
                closeFilterBar();
            }
        });
        filterBar = bar;
        mFilterListener.addFilterBar(bar);
    }

    private void longPress(int i) {
        if (i < 0) {
            return;
        }
        // A pending swap and an open filter bar never coexist.
        closeFilterBar();
        swapFrom = i;
        invalidate();
        if (mItemLonglistener != null) {
            mItemLonglistener.ItemLongClick(this, MODE_SWAP, cells.get(i).uri);
        }
    }

    private void closeFilterBar() {
        // The fields are cleared before the listener runs, so if removing the bar leads back here
        // through onFilterBarDisappear, it is not removed twice.
        FilterBarView bar = filterBar;
        selected = -1;
        filterBar = null;
        invalidate();
        if (bar != null && mFilterListener != null) {
            mFilterListener.removeFilterBar(bar);
        }
    }

    private void clearCells() {
        for (Cell cell : cells) {
            // Only filtered copies are recycled; src belongs to the caller.
            if (cell.shown != cell.src && !cell.shown.isRecycled()) {
                cell.shown.recycle();
            }
        }
        cells.clear();
    }
}
