package com.dralelix.collage.manager.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.resource.WBRes;

/**
 * One collage template: a cell per photo, each a rectangle in fractions (0..1) of the collage.
 * Its icon is drawn from the cells.
 */
public class TemplateRes extends WBRes {

    private final RectF[] cells;

    public TemplateRes(String name, RectF[] cells) {
        setName(name);
        // The array is kept as given and getCells returns that same array, so changing a RectF
        // changes the template.
        this.cells = cells;
    }

    public RectF[] getCells() {
        return cells;
    }

    /** A new 60x60 picture of the cells, light grey on dark. */
    @Override
    public Bitmap getIconBitmap() {
        int s = 60;
        // A new bitmap on each call; the caller owns it.
        Bitmap bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 60, 60));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(210, 210, 210));
        for (RectF c : cells) {
            // Each cell is inset 2 px on every side, so neighbours show a 4 px dark line between
            // them. A full 0..1 cell covers 2..58.
            canvas.drawRect(c.left * s + 2, c.top * s + 2, c.right * s - 2, c.bottom * s - 2, paint);
        }
        return bmp;
    }
}
