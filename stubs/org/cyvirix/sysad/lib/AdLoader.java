package org.cyvirix.sysad.lib;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader: loads no ad and leaves the container empty.
 */
public class AdLoader {
	public void loadAdView(Activity activity, LinearLayout container, String unitId) {
	}

	public void clearAdView() {
	}
}
