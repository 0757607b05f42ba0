package org.cyvirix.lib.widget.listener;

/**
 * Receives a colour picked from a view; init is true for the first colour of a pick and false for
 * the changes that follow it.
 */
public interface OnViewColorChangedListener {
	/**
	 * Called on each down and each move of a pick.
	 */
	public void onColorChanged(int color, boolean init);
}
