/*
 * Inflates a per-photo edit panel whose menu has filter, up-down and reversal items; the last two
 * only forward a callback to the listener. Tapping filter hides the menu and, on the first tap
 * only, sets up a ViewSelectorFilter with a preview bitmap from assets and passes its resource
 * choices on to the listener. The hide_filter view works as a two-step back control: when the menu
 * is hidden it shows the menu again, otherwise it tells the listener to close the bar. The bar
 * owns mSrcBitmap and recycles it in setFilterBar and dispose, which the owner calls when done.
 */
package com.dralelix.collage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralelix.libsquare.widget.ViewSelectorFilter;
import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;

public class ViewFreePhotoEditorBar extends RelativeLayout {

    /**
     * Starts as the bitmap given to the constructor, but the first filter tap recycles it and
     * replaces it with the asset preview. A caller must not keep drawing the bitmap it passed in
     * once the filter has been opened.
     */
    protected Bitmap mSrcBitmap;
    Uri mUri;
    private View menu_view;
    private View item_filter, item_updown, item_reversal;
    private View bg, hideFilter;
    private ViewSelectorFilter bar_effect;

    public interface OnViewFreePhotoEditorBarListener {
        void onFilterBarDisappear();

        void onUpdownClicked();

        void onReversalClicked();

        void resourceFilterChanged(WBRes res, String type, int count, int pos);
    }

    private OnViewFreePhotoEditorBarListener mListener;

    public ViewFreePhotoEditorBar(Context context, Bitmap oriBitmap) {
        super(context);
        mSrcBitmap = oriBitmap;
        init(context);
    }

    public ViewFreePhotoEditorBar(Context context, AttributeSet attrs, Bitmap oriBitmap) {
        super(context, attrs);
        mSrcBitmap = oriBitmap;
        init(context);
    }

    public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the source with the cached bitmap for this URL; on a cache miss the field is left
     * null and a toast is shown.
     */
    protected void loadImage(final String imageUrl) {
        mSrcBitmap = BitmapIoCache.getBitmap(imageUrl);
        if (mSrcBitmap == null) {
            Toast.makeText(getContext(), "No Enough Storage !", Toast.LENGTH_LONG).show();
        }
    }

    public void setImageUri(Uri mUri) {
        this.mUri = mUri;
    }

    private void init(Context context) {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_free_photoeditor, this, true);
        bg = findViewById(R.id.bg);
        // Consumes clicks so they don't reach views underneath
        bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        hideFilter = findViewById(R.id.hide_filter);

        hideFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A first press while the filter selector is showing (menu hidden) goes back to
                // the menu; a press while the menu is showing asks the listener to close the whole
                // bar.
                if (menu_view.getVisibility() == View.INVISIBLE) {
                    menu_view.setVisibility(View.VISIBLE);
                } else if (mListener != null) {
                    mListener.onFilterBarDisappear();
                }
            }
        });

        // menu_view is assigned after the hideFilter listener is attached; that listener reads it
        // only on a tap, after init has finished.
        menu_view = findViewById(R.id.menu_view);
        item_filter = findViewById(R.id.item_filter);
        item_filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setFilterBar();
            }
        });

        item_updown = findViewById(R.id.item_updown);
        item_updown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onUpdownClicked();
                }
            }
        });

        item_reversal = findViewById(R.id.item_reversal);
        item_reversal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onReversalClicked();
                }
            }
        });
    }

    private void setFilterBar() {
        menu_view.setVisibility(View.INVISIBLE);
        // Setup runs only on the first filter tap; later taps just hide the menu and reuse the
        // existing selector.
        if (bar_effect == null) {

            bar_effect = (ViewSelectorFilter)findViewById(R.id.viewSelectorFilter);

            // The current source is recycled before it is replaced, so its pixel memory is freed
            // instead of left to the garbage collector.
            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                mSrcBitmap.recycle();
                mSrcBitmap = null;
            }

            // The selector previews filters on a fixed sample image from assets, not on the user's
            // photo.
            mSrcBitmap = BitmapUtil.getImageFromAssetsFile(getContext().getResources(),
                    "filter/img_filter.jpg");
            bar_effect.setSrcBitmap(mSrcBitmap);
            bar_effect.initData();

            bar_effect.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {

                @Override
                public void resourceChanged(WBRes res, String resourceType, int resetType, int sortIndex) {
                    if (mListener != null) {
                        // The selector's resetType and sortIndex reach the listener as its count
                        // and pos arguments, in the same order.
                        mListener.resourceFilterChanged(res, resourceType, resetType, sortIndex);
                    }
                }
            });
        }
    }

    /**
     * Releases the selector and recycles the source bitmap. Because bar_effect is set to null, a
     * filter tap after dispose would run the setup in setFilterBar again.
     */
    public void dispose() {
        if (bar_effect != null) {
            bar_effect.dispose();
        }
        bar_effect = null;
        // The isRecycled check keeps a second dispose from recycling an already recycled bitmap.
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
    }
}
