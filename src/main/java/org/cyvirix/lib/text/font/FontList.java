package org.cyvirix.lib.text.font;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;

/**
 * The typefaces loaded once at start, in FontManager index order.
 */
public class FontList {
	private static List<Typeface> tfList = new ArrayList<Typeface>();

	public static void setTfList(List<Typeface> list) {
		// This stores the caller's list object itself, so later changes to that list show up here.
		tfList = list;
	}

	public static List<Typeface> getTfList() {
		return tfList;
	}
}
