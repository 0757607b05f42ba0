/*
 * Base activity that records the screen size in dp and a pixel image area, then runs the subclass
 * hooks for intent and layout before showing an ad or calling measureNoAd. The ad shown alternates
 * through a stored preference flag, and the default ad loader is cleared on destroy.
 */
package com.dralelix.lidowlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dralelix.lidowlib.R;
import com.dralelix.snapicsticker.application.SysConfig;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.feedback.Feedback;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.sysad.lib.AdLoader;
import org.cyvirix.sysad.lib.AdLoaderFactory;

/**
 * The Class LidowActivityFather.
 */
public abstract class LidowActivityFather extends FragmentActivityTemplate {
	/**
	 * The screen width dp.
	 */
	protected int screenWidthDp;

	/**
	 * The screen height dp.
	 */
	protected int screenHeightDp;

	/**
	 * The image content width.
	 */
	protected int imageContentWidth;

	/**
	 * The image content height.
	 */
	protected int imageContentHeight;
	protected Feedback feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedback = new Feedback(this);
		feedback.getMessage();
		screenWidthDp = ScreenInfoUtil.screenWidthDp(this);
		screenHeightDp = ScreenInfoUtil.screenHeightDp(this);
		imageContentWidth = ScreenInfoUtil.dip2px(this, screenWidthDp);
		// Example: a 640 dp tall screen gives 640 - 50 - 160 = 430 dp, which is then converted to
		// pixels.
		imageContentHeight = ScreenInfoUtil.dip2px(this, screenHeightDp - 50
				- 160);

		// Set before measureAndLoadAd, which passes it to the ad loader.
		admobId = SysConfig.admob_meida_id;

		initIntentParam();
		// The content view must exist before ads load, since loadAdmobNormalAd looks up
		// R.id.ad_banner in it.
		initContentView();
		try {
			// Any Throwable from loading this class or from the ad code is printed and swallowed,
			// so onCreate still returns.
			Class.forName("android.os.AsyncTask");
			measureAndLoadAd();
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void measureAndLoadAd() {
		if (SysConfig.isShowAD()) {
			// alternates between the custom ad view and the admob banner on each start
			String fb = PreferencesUtil.get(this, "ad", "fb");
			// A null or "yes" value takes the else branch, so a first start with no stored flag
			// shows the admob banner and stores "no".
			if (fb != null && !fb.equals("yes")) {
				PreferencesUtil.save(this, "ad", "fb", "yes");
				loadAdView();
			} else {
				PreferencesUtil.save(this, "ad", "fb", "no");
				loadAdmobNormalAd();
			}

		} else {
			measureNoAd();
		}
	}

	protected void loadAdView() {

	}

	public String admobId;

	private void loadAdmobNormalAd() {
		LinearLayout lay_ad = (LinearLayout) findViewById(R.id.ad_banner);
		lay_ad.setVisibility(View.VISIBLE);

		AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
		adLoader.loadAdView(this, lay_ad, admobId);
	}

	/**
	 * Inits the intent param.
	 */
	protected abstract void initIntentParam();

	/**
	 * Inits the content view.
	 */
	protected abstract void initContentView();

	/**
	 * Measure no ad.
	 */
	protected abstract void measureNoAd();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
		adLoader.clearAdView();
	}
}
