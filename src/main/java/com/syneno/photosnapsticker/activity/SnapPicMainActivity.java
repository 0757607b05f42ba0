/*
 * Runs the square photo editor screen: it decodes the image from the intent into SnapPicView, lets
 * the user open one bottom tool bar at a time (editor, filter, frame, background, blur, sticker,
 * tag), and adds text and draggable tags. Every bar opener calls resetBottomBar first, which tears
 * down and nulls the bar fields, so clicking an open bar's button again closes it. Done asks
 * SnapPicView for a sized bitmap, which comes back through getResultBitmapSuccess and reaches the
 * share screen through SwapBitmap. Back closes an open bar first; otherwise it asks to confirm the
 * exit, and every third confirmed exit ends through CloseActivityTask. Tag text is typed in
 * editTagText and is added to BestDragSnapView when editing ends.
 */
package com.syneno.photosnapsticker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.photosnapsticker.snap.BestDragSnapView;
import com.syneno.photosnapsticker.snap.BestKeyboardLayout;
import com.syneno.photosnapsticker.snap.BestTagBarView;
import com.dralelix.collage.widget.label.ISInstaTextView;
import com.dralelix.libsquare.widget.label.ISShowTextStickerView;
import com.dralelix.libsquare.LibSquareConfig;
import com.dralelix.libsquare.manager.res.GradientRes;
import com.dralelix.libsquare.uiview.SquareUiBackgroundToolBarView;
import com.dralelix.libsquare.uiview.SquareUiBgToolBarView;
import com.dralelix.libsquare.uiview.SquareUiBlurAdjustView;
import com.dralelix.libsquare.uiview.SquareUiEditorToolBarView;
import com.dralelix.libsquare.uiview.SquareUiFilterToolBarView;
import com.dralelix.libsquare.uiview.SquareUiFrameToolBarView;
import com.dralelix.libsquare.view.SquareView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.text.util.AndroidBug5497Workaround;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.swap.SwapBitmap;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.sysad.lib.AdLoader;
import org.cyvirix.sysad.lib.AdLoaderFactory;

