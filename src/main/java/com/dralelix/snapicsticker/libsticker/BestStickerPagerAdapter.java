/*
 * Builds one GridView page per sticker mode except STICKERALL, each with its own sticker adapter
 * set to that mode. All grids are created up front and kept in a list indexed by page;
 * instantiateItem only attaches an existing grid, and destroyItem disposes its adapter and
 * detaches it, leaving it in the list for reuse. dispose releases every grid's adapter and empties
 * the list, after which getCount is zero and the listener setter does nothing.
 */
package com.dralelix.snapicsticker.libsticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dralelix.snapicsticker.R;

import java.util.ArrayList;
import java.util.List;

public class BestStickerPagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<GridView> gridViewArrayList;

    public BestStickerPagerAdapter(Context context) {
        mContext = context;
        gridViewArrayList = new ArrayList<GridView>();

        // Pages follow the declaration order of StickerMode with STICKERALL skipped, so a mode
        // declared right after STICKERALL takes its place.
        for (BestStickerModeManager.StickerMode m : BestStickerModeManager.StickerMode.values()) {
            if (m != BestStickerModeManager.StickerMode.STICKERALL) {
                // Inflated without a parent because the pager attaches it later in
                // instantiateItem.
                GridView gridview = (GridView) LayoutInflater.from(mContext)
                        .inflate(R.layout.sticker_pager_gridview, null, false);
                gridview.setTag(m);
                BestStikcerAdapter stikcerAdapter = new BestStikcerAdapter(mContext);
                stikcerAdapter.setStickerMode(m);
                gridview.setAdapter(stikcerAdapter);
                gridViewArrayList.add(gridview);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView gridView = gridViewArrayList.get(position);
        if (gridView != null) {
            BestStikcerAdapter stikcerAdapter = (BestStikcerAdapter) gridView.getAdapter();
            if (stikcerAdapter != null) {
                // The grid stays in the list, so a page shown again reuses this same grid and its
                // disposed adapter.
                stikcerAdapter.dispose();
            }
        }
        container.removeView(gridView);
    }

    public void dispose() {
        if (gridViewArrayList != null && gridViewArrayList.size() > 0) {
            for (int i = 0; i < gridViewArrayList.size(); i++) {
                GridView gridView = gridViewArrayList.get(i);
                if (gridView != null) {
                    BestStikcerAdapter stikcerListAdapter = (BestStikcerAdapter) gridView.getAdapter();
                    if (stikcerListAdapter != null) {
                        stikcerListAdapter.dispose();
                    }
                }
            }
            gridViewArrayList.clear();
        }
    }

    @Override
    public int getCount() {
        return gridViewArrayList != null && gridViewArrayList.size() >= 0 ? gridViewArrayList.size()
                : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(gridViewArrayList.get(position));

        // The grid itself is the page key, which isViewFromObject matches by identity.
        return gridViewArrayList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Sets one listener on every grid; it reaches only grids present when it is called.
     */
    public void setStickerOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridViewArrayList != null && gridViewArrayList.size() > 0) {
            for (int i = 0; i < gridViewArrayList.size(); i++) {
                GridView gridView = gridViewArrayList.get(i);
                if (gridView != null) {
                    gridView.setOnItemClickListener(listener);
                }
            }
        }
    }

}
