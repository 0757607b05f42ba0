/*
 * Robolectric tests for HomeActivity's four entries. The snap and square entries start
 * ACTION_PICK; pick() answers it with a fixed photo URI and returns whatever the activity starts
 * next. Collage starts a photo picker directly. The fourth entry is tested by controlling, through
 * the shadow package manager, which intents resolve and which packages are installed.
 */
package com.dralelix.photosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dralelix.collage.activity.CollageMultiPhotoSelectorActivity;
import com.dralelix.snapicsticker.R;
import com.syneno.photosnapsticker.activity.SnapPicMainActivity;

import org.cyvirix.lib.packages.AppPackages;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's four entries, tapped on the real activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private HomeActivity home;
	/**
	 * The URI the fake picker returns.
	 */
	private final Uri photo = Uri.parse("file:///sdcard/photo.jpg");

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Taps an entry, checks the picker it starts and answers it; returns what started next. */
	private Intent pick(int entry, int resultCode) {
		home.findViewById(entry).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		// Clearing the queue means the next started activity can only come from handling the
		// result; it is null if nothing starts.
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).receiveResult(picker.intent, resultCode, new Intent().setData(photo));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void snapOpensTheSnapEditorOnThePickedPhoto() {
		Intent started = pick(R.id.ly_snap, Activity.RESULT_OK);
		assertEquals(SnapPicMainActivity.class.getName(), started.getComponent().getClassName());
		// The snap editor gets the Uri as a parcelable "uri" extra.
		assertEquals(photo, started.getParcelableExtra("uri"));
	}

	@Test
	public void squareOpensTheSquareEditorWithTheUriString() {
		Intent started = pick(R.id.ly_square, Activity.RESULT_OK);
		assertEquals(LiSquareSnapActivity.class.getName(), started.getComponent().getClassName());
		// The square editor gets the same URI as a string extra.
		assertEquals(photo.toString(), started.getStringExtra("uri"));
	}

	@Test
	public void aCancelledPickOpensNothing() {
		// A cancelled pick starts nothing.
		assertNull(pick(R.id.ly_snap, Activity.RESULT_CANCELED));
	}

	@Test
	public void collageOpensThePhotoPicker() {
		// Collage opens its picker with startActivity, not for a result.
		home.findViewById(R.id.ly_collage).performClick();
		assertEquals(CollageMultiPhotoSelectorActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFourthEntryOpensTheOtherAppOrItsStorePage() {
		String pn = AppPackages.getLidowPackage();
		String web = "http://play.google.com/store/apps/details?id=" + pn;
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With activity checking on, starting an intent nothing handles throws, so the market link
		// fails and the web link registered to the browser is started instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.ly_rec).performClick();
		assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());

		// With checking off, any intent starts, so the market link is the one started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		home.findViewById(R.id.ly_rec).performClick();
		assertEquals("market://details?id=" + pn, shadowOf(home).getNextStartedActivity().getDataString());

		PackageInfo info = new PackageInfo();
		info.packageName = pn;
		// Once the package is installed, the entry opens that app with ACTION_VIEW instead of a
		// store link.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		home.findViewById(R.id.ly_rec).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(pn, started.getComponent().getPackageName());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
	}
}
