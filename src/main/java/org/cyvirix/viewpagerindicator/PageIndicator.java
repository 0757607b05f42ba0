package org.cyvirix.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator of a ViewPager's pages that follows the pager as it changes page.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Attaches the pager whose page changes the indicator follows. Call it before setCurrentItem.
	 */
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void notifyDataSetChanged();
}
