package org.cyvirix.lib.filter.listener;

/**
 * Signals that an asynchronous filter pass has finished.
 */
public interface OnFilterFinishedListener {
	/**
	 * Carries no result; OnPostFilteredListener is the one with the bitmap.
	 */
	void postFinished();
}
