package org.cyvirix.lib.text.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a fullscreen window the soft keyboard does not resize the layout; this helper shrinks the
 * content view to the visible part of the window whenever that changes, and restores it after.
 */
public class AndroidBug5497Workaround {
	private final View child;
	private int usableHeight;

	public static void assistActivity(Activity activity) {
		// The layout listener keeps this instance alive; no handle is returned, so the listener
		// stays registered.
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		// The visible frame excludes whatever the keyboard covers.
		int height = r.bottom - r.top;
		// Unchanged heights return early, so the layout request below does not set off an endless
		// chain of layouts.
		if (height == usableHeight) {
			return;
		}
		usableHeight = height;
		int full = child.getRootView().getHeight();
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A keyboard covering more than a quarter of the window shrinks the view; else it fills.
		lp.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
		child.requestLayout();
	}
}
