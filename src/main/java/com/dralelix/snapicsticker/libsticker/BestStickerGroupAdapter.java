/*
 * Shows one icon cell per sticker group from the shared group manager, with a mask view marking
 * the selected position. getView inflates or reuses a cell, recycles the bitmaps its holder
 * showed, sets the group's icon, shows the mask only at selectPos and records the cell in
 * posViewMap. setSelectpos moves the mask straight away on a cached cell, then recycles every
 * tracked holder's bitmaps and calls notifyDataSetChanged so the list rebinds its cells.
 */
package com.dralelix.snapicsticker.libsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralelix.snapicsticker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BestStickerGroupAdapter extends BaseAdapter {
    private BestStickerGroupManager groupManager;

    private Context mContext;

    private int selectPos = 0;

    public int getSelectpos() {
        return selectPos;
    }

    /**
     * Last cell view bound to each position; entries are overwritten on rebinding but never
     * removed, so one reused view can sit under several positions.
     */
    HashMap<Integer, View> posViewMap = new HashMap<Integer, View>();

    /** 构造函数 */
    public BestStickerGroupAdapter(Context con) {
        groupManager = BestStickerGroupManager.getSingletManager(con);
        holderList = new ArrayList<BestStickerGroupAdapter.Holder>();
        this.mContext = con;
    }

    /**
     * Every holder created by getView, so dispose can recycle all of their bitmaps; dispose
     * empties it, and only holders created afterwards are added again.
     */
    private List<Holder> holderList;

    public void dispose() {
        if (holderList != null && holderList.size() > 0) {
            for (int i = 0; i < holderList.size(); i++) {
                Holder holder = holderList.get(i);
                holder.dispose();
            }
            holderList.clear();
        }
    }

    public int getCount() {

        return groupManager != null ? groupManager.getCount() : 0;
    }

    public Object getItem(int position) {
        // Out-of-range positions reach the manager's list lookup, which throws for a non-empty
        // list.
        return groupManager != null ? groupManager.getRes(position) : null;
    }

    public long getItemId(int pos) {
        return pos;
    }

    private static class Holder {
        public ImageView imageView;
        public ImageView mask;

        public View ly_image;

        /**
         * Clearing the view before recycling keeps it from drawing a recycled bitmap; the cast
         * requires any drawable on these views to be a BitmapDrawable.
         */
        private void recycleImageView(ImageView view) {
            if (view != null) {
                Drawable drawable = view.getDrawable();
                view.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);

                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void dispose() {
            recycleImageView(imageView);
            recycleImageView(mask);
        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sticker_group_item, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_sticker_item);
            holder.mask = (ImageView) convertView.findViewById(R.id.img_mask);
            holder.ly_image = convertView.findViewById(R.id.ly_image);
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            holder = (BestStickerGroupAdapter.Holder) convertView.getTag();
        }
        // A reused view whose tag is not set yields a null view here.
        if (holder == null) {
            convertView = null;
        } else {
            // Recycles the bitmaps left from this cell's previous binding before the new icon is
            // set.
            holder.dispose();
            if (groupManager != null) {
                holder.imageView.setImageBitmap(groupManager.getRes(position).getIconBitmap());
            }

            if (position == selectPos) {
                holder.mask.setVisibility(View.VISIBLE);
                // Remembered so setSelectpos can hide this mask when the selection moves.
                mCurSelectedItem = holder.mask;
            } else {
                holder.mask.setVisibility(View.INVISIBLE);
            }

            posViewMap.put(position, convertView);
        }
        return convertView;
    }

    ImageView mCurSelectedItem;

    /**
     * Example: selecting 3 while cell 3 is cached hides the previous mask and shows cell 3's mask
     * at once; if 3 has no cached cell, only the rebind below updates the masks.
     */
    public void setSelectpos(int selectpos) {
        this.selectPos = selectpos;

        View sel_View = posViewMap.get(selectpos);

        if (sel_View != null) {
            Holder hd = (Holder) sel_View.getTag();
            ImageView img_v = hd.mask;
            if (img_v != mCurSelectedItem) {
                if (mCurSelectedItem != null) {
                    mCurSelectedItem.setVisibility(View.INVISIBLE);
                    mCurSelectedItem.invalidate();
                }
                mCurSelectedItem = img_v;
            }

            if (mCurSelectedItem != null) {
                mCurSelectedItem.setVisibility(View.VISIBLE);
                mCurSelectedItem.invalidate();
            }
        }

        // Recycles all tracked bitmaps; the rebind that follows reloads every visible icon and
        // sets each mask again from selectPos.
        dispose();
        notifyDataSetChanged();
    }
}
