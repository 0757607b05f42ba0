package com.a;

import android.app.Activity;

/**
 * Stand-in for an obfuscated third-party SDK started on the home screen; does nothing.
 */
public class Gz {
	public static void s(Activity activity) {
	}
}
