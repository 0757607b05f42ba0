package org.cyvirix.lib.feedback;

import android.app.Activity;

/**
 * Stand-in for the maker's online feedback service: fetches no message.
 */
public class Feedback {
	public Feedback(Activity activity) {
	}

	public void getMessage() {
	}
}
