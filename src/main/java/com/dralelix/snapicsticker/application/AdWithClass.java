package com.dralelix.snapicsticker.application;

import android.app.Activity;
import android.widget.LinearLayout;

import org.cyvirix.sysad.lib.AdLoaderFactory;

/**
 * Loads a banner into a container through the ad network's default loader.
 */
public class AdWithClass {

    public static void loadBannerAd(Activity activity, LinearLayout adContainer, String adUnitId) {
        // The default loader decides which ad network fills the container.
        AdLoaderFactory.getDefaultAdLoader().loadAdView(activity, adContainer, adUnitId);
    }
}
