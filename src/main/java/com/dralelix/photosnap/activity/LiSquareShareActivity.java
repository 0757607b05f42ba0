/*
 * Runs the share screen for an edited image, which it reads from the static SwapBitmap.swapOut
 * slot rather than from the intent. On setup it wires home, back and save buttons and builds
 * either the Chinese or the foreign row of share buttons, chosen by the device language. Saving
 * hands the bitmap to ProgressSaveToSD, whose callbacks widen progressImage as the save runs and,
 * when it finishes, store the file Uri in shareUri. The callbacks then post updateThread, which
 * shows the saved path as an underlined link and asks the media scanner to index the file. The
 * share buttons and the link read swapOut or shareUri at tap time, so they act on whatever those
 * hold at that moment.
 */
package com.dralelix.photosnap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.lidowlib.activity.LidowActivityFather;
import com.dralelix.lidowlib.savekit.ProgressSaveDoneListener;
import com.dralelix.lidowlib.savekit.ProgressSaveToSD;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.application.LiSquareSnapApplication;
import com.dralelix.snapicsticker.application.SysConfig;

import java.io.File;
import java.util.Locale;

import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.share.ShareToFacebook;
import org.cyvirix.lib.bitmap.output.share.ShareToInstagram;
import org.cyvirix.lib.bitmap.output.share.ShareToNoTagApp;
import org.cyvirix.lib.bitmap.output.share.ShareToWeibo;
import org.cyvirix.lib.packages.OtherAppPackages;
import org.cyvirix.lib.swap.SwapBitmap;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.sysutillib.SysInfoUtil;

/**
 * 功能:分享界面
 */
public class LiSquareShareActivity extends LidowActivityFather {

    View bt_back;
    View bt_save;

    /**
     * Stays null until onSaveDone fills it; updateThread and TxtSaveOnClickListener check it
     * before using it.
     */
    Uri shareUri;
    int intImageQuality;
    /**
     * Underlined HTML holding the saved file's path, built by updateThread and shown in
     * txtSaveSuccess.
     */
    String msgs;

    ImageView img_facebook;
    ImageView img_tumblr;
    ImageView img_twitter;

    ImageView img_instagram;
    ImageView img_more;
    ImageView img_weibo;
    ImageView img_wechat;
    ImageView img_moments;
    ImageView img_line;
    ImageView img_qq;
    ImageView img_qzone;
    TextView txtSaveSuccess;
    boolean blnShareClicked;

    ImageView progressImage;
    int share_gray;
    int share_select_gray;
    TextView tx_save_photo;

    private ViewGroup facebookNativeView;
    private RelativeLayout nativeView;
    private FrameLayout native_ad;
    private FrameLayout recommend_ad;

