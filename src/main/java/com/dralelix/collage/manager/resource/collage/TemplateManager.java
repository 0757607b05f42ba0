package com.dralelix.collage.manager.resource.collage;

import android.content.Context;
import android.graphics.RectF;

import com.dralelix.collage.manager.resource.TemplateRes;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates for a number of photos: a grid, rows, columns, and one big cell beside or above
 * the rest. A single photo's templates follow its ratio when its size is given.
 */
public class TemplateManager implements WBManager {

    private final List<TemplateRes> resList = new ArrayList<TemplateRes>();

    public TemplateManager(Context context, int imageCount) {
        this(context, imageCount, 0, 0);
    }

    public TemplateManager(Context context, int imageCount, int width, int height) {
        // A count below 1 is treated as one photo.
        int n = Math.max(1, imageCount);
        if (n == 1) {
            add(context, n, new RectF[]{new RectF(0, 0, 1, 1)});
            if (width > 0 && height > 0) {
                // The photo's own shape, fitted in the collage, then smaller.
                float w = width >= height ? 1 : width / (float) height;
                float h = width >= height ? height / (float) width : 1;
                add(context, n, new RectF[]{centred(w, h)});
                add(context, n, new RectF[]{centred(w * 0.7f, h * 0.7f)});
            } else {
                // Without a size, one centred square of 0.8.
                add(context, n, new RectF[]{centred(0.8f, 0.8f)});
            }
            return;
        }
        // Example: n 5 gives cols 3, so a row of 3 over a row of 2. When cols equals n (n 2), the
        // grid would repeat the side-by-side columns below, so it is skipped.
        int cols = (int) Math.ceil(Math.sqrt(n));
        if (cols < n) {
            add(context, n, grid(n, cols, false));
        }
        add(context, n, grid(n, 1, false));
        add(context, n, grid(n, 1, true));
        RectF[] big = new RectF[n];
        big[0] = new RectF(0, 0, 0.6f, 1);
        for (int i = 1; i < n; i++) {
            // The right column is split into n - 1 equal rows. n is at least 2 here, so nothing
            // divides by zero.
            big[i] = new RectF(0.6f, (i - 1) / (float) (n - 1), 1, i / (float) (n - 1));
        }
        add(context, n, big);
        RectF[] top = new RectF[n];
        top[0] = new RectF(0, 0, 1, 0.6f);
        for (int i = 1; i < n; i++) {
            top[i] = new RectF((i - 1) / (float) (n - 1), 0.6f, i / (float) (n - 1), 1);
        }
        add(context, n, top);
    }

    private static RectF centred(float w, float h) {
        return new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
    }

    /**
     * n cells in rows of cols (the last row widened to fill); turned swaps rows and columns, so
     * grid(n, 1, false) stacks n rows and grid(n, 1, true) puts n columns side by side.
     */
    private static RectF[] grid(int n, int cols, boolean turned) {
        int rows = (n + cols - 1) / cols;
        RectF[] cells = new RectF[n];
        for (int i = 0; i < n; i++) {
            int r = i / cols;
            // The last row holds what is left (n - r * cols) and widens those cells to fill.
            // Example: n 5, cols 3 gives a last row of 2 cells, each half wide.
            int inRow = r == rows - 1 ? n - r * cols : cols;
            int c = i % cols;
            RectF cell = new RectF(c / (float) inRow, r / (float) rows, (c + 1) / (float) inRow, (r + 1) / (float) rows);
            cells[i] = turned ? new RectF(cell.top, cell.left, cell.bottom, cell.right) : cell;
        }
        return cells;
    }

    private void add(Context context, int n, RectF[] cells) {
        // Names are t<n>_<index> and unique within one manager. getRes(String) returns the first
        // match.
        TemplateRes res = new TemplateRes("t" + n + "_" + resList.size(), cells);
        res.setContext(context);
        resList.add(res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public TemplateRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (TemplateRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
