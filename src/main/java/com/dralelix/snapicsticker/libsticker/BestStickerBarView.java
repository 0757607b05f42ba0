/*
 * Links a grid of group tabs and a ViewPager so that each follows the other: a tab tap turns the
 * pager to that index, and a page change moves the tab highlight. The sticker grids of the pager
 * adapter report taps to one shared listener, which forwards the tapped resource. Both adapters
 * hold bitmaps, which only dispose frees.
 */
package com.dralelix.snapicsticker.libsticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.resource.WBRes;

/**
 * Sticker picker: a strip of group tabs over a pager with one grid of stickers per group. A
 * tapped sticker goes to the listener; the close button asks it to close the bar.
 */
public class BestStickerBarView extends FrameLayout {

    public interface OnStickerChooseListener {
        void onStickerChoose(WBRes res);

        void onStickerClose();
    }

    private OnStickerChooseListener listener;
    private BestStickerGroupAdapter groupAdapter;
    private BestStickerPagerAdapter pagerAdapter;

    public BestStickerBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.snap_sticker_bar, this, true);
        // Final so the tab click listener below can turn it.
        final ViewPager pager = (ViewPager) findViewById(R.id.sticker_pager);
        GridView groups = (GridView) findViewById(R.id.sticker_group_grid);
        groupAdapter = new BestStickerGroupAdapter(context);
        // As many columns as groups, so every tab sits in one row.
        groups.setNumColumns(groupAdapter.getCount());
        groups.setAdapter(groupAdapter);
        groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab position is used directly as the page index, so tabs and pages must
                // share order.
                pager.setCurrentItem(position);
            }
        });
        pagerAdapter = new BestStickerPagerAdapter(context);
        pagerAdapter.setStickerOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The item comes from the tapped sticker grid's own adapter; nothing is sent
                    // when no listener is set.
                    listener.onStickerChoose((WBRes) parent.getItemAtPosition(position));
                }
            }
        });
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step when the user swipes instead of tapping.
                groupAdapter.setSelectpos(position);
            }
        });
        findViewById(R.id.sticker_bar_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The bar does not hide itself; closing is left to the listener.
                    listener.onStickerClose();
                }
            }
        });
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    /** Frees the group icons and the sticker pages' bitmaps. */
    public void dispose() {
        groupAdapter.dispose();
        pagerAdapter.dispose();
    }
}
