package org.cyvirix.lib.text.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font of the machine: a typeface family name and its style.
 */
public class FontRes {
	private final String name;
	private final String family;
	private final int style;

	public FontRes(String name, String family, int style) {
		this.name = name;
		this.family = family;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public Typeface getFontTypeface(Context context) {
		// A new typeface is created on every call; the style takes Typeface constants such as
		// BOLD.
		return Typeface.create(family, style);
	}
}
