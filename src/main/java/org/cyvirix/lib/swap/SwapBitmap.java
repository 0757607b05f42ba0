package org.cyvirix.lib.swap;

import android.graphics.Bitmap;

/**
 * Hands the output bitmap from an editor to the share screen.
 */
public class SwapBitmap {
	/**
	 * Being static, this holds a single bitmap shared by every screen; each assignment replaces
	 * the last.
	 */
	public static Bitmap swapOut;
}
