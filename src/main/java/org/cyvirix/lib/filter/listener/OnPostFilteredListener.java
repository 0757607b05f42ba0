package org.cyvirix.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Delivers the bitmap a filter pass produced.
 */
public interface OnPostFilteredListener {
	/**
	 * Receives the bitmap once the filter pass has produced it.
	 */
	void postFiltered(Bitmap result);
}
