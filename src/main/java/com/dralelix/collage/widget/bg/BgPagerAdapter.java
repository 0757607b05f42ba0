/*
 * Supplies a pager with one grid fragment per page for a given mode, taking page count and titles
 * from a BgSelectOperation built lazily by whichever of getItem, getCount or getPageTitle runs
 * first. Each new fragment receives the current click listener, and only the most recently created
 * fragment is kept for clearAll.
 */
package com.dralelix.collage.widget.bg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BgPagerAdapter extends FragmentStatePagerAdapter {
	BgSelectGridFragment.OnBgIconItemClickListener listener;
	BgSelectOperation sto;
	public BgPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	protected Context mContext;
	protected int mMode = 0;
    public BgPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }
    public BgPagerAdapter(FragmentManager fm, Context context, int mode) {
        super(fm);
        mContext = context;
        mMode = mode;
    }
	/**
	 * Only fragments created after this call receive the new listener; existing ones keep the one
	 * they were given.
	 */
	public void setOnBgItemClickListener(BgSelectGridFragment.OnBgIconItemClickListener listener) {
		this.listener = listener;
	}
	BgSelectGridFragment fr ;
	@Override
	public Fragment getItem(int position) {
		// Built on first use from the current mContext and mMode, then reused for every later
		// call.
		if(sto == null) {
			sto = new BgSelectOperation(mContext, mMode);
		}
		fr = new BgSelectGridFragment();
		fr.initData(position, mMode);
		fr.setOnTemplateIconItemClickListener(listener);
		return fr;
	}

	@Override
	public int getCount() {
		if(sto == null) {
			sto = new BgSelectOperation(mContext, mMode);
		}
		return sto.getPageCount();
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
		if(sto == null) {
			sto = new BgSelectOperation(mContext, mMode);
		}
        return sto.getPageTitleByIndex(position);
    }
	/**
	 * Frees bitmaps of the last fragment created by getItem only.
	 */
	public void clearAll() {
		if(fr != null) {
			fr.clearBitmapMemory();
		}
	}
	
}
