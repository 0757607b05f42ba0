package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.ui.HorizontalListView;

/**
 * The horizontal list that resource selector strips are shown in.
 */
public class WBHorizontalListView extends HorizontalListView {

	/**
	 * Adds nothing to HorizontalListView; it only gives the strip its own type.
	 */
	public WBHorizontalListView(Context context) {
		super(context);
	}

	public WBHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
