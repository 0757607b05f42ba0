/*
 * Supplies the grid cells for one page of background choices. initData copies up to twelve
 * resources from a BgManager into a list, and getView draws each one as a bitmap icon, a colour
 * swatch or a gradient, depending on its runtime type. setContext must run before initData and
 * getView, because both use its context and the cell height it computes. Every holder that getView
 * creates is also kept in holderList, so clearAll can recycle bitmaps held by any cell. After
 * clearAll the list is null and getCount reports 0.
 */
package com.dralelix.collage.widget.bg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dralelix.snapicsticker.R;
import com.dralelix.libsquare.manager.res.GradientRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.view.image.BorderImageView;

public class BgSelectGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The page's resources in display order. initData appends to this list, and clearAll nulls it.
     */
    private List<WBRes> list = new ArrayList<WBRes>();
    /**
     * Page size in items. initData resets it to 12 before computing the page's bounds.
     */
    private int pageItemCount = 12;

    /**
     * Holds every holder that getView has created, not only visible ones, so clearAll can reach
     * bitmaps in cells that are off screen or detached.
     */
    private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();

    public void setContext(Context context) {
        this.mContext = context;
        // Sets the 60 dp cell height, converted by dip2px. Every cell uses it as its height, and
        // swatches use it as their size cap.
        actualHeight = ScreenInfoUtil.dip2px(context, 60);
    }

    int actualHeight;
    BgSelectOperation sto;

    /**
     * Appends without clearing, so a second call adds the page's items again. Page p covers
     * indices p*12 up to p*12+11 and stops early at m.getCount(). For example, page 2 reads
     * indices 24..35, and a page past the end adds nothing.
     */
    public void initData(int pCurrPage, int group) {
        if (sto == null) {
            sto = new BgSelectOperation(mContext);
        }
        // The -1 position is ignored by getManagerByPage, which builds a new manager for the group
        // on each call. The lazily created sto is kept for later calls.
        BgManager m = sto.getManagerByPage(-1, group);
        if (m != null) {
            pageItemCount = 12;
            for (int i = pCurrPage * pageItemCount; i < pageItemCount + pageItemCount * pCurrPage && i < m.getCount(); i++) {
                list.add(m.getRes(i));
            }
        }
    }

    public int getCount() {
        // The null check is needed because clearAll sets the list to null.
        return (list == null) ? (0) : (list.size());
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Drops the resources, then detaches and recycles the bitmap of each holder ever created.
     * Afterwards the adapter reports no items.
     */
    public void clearAll() {
        if (list != null) {
            list.clear();
            list = null;
        }
        for (int i = 0; i < holderList.size(); i++) {
            SelectViewHolder holder = holderList.get(i);
            holder.img_icon.setImageBitmap(null);
            // Checking isRecycled skips bitmaps that getView already recycled when it reused the
            // row.
            if (holder.iconBitmap != null && holder.iconBitmap.isRecycled() == false) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }

        holderList.clear();
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder = null;
        if (convertView == null) {
            // A new cell stores its holder as the view tag, so reused rows get it back, and also
            // registers it in holderList for clearAll.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_bg_icon_item, parent, false);
            holder = new SelectViewHolder();
            holder.img_icon = (BorderImageView) convertView.findViewById(org.cyvirix.lib.text.R.id.img_icon);
            holder.img_icon.setFilletState(true);
            holder.frameLayout = convertView.findViewById(org.cyvirix.lib.text.R.id.FrameLayout1);
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            // A reused row still holds the previous item's bitmap and gradient. They are released
            // here before the new item is bound.
            holder = (SelectViewHolder) convertView.getTag();
            holder.img_icon.setImageBitmap(null);
            holder.img_icon.setBackgroundDrawable(null);
            if (holder.iconBitmap != null && holder.iconBitmap.isRecycled() == false) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
        // Chooses the drawing by runtime type. A resource of any other type leaves the cell in its
        // reset state without setting a height.
        WBRes iconRes = list.get(position);
        if (iconRes instanceof BgRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            BgRes bgRes = (BgRes) iconRes;
            if (holder.iconBitmap != null && holder.iconBitmap.isRecycled() == false) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
            Bitmap mBgBitmap = bgRes.getIconBitmap();
            // The holder keeps the bitmap so that the next reuse of this row, or clearAll, can
            // recycle it.
            holder.iconBitmap = mBgBitmap;
            holder.img_icon.setImageBitmap(mBgBitmap);
        } else if (iconRes instanceof WBColorRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            WBColorRes bgColorRes = (WBColorRes) iconRes;
            holder.img_icon.setImageBitmap(null);
            holder.img_icon.setImageColor(bgColorRes.getColorValue());
            // The swatch side is a sixth of the converted (screen width dp - 30), to fit the six
            // grid columns, capped at the cell height minus 8 dp. For example, if the width
            // converts to 660 and the cap is 104, then 660/6 = 110 exceeds the cap, so the swatch
            // is 104 square.
            int aWidth = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (aWidth > actualHeight - ScreenInfoUtil.dip2px(mContext, 8)) {
                aWidth = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            }
            // The cast expects img_icon to sit in a FrameLayout. New params are built only when
            // the view has none yet.
            FrameLayout.LayoutParams mFrameParam = (android.widget.FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (mFrameParam == null)
                mFrameParam = new FrameLayout.LayoutParams(aWidth, aWidth);
            else {
                mFrameParam.width = aWidth;
                mFrameParam.height = aWidth;
            }
            holder.img_icon.setLayoutParams(mFrameParam);

            holder.img_icon.setFilletState(true);
            holder.img_icon.invalidate();
            if (holder.iconBitmap != null && holder.iconBitmap.isRecycled() == false) {
                holder.iconBitmap.recycle();
            }
            // A colour cell holds no bitmap, so any earlier one is recycled and the reference
            // cleared.
            holder.iconBitmap = null;
        } else if (iconRes instanceof GradientRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            GradientRes bgRes = (GradientRes) iconRes;
            if (holder.iconBitmap != null && holder.iconBitmap.isRecycled() == false) {
                holder.iconBitmap.recycle();
            }
            int aWidth = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (aWidth > actualHeight - ScreenInfoUtil.dip2px(mContext, 8)) {
                aWidth = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            }
            FrameLayout.LayoutParams mFrameParam = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (mFrameParam == null)
                mFrameParam = new FrameLayout.LayoutParams(aWidth, aWidth);
            else {
                mFrameParam.width = aWidth;
                mFrameParam.height = aWidth;
            }
            holder.img_icon.setLayoutParams(mFrameParam);
            holder.img_icon.setFilletState(true);
            holder.img_icon.setImageBitmap(null);
            GradientDrawable drawable = bgRes.getGradientDrawable();
            // The bounds use the view's current size. The corner radius is 10 pixels.
            drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon.getHeight());
            drawable.setCornerRadius(10);
            // setBackground exists from API 16. Because the check is strictly greater than
            // JELLY_BEAN, API 16 itself takes the setBackgroundDrawable path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                holder.img_icon.setBackground(drawable);
            else
                holder.img_icon.setBackgroundDrawable(drawable);
        }
        // Redraws the cell after any of the branches, or after the reset when no branch matched.
        holder.img_icon.invalidate();
        return convertView;
    }

    /**
     * Per-row view references, plus the bitmap that row currently owns and must recycle before it
     * shows another item.
     */
    public final class SelectViewHolder {
        public View frameLayout;
        public BorderImageView img_icon;
        public Bitmap iconBitmap;
    }
}
