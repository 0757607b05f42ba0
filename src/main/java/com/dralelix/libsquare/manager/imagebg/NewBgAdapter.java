/*
 * Fills a list widget with background swatches. On construction or initData it copies every
 * resource from a NewBgManager built for the given mode, and getView binds each resource to a
 * recycled item view. The swatch is drawn one of three ways, depending on the resource's runtime
 * type: an icon bitmap for BgRes, a ColorDrawable background for WBColorRes, or a copied
 * GradientDrawable background for GradientRes. Sizes are kept in pixels, converted from dp by the
 * setters, and are read at bind time, so the setters should run before the list is laid out. Every
 * holder that getView creates is tracked so that clearAll can release the bitmaps the holders
 * hold.
 */
package com.dralelix.libsquare.manager.imagebg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelix.collage.widget.bg.BgRes;
import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.res.GradientRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.view.image.BorderImageView;

public class NewBgAdapter extends BaseAdapter {
    /**
     * Pixel sizes read by getView. The constructor sets the height to 50dp, but width and padding
     * stay 0 until a setter runs, so item views inflated before that get zero width.
     */
    int actualHeight;
    int actualWidth;
    int padding;
    private Context mContext;
    private List<WBRes> list = new ArrayList();
    /**
     * Every holder inflated by getView, kept so clearAll can recycle their bitmaps. It grows only
     * when a new item view is inflated, not when a view is reused.
     */
    private List<SelectViewHolder> holderList = new ArrayList();

    public NewBgAdapter(Context context, int mode) {
        this.mContext = context;
        this.actualHeight = ScreenInfoUtil.dip2px(context, 50.0F);
        initData(mode);
    }

    /**
     * Each argument is in dp and is converted to pixels for the current display. The new values
     * only affect views bound afterwards.
     */
    public void setSize(int heightDp, int widthDp, int paddingDp) {
        this.actualHeight = ScreenInfoUtil.dip2px(this.mContext, heightDp);
        this.actualWidth = ScreenInfoUtil.dip2px(this.mContext, widthDp);
        this.padding = ScreenInfoUtil.dip2px(this.mContext, paddingDp);
    }

    public void setHeight(int heightDp) {
        this.actualHeight = ScreenInfoUtil.dip2px(this.mContext, heightDp);
    }

    public void setWidth(int widthDp) {
        this.actualWidth = ScreenInfoUtil.dip2px(this.mContext, widthDp);
    }

    public void setPadding(int paddingDp) {
        this.padding = ScreenInfoUtil.dip2px(this.mContext, paddingDp);
    }

