/*
 * Supplies a grid with one square image cell per sticker of the current mode. setStickerMode swaps
 * in that mode's list and refreshes the grid, getView fills each cell with the sticker's icon and
 * records that bitmap, and dispose recycles everything recorded so far.
 */
package com.dralelix.snapicsticker.libsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Grid adapter for one page of stickers; it owns the icons it loads until dispose.
 */
public class BestStikcerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so the grid shows nothing until setStickerMode is called.
     */
    private List<BestStickerRes> resList = new ArrayList<BestStickerRes>();
    /**
     * Every bitmap getView has handed out, in call order; the same bitmap can be added more than
     * once, which dispose tolerates through its isRecycled check.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public BestStikcerAdapter(Context context) {
        mContext = context;
    }

    public void setStickerMode(BestStickerModeManager.StickerMode mode) {
        resList = BestStickerModeManager.getStickers(mContext, mode);
        notifyDataSetChanged();
    }

    public int getCount() {
        return resList.size();
    }

    public Object getItem(int position) {
        return resList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(mContext);
            // 64 dp in pixels, set only on new cells; a reused cell keeps the size it was created
            // with.
            int size = ScreenInfoUtil.dip2px(mContext, 64);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Bitmap bmp = resList.get(position).getIconBitmap();
        bitmaps.add(bmp);
        view.setImageBitmap(bmp);
        return view;
    }

    /** Recycles every icon loaded so far; the next getView loads them again. */
    public void dispose() {
        for (Bitmap bmp : bitmaps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        bitmaps.clear();
    }
}
