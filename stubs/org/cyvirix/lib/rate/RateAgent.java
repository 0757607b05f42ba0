package org.cyvirix.lib.rate;

import android.app.Activity;

import org.cyvirix.lib.feedback.Feedback;

/**
 * Stand-in for the maker's online rating prompt: never asks.
 */
public class RateAgent {
	public static void active(Activity activity, Feedback feedback) {
	}
}
