package com.syneno.photosnapsticker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dralelix.libsquare.view.SquareView;
import com.syneno.photosnapsticker.snap.BestDragSnapView;

/**
 * The snap editor's preview (squareMainView in square_activity_main): the square view of the
 * photo, its background, border effects and sticker layer. Its result bitmap also carries the
 * tags of the drag layer that lie over the preview, where they show on screen.
 */
public class SnapPicView extends SquareView
{
    private BestDragSnapView dragSnapView;

    public SnapPicView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDragSnapView(BestDragSnapView dragSnapView)
    {
        this.dragSnapView = dragSnapView;
    }

    /**
     * The listener gets the result with the tags drawn on it.
     */
    @Override
    public void setOnGetResultBitmapListener(final OnGetResultBitmapListener listener)
    {
        super.setOnGetResultBitmapListener(new OnGetResultBitmapListener()
        {
            @Override
            public void getResultBitmapSuccess(Bitmap bitmap)
            {
                // The tags are drawn into the same bitmap, in place, before the caller's listener
                // sees it.
                drawSnaps(bitmap);
                if (listener != null)
                {
                    listener.getResultBitmapSuccess(bitmap);
                }
            }
        });
    }

    /**
     * Draws each tag at its place over the preview, scaled to the bitmap and cut at the
     * preview's edges.
     */
    private void drawSnaps(Bitmap bitmap)
    {
        // With a width of 0 the scale would be infinite, so there is nothing to draw.
        if (dragSnapView == null || dragSnapView.getChildCount() == 0 || getWidth() == 0)
        {
            return;
        }
        int[] viewPos = new int[2];
        int[] tagPos = new int[2];
        getLocationInWindow(viewPos);
        Canvas canvas = new Canvas(bitmap);
        // Maps preview pixels to bitmap pixels. For example, a 1080-wide bitmap of a 540-wide
        // preview gives 2, so a tag 10 px from the left edge is drawn at 20.
        float scale = bitmap.getWidth() / (float) getWidth();
        canvas.scale(scale, scale);
        // The clip is in preview coordinates because it is set after the scale, so tag parts past
        // the preview's edges are cut.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < dragSnapView.getChildCount(); i++)
        {
            View tag = dragSnapView.getChildAt(i);
            // Hidden tags stay out of the result.
            if (tag.getVisibility() != View.VISIBLE)
            {
                continue;
            }
            // The window position includes the tag's drag translation.
            tag.getLocationInWindow(tagPos);
            canvas.save();
            // The difference of the two window positions puts the tag in preview coordinates.
            canvas.translate(tagPos[0] - viewPos[0], tagPos[1] - viewPos[1]);
            tag.draw(canvas);
            canvas.restore();
        }
    }
}
