/*
 * Base for the tool bars. It fills itself with one horizontal list on the bar colour and forwards
 * each item tap, by position, to the subclass.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.ui.HorizontalListView;

/**
 * Base of the tool bars that show one horizontal list of items; a tap reports its position.
 */
abstract class SquareUiListBarView extends FrameLayout {
	protected final HorizontalListView listView;

	SquareUiListBarView(Context context) {
		super(context);
		setBackgroundResource(R.color.snap_bar_bg);
		listView = new HorizontalListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
	}

	/**
	 * Each subclass calls this from its constructor once its items are built.
	 */
	protected void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * Receives the tapped position in adapter order, which each subclass maps back to its own
	 * items.
	 */
	protected abstract void onItemClicked(int position);
}
