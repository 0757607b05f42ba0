/*
 * Shows a horizontal strip of filter previews from FilterArtManager, each drawn over a small
 * square thumbnail of the caller's bitmap, and reports the tapped filter through mResListener.
 * setSrcBitmap must run before initData, because setDataAdapter hands mSrc to each GPUFilterRes as
 * it builds the adapter array. centerSquareScaleBitmap makes the thumbnail by scaling and
 * center-cropping. dispose releases the list, the adapter, each filter resource and the thumbnail.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.FilterArtManager;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {

    FilterArtManager mArtManager;
    private Bitmap mSrc;
    /**
     * Kept so dispose can tell whether mSrc is the caller's own bitmap, which happens when the
     * source is not larger than 100 on both sides.
     */
    private Bitmap mCallerSrc;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArtManager = new FilterArtManager(context);
        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_sel_filter, this, true);
        scrollView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
    }

    public void setSrcBitmap(Bitmap src) {
        mCallerSrc = src;
        mSrc = centerSquareScaleBitmap(src, 100);
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength while keeping its aspect ratio, then
     * cuts out the centered edgeLength square. Returns null for a null bitmap, a non-positive
     * edge, or when either bitmap call throws.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        // If either side is already at most edgeLength, the input itself is returned uncropped;
        // for example, an 80x300 bitmap with edge 100 comes back as the same 80x300 bitmap.
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            // Example: 400x200 with edge 100 gives longerEdge = 100*400/200 = 200, so the bitmap
            // is scaled to 200x100.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            // For that 200x100 bitmap, xTopLeft = (200-100)/2 = 50 and yTopLeft = 0, so the crop
            // keeps columns 50 to 149.
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // createBitmap can return its source when the crop covers the whole bitmap, as it
                // does for square input, so the intermediate is recycled only when it is a
                // separate object.
                if (result != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    public void initData() {
        setDataAdapter(this.mArtManager);
    }

    @Override
    public void setDataAdapter(WBManager mgr) {
        // The array follows manager order and gives each resource the thumbnail to render its
        // preview on, so adapter position i is manager index i.
        int count = mgr.getCount();
        GPUFilterRes[] resArray = new GPUFilterRes[count];
        for (int i = 0; i < count; i++) {
            resArray[i] = (GPUFilterRes) mgr.getRes(i);
            resArray[i].setSRC(mSrc);
        }
        if (scrollDataAdapter != null) {
            scrollDataAdapter.dispose();

            for (int i = 0; i < count; i++) {
                GPUFilterRes res = (GPUFilterRes) (this.mArtManager.getRes(i));
                res.dispose();

            }
        }
        scrollDataAdapter = null;

        scrollDataAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
        scrollDataAdapter.setImageBorderViewLayout(62, 45, 60);

        scrollDataAdapter.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        scrollDataAdapter.setTextViewBackColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        scrollDataAdapter.setTextViewHeightDp(20);
        scrollDataAdapter.setTextViewWidthDp(45);
        scrollDataAdapter.setTextViewMarginBottom(-2);

        scrollView.setAdapter(scrollDataAdapter);
        scrollView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The selection is marked in the adapter before it is reported; resourceChanged receives
        // an empty string, the item count and the position.
        this.scrollDataAdapter.setSelectPosition(position);
        WBRes res = this.scrollDataAdapter.getItem(position);
        mResListener.resourceChanged(res, "", this.scrollDataAdapter.getCount(), position);
    }

    public void dispose() {
        // The strip is detached from the adapter before the adapter is disposed, and each filter
        // resource is disposed after that.
        if (scrollView != null) {
            scrollView.setAdapter(null);
            scrollView = null;
        }

        if (scrollDataAdapter != null) {
            scrollDataAdapter.dispose();
        }
        scrollDataAdapter = null;

        if (mArtManager != null) {
            int count = mArtManager.getCount();
            for (int i = 0; i < count; i++) {
                GPUFilterRes res = (GPUFilterRes) (this.mArtManager.getRes(i));
                res.dispose();
            }
            mArtManager = null;
        }

        // The thumbnail is recycled here unless it is the caller's own bitmap, and after dispose
        // the filter resources no longer hold a usable bitmap.
        if (mSrc != null && mSrc != mCallerSrc && !mSrc.isRecycled()) {
            mSrc.recycle();
        }
        mSrc = null;
    }
}
