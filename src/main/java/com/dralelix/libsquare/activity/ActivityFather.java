/*
 * Base activity that ties ads to the lifecycle: onResume calls showAD and onPause calls hideAD,
 * both empty here, so subclasses override them and must implement withoutAd and loadAdView.
 */
package com.dralelix.libsquare.activity;

import android.view.ViewGroup;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public abstract class ActivityFather extends FragmentActivityTemplate  {

	abstract protected void withoutAd();

	protected void dealAD() {

	}

	abstract protected void loadAdView(ViewGroup ad_container);

	protected void showAD() {

	}

	protected void hideAD() {

	}
	protected void onResume() {
		super.onResume();
		showAD();
	}

	protected void onPause() {
		super.onPause();
		hideAD();
	}
}
