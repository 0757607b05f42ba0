/*
 * Builds a fixed list of five system typeface choices, each a display name with a family and a
 * style, and serves them by index in the order added.
 */
package org.cyvirix.lib.text.font;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;

/**
 * The indexed list of fonts the text editor offers: typefaces the system has.
 */
public class FontManager {
	private final List<FontRes> resList = new ArrayList<FontRes>();

	public FontManager() {
		resList.add(new FontRes("Sans", "sans-serif", Typeface.NORMAL));
		resList.add(new FontRes("Sans Bold", "sans-serif", Typeface.BOLD));
		resList.add(new FontRes("Serif", "serif", Typeface.NORMAL));
		resList.add(new FontRes("Serif Italic", "serif", Typeface.ITALIC));
		resList.add(new FontRes("Mono", "monospace", Typeface.NORMAL));
	}

	public int getCount() {
		return resList.size();
	}

	public FontRes getRes(int index) {
		// An index outside 0 to getCount() - 1 throws, as List.get does.
		return resList.get(index);
	}
}
