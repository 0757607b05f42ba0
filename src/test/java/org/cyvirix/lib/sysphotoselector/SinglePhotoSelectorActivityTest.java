/*
 * Robolectric test that the gallery button starts a pick-image request with request code 1. It
 * also checks that a result delivered for that request reaches the selector's finish callback with
 * the chosen Uri.
 */
package org.cyvirix.lib.sysphotoselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.text.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoSelectorActivityTest {
	/**
	 * Subclass that keeps the Uri, so the test can read what the selector hands on.
	 */
	public static class Picker extends SinglePhotoSelectorActivity {
		Uri picked;

		@Override
		public void onSelectPictureFinish(Uri uri) {
			picked = uri;
		}
	}

	@Test
	public void galleryStartsThePickerAndItsResultReachesTheCallback() {
		Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
		picker.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		assertEquals(1, started.requestCode);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Robolectric delivers the result as if the picker had returned, with the Uri as the
		// result intent's data.
		shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(uri, picker.picked);
	}
}
