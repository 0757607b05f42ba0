/*
 * Base activity that prepares shared screen measurements and ads before subclasses build their
 * views. onCreate creates a Feedback, reads the screen size in dp, derives the image content area
 * in pixels, then calls initIntentParam, initContentView and the ad setup in that order. When ads
 * are on, a stored "fb" preference makes successive creations alternate between the AdMob banner
 * and loadAdView; when ads are off, measureNoAd runs instead. onDestroy clears the default ad
 * loader's view.
 */
package com.dralelix.photosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.application.SysConfig;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.feedback.Feedback;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.sysad.lib.AdLoader;
import org.cyvirix.sysad.lib.AdLoaderFactory;

public abstract class LiSquareSnapFatherActivity extends FragmentActivityTemplate {

    /**
     * 图片内容的宽度
     */
    protected int imageContentWidth;
    /**
     * 图片内容的高度
     */
    protected int imageContentHeight;
    /**
     * 反馈
     */
    protected Feedback feedback;

    /**
     * 当前屏幕的宽度
     */
    protected int screenWidthDp;

    /**
     * 当前屏幕的高度
     */
    protected int screenHeightDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedback = new Feedback(this);
        feedback.getMessage();
        screenWidthDp = ScreenInfoUtil.screenWidthDp(this);
        screenHeightDp = ScreenInfoUtil.screenHeightDp(this);
        // The content width is the full screen width converted back to pixels.
        imageContentWidth = ScreenInfoUtil.dip2px(this, screenWidthDp);

        // Takes 50dp and 160dp off the screen height before converting. For example, 640dp leaves
        // 430dp, which at a density of 2 is 860px.
        imageContentHeight = ScreenInfoUtil.dip2px(this, screenHeightDp - 50 - 160);

        // The subclass hooks run after the sizes are set, so they can use them. initContentView
        // must set the layout before the ad code looks up R.id.ad_banner.
        initIntentParam();
        initContentView();
        try {
            // The class is loaded before the ads; any Throwable from that or from the ad setup is
            // logged and swallowed so onCreate still completes.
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
            // A null or "yes" value stores "no" and loads AdMob; any other value stores "yes" and
            // calls loadAdView. Starting from nothing, the order is AdMob, loadAdView, AdMob, and
            // so on.
            String fb = PreferencesUtil.get(this, "ad", "fb");
            if (fb == null || fb.equals("yes")) {
                PreferencesUtil.save(this, "ad", "fb", "no");
                loadAdmobNormalAd();
            } else {
                PreferencesUtil.save(this, "ad", "fb", "yes");
                loadAdView();
            }
        } else {
            measureNoAd();
        }
    }

    /**
     * Does nothing by default; subclasses may override it to show another kind of ad.
     */
    protected void loadAdView() {

    }

    /**
     * 加载Admob广告
     */
    private void loadAdmobNormalAd() {

        // Needs an ad_banner LinearLayout in the subclass layout; a missing view throws here, and
        // onCreate's catch absorbs it.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_banner);
        linearLayout.setVisibility(View.VISIBLE);
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.loadAdView(this, linearLayout, "ca-app-pub-0000000000000000/0000000000");

    }

    /**
     * The three hooks below are called from onCreate, or from the ad setup it starts, in the order
     * initIntentParam, initContentView, measureNoAd.
     */
    protected abstract void initIntentParam();

    protected abstract void initContentView();

    protected abstract void measureNoAd();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The default loader is fetched again here, and its ad view is cleared when the activity
        // is destroyed.
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.clearAdView();

    }

}
