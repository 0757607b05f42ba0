/*
 * Builds a FilterBarView on an asset thumbnail inside a 480-wide activity and clicks the third
 * cell of its horizontal list. The listener's reported resource, count and position are captured
 * in an array. The test checks those values, the cell icon's width and that the selection mark
 * moved to the clicked cell.
 */
package com.dralelix.libsquare.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.view.image.BorderImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FilterBarViewTest {

	@Test
	public void clickingAFilterCellReportsItAndMarksItSelected() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The bar needs a source thumbnail that each cell filters for its icon.
		Bitmap sample = BitmapUtil.getImageFromAssetsFile(activity.getResources(), "img_filter.jpg");
		FilterBarView bar = new FilterBarView(activity, sample);
		// Slot 0 holds the reported resource, slot 1 the count and slot 2 the position.
		final Object[] got = new Object[3];
		bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
			@Override
			public void resourceFilterChanged(WBRes res, String tag, int count, int pos) {
				got[0] = res;
				got[1] = count;
				got[2] = pos;
			}

			@Override
			public void onFilterBarDisappear() {
			}
		});
		activity.setContentView(bar, new FrameLayout.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Idling lets the list lay out its cells before they are read.
		ShadowLooper.idleMainLooper();
		WBHorizontalListView list = (WBHorizontalListView) bar.findViewById(com.dralelix.libsquare.R.id.horizontalListView2);
		// At 480 pixels wide, at least three cells are laid out as child views.
		assertTrue(list.getChildCount() >= 3);
		View cell = list.getChildAt(2);
		// Each cell shows its filter applied to the thumbnail.
		BorderImageView icon = (BorderImageView) ((ViewGroup) cell).getChildAt(0);
		// Icons are 100 pixels wide.
		assertEquals(100, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// The clicked cell view is passed, so the bar can mark that view selected.
		list.performItemClick(cell, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("Sepia", ((WBRes) got[0]).getName());
		// The count reported is the adapter's full count, and position 2 is the sepia entry.
		assertEquals(list.getAdapter().getCount(), got[1]);
		assertEquals(2, got[2]);
		assertTrue(list.getChildAt(2).isSelected());
		// Only the clicked cell is marked selected.
		assertFalse(list.getChildAt(1).isSelected());
	}
}
