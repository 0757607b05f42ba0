/*
 * Loads every filter from FilterArtManager and points each one at a single shared sample picture,
 * then lists them through a scroll bar adapter. A tap moves the adapter's mark and reports the
 * filter and its position. dispose releases the adapter, then the filters, then the sample.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralelix.libsquare.manager.FilterArtManager;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * The filter list, each shown on a sample picture with its name; the current one is marked.
 */
public class SquareUiFilterToolBarView extends SquareUiListBarView {

	public interface onSquareUiFilterToolBarViewListener {
		void onFilterClick(GPUFilterRes res, int pos);
	}

	private final WBRes[] items;
	private final WBScrollBarArrayAdapter adapter;
	private final Bitmap sample;
	private onSquareUiFilterToolBarViewListener listener;

	public SquareUiFilterToolBarView(Context context, int selectedPos) {
		super(context);
		FilterArtManager manager = new FilterArtManager(context);
		sample = BitmapUtil.getImageFromAssetsFile(getResources(), "img_filter.jpg");
		items = new WBRes[manager.getCount()];
		for (int i = 0; i < items.length; i++) {
			// The cast below requires every resource from the manager to be a GPUFilterRes. All of
			// them share the same sample bitmap rather than copies.
			items[i] = manager.getRes(i);
			((GPUFilterRes) items[i]).setSRC(sample);
		}
		adapter = new WBScrollBarArrayAdapter(context, items);
		adapter.setTextViewHeightDp(16);
		adapter.setTextViewBackColor(0xCCFFFFFF);
		// selectedPos marks the starting filter before any tap.
		adapter.setSelectPosition(selectedPos);
		setAdapter(adapter);
	}

	public void setOnSquareUiFilterToolBarViewListener(onSquareUiFilterToolBarViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItemClicked(int position) {
		adapter.setSelectPosition(position);
		if (listener != null) {
			// items keeps the manager's order, so position maps straight to the tapped filter.
			listener.onFilterClick((GPUFilterRes) items[position], position);
		}
	}

	/** Frees the icons and the sample picture. */
	public void dispose() {
		adapter.dispose();
		for (WBRes res : items) {
			((GPUFilterRes) res).dispose();
		}
		// The sample is recycled last, after every filter that points to it has been disposed.
		if (sample != null && !sample.isRecycled()) {
			sample.recycle();
		}
	}
}
