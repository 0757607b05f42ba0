/*
 * The same single-method key callback as OnKeyDownViewAction, declared as a separate type.
 */
package com.dralelix.libsquare;

import android.view.KeyEvent;

public interface OnSquareKeyDownViewAction {
	boolean onMyKeyDown(int keycode, KeyEvent event);
}
