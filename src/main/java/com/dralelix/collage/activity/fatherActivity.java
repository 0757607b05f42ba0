package com.dralelix.collage.activity;

import android.view.View;

import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

/**
 * Base of both collage editors: the progress dialog of FragmentActivityTemplate plus hooks that
 * hide and show the ad_banner row while a panel needs the room.
 */
public class fatherActivity extends FragmentActivityTemplate {

    public void HideAd() {
        setAdVisibility(View.GONE);
    }

    public void ShowAd() {
        setAdVisibility(View.VISIBLE);
    }

    private void setAdVisibility(int visibility) {
        // Layouts without an ad_banner view are left alone.
        View ad = findViewById(R.id.ad_banner);
        if (ad != null) {
            ad.setVisibility(visibility);
        }
    }
}