    /**
     * Replaces the contents. clearAll empties the list and releases holder bitmaps first, then
     * every resource of the new mode is copied in the manager's order. A mode the manager does not
     * know leaves the list empty.
     */
    public void initData(int mode) {
        clearAll();
        NewBgManager bgManager = new NewBgManager(this.mContext, mode);

        if (bgManager != null) {
            int count = bgManager.getCount();
            for (int i = 0; i < count; i++) {
                list.add(bgManager.getRes(i));
            }
        }
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Releases what the tracked holders display: the image drawable's bitmap and the holder's own
     * icon bitmap are recycled and the image is cleared. Each bitmap is recycled only if it is not
     * already recycled. The tracking list is then emptied, so only views inflated afterwards are
     * tracked again.
     */
    public void clearAll() {
        if (this.list != null) {
            this.list.clear();
        }

        for (int i = 0; i < this.holderList.size(); i++) {
            SelectViewHolder holder = this.holderList.get(i);
            // The cast expects the image drawable to be a BitmapDrawable or null; getView sets
            // images only through setImageBitmap.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.img_icon.getDrawable();
            if (bitmapDrawable != null) {
                holder.img_icon.setBackgroundResource(0);
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }

        this.holderList.clear();
        return;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent but not attached, so layout params exist and can be given
            // the current pixel size. A reused view keeps the size it got when it was inflated.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.square_view_image_bg_icon_item, parent, false);

            convertView.getLayoutParams().height = this.actualHeight;
            convertView.getLayoutParams().width = this.actualWidth;

            holder = new SelectViewHolder();

            holder.img_icon = convertView.findViewById(R.id.img_icon);
            holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
            holder.img_text = convertView.findViewById(R.id.img_text);

            convertView.setTag(holder);
            this.holderList.add(holder);
        } else {
            // A reused view's previous icon is detached before its bitmap is recycled, so the view
            // never draws a recycled bitmap.
            holder = (SelectViewHolder) convertView.getTag();
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }
        WBRes res = list.get(position);
        // The label and its strip background are set or reset on every bind, so a recycled view
        // never keeps an earlier row's label.
        if (res.getIsShowText()) {
            holder.img_text.setVisibility(View.VISIBLE);
            holder.img_text.setText(res.getShowText());
            holder.img_text.setTextColor(res.getTextColor());

            // The strip under the label is stretched to the icon width only when the resource has
            // its own strip colour; otherwise the strip is made transparent.
            if (res.isSetTextBgColor()) {
                convertView.findViewById(R.id.img_text_container).getLayoutParams().width = this.actualWidth;
                convertView.findViewById(R.id.img_text_container).setBackgroundColor(res.getTextBgColor());
            } else {
                convertView.findViewById(R.id.img_text_container).setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            holder.img_text.setVisibility(View.GONE);
        }

        // The drawing path is picked by the resource's runtime type. A resource matching none of
        // the three types keeps whatever the reused view showed, except for the image cleared
        // above.
        if (res instanceof BgRes) {
            BgRes localBG = (BgRes) res;
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();

            // The frame is padding wider than the icon, and the icon gets half the padding on each
            // side. For a width of 60px and padding of 10px, the frame is 70px and the icon 60px
            // with 5px margins. An odd padding such as 11 gives 5px on each side because of
            // integer division.
            holder.frameLayout.getLayoutParams().height = actualHeight;
            holder.frameLayout.getLayoutParams().width = actualWidth + padding;

            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (lParams == null) {
                lParams = new FrameLayout.LayoutParams(actualWidth, actualHeight);
            } else {
                lParams.width = actualWidth;
                lParams.height = actualHeight;
            }

            lParams.leftMargin = padding / 2;
            lParams.rightMargin = padding / 2;

            holder.img_icon.setLayoutParams(lParams);
            holder.img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.iconBitmap = null;

            Bitmap iconBt = localBG.getIconBitmap();
            // The holder now owns this bitmap; it is recycled when the view is rebound or when
            // clearAll runs.
            holder.iconBitmap = iconBt;
            holder.img_icon.setImageBitmap(iconBt);
        } else if (res instanceof WBColorRes) {
            WBColorRes bgColorRes = (WBColorRes) res;

            holder.img_icon.setImageBitmap(null);
            holder.frameLayout.getLayoutParams().height = actualHeight;
            holder.frameLayout.getLayoutParams().width = actualWidth + padding;

            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (lParams == null) {
                lParams = new FrameLayout.LayoutParams(actualWidth, actualHeight);
            } else {
                lParams.width = actualWidth;
                lParams.height = actualHeight;
            }
            lParams.leftMargin = padding / 2;
            lParams.rightMargin = padding / 2;

            holder.img_icon.setLayoutParams(lParams);
            holder.img_icon.setImageBitmap(null);
            // Drawn as the view background rather than the image, which was cleared above, so an
            // earlier icon cannot cover the colour.
            ColorDrawable drawable = new ColorDrawable(bgColorRes.getColorValue());
            drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon.getHeight());
            // setBackground is used only above API level JELLY_BEAN; older levels use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                holder.img_icon.setBackground(drawable);
            else {
                holder.img_icon.setBackgroundDrawable(drawable);
            }
            holder.img_icon.invalidate();
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();

            holder.iconBitmap = null;
        } else if (res instanceof GradientRes) {
            GradientRes bgRes = (GradientRes) res;
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();

            holder.frameLayout.getLayoutParams().height = this.actualHeight;
            holder.frameLayout.getLayoutParams().width = this.actualWidth + this.padding;

            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (lParams == null) {
                lParams = new FrameLayout.LayoutParams(actualWidth, actualHeight);
            } else {
                lParams.width = actualWidth;
                lParams.height = actualHeight;
            }

            lParams.leftMargin = padding / 2;
            lParams.rightMargin = padding / 2;

            holder.img_icon.setLayoutParams(lParams);
            holder.img_icon.setImageBitmap(null);

            Drawable drawable = bgRes.getGradientDrawable();

            drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon.getHeight());
            // A new instance is made from the resource's constant state, so each view gets its own
            // drawable object instead of the one the resource returns. The cast expects
            // getGradientDrawable to yield a GradientDrawable.
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.getConstantState().newDrawable();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                holder.img_icon.setBackground(gradientDrawable);
            } else {
                //noinspection deprecation
                holder.img_icon.setBackgroundDrawable(gradientDrawable);
            }
        }
        holder.img_icon.invalidate();
        return convertView;
    }

    /**
     * Cached on each item view through its tag. iconBitmap is the bitmap the view was last given
     * for a BgRes, or null.
     */
    public final class SelectViewHolder {
        public Bitmap iconBitmap;
        public BorderImageView img_icon;
        public TextView img_text;
        public View frameLayout;
    }
}