public class SnapPicMainActivity extends FragmentActivityTemplate implements
        SquareView.OnGetResultBitmapListener, BestDragSnapView.OnSnapListener, BestTagBarView.OnTagColorListener
{
    /**
     * True while a tool bar opened through one of the bar methods is showing; onKeyDown reads it
     * so that Back closes the bar instead of asking to exit, and resetBottomBar clears it.
     */
    private boolean isBottomOperationViewShow = false;
    private Uri imageUri;
    /**
     * Decoded and downscaled source picture given to SnapPicView; this activity owns it and
     * recycles it in onDestroy.
     */
    private Bitmap oriBitmap;
    private View ly_back;
    private View ly_done;
    private SnapPicView squareMainView;
    private ISInstaTextView instaTextView;
    private RelativeLayout layout_sub_toolbar;
    private SquareUiEditorToolBarView editorToolBarView;
    private SquareUiFilterToolBarView filterBarView;
    private SquareUiFrameToolBarView frameBarView;
    private FrameLayout highbarlayout;
    private SquareUiBgToolBarView bgBarView;
    private BestStickerBarView mStickerBarView;
    private SquareUiBlurAdjustView blurAdjustBarView;
    private SquareUiBackgroundToolBarView backgroundBarView;
    /**
     * Width in pixels given to the picture view by the last resetPicWH call, or 0 before the first
     * one; the crop and export sizes never go below it.
     */
    private int containerWidth;
    /**
     * Duration in milliseconds of the slide-up animation used when a tool bar opens.
     */
    int animationDuration = 300;

    // ================= mutable field ================
    // 是否是正方形
    boolean square = true;
    // 原图宽高比
    float imageWHR = 1.0f;
    // 模糊强度
    private float mCurrentBlurRatio;
    // 当前滤镜
    private int mCurrentFilterPos;
    // 当前边框
    private int mCurrentFramePos;
    // 当前背景
    private int mCurrentBackgroundPos;
    // Handler
    Handler handler = new Handler();
    /**
     * Last exported bitmap handed to the share screen; it is recycled when the next export
     * replaces it.
     */
    private Bitmap shareBitmap;
    FrameLayout root;
    BestKeyboardLayout root_tag_text;
    BestDragSnapView dragSnapView;
    ImageView snapImageView;
    /**
     * Set by CloseActivityTask once it has finished the activity, so a second posted task does
     * nothing; onBackImpl clears it before posting.
     */
    boolean isClose = false;
    boolean isBottomShow = false;
    /**
     * Host for the tag bar; resetBottomBar empties it and makes it invisible.
     */
    FrameLayout vw_tool;
    BestTagBarView tagNewBar;
    /**
     * True from the moment tagBtnClick opens the tag bar until doneEditText or resetBottomBar
     * runs.
     */
    boolean isTagBarShown = false;
    EditText editTagText;
    /**
     * Keyboard service obtained in initSnap and used to show and hide the soft keyboard for
     * editTagText.
     */
    InputMethodManager imm;
    /**
     * Prompt image loaded from assets in popupSnapPromptImage; it is recycled when the user taps
     * the prompt away.
     */
    Bitmap snapBitmap = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_activity_main);
        // Ad mode is switched on before any layout code runs, because resetPicWH and
        // ChangeViewHeight reserve an extra 50 dp whenever this flag is set.
        LibSquareConfig.isShowAd = true;
        // initViewImpl must run before initSnap, because initSnap passes dragSnapView to
        // squareMainView, which is only looked up in initViewImpl.
        initViewImpl();
        initSnap();
        initButton();
        final Intent intent = getIntent();
        // The picture comes from the intent's data URI, or from a "uri" parcelable extra when
        // there is no data.
        imageUri = intent.getData();
        if (imageUri == null)
        {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null)
        {
            // With no URI from either source, the user is told and the activity is asked to
            // finish.
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            this.finish();
        }
        // Starts the asynchronous decode; the picture appears only when the crop callback in
        // cropBitmapImpl fires.
        initData(imageUri);
        if (LibSquareConfig.isShowAd)
        {
            try
            {
                // The AsyncTask class is loaded before the ad loader runs; any Throwable from
                // either call is swallowed so the editor still starts.
                Class.forName("android.os.AsyncTask");
                loadAdView();
            }
            catch (Throwable e)
            {

            }
        }
        else
        {
            withoutAdView();
        }

        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        AndroidBug5497Workaround.assistActivity(this);
        // The text layer and the sticker canvas are linked both ways: the text view draws onto the
        // canvas, and the canvas calls back into the text view.
        instaTextView.getShowTextView().setStickerCanvasView(
                squareMainView.getStickerCanvasView());
        squareMainView.getStickerCanvasView().setStickerCallBack(
                instaTextView.getShowTextView());
        // The export started by the done button reports back through getResultBitmapSuccess.
        squareMainView.setOnGetResultBitmapListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The view is cleared first, then the source bitmap is recycled and the reference dropped
        // so nothing can draw a recycled bitmap.
        squareMainView.resetClear();
        if (oriBitmap != null && !oriBitmap.isRecycled())
        {
            oriBitmap.recycle();
        }
        oriBitmap = null;
    }

    /**
     * 初始化视图
     */
    private void initViewImpl()
    {
        layout_sub_toolbar = (RelativeLayout) findViewById(R.id.layout_sub_toolbar);
        highbarlayout = (FrameLayout) findViewById(R.id.highbarlayout);
        ly_back = findViewById(R.id.ly_back);
        // The back area shows the same exit dialog as the hardware Back key when no bar is open.
        ly_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackImpl();
            }
        });

        ly_done = findViewById(R.id.ly_done);
        ly_done.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The export size is the configured maximum, or 1280 when none is set, raised to
                // the current container width when that is larger; for example, with no setting, a
                // width of 1440 gives 1440 and a width of 1080 gives 1280.
                int maxQuality = LibSquareConfig.maxQuality;
                if (maxQuality <= 0)
                {
                    maxQuality = 1280;
                }
                if (maxQuality <= containerWidth)
                {
                    maxQuality = containerWidth;
                }
                // The progress dialog opened here is closed in getResultBitmapSuccess when the
                // sized bitmap arrives.
                showProcessDialog();
                squareMainView.getSizeBitmap(maxQuality);
            }
        });

        squareMainView = (SnapPicView) findViewById(R.id.squareMainView);
    }

    /**
     * 初始化数据
     */
    private void initData(Uri imageUri)
    {
        // The dialog opened here is dismissed at the end of the crop callback, which runs whether
        // or not a bitmap was produced.
        showProcessDialog();
        cropBitmapImpl(imageUri);
    }

    /**
     * 根据Uri初始化位图
     */
    private void cropBitmapImpl(Uri imageUri)
    {
        // Same size rule as the export; on the first load containerWidth is still 0, so only the
        // configured value or the 1280 default applies.
        int quality = LibSquareConfig.maxQuality;
        if (quality <= 0)
        {
            quality = 1280;
        }
        if (quality <= containerWidth)
        {
            quality = containerWidth;
        }
        final int maxSize = quality;
        AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, quality,
                new OnBitmapCropListener()
                {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap)
                    {
                        if (bitmap != null)
                        {
                            // The crop result is scaled down to maxSize; the original is recycled
                            // only when a different, live bitmap came back, so a bitmap that is
                            // returned unchanged is never recycled.
                            Bitmap bmp = BitmapUtil.sampeZoomFromBitmap(
                                    bitmap, maxSize);
                            if (bmp != bitmap && bmp != null
                                    && !bmp.isRecycled())
                            {
                                bitmap.recycle();
                            }

                            oriBitmap = bmp;
                            squareMainView.initSetPictureImageBitmap(oriBitmap);
                            // A blur ratio of 0 means none has been chosen yet, so the first
                            // background uses 0.5.
                            if (mCurrentBlurRatio == 0)
                            {
                                setBlurBackground(0.5f, false);
                            }
                            else
                            {
                                setBlurBackground(mCurrentBlurRatio, false);
                            }
                            // The width-to-height ratio must be set before resetPicWH; since
                            // square starts true, this first call lays the view out in the
                            // picture's own ratio and sets square to false.
                            imageWHR = (float) oriBitmap.getWidth()
                                    / (float) oriBitmap.getHeight();
                            resetPicWH();
                            resetBorder();
                            // A newly loaded picture starts with filter 0 and frame 1, so the
                            // filter and frame bars open with those items selected.
                            mCurrentFilterPos = 0;
                            mCurrentFramePos = 1;
                        }
                        // Runs after a null crop result as well, so the dialog from initData never
                        // stays open.
                        dismissProcessDialog();
                    }

                });
    }

    /**
     * 重置图片宽高
     */
    private void resetPicWH()
    {
        // Vertical space kept for the bars, in dp: 150 with ads and 100 without; the rest of the
        // screen height, converted to pixels, is the area the picture may fill.
        int hasContainerHeight;
        if (LibSquareConfig.isShowAd)
        {
            hasContainerHeight = 150;
        }
        else
        {
            hasContainerHeight = 100;
        }
        int containerHeight = ScreenInfoUtil.dip2px(this,
                ScreenInfoUtil.screenHeightDp(this) - hasContainerHeight);
        int screenWidth = ScreenInfoUtil.screenWidth(this);
        FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) squareMainView
                .getLayoutParams();
        // Each call toggles the layout mode, and square records the mode that has just been
        // applied, so the square button switches between a square view and the picture's own
        // ratio.
        if (!square)
        {// 切换成正方形
            // In square mode the side is the smaller of the screen width and the available height;
            // for example, 1080 wide and 1500 high gives a 1080 by 1080 view.
            if (containerHeight > screenWidth)
            {
                ly.width = screenWidth;
                ly.height = screenWidth;
                containerWidth = screenWidth;
            }
            else
            {
                ly.width = containerHeight;
                ly.height = containerHeight;
                containerWidth = containerHeight;
            }
            square = true;
        }
        else
        {// 切换成原图宽高比
            // The picture is fitted inside the available area: a picture narrower than the area
            // fills the height, otherwise it fills the width. For example, with 1080 by 1500 (area
            // ratio 0.72), a 0.5 picture gives 750 by 1500 and a 1.5 picture gives 1080 by 720.
            if (imageWHR < ((float) screenWidth / containerHeight))
            {
                ly.width = (int) (containerHeight * imageWHR);
                ly.height = containerHeight;
            }
            else
            {
                ly.width = screenWidth;
                ly.height = (int) (screenWidth / imageWHR);
            }
            containerWidth = ly.width;
            square = false;
        }
        squareMainView.setLayoutParams(ly);
    }

    /**
     * 编辑
     */
    private void onEditorItemClickImpl()
    {
        // A non-null bar means the editor bar is open, so the click closes it; the other branch
        // opens it.
        if (editorToolBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            editorToolBarView = new SquareUiEditorToolBarView(this);

            editorToolBarView
                    .setOnSquareUiEditorToolBarViewListner(new SquareUiEditorToolBarView.OnSquareUiEditorToolBarViewListner()
                    {
                        @Override
                        public void onFillClick()
                        {
                            squareMainView.setPicFill();
                        }

                        @Override
                        public void onSquareClick()
                        {
                            squareMainView.setPicToCenter();
                        }

                        @Override
                        public void onHorzontalClick()
                        {
                            // Passing 180 flips the picture horizontally and 0 flips it
                            // vertically, as the listener names show; the rotate buttons turn it
                            // by 90 degrees either way.
                            squareMainView.reversal(180f);
                        }

                        @Override
                        public void onVertialClick()
                        {
                            squareMainView.reversal(0f);
                        }

                        @Override
                        public void onLeftClick()
                        {
                            squareMainView.rotation(-90f);
                        }

                        @Override
                        public void onRightClick()
                        {
                            squareMainView.rotation(90f);
                        }
                    });
            int height = ScreenInfoUtil.dip2px(this, 100);
            // The bar slides up from 100 dp below its place while the picture container's bottom
            // margin grows by the same 100 dp.
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            layout_sub_toolbar.addView(editorToolBarView);
            ChangeViewHeight(100);
            editorToolBarView.startAnimation(myAnimation_Translate);
        }
    }

    /**
     * 滤镜
     */
    private void onFilterItemClickImpl()
    {
        if (filterBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            // The bar is built with the saved filter position so the current filter shows as
            // selected.
            filterBarView = new SquareUiFilterToolBarView(this,
                    mCurrentFilterPos);
            filterBarView
                    .setOnSquareUiFilterToolBarViewListener(new SquareUiFilterToolBarView.onSquareUiFilterToolBarViewListener()
                    {
                        @Override
                        public void onFilterClick(GPUFilterRes res, int pos)
                        {
                            // The position is saved so the bar highlights it the next time it
                            // opens.
                            mCurrentFilterPos = pos;
                            squareMainView.setFilter(res,
                                    new OnFilterFinishedListener()
                                    {
                                        @Override
                                        public void postFinished()
                                        {
                                            dismissProcessDialog();
                                        }
                                    });
                            // When a blurred background is in use, it is applied again with
                            // isforce set and the same ratio as both old and new value.
                            if (mCurrentBlurRatio != 0
                                    && squareMainView.getIsBlurBackground())
                            {
                                setBlurBackground(mCurrentBlurRatio, true);
                            }
                        }
                    });
            int height = ScreenInfoUtil.dip2px(this, 100);
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            layout_sub_toolbar.addView(filterBarView);
            ChangeViewHeight(100);
            filterBarView.startAnimation(myAnimation_Translate);
        }
    }

    /**
     * 边框操作
     */
    private void onFrameItemClicked()
    {
        if (frameBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            frameBarView = new SquareUiFrameToolBarView(this, mCurrentFramePos);
            frameBarView
                    .setOnSquareUiFrameToolBarViewListener(new SquareUiFrameToolBarView.OnSquareUiFrameToolBarViewListener()
                    {
                        @Override
                        public void onFrameClick(WBRes res, int pos)
                        {
                            // A frame item with no resource or no name is ignored, and its
                            // position is not saved.
                            if (res != null && res.getName() != null)
                            {
                                mCurrentFramePos = pos;
                                // All frame effects are cleared before one is chosen, so only one
                                // of shadow, feather, overlay or a picture border is active at a
                                // time.
                                resetBorder();
                                // Three names select built-in effects; any other name is drawn as
                                // a picture border from the resource.
                                if (res.getName().compareTo("border_shadow") == 0)
                                {
                                    squareMainView.setShadow(true);
                                }
                                else if (res.getName().compareTo("border_feather") == 0)
                                {
                                    squareMainView.setFeatherBitmap(true);
                                }
                                else if (res.getName().compareTo(
                                        "border_overlay") == 0)
                                {
                                    squareMainView.setOverlapping(true);
                                }
                                else
                                {
                                    squareMainView.setBorder(res, null);
                                }
                            }
                        }
                    });
            int height = ScreenInfoUtil.dip2px(this, 100);
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            layout_sub_toolbar.addView(frameBarView);
            ChangeViewHeight(100);
            frameBarView.startAnimation(myAnimation_Translate);
        }
    }

    /**
     * 清空边框
     */
    private void resetBorder()
    {
        // All three effect flags are turned off and any picture border is removed; the crop
        // callback and the frame bar both call this before setting a new frame.
        squareMainView.setOverlapping(false);
        squareMainView.setFeatherBitmap(false);
        squareMainView.setShadow(false);
        squareMainView.clearBorder();
    }

    /**
     * 添加贴纸
     */
    public void onStickerItemClicked()
    {
        if (mStickerBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            // The sticker bar goes into highbarlayout, not the sub tool bar, and is sized to the
            // full screen height unless it already has layout parameters.
            mStickerBarView = new BestStickerBarView(this);
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mStickerBarView
                    .getLayoutParams();
            int height = ScreenInfoUtil.screenHeight(this);
            if (lf == null)
            {
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, height);
            }
            mStickerBarView.setLayoutParams(lf);
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            highbarlayout.addView(mStickerBarView);
            mStickerBarView
                    .setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener()
                    {
                        @Override
                        public void onStickerChoose(WBRes res)
                        {
                            WBImageRes imgRes = (WBImageRes) res;
                            imgRes.getImageBitmap(SnapPicMainActivity.this,
                                    new WBImageRes.OnResImageLoadListener()
                                    {

                                        @Override
                                        public void onImageLoadFinish(
                                                Bitmap bitmap)
                                        {
                                            if (instaTextView != null)
                                            {
                                                ISShowTextStickerView showView = instaTextView
                                                        .getShowTextView();
                                                if (showView != null)
                                                {
                                                    // At most 8 stickers can be placed: with 8 already
                                                    // present the new one is refused with a toast and
                                                    // the bar stays open; otherwise the sticker is added
                                                    // and the bar closes.
                                                    if (showView
                                                            .getStickerCount() >= 8)
                                                    {
                                                        String toastText = getResources()
                                                                .getString(
                                                                        R.string.max_sticker_toast);
                                                        Toast.makeText(
                                                                SnapPicMainActivity.this,
                                                                toastText,
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                    else
                                                    {
                                                        showView.addSticker(bitmap);
                                                        resetBottomBar();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onImageLoadFaile()
                                        {
                                            Toast.makeText(
                                                    SnapPicMainActivity.this,
                                                    "Resource Load faile !",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }

                        @Override
                        public void onStickerClose()
                        {
                            resetBottomBar();
                        }
                    });
        }
    }

    /**
     * 添加文字
     */
    public void onTextItemClicked()
    {
        // Any open bar is closed before a new text item is added to the text layer.
        resetBottomBar();
        if (instaTextView != null)
        {
            instaTextView.addText();
        }
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 500);
    }

    /**
     * 背景
     */
    public void onSquareBgItemClicked()
    {
        // Like the other bars, a second click closes the open background bar.
        if (backgroundBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            backgroundBarView = new SquareUiBackgroundToolBarView(this,
                    mCurrentBackgroundPos);
            backgroundBarView
                    .setOnSquareUiBackgroundToolBarViewListener(new SquareUiBackgroundToolBarView.OnSquareUiBackgroundToolBarViewListener()
                    {
                        @Override
                        public void onBackgroundClick(WBRes res, int pos)
                        {
                            if (res != null)
                            {
                                // The position is saved before the type checks, so the bar
                                // remembers it even when the resource type matches no branch.
                                mCurrentBackgroundPos = pos;
                                if (res instanceof WBColorRes)
                                {
                                    WBColorRes colorRes = (WBColorRes) res;
                                    ColorDrawable colorDrawable = new ColorDrawable(
                                            colorRes.getColorValue());
                                    // A plain colour is also stored in the view's backgroundColor
                                    // field, which gradients and images leave unchanged.
                                    squareMainView.backgroundColor = colorRes
                                            .getColorValue();
                                    squareMainView.setSquareBackground(
                                            colorDrawable, false);
                                }
                                else if (res instanceof GradientRes)
                                {
                                    GradientRes gradientRes = (GradientRes) res;
                                    GradientDrawable gradientDrawable = gradientRes
                                            .getGradientDrawable();
                                    // The gradient is sized to the picture view's current width
                                    // and height before it is set.
                                    gradientDrawable.setBounds(0, 0,
                                            squareMainView.getWidth(),
                                            squareMainView.getHeight());
                                    squareMainView.setSquareBackground(
                                            gradientDrawable, false);
                                }
                                else if (res instanceof WBImageRes)
                                {
                                    WBImageRes imgRes = (WBImageRes) res;
                                    // A fresh image resource is built from the chosen one, copying
                                    // the file name, the asset location type and the scale type.
                                    WBImageRes wbImageRes = new WBImageRes();
                                    wbImageRes
                                            .setContext(SnapPicMainActivity.this);
                                    wbImageRes.setImageFileName(imgRes
                                            .getImageFileName());
                                    if (imgRes.getImageType() == WBRes.LocationType.ASSERT)
                                    {
                                        wbImageRes
                                                .setImageType(WBRes.LocationType.ASSERT);
                                    }
                                    if (imgRes.getScaleType() == WBImageRes.FitType.TITLE)
                                    {
                                        wbImageRes
                                                .setScaleType(WBImageRes.FitType.TITLE);
                                    }
                                    else if (imgRes.getScaleType() == WBImageRes.FitType.SCALE)
                                    {
                                        wbImageRes
                                                .setScaleType(WBImageRes.FitType.SCALE);
                                    }
                                    // A TITLE picture is tiled in both directions with dithering;
                                    // a SCALE picture is stretched to the view's current size; any
                                    // other scale type sets no background.
                                    if (imgRes.getScaleType() == WBImageRes.FitType.TITLE)
                                    {
                                        Bitmap bitmap = wbImageRes
                                                .getLocalImageBitmap();
                                        BitmapDrawable drawable = new BitmapDrawable(
                                                getResources(), bitmap);
                                        drawable.setTileModeXY(
                                                Shader.TileMode.REPEAT,
                                                Shader.TileMode.REPEAT);
                                        drawable.setDither(true);
                                        squareMainView.setSquareBackground(
                                                drawable, false);
                                    }
                                    else if (imgRes.getScaleType() == WBImageRes.FitType.SCALE)
                                    {
                                        wbImageRes
                                                .setScaleType(WBImageRes.FitType.SCALE);
                                        Bitmap bitmap = wbImageRes
                                                .getLocalImageBitmap();
                                        BitmapDrawable drawable = new BitmapDrawable(
                                                getResources(), bitmap);
                                        drawable.setBounds(0, 0, squareMainView
                                                .getWidth(), squareMainView
                                                .getHeight());
                                        squareMainView.setSquareBackground(
                                                drawable, false);
                                    }
                                }
                            }
                        }
                    });
            int height = ScreenInfoUtil.dip2px(this, 100);
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            layout_sub_toolbar.addView(backgroundBarView);
            ChangeViewHeight(100);
            backgroundBarView.startAnimation(myAnimation_Translate);
        }
    }

    /**
     * 模糊调整
     */
    private void onAdustItemClickImpl()
    {
        if (blurAdjustBarView != null)
        {
            resetBottomBar();
            ChangeViewHeight(0);
        }
        else
        {
            resetBottomBar();
            this.isBottomOperationViewShow = true;
            blurAdjustBarView = new SquareUiBlurAdjustView(this);
            // The slider starts at the saved ratio, or at 0.5 when no blur has been chosen yet.
            if (mCurrentBlurRatio == 0)
            {
                blurAdjustBarView.setCurrentRatio(0.5f);
            }
            else
            {
                blurAdjustBarView.setCurrentRatio(mCurrentBlurRatio);
            }
            blurAdjustBarView
                    .setOnSquareUiBlurAdjustViewListener(new SquareUiBlurAdjustView.OnSquareUiBlurAdjustViewListener()
                    {

                        @Override
                        public void onBlurClose()
                        {
                            // Closing the blur sets a white colour background and passes true,
                            // where the colour bar passes false; the saved blur ratio is kept.
                            WBColorRes colorRes = new WBColorRes();
                            colorRes.setContext(SnapPicMainActivity.this);
                            colorRes.setColorValue(Color.WHITE);
                            ColorDrawable colorDrawable = new ColorDrawable(
                                    colorRes.getColorValue());
                            squareMainView.backgroundColor = colorRes
                                    .getColorValue();
                            squareMainView.setSquareBackground(colorDrawable,
                                    true);
                        }

                        @Override
                        public void blurRatioChange(float ration)
                        {
                            // Each slider move applies the new ratio right away and saves it
                            // through setBlurBackground.
                            setBlurBackground(ration, false);
                        }
                    });
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) blurAdjustBarView
                    .getLayoutParams();
            int height = ScreenInfoUtil.dip2px(this, 100);
            if (lf == null)
            {
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, height);
            }
            blurAdjustBarView.setLayoutParams(lf);
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    0.0f, 0.0f, height, 0.0f);
            myAnimation_Translate.setDuration(animationDuration);
            layout_sub_toolbar.addView(blurAdjustBarView);
            ChangeViewHeight(100);
            blurAdjustBarView.startAnimation(myAnimation_Translate);
        }
    }

    /**
     * 调整图像view高度
     */
    protected void ChangeViewHeight(int height)
    {
        // The container's bottom margin is the bar height plus 50 dp, plus 50 dp more in ad mode;
        // for example, 100 with ads gives 200 dp and 0 without ads gives 50 dp.
        View image = SnapPicMainActivity.this
                .findViewById(com.dralelix.libsquare.R.id.layout_container);
        RelativeLayout.LayoutParams lf_image = (RelativeLayout.LayoutParams) image
                .getLayoutParams();
        if (LibSquareConfig.isShowAd)
        {
            if (lf_image != null)
                lf_image.bottomMargin = ScreenInfoUtil.dip2px(this, height
                        + 50 + 50);
        }
        else
        {
            if (lf_image != null)
                lf_image.bottomMargin = ScreenInfoUtil
                        .dip2px(this, height + 50);
        }
        image.setLayoutParams(lf_image);
    }

    private void resetBottomBar()
    {
        // Both bar containers are emptied and every bar field is set to null, so each button's
        // toggle sees its bar as closed; bars that have dispose are disposed first.
        layout_sub_toolbar.removeAllViews();
        highbarlayout.removeAllViews();
        if (editorToolBarView != null)
        {
            editorToolBarView = null;
        }
        if (blurAdjustBarView != null)
        {
            blurAdjustBarView = null;
        }
        if (bgBarView != null)
        {
            bgBarView.dispose();
            bgBarView = null;
        }
        if (mStickerBarView != null)
        {
            mStickerBarView.dispose();
            mStickerBarView = null;
        }
        if (filterBarView != null)
        {
            filterBarView.dispose();
            filterBarView = null;
        }
        if (frameBarView != null)
        {
            frameBarView.dispose();
            frameBarView = null;
        }
        if (backgroundBarView != null)
        {
            backgroundBarView.dispose();
            backgroundBarView = null;
        }
        /*************************SNAP*************************************************/
        if (tagNewBar != null)
        {
            // The tag bar lives in vw_tool, so it is removed there and disposed before the field
            // is cleared.
            vw_tool.removeView(tagNewBar);
            tagNewBar.dispose();
            tagNewBar = null;
        }
        isBottomOperationViewShow = false;
        ChangeViewHeight(0);
        vw_tool.removeAllViews();
        vw_tool.setVisibility(View.INVISIBLE);
        // The done and back areas hidden by tagBtnClick are shown again, and all the open-bar
        // flags are cleared.
        ly_done.setVisibility(View.VISIBLE);
        ly_back.setVisibility(View.VISIBLE);
        isBottomShow = false;
        isTagBarShown = false;
    }

    /**
     * 设置模糊背景
     * 
     * @param ration
     */
    private void setBlurBackground(float ration, boolean isforce)
    {
        // The view receives both the previous and the new ratio, so the field is updated only
        // after the call; for example, on first load the view gets 0 and 0.5 and the field becomes
        // 0.5.
        squareMainView.setBlurBackground(mCurrentBlurRatio, ration, isforce);
        mCurrentBlurRatio = ration;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // The text layer sees Back first; only when backKey returns false does Back close an open
        // bar (reported as handled) or ask to confirm the exit.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (instaTextView == null || !instaTextView.backKey()))
        {
            if (this.isBottomOperationViewShow)
            {
                resetBottomBar();
                handled = true;
            }
            else
            {
                onBackImpl();
            }
        }
        return handled;
    }

    /**
     * 返回监听
     */
    public void onBackImpl()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(
                com.dralelix.libsquare.R.string.dialog_prompt));
        builder.setMessage(getResources().getString(
                com.dralelix.libsquare.R.string.dialog_message));
        // The positive button only closes the dialog; the negative button confirms the exit.
        builder.setPositiveButton(
                getResources().getString(
                        com.dralelix.libsquare.R.string.dialog_cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(
                        com.dralelix.libsquare.R.string.dialog_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // Counts confirmed exits. Every third one resets the count to 0 and
                            // goes to the interstitial, which finishes through CloseActivityTask;
                            // the others finish at once. For example, stored "2" becomes 3, and
                            // "0" is saved.
                            String strvalue = StoreUtil.get(
                                    SnapPicMainActivity.this, "SnapAdmobPop",
                                    "pop");
                            // A missing count is read as 0; a stored value that does not parse
                            // throws, and the catch below finishes the activity anyway.
                            if (strvalue == null)
                            {
                                strvalue = "0";
                            }
                            int popCnt = Integer.parseInt(strvalue);
                            popCnt++;
                            if (popCnt >= 3)
                            {
                                popCnt = 0;
                                StoreUtil.save(SnapPicMainActivity.this,
                                        "SnapAdmobPop", "pop",
                                        String.format("%d", popCnt));
                                // isClose is cleared so the CloseActivityTask posted next finishes
                                // the activity.
                                isClose = false;
                                ShowInterstitialAD();
                                dialog.dismiss();
                            }
                            else
                            {
                                StoreUtil.save(SnapPicMainActivity.this,
                                        "SnapAdmobPop", "pop",
                                        String.format("%d", popCnt));
                                dialog.dismiss();
                                SnapPicMainActivity.this.finish();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            dialog.dismiss();
                            SnapPicMainActivity.this.finish();
                        }
                    }
                });
        builder.create().show();
    }

    private void ShowInterstitialAD()
    {
        // The task is posted rather than run at once, so it runs on a later turn of the main loop,
        // after this dialog has been dismissed.
        handler.post(new CloseActivityTask(this));
    }

    public void displayInterstitial()
    {
    }

    protected void showAdProcessDialog()
    {
        try
        {
            // An earlier dialog is removed in its own transaction, then a new one is built with
            // the "Showing Ads" text and shown under the tag "process"; any exception is
            // swallowed.
            if (dlg != null)
            {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.remove(dlg);
                transaction.addToBackStack(null);
                transaction.commit();
                dlg = null;
            }
            if (dlg == null)
            {
                dlg = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(bundle);
            }
            dlg.show(getSupportFragmentManager(), "process");
        }
        catch (Exception e)
        {

        }
    }

    protected void withoutAdView()
    {
        View layout_container = findViewById(com.dralelix.libsquare.R.id.layout_container);
        RelativeLayout.LayoutParams lf_layout_container = (RelativeLayout.LayoutParams) layout_container
                .getLayoutParams();
        if (lf_layout_container != null)
        {
            // Without ads, the picture container gets a 50 dp top margin and the banner area is
            // made invisible, which keeps its space in the layout.
            lf_layout_container.topMargin = ScreenInfoUtil.dip2px(this, 50);
        }
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    public void loadAdView()
    {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        // The banner container is made visible before the default loader is asked to fill it.
        layout.setVisibility(View.VISIBLE);
        AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
        adLoader.loadAdView(this, layout,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    public ViewGroup getBannerAdContainer()
    {
        return (ViewGroup) findViewById(R.id.ad_banner);
    }

    @Override
    public void getResultBitmapSuccess(final Bitmap bitmap)
    {
        dismissProcessDialog();
        // The previous export is recycled before the new one is stored, so only the latest result
        // stays in memory.
        if (shareBitmap != null)
        {
            if (!shareBitmap.isRecycled())
            {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        shareBitmap = bitmap;
        // The bitmap is handed over through the static SwapBitmap.swapOut field, not through the
        // intent, and the share screen is then started.
        SwapBitmap.swapOut = shareBitmap;
        Intent intent = new Intent(SnapPicMainActivity.this,
                LiSquareShareActivity.class);
        startActivity(intent);
    }

    private void initButton()
    {
        findViewById(R.id.snapbt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag button opens the tag bar with an empty text field; a double tap calls
                // tagBtnClick with true to keep the text it has already filled in.
                tagBtnClick(false);
            }
        });
        findViewById(R.id.stickerbt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onStickerItemClicked();
            }
        });
        findViewById(R.id.squarebt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The square button toggles between a square view and the picture's own ratio.
                resetPicWH();
            }
        });
        findViewById(R.id.filterbt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFilterItemClickImpl();
            }
        });
        findViewById(R.id.editorbt).setOnClickListener(v -> onEditorItemClickImpl());
        findViewById(R.id.framebt).setOnClickListener(v -> onFrameItemClicked());
        findViewById(R.id.bgbt).setOnClickListener(v -> onSquareBgItemClicked());
        findViewById(R.id.blurbt).setOnClickListener(v -> onAdustItemClickImpl());
        findViewById(R.id.textbt).setOnClickListener(v -> onTextItemClicked());

    }

    private void initSnap()
    {
        root = (FrameLayout) findViewById(R.id.root);
        root_tag_text = (BestKeyboardLayout) findViewById(R.id.root_tag_text);

        // When the keyboard changes the layout size, the new sizes are passed on to the open tag
        // bar so it can lay itself out again.
        root_tag_text
                .setOnSizeChangedListener(new BestKeyboardLayout.onSizeChangedListener()
                {

                    @Override
                    public void onKeyboardChanged(boolean showKeyboard, int w,
                            int h, int listHeight)
                    {
                        if (tagNewBar != null)
                        {
                            tagNewBar.resetLayoutParam(w, h, listHeight);
                        }
                    }
                });
        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        dragSnapView.setOnSnapListener(this);
        // The picture view and this activity share the same drag-snap view that holds the placed
        // tags.
        squareMainView.setDragSnapView(dragSnapView);
        editTagText = (EditText) findViewById(R.id.edit_tag_text);
        editTagText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {
                // Done commits the tag and closes the bar. True is
                // returned for every action, so none reach the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (tagNewBar != null)
                    {
                        tagNewBar.dispose();
                    }
                    doneEditText();
                    resetBottomBar();
                }
                return true;
            }
        });
        editTagText.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back while typing commits the text and closes the tag bar; returning true
                // consumes the key so the activity does not also handle Back, while other keys
                // return false and go on to the field.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (tagNewBar != null)
                    {
                        tagNewBar.dispose();
                    }
                    doneEditText();
                    resetBottomBar();

                    return true;
                }
                return false;
            }
        });
        imm = (InputMethodManager) editTagText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        snapImageView = (ImageView) findViewById(R.id.img_snap_prompt);
        vw_tool = (FrameLayout) findViewById(R.id.vw_tool);
    }

    public void tagBtnClick(final boolean isFromDouble)
    {
        // An open tag bar is closed by this click; otherwise every bar is reset and the tag bar is
        // built.
        if (tagNewBar != null)
        {
            resetBottomBar();
        }
        else
        {
            resetBottomBar();

            isBottomShow = true;
            tagNewBar = new BestTagBarView(this, editTagText, imm);
            // Done and back are hidden while tagging; resetBottomBar shows them again.
            ly_done.setVisibility(View.GONE);
            ly_back.setVisibility(View.GONE);
            isTagBarShown = true;
            // A fresh tag starts with empty text; a double-tap edit keeps the text copied from the
            // tag being edited.
            if (!isFromDouble)
            {
                clearEditTagText();
            }
            tagNewBar
                    .setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener()
                    {

                        @Override
                        public void onTagNewBarKeyboardClicked()
                        {
                            addTagClick(false);
                        }

                        @Override
                        public void onTagNewBarDoneClicked()
                        {
                            // Done disposes the bar, commits any typed text, shows the one-time
                            // move prompt, and then resets the bars.
                            tagNewBar.dispose();
                            doneEditText();
                            popupSnapPromptImage();
                            resetBottomBar();
                        }

                    });
            // The bar must be attached to vw_tool before initBegin is called.
            vw_tool.addView(tagNewBar);
            vw_tool.setVisibility(View.VISIBLE);
            tagNewBar.initBegin();
        }

    }

    public void addTagClick(boolean isNewFlag)
    {
        // Typing mode sets the tag text colour to white and the text background to a fixed colour
        // before the field is shown.
        dragSnapView.changeTextColor(Color.WHITE);
        dragSnapView.changeTextBgColor(Color.parseColor("#88000000"));
        editTagText.setVisibility(View.VISIBLE);
        showEditViewWithClearText(isNewFlag);
    }

    public int getDragSnapViewCount()
    {
        return dragSnapView.getChildCount();
    }

    public void showEditViewWithClearText(boolean isNewFlag)
    {
        // The field is cleared only when asked; it is then made focusable, focused and given the
        // keyboard, in that order.
        if (isNewFlag)
        {
            editTagText.setText("");
        }

        editTagText.setFocusable(true);
        editTagText.setFocusableInTouchMode(true);
        editTagText.requestFocus();
        imm.showSoftInput(editTagText, 0);
    }

    public void clearEditTagText()
    {
        editTagText.setText("");
    }

    public void doneEditText()
    {

        // Empty text adds no tag; in both cases the field loses focus, is hidden, and the keyboard
        // is closed if the input method is active.
        if (editTagText.getText().toString() == null
                || editTagText.getText().toString().equals(""))
        {
        }
        else
        {
            dragSnapView.addSnapView(editTagText.getText());
        }

        editTagText.setFocusable(false);
        editTagText.setFocusableInTouchMode(false);
        editTagText.setVisibility(View.INVISIBLE);
        isTagBarShown = false;
        if (imm != null && imm.isActive())
        {
            imm.hideSoftInputFromWindow(editTagText.getApplicationWindowToken(),
                    0);
        }
    }

    public void changeTagTextColor(int color)
    {
        dragSnapView.changeTextColor(color);
    }

    public void changeTagTextBgColor(int color)
    {
        dragSnapView.changeTextBgColor(color);
    }

    @Override
    public void doubleTapSnap(final TextView textView)
    {
        // Editing an existing tag copies its text into the field, with the cursor at the end, and
        // removes the tag; only if the removal succeeds is the tag bar reopened, so the edited
        // text comes back as a new tag on done.
        if (dragSnapView.containsTextView(textView))
        {
            editTagText.setText("");
            editTagText.setText(textView.getText());
            editTagText.setSelection(editTagText.length());
        }

        if (dragSnapView.removeTextView(textView))
        {
            editTagText.setVisibility(View.VISIBLE);
            onDoubleTapToShowTagBar();
            showEditViewWithClearText(false);
        }
    }

    @Override
    public void longPressSnap()
    {

    }

    public void onDoubleTapToShowTagBar()
    {
        tagBtnClick(true);
    }

    /****************************** 标签相关 *************************************/
    /**
     * 提示标签可以进行挪动
     */
    private void popupSnapPromptImage()
    {
        // The prompt is shown only until the stored flag is set, and the flag is saved as soon as
        // it is shown, not when it is dismissed.
        if (!isHasPopupSnapPromptImage())
        {
            snapImageView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // A tap on the prompt removes it from root, clears the image and recycles the
                    // loaded bitmap.
                    root.removeView(snapImageView);
                    if (snapImageView != null)
                    {
                        snapImageView.setImageBitmap(null);
                        snapImageView.setVisibility(View.INVISIBLE);
                    }
                    if (snapBitmap != null && !snapBitmap.isRecycled())
                    {
                        snapBitmap.recycle();
                    }
                    snapBitmap = null;
                }
            });
            snapImageView.setVisibility(View.VISIBLE);
            snapBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
                    "snap_prompt.png");
            snapImageView.setImageBitmap(snapBitmap);
            recordHavePopupSnapImage();

        }
    }

    public boolean isHasPopupSnapPromptImage()
    {
        // Only a stored value of exactly "1" counts as shown; a missing or different value returns
        // false.
        String flag = PreferencesUtil.get(this,
                "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (flag != null && flag.compareTo("1") == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void recordHavePopupSnapImage()
    {
        // Saves "1" under the same store and key that isHasPopupSnapPromptImage reads.
        PreferencesUtil.save(this, "bestsquare_popup_snap_flag",
                "snap_popup_flag", "1");
    }
}
