/*
 * Callback that hands a key code and its KeyEvent to an implementer, which answers with a boolean.
 */
package com.dralelix.libsquare;

import android.view.KeyEvent;

public interface OnKeyDownViewAction {
	boolean onMyKeyDown(int keycode, KeyEvent event);
}
