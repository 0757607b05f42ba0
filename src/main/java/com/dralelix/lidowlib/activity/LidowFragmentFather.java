/*
 * Base fragment that gives subclasses activity-style calls: setContentView, findViewById,
 * getIntent, setResult and finish. onCreateView copies screen metrics from a SquareActivity host,
 * runs the intent, layout and no-ad hooks in that order, and returns the view the layout hook
 * inflated. finish hands the stored request code, result code and intent to the host's
 * onActivityResult and removes the fragment after a short delay. Progress dialogs are likewise
 * forwarded to the host.
 */
package com.dralelix.lidowlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralelix.lidowlib.activity.main.SquareActivity;

public abstract class LidowFragmentFather extends Fragment {

    private LayoutInflater inflater;
    private ViewGroup container;
    protected View rootView;
    /**
     * -1 equals Activity.RESULT_OK, so finish delivers an OK result even if setResult was never
     * called; requestCode stays -1 unless setIntentAndResult sets it.
     */
    private int requestCode = -1;
    private int resultCode = -1;
    private Intent intent;
    private Handler handler = new Handler();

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflater and container are saved first because initContentView is expected to call
        // setContentView, which needs them; if it never does, null is returned.
        this.container = container;
        this.inflater = inflater;
        initScreenInfo();
        initIntentParam();
        initContentView();
        measureNoAd();
        return rootView;
    }

    /**
     * Without a SquareActivity host, all four size fields stay 0.
     */
    private void initScreenInfo() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SquareActivity) {
            SquareActivity mainActivity = (SquareActivity) activity;
            screenWidthDp = mainActivity.getScreenWidthDp();
            screenHeightDp = mainActivity.getScreenHeightDp();
            imageContentWidth = mainActivity.getImageContentWidth();
            imageContentHeight = mainActivity.getImageContentHeight();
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

    /**
     * Inflates the given layout resource as this fragment's root view.
     *
     * @param layoutResID Resource ID to be inflated.
     */
    protected void setContentView(int layoutResID) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        rootView = inflater.inflate(layoutResID, container, false);
    }

    /**
     * Returns the intent passed to this fragment, or the data given to setResult since.
     */
    protected Intent getIntent() {
        return intent;
    }

    /**
     * Stores the request code that finish later passes to the host along with the intent.
     */
    public void setIntentAndResult(Intent intent, int resuestcode) {
        this.intent = intent;
        this.requestCode = resuestcode;
    }

    /**
     * Unlike setIntentAndResult, this leaves the request code unchanged.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Returns null until setContentView has set rootView.
     */
    protected View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * The code and the data intent are kept; finish passes them to the host.
     */
    protected void setResult(int resultcode, Intent data) {
        this.resultCode = resultcode;
        this.intent = data;
    }

    protected void finish() {
        FragmentActivity activity = getActivity();
        // Other result codes skip delivery, but the fragment is still removed below.
        if (resultCode == FragmentActivity.RESULT_OK || resultCode == FragmentActivity.RESULT_CANCELED) {
            if (activity instanceof SquareActivity) {
                ((SquareActivity) activity).onActivityResult(requestCode,
                        resultCode, intent);
                ((SquareActivity) activity).resumeHandle();
            }
        }

        if (handler != null) {
            // Removal waits 200 ms after the result has been delivered; an exception here, such as
            // from a missing host, is printed rather than thrown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm
                                .beginTransaction();
                        fragmentTransaction.remove(LidowFragmentFather.this);
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Does nothing when the host is not a SquareActivity.
     */
    protected void showProcessDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SquareActivity) {
            ((SquareActivity) activity).showProcessDialog();
        }
    }

    protected void dismissProcessDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SquareActivity) {
            ((SquareActivity) activity).dismissProcessDialog();
        }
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

}
