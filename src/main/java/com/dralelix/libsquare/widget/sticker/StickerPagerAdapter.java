/*
 * Fragment pager adapter whose pages are StickerSelectGridFragment instances, each given its page
 * index and the mode. Page count and titles come from a StickerSelectOperation. Whichever of
 * getItem, getCount or getPageTitle runs first creates it lazily, with the context and mode held
 * at that moment. The click listener is copied into each fragment as it is created, and clearAll
 * releases bitmaps of the last fragment made.
 */
package com.dralelix.libsquare.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter  {

    protected Context mContext;
    protected int mMode = 0;

    /**
     * Leaves mContext null and mode 0, so the lazily built StickerSelectOperation receives a null
     * context.
     */
    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

    }

    public StickerPagerAdapter(FragmentManager fm, Context context, int mode){
        super(fm);
        mContext = context;
        mMode = mode;
    }

    /**
     * Must be set before pages are created; fragments already built keep the listener they were
     * given.
     */
    StickerSelectGridFragment.OnStickerIconItemClickListener listener;

    public void setOnStickerItemClickListener(
            StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds only the most recently created fragment; earlier pages are not tracked here.
     */
    StickerSelectGridFragment fr;

    StickerSelectOperation sto;

    @Override
    public Fragment getItem(int i) {
        if (sto == null) {
            sto = new StickerSelectOperation(mContext, mMode);
        }
        fr = new StickerSelectGridFragment();
        fr.initData(i, mMode);
        fr.setOnTemplateIconItemClickListener(this.listener);
        return fr;
    }

    @Override
    public int getCount() {
        if (sto == null) {
            sto = new StickerSelectOperation(mContext, mMode);
        }
        return sto.getPageCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (sto == null) {
            sto = new StickerSelectOperation(mContext, mMode);
        }
        return sto.getPageTitleByIndex(position);
    }

    /**
     * Clears bitmap memory only of the last fragment returned by getItem, and does nothing if none
     * has been created.
     */
    public void clearAll() {
        if(fr != null){
            fr.clearBitmapMemory();
        }
    }
}
