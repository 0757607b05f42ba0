package org.cyvirix.lib.resource;

/**
 * A solid colour, given as a colour resource id or as a raw value.
 */
public class WBColorRes extends WBRes {

	private int colorID;
	private int colorValue;

	public void setColorID(int colorID) {
		this.colorID = colorID;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}

	/** A colour id set with a context is resolved through it; otherwise the raw value. */
	public int getColorValue() {
		// Id 0 means no id. Without a context the raw value is returned even when an id was set.
		if (colorID != 0 && context != null) {
			return context.getResources().getColor(colorID);
		}
		return colorValue;
	}
}
