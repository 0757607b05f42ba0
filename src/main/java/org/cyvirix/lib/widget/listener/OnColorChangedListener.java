package org.cyvirix.lib.widget.listener;

/**
 * Receives the colour chosen in a colour picker.
 */
public interface OnColorChangedListener {
	/**
	 * From ColorPanelView always opaque. From ColorPickerDialogView it carries alpha.
	 */
	public void onColorChanged(int color);
}
