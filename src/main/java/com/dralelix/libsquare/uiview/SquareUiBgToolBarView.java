package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Background bar slot of the snap editor; the activity only disposes it, and it holds nothing.
 */
public class SquareUiBgToolBarView extends FrameLayout {

	public SquareUiBgToolBarView(Context context) {
		super(context);
	}

	/**
	 * Does nothing; there is nothing here to free.
	 */
	public void dispose() {
	}
}
