/*
 * Builds a launcher activity of the app under Robolectric, saves a picture of its window and
 * prints its visible texts, as a command run through main rather than as a test. start queries the
 * manifest's launcher entries and takes the first, or the last one whose class name ends with the
 * start.activity system property. It draws the decor view into a bitmap, writes it as PNG to
 * target/screen.png, and printTexts walks the view tree depth-first. main runs this class through
 * JUnitCore and exits with 0 on success and 1 on failure.
 */
package com.dralelix.snapicsticker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (not a test): starts a launcher entry of the manifest under Robolectric, the first
 * one or the one whose name ends with -Dstart.activity, writes target/screen.png and prints the texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(StartScreen.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// An empty default means no name is matched and the first entry is kept.
		String wanted = System.getProperty("start.activity", "");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Throws when no launcher entry resolves; otherwise this is the fallback.
		String name = entries.get(0).activityInfo.name;
		for (ResolveInfo info : entries) {
			// The loop does not stop at a match, so when several names share the suffix the last
			// one wins.
			if (!wanted.isEmpty() && info.activityInfo.name.endsWith(wanted)) {
				name = info.activityInfo.name;
			}
		}
		// The launcher intent is passed on, so the activity sees the same intent a launcher would
		// give it.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// createBitmap fails if the decor view has no size yet.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and opening the stream fails if target
		// does not exist there.
		File out = new File("target/screen.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("Activity: " + name);
		printTexts(root);
		System.out.println("Screen: " + out.getAbsolutePath());
	}

	private static void printTexts(View v) {
		// Any view that is not VISIBLE, INVISIBLE or GONE, is skipped together with all its
		// children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Covers every TextView subclass, such as buttons and edit fields, and leaves out empty
		// texts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
