/*
 * Shows a list of gradient resources as rounded icons, one row per WBRes. getView reuses rows
 * through SelectViewHolder and sizes each icon from the screen width, capped by the 50 dp row
 * height. It sets a copy of the resource's gradient as the icon background. Every holder created
 * is kept in holderList so that clearAll can release the images of all rows and drop the list;
 * after that, getCount reports zero.
 */
package com.dralelix.libsquare.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.res.GradientRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.view.image.BorderImageView;

public class GradientAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is used directly rather than copied, so clearAll
     * empties the caller's list.
     */
    private List<WBRes> mList = new ArrayList<WBRes>();
    private Context mContext;
    /**
     * Every holder ever inflated, kept for clearAll.
     */
    private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();
    /**
     * Row height in pixels, 50 dp; it also caps the icon size.
     */
    int actualHeight;

    public GradientAdapter(Context context, List<WBRes> list) {
        mContext = context;
        mList = list;
        actualHeight = ScreenInfoUtil.dip2px(context, 50);
    }

    @Override
    public int getCount() {
        // A null list, as after clearAll, counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WBRes getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears and nulls the list, then for each holder recycles the bitmap behind its image
     * drawable and its iconBitmap; the cast expects each image drawable to be a BitmapDrawable or
     * null.
     */
    public void clearAll() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }

        for (int i = 0; i < holderList.size(); i++) {
            SelectViewHolder holder = holderList.get(i);
            BitmapDrawable drawable = (BitmapDrawable) holder.img_icon.getDrawable();
            if (drawable != null) {
                holder.img_icon.setBackgroundResource(0);
                drawable.setCallback(null);
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            holder.img_icon.setImageBitmap(null);

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
        holderList.clear();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder = null;
        // New rows get a holder that is stored as the view's tag and recorded in holderList;
        // reused rows have their old icon bitmap released before they are bound again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.square_view_gradient_icon_item, parent, false);
            holder = new SelectViewHolder();
            holder.img_icon = (BorderImageView) convertView
                    .findViewById(R.id.img_icon);
            holder.img_icon.setCircleState(true);
            holder.img_icon.setRadius(20);
            holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            holder = (SelectViewHolder)convertView.getTag();
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }

        WBRes res = mList.get(position);

        holder.frameLayout.getLayoutParams().height = actualHeight;

        // Every item is cast to GradientRes, so the list must hold only that type.
        GradientRes bgRes = (GradientRes)res;

        if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
            holder.iconBitmap.recycle();
        }

        // Six icons across the screen width minus 30 dp, capped at the row height minus 8 dp; with
        // density 3 and a 360 dp screen, 330 dp is 990 px, / 6 = 165, capped to 150 - 24 = 126 px.
        int iconwidth = ScreenInfoUtil.dip2px(mContext, (ScreenInfoUtil.screenWidthDp(mContext) - 30)) / 6;
        if(iconwidth > actualHeight - ScreenInfoUtil.dip2px(mContext, 8)) {
            iconwidth = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.img_icon
                .getLayoutParams();
        if (lParams == null) {
            lParams = new RelativeLayout.LayoutParams(iconwidth, iconwidth);
        } else {
            lParams.width = iconwidth;
            lParams.height = iconwidth;
        }


        holder.img_icon.setLayoutParams(lParams);
        holder.img_icon.setImageBitmap(null);

        Drawable drawable = bgRes.getGradientDrawable();
        drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon.getHeight());

        // The background is a new drawable made from the resource's constant state, so each row
        // gets its own instance; the cast needs that state to produce a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.getConstantState().newDrawable();
        recycleDrawable(drawable);
        gradientDrawable.setCornerRadius(20f);

        // setBackground exists from API 16; this branch uses it above API 16 and the older
        // setBackgroundDrawable otherwise.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            holder.img_icon.setBackground(gradientDrawable);
        } else {
            holder.img_icon.setBackgroundDrawable(gradientDrawable);
        }

        holder.img_icon.invalidate();

        return convertView;
    }

    /**
     * Only a BitmapDrawable holds a bitmap to recycle; other drawables are left unchanged.
     */
    public void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * iconBitmap is recycled whenever a row is bound again or cleared.
     */
    public final class SelectViewHolder {
        public BorderImageView img_icon;
        public View frameLayout;
        public Bitmap iconBitmap;
    }
}
