/*
 * Supplies one row view per item map, showing an asset image named by the map's "image" value with
 * the "text" value as its caption, sized to a pixel width and height taken from dimension
 * resources or from setImageItemSize. Every holder created is kept in holderList so that dispose
 * can detach and recycle the bitmaps still on screen. When a row is rebound, getView recycles that
 * row's old bitmap before loading the new one.
 */
package com.dralelix.collage.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.bitmap.multi.BitmapDbUtil;
import com.dralelix.snapicsticker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class ImageAdapter extends BaseAdapter {
    /**
     * Item maps in the order addObject received them; dispose empties this list and sets it to
     * null.
     */
    private List<Map<String, String>> list;
    /**
     * Every holder built by getView, kept so that dispose can reach the bitmaps of rows that are
     * still alive.
     */
    private List<Holder> holderList = new ArrayList<Holder>();
    protected Context context;
    /**
     * Pixel size applied to each item image; the constructor replaces both defaults.
     */
    protected int width = 68;
    protected int height = 28;

    public ImageAdapter(Context context) {
        this.context = context;
        list = new ArrayList<Map<String, String>>();
        // getDimension returns pixels as a float, and the cast drops the fraction, so 90.75
        // becomes 90.
        width = (int) context.getResources().getDimension(R.dimen.bottom_tool_item_w);
        height = (int) context.getResources().getDimension(R.dimen.bottom_tool_tiem_h);
    }

    public int getCount() {
        return list.size();
    }

    public Map<String, String> getItem(int location) {
        return list.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes dp and converts them to pixels, so 68 dp at density 1.5 gives 102 px; only views built
     * or rebound afterwards get the new size.
     */
    public void setImageItemSize(int w, int h) {
        width = ScreenInfoUtil.dip2px(this.context, w);
        height = ScreenInfoUtil.dip2px(this.context, h);
    }

    public void addObject(Map<String, String> obj) {
        list.add(obj);
        // Tells observers to rebind; ImageLayout, shown here, reads items only inside its own
        // setAdapter.
        this.notifyDataSetChanged();
    }

    public View getView(final int location, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(com.dralelix.lidowlib.R.layout.view_image_item, parent, false);

            ImageView imageView = (ImageView) convertView.findViewById(org.cyvirix.lib.text.R.id.item_image);
            TextView textView = (TextView) convertView.findViewById(org.cyvirix.lib.text.R.id.item_text);
            holder = new Holder();

            holder.imageView = imageView;
            holder.textView = textView;
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            holder = (Holder) convertView.getTag();

            // A reused row still holds the previous item's bitmap, so it is detached from the view
            // first and the view never draws a recycled bitmap.
            holder.imageView.setImageBitmap(null);
            if (holder.imageBitmap != null && !holder.imageBitmap.isRecycled()) {
                holder.imageBitmap.recycle();
            }
            holder.imageBitmap = null;
        }
        Map<String, String> map = getItem(location);
        Bitmap bmp = null;
        // A new bitmap is loaded on every bind, which is why the previous one is recycled above
        // rather than kept.
        bmp = BitmapDbUtil.getImageFromAssetsFile(map.get("image"));
        holder.imageBitmap = bmp;
        holder.imageView.setImageBitmap(bmp);
        holder.imageView.getLayoutParams().height = height;
        holder.imageView.getLayoutParams().width = width;
        holder.imageView.invalidate();


        // Each map must carry a non-null "text" entry, because toString is called on it.
        holder.textView.setText(map.get("text").toString());

        return convertView;
    }

    /**
     * Detaches and recycles each holder's bitmap and then forgets the holders; rows built before
     * the call stay in place with no image.
     */
    public void dispose() {
        if (list != null) {
            list.clear();
            list = null;
        }
        for (int i = 0; i < holderList.size(); i++) {
            Holder holder = holderList.get(i);
            holder.imageView.setImageBitmap(null);
            if (holder.imageBitmap != null && !holder.imageBitmap.isRecycled()) {
                holder.imageBitmap.recycle();
            }
            holder.imageBitmap = null;
        }
        holderList.clear();
    }

    private static class Holder {
        public TextView textView;
        public ImageView imageView;
        public Bitmap imageBitmap;
    }

}
