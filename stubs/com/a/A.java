package com.a;

import android.app.Activity;

/**
 * Stand-in for an obfuscated third-party SDK started on the home screen; does nothing.
 */
public class A {
	public static void f(Activity activity) {
	}

	public static void b(Activity activity) {
	}
}
