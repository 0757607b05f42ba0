/*
 * At app start, loads a Typeface for each font FontManager reports, in index order, and publishes
 * the list through FontList.setTfList.
 */
package com.dralelix.libsquare.application;

import android.app.Application;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.lib.text.font.FontList;
import org.cyvirix.lib.text.font.FontManager;
import org.cyvirix.lib.text.font.FontRes;

public class LibsquareApplication extends Application {
	public void onCreate() {
		super.onCreate();
		// A new FontManager is queried by index from 0 to getCount() - 1, so the list order
		// matches the font indices.
		List<Typeface> tfList = new LinkedList<Typeface>();
		FontManager fManager = new FontManager();
		for (int i = 0; i < fManager.getCount(); i++) {
			FontRes res = fManager.getRes(i);
			tfList.add(res.getFontTypeface(this.getApplicationContext()));
		}
		FontList.setTfList(tfList);
	}

}