    /**
     * 构造方法
     */
    public LiSquareShareActivity() {
        // Gives these fields explicit starting values; the link listener treats a null shareUri as
        // nothing saved yet.
        shareUri = null;
        intImageQuality = 960;
        blnShareClicked = false;
    }


    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_share);
        share_gray=this.getResources().getColor(R.color.share_gray);
        share_select_gray=this.getResources().getColor(R.color.share_item_select);
        View btHome = findViewById(R.id.btHome);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in
                // the task, and finish() also closes this screen.
                Intent intent = new Intent(LiSquareShareActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        bt_back = findViewById(com.dralelix.libsticker.R.id.vBack);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller, passing back the intent this screen was started
                // with.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        bt_save = findViewById(R.id.btn_save_layout);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        });
        progressImage = (ImageView) findViewById(R.id.img_save_progress);
        txtSaveSuccess = (TextView) findViewById(R.id.txtSaveSuccess);


        // Once a save has set shareUri, tapping the path text opens the image in a viewer.
        txtSaveSuccess.setOnClickListener(new TxtSaveOnClickListener());

        tx_save_photo = (TextView) findViewById(R.id.img_save_text);
        // Must run after setContentView, because it looks up ly_china and ly_foreign in this
        // layout.
        SetShareLayout();
        Handler handler = new Handler();
        if (SysConfig.isShowAD()) {
            loadNativeChart();
        }
    }

    @Override
    protected void measureNoAd() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Guards against repeated taps. A failed write clears it so the user can try again; after a
     * save it stays true for the life of this activity, so saving runs at most once per visit.
     */
    private boolean clickSave = false;

    private void clickSave() {
        if (!clickSave) {
            // The flag is raised only after saveToSD returns; onSavingException sets it back to
            // false so the user can tap save again.
            saveToSD();
            clickSave = true;
        }
    }

    /**
     * Saves SwapBitmap.swapOut as JPEG into the app pictures folder. A recycled bitmap cannot be
     * written, so the shared slot is cleared instead and nothing happens. A failed write shows the
     * data error text.
     */
    private void saveToSD() {
        try {
            // A bitmap that was recycled elsewhere can no longer be compressed, so it is checked
            // before it is written.
            Bitmap bmpSave = SwapBitmap.swapOut;
            if (bmpSave != null) {
                if (bmpSave.isRecycled()) {
                    bmpSave = null;
                    SwapBitmap.swapOut = null;
                } else {
                    // The listener drives the UI: progress updates resize the bar, success records
                    // the Uri, and failure shows the data error text.
                    ProgressSaveToSD.saveImage(this.getActivity(), bmpSave, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new ProgressSaveDoneListener() {
                        @Override
                        public void onSavingException(Exception e) {
                            e.printStackTrace();
                            clickSave = false;
                            txtSaveSuccess.setText(R.string.data_error);
                        }

                        @Override
                        public void onSaveDone(String filePath,Uri uri) {
                            // Kept so the link can open this file later and updateThread can send
                            // it to the media scanner.
                            shareUri = uri;
                            if (bt_save != null) {
                                // updateThread selects bt_save, so a second completion finds it
                                // selected and does not redo the success UI.
                                if (!bt_save.isSelected()) {
                                    // runOnUiThread runs the view changes on the main thread
                                    // whichever thread delivers onSaveDone.
                                    getActivity().runOnUiThread(updateThread);
                                }
                            }
                        }


                        @Override
                        public void onProgressUpdate(final Integer... values) {
                            // Posts to the main looper so the layout change runs on the UI thread.
                            Handler handler = new Handler(getActivity().getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FrameLayout.LayoutParams f = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
                                        View pro = findViewById(R.id.btn_save_layout);
                                        if (pro != null) {
                                            // The bar's full length is the save button width minus
                                            // 60dp, and the percent in values[0] scales it. With a
                                            // 660px button and a density of 2, 60dp is 120px,
                                            // giving 540px; at 50 percent that is 540*50/100 =
                                            // 270px. Multiplying before dividing keeps integer
                                            // maths from rounding 50/100 down to 0.
                                            int width = pro.getWidth() - ScreenInfoUtil.dip2px(getActivity(), 60);
                                            f.width = (width * values[0]) / 100;
                                            progressImage.setLayoutParams(f);
                                            progressImage.invalidate();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    });

                }
                bmpSave = null;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Runs on the UI thread after a successful save. It hides the progress bar, marks the save
     * button selected, shows either the path link or the data error text, hides the save icon and
     * sends a scan broadcast.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (progressImage != null) {
                progressImage.setVisibility(View.INVISIBLE);
            }

            if (shareUri != null) {
                // Built only when a Uri exists; otherwise msgs keeps its earlier value, and a null
                // value selects the error branch below.
                msgs = "<u>" + shareUri.getPath() + "</u>";
            }

            if (bt_save != null) {
                bt_save.setSelected(true);
            }
            if (msgs != null && txtSaveSuccess != null && tx_save_photo != null) {
                txtSaveSuccess.setText(Html.fromHtml(msgs));
                txtSaveSuccess.setBackgroundResource(R.drawable.img_share_text_bg);
                // Turns the caption green with RGB 88, 200, 28 and switches it to the "save to"
                // text.
                tx_save_photo.setTextColor(Color.rgb(88, 200, 28));
                tx_save_photo.setText(R.string.save_to);
            } else {
                if (txtSaveSuccess != null) {
                    txtSaveSuccess.setText(getResources().getString(R.string.data_error));
                }
            }
            findViewById(R.id.img_save_ic).setVisibility(View.GONE);

            try {

                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Builds a file Uri from the saved path so ACTION_MEDIA_SCANNER_SCAN_FILE can
                // index the file; any exception is logged and the UI changes above remain.
                Uri contentUri = Uri.fromFile(new File(shareUri.getPath()));
                intent.setData(contentUri);
                LiSquareSnapApplication.getContext().sendBroadcast(intent);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    protected class TxtSaveOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (shareUri != null) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setDataAndType(shareUri, "image/*");
                startActivity(mIntent);
            }
        }
    }

    private void SetShareLayout() {
        // Only the language code is compared, so every Chinese locale (zh-CN, zh-TW and others)
        // gets the Chinese buttons. compareTo returning 0 means the strings are equal.
        String lan = Locale.getDefault().getLanguage();
        if (lan.compareTo("zh") == 0) {
            iniChinaShareBtn();
        } else {
            iniForeignShareBtn();
        }
    }


    /**
     * Hides the foreign container and fills ly_china with the QQ, Weibo, Qzone, more and Instagram
     * buttons. Each listener reads swapOut when tapped; if that bitmap is recycled, it clears the
     * slot and shares nothing.
     */
    private void iniChinaShareBtn() {
        findViewById(R.id.ly_foreign).setVisibility(View.GONE);

        View shareAppLayout;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent and attaches through addView below, so the layout_ attributes on
        // the inflated root are not applied.
        shareAppLayout = inflater.inflate(R.layout.view_share_china, null, false);

        FrameLayout ly = (FrameLayout) findViewById(R.id.ly_china);
        ly.addView(shareAppLayout);

        img_qq = (ImageView) shareAppLayout.findViewById(R.id.img_qq);
        img_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        // Passes the QQ package to ShareToNoTagApp; the "more" button calls the
                        // same helper without a package.
                        ShareToNoTagApp.shareImage(getActivity(), OtherAppPackages.qqPackage, bitmap);
                    }
                }
            }

        });

        img_weibo = (ImageView) shareAppLayout.findViewById(R.id.img_weibo);
        img_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToWeibo.shareImage(getActivity(), bitmap);
                    }
                }
            }

        });

        img_qzone = (ImageView) shareAppLayout.findViewById(R.id.img_qqzone);
        img_qzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToNoTagApp.shareImage(getActivity(), OtherAppPackages.qzonePackage, bitmap);
                    }
                }
            }

        });

        img_more = (ImageView) shareAppLayout.findViewById(R.id.img_more);
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToNoTagApp.shareImage(getActivity(), bitmap);
                    }
                }
            }
        });

        img_instagram = (ImageView) shareAppLayout.findViewById(R.id.img_instagram);
        img_instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToInstagram.shareImage(getActivity(), bitmap, true);
                    }
                }
            }

        });
    }


    /**
     * 国外的分享界面
     */
    private void iniForeignShareBtn() {
        // Mirror of iniChinaShareBtn for other languages: hides ly_china and wires the Facebook,
        // Twitter, Instagram and more buttons in ly_foreign, with the same recycled-bitmap check
        // on each tap.
        findViewById(R.id.ly_china).setVisibility(View.GONE);

        View shareAppLayout;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        shareAppLayout = inflater.inflate(R.layout.view_share_foreign, null, false);

        FrameLayout ly = (FrameLayout) findViewById(R.id.ly_foreign);
        ly.addView(shareAppLayout);

        img_facebook = (ImageView) shareAppLayout.findViewById(R.id.img_facebook);
        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToFacebook.shareImage(getActivity(), bitmap);
                    }
                }
            }
        });

        img_twitter = (ImageView) shareAppLayout.findViewById(R.id.img_twitter);
        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        // Targets Twitter through the generic helper, given the Twitter package.
                        ShareToNoTagApp.shareImage(getActivity(), OtherAppPackages.twitterPackage, bitmap);
                    }
                }
            }
        });

        img_instagram = (ImageView) shareAppLayout.findViewById(R.id.img_instagram);
        img_instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToInstagram.shareImage(getActivity(), bitmap, true);
                    }
                }
            }

        });

        img_more = (ImageView) shareAppLayout.findViewById(R.id.img_more);
        img_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = SwapBitmap.swapOut;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                        SwapBitmap.swapOut = null;
                    } else {
                        ShareToNoTagApp.shareImage(getActivity(), bitmap);
                    }
                }
            }
        });
    }



    private void loadNativeChart() {
    }

    private void loadMopubNativeAd() {
        if (SysInfoUtil.isWebViewMayNotOpen(this)) {
            return;
        }
        if (!SysInfoUtil.isConnectingToInternet(this)) {
            return;
        }
        int screenHeightDp = ScreenInfoUtil.screenHeightDp(this);
        if (screenHeightDp <= 480) {
            return;
        }
    }

    /**
     * Returns this typed as Activity, so the anonymous listeners can call getActivity() instead of
     * LiSquareShareActivity.this.
     */
    private Activity getActivity() {
        return this;
    }


}
