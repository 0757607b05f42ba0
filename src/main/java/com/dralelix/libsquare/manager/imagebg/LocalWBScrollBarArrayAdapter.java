package com.dralelix.libsquare.manager.imagebg;

import android.content.Context;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * The scroll bar adapter as the background bar holds it.
 */
public class LocalWBScrollBarArrayAdapter extends WBScrollBarArrayAdapter {

	/**
	 * Adds nothing to the base adapter; the items go straight to it.
	 */
	public LocalWBScrollBarArrayAdapter(Context context, WBRes[] objects) {
		super(context, objects);
	}
}
