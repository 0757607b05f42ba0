/*
 * Loads one picture from the URI in the launching intent, crops it in the background on the first
 * resume, and shows it in a square canvas view whose background, frame, filter, size, stickers and
 * text can be edited. Bottom-bar clicks go to handlers that first tear down any open tool panel
 * through resetBarViewStats and then attach one new panel to the toolbar frame with a slide-up
 * animation. The panels report back through the listener interfaces the class implements. The
 * blur, mosaic, color, image and gradient background paths share bgBitmap, oriBitmap, bgState and
 * the two seek bars. Sharing renders the canvas at the configured output size, draws the text
 * layer over it and passes the result to the share screen through a static field.
 */
package com.dralelix.libsquare.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.libsquare.LibSquareSysConfigFactory;
import com.dralelix.libsquare.OnKeyDownViewAction;
import com.dralelix.libsquare.R;
import com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.dralelix.collage.widget.bg.BgRes;
import com.dralelix.libsquare.manager.res.GradientRes;
import com.dralelix.libsquare.view.SizeViewRename;
import com.dralelix.libsquare.widget.AsyncMosaicProcess;
import com.dralelix.libsquare.widget.CommonBarView;
import com.dralelix.libsquare.widget.EffectBarView;
import com.dralelix.libsquare.widget.FilterBarView;
import com.dralelix.libsquare.widget.GradientBarView;
import com.dralelix.libsquare.widget.LibSquareBottomBar;
import com.dralelix.libsquare.widget.SizeEditBarView;
import com.dralelix.libsquare.widget.SquareBgBarNewView;
import com.dralelix.libsquare.widget.SquareFrameBarView;
import com.dralelix.libsquare.widget.TopBar;
import com.dralelix.libsquare.widget.label.ISShowTextStickerView;
import com.dralelix.libsticker.sticker2.LibStickerBarView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;

import java.io.File;
import java.util.HashMap;

import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.BitmapCrop;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.swap.SwapBitmap;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.text.EditTextUtil;
import org.cyvirix.lib.text.util.AndroidBug5497Workaround;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

@SuppressWarnings("deprecation")
public class LibSquareActivity extends ActivityFather implements
		SizeEditBarView.OnSizeEditBarViewListener, OnColorChangedListener,
		CommonBarView.OnCommonClickedListener, SquareFrameBarView.OnSquareFrameChangedListener,
		TopBar.OnTopBarListener, FilterBarView.OnFilterBarViewListener, GradientBarView.OnGradientBgChangedListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on BG_PICK_IMAGE and on the
	 * literal code 1.
	 */
	static final int CROP_REQUEST_CODE = 16;
	static final int FILTER_REQUEST_CODE = 0x456;
	static final int MIRROR_PICK_IMAGE = 0x239;
	static final int BG_PICK_IMAGE = 3;
	static final int TONE_REQUEST_CODE = 0x789;
	private static final String PICTUREPATH = "uri";

	/**
	 * Source of the edited picture, read from the intent in onCreate and replaced by
	 * onImagePickReturn; onResume crops whatever it holds when isCropedImage is false.
	 */
	private Uri imageUri;
	/**
	 * Cropped picture set by onCropFinish. It is the mosaic source and the default blur source,
	 * and onDestroy recycles it.
	 */
	private Bitmap oriBitmap;
	private FrameLayout toolbar;
	FrameLayout seekbarlayout;
	private TextView txtmessage;
	private SizeViewRename sizeView;
	private LibSquareBottomBar mBottomBar;
	private TopBar mTopBar;
	/**
	 * While false, the next onResume starts an asynchronous crop of imageUri; onImagePickReturn
	 * sets it back to false so a newly picked image is loaded.
	 */
	private boolean isCropedImage = false;

	private SizeEditBarView size_eidt_bar;
	private CommonBarView common_bar;
	private SquareFrameBarView mFrameBar;
	private SquareBgBarNewView mViewSizeBg;
	private EffectBarView effect_bar;
	private GradientBarView gradientBar;

	private SeekBar blurSeekBar;
	private SeekBar mosaicSeekBar;
	/**
	 * Last rendered output; it is recycled before each new render and again in onDestroy.
	 */
	Bitmap shareBitmap = null;
	/**
	 * When true, the back key closes the open panel instead of leaving the activity.
	 */
	private boolean isBottomOperationViewShow = false;

	private LibStickerBarView mViewStickerBar;
	private ISShowTextStickerView stickerView;
	private RelativeLayout rootLayout;
	/**
	 * Set when a result arrives with result code 256 and consumed by onResume, which then reopens
	 * the sticker bar.
	 */
	private boolean updateStickerBarFlag;

	/**
	 * Product of all zoom steps taken from the edit bar; it decides which factor the next step
	 * uses.
	 */
	private float currentScale = 1.0f;
	private Bitmap newbmp;

	/**
	 * Blur slider position, 0 to 100, divided by 100 into a ratio; the default 20 gives ratio 0.2
	 * and a blur radius of 55 * 0.2 = 11.
	 */
	int mBlurProgress = 20;
	/**
	 * Mosaic slider position, 0 to 10; setMosaicBackground raises values below 2 to 2.
	 */
	int mMosaicProgress = 2;

	/**
	 * Background mode: 0 for color, image or gradient, 1 for blur, 2 for mosaic.
	 */
	int bgState = 0;

	/**
	 * Copied from the feather argument of setMosaicBackground and read again when the mosaic
	 * finishes; the shadow toggle clears it.
	 */
	boolean isFeather = false;
	boolean isMirrorBack = false;
	float currentFrame = 0;

	/**
	 * Names of the last chosen filter, shot, frame and background, built as prefixed strings such
	 * as "Frame_" plus the resource name.
	 */
	private String useFilterString = "";
	private String useShotString = "";
	private String useFrameString = "";
	private String useBackString = "";

	private boolean isUseShadow = false;

	/**
	 * True when CommonClicked found the blur slider already open; a BLUR tap in that state opens
	 * the gallery for a new background image instead of showing the slider.
	 */
	private boolean isSelectNewBg = false;
	/**
	 * Set after each mosaic to the longer side of oriBitmap divided by 9, and passed to
	 * setMosaicIntensity when the mosaic mode is chosen.
	 */
	private int mMosaicSize = 0;

	/**
	 * Source image for the blur background. It may be the same object as oriBitmap, so each
	 * recycle step checks the reference before freeing it.
	 */
	private Bitmap bgBitmap;

	public enum EADEnum {
		TOP, BOTTOM, NOAD
	}

	private int mCropMaxSize = 960;
	private int mOutputMaxSize = 960;

	private EditTextUtil mEditTextUtil;
	private View vBack;

	/**
	 * On/off state of the color straw mode, flipped on each straw click.
	 */
	private boolean strawing = false;
	/**
	 * Panel that gets the first chance to handle the back key; resetBarViewStats clears it.
	 */
	OnKeyDownViewAction mViewOnKeyDownAction;

	AlertDialog colorGradientDialog;
	ColorGradientDialogView colorGradientView;

	private int imgLastTopMargin;

	/**
	 * Slide-in time in milliseconds for the panels.
	 */
	int animationDuration = 300;

	File vFile;
	private String fileName;

	/**
	 * Views are built before the intent is read because iniInstaTextView links itself to the
	 * canvas view. A missing URI shows a toast and finishes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_activity_size);

		initView();
		iniInstaTextView();

		imageUri = getIntent().getParcelableExtra(
				SquarePhotoSelectorActivity.SELECTPICTUREPATH);
		if (imageUri == null) {
			Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
			finish();
		}

		// Any Throwable raised while setting up the top ad is swallowed, so the editor still opens
		// without it.
		try {
			Class.forName("android.os.AsyncTask");
			if (this.getAdSetting() == EADEnum.TOP) {
				resizeToTopAd();
				LinearLayout ad_banner = (LinearLayout) findViewById(R.id.ad_banner);
				this.loadAdView(ad_banner);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * The bitmap goes to the share screen through the static SwapBitmap.swapOut rather than
	 * through the intent.
	 */
	public void onShareImpl(Bitmap bmp) {
		dismissProcessDialog();
		SwapBitmap.swapOut = bmp;
		startActivity(new Intent(this, LiSquareShareActivity.class));
	}


	@Override
	protected void onResume() {
		super.onResume();
		sizeView.updateSquareBackground();
		// The flag is set before the asynchronous crop starts, so a second resume during the crop
		// does not start another one. The size limit comes from the shared config.
		if (!isCropedImage) {
			isCropedImage = true;
			showProcessDialog();
			int maxSize = LibSquareSysConfigFactory.getInstance()
					.getSquareSysConfig().getCropPhotoMaxSize();
			AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, maxSize,
					new OnBitmapCropListener() {

						@Override
						public void onBitmapCropFinish(Bitmap bmp) {
							onCropFinish(bmp);

							dismissProcessDialog();

							// After the crop, the common panel is opened as if its bottom button
							// had been pressed, so editing starts on the background tools.
							mBottomBar.onButtonCommonClicked();
						}
					});
		}

		// Set by onActivityResult when a result with code 256 arrives; the sticker bar is rebuilt
		// from a clean panel state.
		if (this.updateStickerBarFlag) {
			resetBarViewStats();
			onStickerItemClicked();
			this.updateStickerBarFlag = false;
		}
		if (mViewStickerBar != null)
			this.hideAD();
		mEditTextUtil.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Panels are disposed first, then each owned bitmap is recycled. bgBitmap may be the same
	 * object as oriBitmap, which is recycled first, so its isRecycled check prevents a second
	 * recycle.
	 */
	@Override
	protected void onDestroy() {
		if (mBottomBar != null) {
			mBottomBar.dispose();
		}
		resetBarViewStats();
		sizeView.resetClear();

		if (oriBitmap != null && !oriBitmap.isRecycled()) {
			oriBitmap.recycle();
		}
		oriBitmap = null;

		if (newbmp != null) {
			if (!newbmp.isRecycled())
				newbmp.recycle();
			newbmp = null;
		}
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled())
				shareBitmap.recycle();
			shareBitmap = null;
		}

		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * Empty hook for subclasses that show a banner.
	 */
	@Override
	protected void loadAdView(ViewGroup layout) {
		// do nothing
	}

	/**
	 * With NOAD, onCreate skips the top-banner layout unless a subclass overrides this.
	 */
	protected EADEnum getAdSetting() {
		return EADEnum.NOAD;
	}

	protected boolean isPadScreenMode() {
		return false;
	}

	/**
	 * Looks up the views, routes bottom-bar clicks to onBottomItemClickImpl, and sizes the square
	 * canvas to the smaller of two limits.
	 */
	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		toolbar = (FrameLayout) findViewById(R.id.toolbar);
		seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		mBottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
		mBottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {

			@Override
			public void onBottomItemClick(int itemId) {
				onBottomItemClickImpl(itemId);
			}
		});

		mTopBar = (TopBar) findViewById(R.id.top_Bar);
		mTopBar.setOnTopBarListener(this);
		vBack = findViewById(R.id.vTopBack);
		vBack.setOnClickListener(new BtnBackOnClickListener());

		sizeView = (SizeViewRename) findViewById(R.id.size);

		sizeView.setOnClickListener(new sizeOnClickListener());


		// The side is the smaller of the screen height minus 150 dp and the screen width minus 30
		// px. Example: a 360x640 dp screen at density 2 gives 980 px and 690 px, so the canvas is
		// 690x690.
		int containerHeight = ScreenInfoUtil.dip2px(this,
				ScreenInfoUtil.screenHeightDp(LibSquareActivity.this) - 150);
		int screenWidth = (ScreenInfoUtil
				.screenWidth(LibSquareActivity.this) - 30);
		if (containerHeight > screenWidth) {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = screenWidth;
		} else {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
			ly.width = containerHeight;
			ly.height = containerHeight;
		}
	}


	/**
	 * Makes room for a banner above the image: the image starts 52 dp down and the banner 50 dp
	 * down.
	 */
	private void resizeToTopAd() {
		View image_container = findViewById(R.id.image_container);
		RelativeLayout.LayoutParams lf_image_container = (RelativeLayout.LayoutParams) image_container
				.getLayoutParams();
		if (lf_image_container != null) {
			lf_image_container.topMargin = ScreenInfoUtil.dip2px(this, 52);
			int heightDp = ScreenInfoUtil
					.screenHeightDp(LibSquareActivity.this);
			int widthDp = ScreenInfoUtil.screenWidthDp(LibSquareActivity.this);
			int topHeight = 50;
			int bannerHeight = 50;
			// The 130 dp bottom margin is set only when the height left after the top bar, the
			// banner and 130 dp is still wider than the screen; for 360x640 dp, 640 - 50 - 50 -
			// 130 = 410 > 360, so it is applied.
			if (heightDp - topHeight - bannerHeight - 130 > widthDp) {
				lf_image_container.bottomMargin = ScreenInfoUtil.dip2px(this,
						130);
			}
		}

		View ad_banner = findViewById(R.id.ad_banner);
		RelativeLayout.LayoutParams lf_ad_banner = (RelativeLayout.LayoutParams) ad_banner.getLayoutParams();
		if (lf_ad_banner != null) {
			lf_ad_banner.topMargin = ScreenInfoUtil.dip2px(this, 50);
		}
	}

	/**
	 * Hands the cropped bitmap to the canvas, enables scaling and hides the placeholder message;
	 * the activity keeps the bitmap as oriBitmap.
	 */
	private void onCropFinish(Bitmap bmp) {
		sizeView.setPictureImageBitmap(bmp);
		sizeView.setSizeScaleEnable(true);
		txtmessage.setVisibility(View.INVISIBLE);
		oriBitmap = bmp;
		isCropedImage = true;
	}

	/**
	 * Keeps the API 16 View.setBackground call inside one method marked with TargetApi.
	 */
	@TargetApi(16)
	private void setBackground16(ImageView v, Drawable drawable) {
		v.setBackground(drawable);
	}

	/**
	 * EditTextUtil owns the text overlay inside text_root. The text view and the canvas's sticker
	 * view are linked in both directions so each can call the other. Ads are hidden while text is
	 * being edited.
	 */
	private void iniInstaTextView() {
		FrameLayout textRoot = (FrameLayout) this.findViewById(R.id.text_root);
		stickerView = (ISShowTextStickerView) findViewById(R.id.show_text_view);
		mEditTextUtil = new EditTextUtil(textRoot, stickerView);
		// Lets the layout resize when the soft keyboard opens while text is edited.
		AndroidBug5497Workaround.assistActivity(this);
		mEditTextUtil
				.setOnEditingListener(new EditTextUtil.OnEditingListener() {

					@Override
					public void startEditing() {
						hideAD();
					}

					@Override
					public void findshEditing() {
						showAD();
					}
				});
		mEditTextUtil.getShowTextView().setStickerCanvasView(
				sizeView.getStickerCanvasView());
		sizeView.getStickerCanvasView().setStickerCallBack(
				mEditTextUtil.getShowTextView());
	}


	/**
	 * Layout for the case with no ad: the image keeps 100 dp at the bottom, the toolbar sits 50 dp
	 * up, and the banner is made INVISIBLE, so it still takes up its space.
	 */
	@Override
	protected void withoutAd() {
		View image = findViewById(R.id.image_container);
		RelativeLayout.LayoutParams lf_image = (RelativeLayout.LayoutParams) image.getLayoutParams();
		if (lf_image != null) {
			lf_image.bottomMargin = ScreenInfoUtil.dip2px(this, 100);
		}

		View bottombar = findViewById(R.id.libsquare_bottombar_conatiner);
		RelativeLayout.LayoutParams lf_bottombar = (RelativeLayout.LayoutParams) bottombar.getLayoutParams();
		if (lf_bottombar != null) {
			lf_bottombar.bottomMargin = ScreenInfoUtil.dip2px(this, 0);
		}

		View toolbar = findViewById(R.id.toolbar);
		RelativeLayout.LayoutParams lf_toolbar = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
		if (lf_toolbar != null) {
			lf_toolbar.bottomMargin = ScreenInfoUtil.dip2px(this, 50);
		}

		View ad_banner = findViewById(R.id.ad_banner);
		ad_banner.setVisibility(View.INVISIBLE);
	}

	// --------------------bottom bar operation----------------begin

	protected void onBottomBgClick() {
		resetBarViewStats();
	}

	/**
	 * Single teardown point. Every panel opener calls it first, so only one panel is open at a
	 * time. Panels with their own resources are disposed before removal, and each reference is
	 * nulled so the toggle handlers see the panel as closed.
	 */
	private void resetBarViewStats() {
		showAD();
		txtmessage.setVisibility(View.INVISIBLE);
		if (size_eidt_bar != null) {
			toolbar.removeView(size_eidt_bar);
			size_eidt_bar = null;
		}
		if (common_bar != null) {
			toolbar.removeView(common_bar);
			common_bar = null;
		}
		if (effect_bar != null) {
			effect_bar.dispose();
			toolbar.removeView(effect_bar);
			effect_bar = null;
		}
		if (mFrameBar != null) {
			mFrameBar.dispose();
			toolbar.removeView(mFrameBar);
			mFrameBar = null;
		}
		if (mViewSizeBg != null) {
			mViewSizeBg.dispose();
			toolbar.removeView(mViewSizeBg);
			mViewSizeBg = null;
		}
		if (blurSeekBar != null) {
			blurSeekBar.destroyDrawingCache();
			toolbar.removeView(blurSeekBar);
			blurSeekBar = null;
		}

		if (mosaicSeekBar != null) {
			mosaicSeekBar.destroyDrawingCache();
			toolbar.removeView(mosaicSeekBar);
			mosaicSeekBar = null;
		}

		// The sticker bar is a child of rootLayout, not of the toolbar, so it is removed from
		// there.
		if (mViewStickerBar != null) {
			rootLayout.removeView(mViewStickerBar);
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}

		if (gradientBar != null) {
			gradientBar.dispose();
			toolbar.removeView(gradientBar);
			gradientBar = null;
		}
		// The blur and mosaic sliders are added to seekbarlayout, so this call is what detaches
		// them. Clearing isSelectNewBg makes the next BLUR tap show the slider instead of the
		// gallery.
		seekbarlayout.removeAllViews();
		isBottomOperationViewShow = false;
		mViewOnKeyDownAction = null;
		isSelectNewBg = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_OK) {
			// Any successful result turns off the color straw before the request is handled.
			sizeView.setStrawable(false);
			switch (requestCode) {
			case 1:
				onImagePickReturn(data);
				break;
			case BG_PICK_IMAGE:

				// A gallery pick returns a URI. A camera result may carry only extras: first a
				// camera URI is tried, and if that also fails the "data" thumbnail becomes the
				// blur source directly.
				Uri uri = data.getData();
				if (uri == null && data.getExtras() != null) {
					uri = CameraTakenUri.uriFromCamera(data);
					if (uri == null) {
						Bundle bundle = data.getExtras();

						// The old background is recycled only when it is not the shown picture
						// oriBitmap.
						if (bgBitmap != oriBitmap && bgBitmap != null
								&& !bgBitmap.isRecycled()) {

							bgBitmap.recycle();
							bgBitmap = null;
						}

						bgBitmap = (Bitmap) bundle.get("data");

						setBlurSeekBar();
						return;
					}
				}

				if (uri != null) {

					// An old bgBitmap is freed only when it is distinct from oriBitmap, or when
					// there is no oriBitmap at all. The new background is then cropped to a 400 px
					// square.
					if (bgBitmap != null && !bgBitmap.isRecycled()) {
						if (oriBitmap != null && bgBitmap != oriBitmap) {
							bgBitmap.recycle();
							bgBitmap = null;
						}
						if (oriBitmap == null) {
							bgBitmap.recycle();
							bgBitmap = null;
						}

					}

					bgBitmap = BitmapCrop.CropSquareImage(this, uri, 400);

					setBlurSeekBar();
				} else {
					Toast.makeText(this, "The image does not exist!",
							Toast.LENGTH_LONG).show();
					return;
				}
				break;
			}
		}
		// Result code 256 is handled apart from RESULT_OK and only flags onResume to reopen the
		// sticker bar.
		if (resultCode == 256) {
			this.updateStickerBarFlag = true;
		}
	}

	/**
	 * Stores the returned image's URI and resets isCropedImage so the next onResume crops and
	 * shows it.
	 */
	private void onImagePickReturn(Intent data) {
		if (data == null) {
			Toast.makeText(this, "Fail to get Data,Very Sorry",
					Toast.LENGTH_LONG).show();
			return;
		}
		Uri uri = data.getData();
		imageUri = uri;
		if (uri == null && data.getExtras() != null)
		{
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap == null) {
				Toast.makeText(this, "Fail to get Data,Very Sorry",
						Toast.LENGTH_LONG).show();
				return;
			}
						
			// A camera result with only a thumbnail switches imageUri to a temporary file holding
			// that thumbnail. The thumbnail itself is recycled.
			imageUri = CameraTakenUri.uriFromCamera(data);
			
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		isCropedImage = false;
	}

	/**
	 * Back first goes to the open panel's own handler. If that does not consume it, an open panel
	 * is closed and the bottom bar reset, returning false; with no panel open, onBackImpl runs and
	 * true is returned. Other keys return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sizeView.setStrawable(false);
			if (mViewOnKeyDownAction == null
					|| !mViewOnKeyDownAction.onMyKeyDown(keyCode, event)) {

				if (isBottomOperationViewShow) {
					resetBarViewStats();
					if (mBottomBar != null) {
						mBottomBar.bottomBarState = LibSquareBottomBar.BottomBarState.NONE;
						mBottomBar.resetAllStateNone();
					}
					handled = false;
				} else {
					onBackImpl();
					handled = true;
				}
			}
		}
		return handled;
	}

	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackImpl();
		}
	}

	/**
	 * Back from both the key and the top-bar button ends here; subclasses may override it.
	 */
	public void onBackImpl() {
		finish();
	}

	/**
	 * Every item except the straw turns the straw mode off before running its handler; the straw
	 * item flips it instead.
	 */
	private void onBottomItemClickImpl(int itemId) {
		switch (itemId) {
		case LibSquareBottomBar.BOTTOM_STICKER:
			sizeView.setStrawable(false);
			onBottomStickerClick();
			break;
		case LibSquareBottomBar.BOTTOM_FRAME:
			sizeView.setStrawable(false);
			onFrameChangeClick();
			break;
		case LibSquareBottomBar.BOTTOM_EDIT:
			sizeView.setStrawable(false);
			onBottomEditClick();
			break;
		case LibSquareBottomBar.BOTTOM_EFFECT:
			sizeView.setStrawable(false);
			onBottomEffectClick();
			break;
		case LibSquareBottomBar.BOTTOM_COMMON:
			sizeView.setStrawable(false);
			onBottomCommonClick();
			break;
		case LibSquareBottomBar.BOTTOM_COLORPICKER:
			sizeView.setStrawable(false);
			onBottomColorPickerClick();
			break;
		case LibSquareBottomBar.BOTTOM_COLORSTRAW:
			onBottomColorStrawClick();
			break;
		case LibSquareBottomBar.BOTTOM_LABEL:
			sizeView.setStrawable(false);
			onBottomLabelClick();
			break;
		case LibSquareBottomBar.BOTTOM_MIRROR:
			sizeView.setStrawable(false);
			onBottomMirrorClick();
			break;
		case LibSquareBottomBar.BOTTOM_BG:
			sizeView.setStrawable(false);
			onBottomBgClick();
			break;
		default:
			break;
		}
		// Set after any item, even one that has just closed its panel.
		isBottomOperationViewShow = true;
	}

	/**
	 * Toggle: if the background panel is open it is only closed; otherwise the panels are cleared
	 * and a fresh one is built and becomes the back-key handler.
	 */
	private void onBottomColorPickerClick() {
		if (this.mViewSizeBg != null) {
			resetBarViewStats();
		} else {
			resetBarViewStats();
			mViewSizeBg = new SquareBgBarNewView(this);
			mViewOnKeyDownAction = mViewSizeBg;
			mViewSizeBg
					.setOnNewBgItemClickListener(new SquareBgBarNewView.OnNewBgItemClickListener() {

						@Override
						public void onBgChanged(WBRes res, int position) {


							if (res != null) {
								// An image resource is copied into a new BgRes with the same file,
								// location type and fit type, then loaded asynchronously. The hue
								// is reset to 0 for the new image.
								if (res instanceof WBImageRes) {
									sizeView.setHueValue(0);

									useBackString = "ImageBg_" + res.getName();
									final WBImageRes imgRes = (WBImageRes) res;
									final WBImageRes wbImageRes = new BgRes();
									wbImageRes
											.setContext(LibSquareActivity.this);
									wbImageRes.setImageFileName(imgRes
											.getImageFileName());
									if (imgRes.getImageType() == WBRes.LocationType.ASSERT) {
										wbImageRes
												.setImageType(WBRes.LocationType.ASSERT);
									} else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
										wbImageRes
												.setImageType(WBRes.LocationType.CACHE);
									}
									if (imgRes.getFitType() == WBImageRes.FitType.TITLE) {
										wbImageRes.setScaleType(WBImageRes.FitType.TITLE);
									} else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
										wbImageRes.setScaleType(WBImageRes.FitType.SCALE);
									}
									wbImageRes
											.getImageBitmap(
													LibSquareActivity.this,
													new WBImageRes.OnResImageLoadListener() {

														@Override
														public void onImageLoadFinish(
																Bitmap bitmap) {
															if (bitmap != null
																	&& !bitmap.isRecycled()) {
																BitmapDrawable drawable = new BitmapDrawable(
																		getResources(),
																		bitmap);
																// A TITLE fit type tiles the bitmap in both
																// directions; other fit types use a single drawable.
																if (wbImageRes
																		.getFitType() == WBImageRes.FitType.TITLE) {
																	drawable.setTileModeXY(
																			Shader.TileMode.REPEAT,
																			Shader.TileMode.REPEAT);
																}
																drawable.setDither(true);

																bgState = 0;
																sizeView.setSquareBackground(drawable);
															}
														}

														@Override
														public void onImageLoadFaile() {

														}
													});
								} else if (res instanceof WBColorRes) {

									int color = ((WBColorRes) res)
											.getColorValue();
									useBackString = "Color" + String.valueOf(color);
									ColorDrawable colorDrawable = new ColorDrawable(
											color);
									// The color is also stored on the canvas view as its
									// backgroundColor.
									sizeView.backgroundColor = color;
									bgState = 0;
									sizeView.setSquareBackground(colorDrawable);
								}
							}
						}

						// The slider changes the hue of the current background, and handleImage
						// redraws it.
						@Override
						public void onBgImageSeekbarChanged(float value) {
							sizeView.setHueValue(value);
							bgState = 0;
							sizeView.handleImage();
						}
					});
			FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) mViewSizeBg
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mViewSizeBg);
			if (idx < 0) {
				toolbar.addView(mViewSizeBg, lf);
				// The panel slides up from 90 dp below its resting place.
				startAnimation(mViewSizeBg, ScreenInfoUtil.dip2px(this, 90));
			}

		}

	}

	/**
	 * Flips the straw mode on the canvas and redraws it so the change shows at once.
	 */
	private void onBottomColorStrawClick() {
		strawing = !strawing;
		sizeView.setStrawable(strawing);
		sizeView.invalidate();
	}

	/**
	 * Adds a new text item directly. No panel stays open, so the bottom-bar buttons are returned
	 * to their unselected state.
	 */
	private void onBottomLabelClick() {
		resetBarViewStats();
		this.hideAD();
		mEditTextUtil.addText();

		if (mBottomBar != null) {
			mBottomBar.resetAllStateNone();
		}
	}

	private void onBottomStickerClick() {
		this.onStickerItemClicked();
	}

	private void onBottomMirrorClick() {
		resetBarViewStats();
	}

	/**
	 * Toggle: an open edit bar is closed; otherwise a new one is attached and its item clicks come
	 * back to onSizeEditItemClick.
	 */
	private void onBottomEditClick() {
		if (size_eidt_bar != null) {
			resetBarViewStats();
			size_eidt_bar = null;
		} else {
			resetBarViewStats();
			if (size_eidt_bar == null) {
				size_eidt_bar = new SizeEditBarView(this);
				size_eidt_bar.setOnSizeEditBarViewListener(this);
			}
			FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) size_eidt_bar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(size_eidt_bar);
			if (idx < 0) {
				toolbar.addView(size_eidt_bar, lf);
				startAnimation(size_eidt_bar, ScreenInfoUtil.dip2px(this, 70));
			}
		}
	}

	/**
	 * Slides the view from height pixels below its place to its final position over
	 * animationDuration milliseconds.
	 */
	protected void startAnimation(View view, int height) {
		TranslateAnimation myAnimation_Translate;
		myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f, height, 0);
		myAnimation_Translate.setDuration(animationDuration);
		view.startAnimation(myAnimation_Translate);
	}

	/**
	 * The gradient panel counts as part of the common tools, so either one being open makes this
	 * click close it.
	 */
	private void onBottomCommonClick() {
		if (common_bar != null || gradientBar != null) {
			resetBarViewStats();
			common_bar = null;
			gradientBar = null;
		} else {
			resetBarViewStats();
			if (common_bar == null) {
				common_bar = new CommonBarView(this);
				common_bar.setOnCommonClickedListener(this);
			}
			this.isBottomOperationViewShow = true;
			FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) common_bar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(common_bar);
			if (idx < 0) {
				toolbar.addView(common_bar, lf);
				startAnimation(common_bar, ScreenInfoUtil.dip2px(this, 70));
			}
			// Opening the common tools makes the photo itself the blur source, shows it as the
			// blur preview, and hides the add-image button until a blur slider appears.
			bgBitmap = oriBitmap;
			common_bar.setBlurImage(bgBitmap);
			common_bar.setImgAddVisible(false);
		}
	}

	/**
	 * Toggle for the frame panel; chosen frames come back through FrameChanged.
	 */
	private void onFrameChangeClick() {
		if (mFrameBar != null) {
			resetBarViewStats();
			mFrameBar = null;
		} else {
			resetBarViewStats();
			if (mFrameBar == null) {
				mFrameBar = new SquareFrameBarView(this);
				mFrameBar.setOnSquareFrameChangedListener(this);
			}
			FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) mFrameBar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mFrameBar);
			if (idx < 0) {
				toolbar.addView(mFrameBar, lf);
				startAnimation(mFrameBar, ScreenInfoUtil.dip2px(this, 70));
			}
		}
	}

	/**
	 * Toggle for the effect panel; chosen filters come back through resourceFilterChanged.
	 */
	private void onBottomEffectClick() {
		if (effect_bar != null) {
			effect_bar.dispose();
			resetBarViewStats();
			effect_bar = null;
		} else {
			resetBarViewStats();
			if (this.effect_bar == null) {
				effect_bar = new EffectBarView(this);
				effect_bar.setOnFilterBarViewListener(this);
			}
			FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) effect_bar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(effect_bar);
			if (idx < 0) {
				toolbar.addView(effect_bar, lf);
				startAnimation(effect_bar, ScreenInfoUtil.dip2px(this, 70));
			}
		}
	}

	/**
	 * The sticker chooser covers the full screen height, is aligned to the bottom of rootLayout,
	 * and is rebuilt on each call.
	 */
	public void onStickerItemClicked() {
		resetBarViewStats();
		this.hideAD();
		this.isBottomOperationViewShow = true;
		mViewStickerBar = new LibStickerBarView(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewStickerBar
				.getLayoutParams();
		int height = ScreenInfoUtil.screenHeight(this);
		if (lf == null) {
			lf = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					height);
		}
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mViewStickerBar.setLayoutParams(lf);
		rootLayout.addView(mViewStickerBar);

		mViewStickerBar
				.setOnStickerChooseListener(new LibStickerBarView.OnStickerChooseListener() {

					@Override
					public void onStickerChoose(WBRes res) {
						final WBImageRes imgRes = (WBImageRes) res;
						imgRes.getImageBitmap(LibSquareActivity.this,
								new WBImageRes.OnResImageLoadListener() {

									@Override
									public void onImageLoadFinish(Bitmap bitmap) {
										// At most 8 stickers are allowed; at the limit a toast is
										// shown and the chooser stays up.
										if (stickerView.getStickerCount() >= 8) {

											String toastText = getResources()
													.getString(
															R.string.max_sticker_toast);
											Toast.makeText(
													LibSquareActivity.this,
													toastText,
													Toast.LENGTH_LONG).show();

										} else {
											stickerView.addSticker(bitmap);

											if (mViewStickerBar != null)
												mViewStickerBar.dispose();
											rootLayout
													.removeView(mViewStickerBar);
											mViewStickerBar = null;
										}
									}

									@Override
									public void onImageLoadFaile() {
										if (mViewStickerBar != null)
											mViewStickerBar.dispose();
										rootLayout.removeView(mViewStickerBar);
										mViewStickerBar = null;

										Toast.makeText(
												LibSquareActivity.this,
												"Resource Load faile !",
												Toast.LENGTH_LONG).show();
									}
								});
						// The chooser is closed right after the load is requested. Whichever runs
						// first, this step or the load callbacks, closes it, and the later one
						// finds the reference already null.
						if (mViewStickerBar != null)
							mViewStickerBar.dispose();
						rootLayout.removeView(mViewStickerBar);
						mViewStickerBar = null;
					}

					@Override
					public void onStickerClose() {
						if (mViewStickerBar != null)
							mViewStickerBar.dispose();
						rootLayout.removeView(mViewStickerBar);
						mViewStickerBar = null;
					}
				});
	}

	/**
	 * Sets a plain color background; unlike the color panel path, it does not change
	 * backgroundColor or bgState.
	 */
	@Override
	public void onColorChanged(int color) {
		ColorDrawable colorDrawable = new ColorDrawable(color);
		sizeView.setSquareBackground(colorDrawable);
	}

	@Override
	public void onTopItemClick(int itemId) {
		sizeView.setStrawable(false);
		switch (itemId) {
		case TopBar.TOP_SHARE:
			onTopShareClick();
			break;
		default:
			break;
		}
	}

	private void onTopShareClick() {
		try {
			if (useFrameString != null && useFrameString != "") {
				HashMap<String, String> FrameName = new HashMap<String, String>();
				FrameName.put("FrameUse", useFrameString);
			}
			if (useFilterString != null && useFilterString != "") {
				HashMap<String, String> FliterName = new HashMap<String, String>();
				FliterName.put("FilterUse", useFilterString);
			}
			if (useBackString != null && useBackString != "") {
				HashMap<String, String> BackName = new HashMap<String, String>();
				BackName.put("BackUse", useBackString);
			}
			if (useShotString != null && useShotString != "") {
				HashMap<String, String> ShotName = new HashMap<String, String>();
				ShotName.put("ShotUse", useShotString);
			}
		} catch (Exception e) {

		}

		// Any earlier output is freed before rendering a new one at the configured output size.
		int squaresize = LibSquareSysConfigFactory.getInstance()
				.getSquareSysConfig().getOutputPhotoMaxSize();
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
		try {
			shareBitmap = sizeView.getSizeBitmap(squaresize);
			Canvas fontCanvas = new Canvas(shareBitmap);
			fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The text layer is drawn scaled to fill the whole output, with anti-aliasing and
			// bitmap filtering, and its bitmap is recycled afterwards.
			Bitmap fontBitmap = mEditTextUtil.getResultBitmap();
			if (fontBitmap != null) {
				fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0,
						fontBitmap.getWidth(), fontBitmap.getHeight()),
						new RectF(0, 0, shareBitmap.getWidth(), shareBitmap
								.getHeight()), null);
				if (!fontBitmap.isRecycled()) {
					fontBitmap.recycle();
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			System.gc();
			squaresize = LibSquareSysConfigFactory.getInstance()
					.getSquareSysConfig().getOutputPhotoMaxSize() * 9 / 10;
			try {
				shareBitmap = sizeView.getSizeBitmap(squaresize);
			} catch (OutOfMemoryError e1) {
				System.gc();
				squaresize = LibSquareSysConfigFactory.getInstance()
						.getSquareSysConfig().getOutputPhotoMaxSize() * 9 / 10
						* 9 / 10;
				try {
					shareBitmap = sizeView.getSizeBitmap(squaresize);
				} catch (OutOfMemoryError e2) {
					dismissProcessDialog();
					return;
				}
			}
		}
		onShareImpl(shareBitmap);
	}

	@Override
	public void onSizeEditItemClick(int itemId) {
		try {
			String str = "Edit_" + String.valueOf(itemId);
			HashMap<String, String> EditName = new HashMap<String, String>();
			EditName.put(str, str);
		} catch (Exception e) {

		}
		// Above 1.0, zoom steps use 1.1 in and 1/1.1 out; below 1.0 they use 1/0.9 in and 0.9 out,
		// so each step undoes the one before: 1.0 → ZOOM 1.1 → NARROW 1.0, and 1.0 → NARROW 0.9 →
		// ZOOM 1.0. ZOOM does nothing for scales in [0.95, 1.0), and NARROW does nothing in (1.0,
		// 1.05].
		switch (itemId) {
		case SizeEditBarView.ZOOM:
			if (currentScale >= 1.0f) {
				sizeView.Zoom(1.1f);
				currentScale = currentScale * 1.1f;
			} else if (currentScale < 0.95f) {
				sizeView.Zoom(1.0f / 0.9f);
				currentScale = currentScale * 1.0f / 0.9f;
			}

			break;
		case SizeEditBarView.NARROW:
			if (currentScale <= 1.0f) {
				sizeView.Zoom(0.9f);
				currentScale = currentScale * 0.9f;
			} else if (currentScale > 1.05f) {
				sizeView.Zoom(1 / 1.1f);
				currentScale = currentScale * 1.0f / 1.1f;
			}
			break;
		case SizeEditBarView.RIGHT90:
			sizeView.setSizeRotation(90);
			break;
		case SizeEditBarView.LEFT90:
			sizeView.setSizeRotation(-90);
			break;
		case SizeEditBarView.MIRRORH:
			sizeView.setSizeReversal(180);
			break;
		case SizeEditBarView.MIRRORV:
			sizeView.setSizeReversal(0);
			break;
		case SizeEditBarView.ORIGNIAL:
			sizeView.setOrignial();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSizeEditBarDisappear() {
		resetBarViewStats();
	}

	/**
	 * The progress dialog stays up until the canvas reports the border has been applied.
	 */
	@Override
	public void FrameChanged(WBRes borderRes) {
		showProcessDialog();
		useFrameString = "Frame_" + borderRes.getName();
		sizeView.setBorder(borderRes, new OnFilterFinishedListener() {

			@Override
			public void postFinished() {
				dismissProcessDialog();
			}
		});

	}

	@Override
	public void onFilterBarDisappear() {
		resetBarViewStats();
	}

	/**
	 * As with frames, the dialog is closed from the canvas's finish callback after the filter is
	 * applied.
	 */
	@Override
	public void resourceFilterChanged(final WBRes res, String tag,
			int count, final int position) {
		showProcessDialog();
		useFilterString = "Filter_" + res.getName();
		sizeView.setFilter(res, new OnFilterFinishedListener() {

			@Override
			public void postFinished() {
				dismissProcessDialog();
			}
		});
	}

	@Override
	public void CommonClicked(int mode) {

		// Any open slider is removed first. An open blur slider marks isSelectNewBg, so a second
		// BLUR tap while it is showing opens the gallery.
		if (blurSeekBar != null) {
			isSelectNewBg = true;
			blurSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(blurSeekBar);
			if (common_bar != null) {
				common_bar.setImgAddVisible(false);
			}
			blurSeekBar = null;
		} else
			isSelectNewBg = false;

		if (mosaicSeekBar != null) {
			mosaicSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(mosaicSeekBar);
			if (common_bar != null) {
				common_bar.setImgAddVisible(false);
			}
			mosaicSeekBar = null;
		}

		useBackString = "Common_" + String.valueOf(mode);

		// Reset is checked on its own, before the mode chain below.
		if (mode == CommonBarView.COMMON_RESET) {
			resetPic();
		}

		if (mode == CommonBarView.COMMON_STRAW) {
			onBottomColorStrawClick();
		} else if (mode == CommonBarView.COMMON_BLUR) {
			sizeView.setStrawable(false);

			if (bgBitmap != null && isSelectNewBg) {

				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, BG_PICK_IMAGE);
			} else {
				setBlurSeekBar();
			}

		} else if (mode == CommonBarView.COMMON_MOSAIC) {
			// Mosaic starts at cell size 2. The slider then applies the saved progress, the last
			// mosaic size is applied as intensity, and the shadow is turned off.
			setMosaicBackground(2, oriBitmap, true, false);
			sizeView.setStrawable(false);
			setMosaicSeekBar();
			sizeView.setMosaicIntensity(mMosaicSize);
			sizeView.setShadow(0);
			isUseShadow = false;
			if (common_bar != null) {
				common_bar.changeIsShadow(isUseShadow);
			}
		} else if (mode == CommonBarView.COMMON_GRADIENT) {
			sizeView.setStrawable(false);

			// Toggles the gradient panel in place of the common panel; the bottom bar is set back
			// to COMMON so its button stays selected after resetBarViewStats.
			if (gradientBar != null) {
				resetBarViewStats();
				gradientBar = null;
			} else {
				resetBarViewStats();
				if (gradientBar == null) {
					gradientBar = new GradientBarView(this, null);
					gradientBar.setOnGradientBgChangedListener(this);
				}
				this.isBottomOperationViewShow = true;
				mBottomBar.bottomBarState = LibSquareBottomBar.BottomBarState.COMMON;
				mBottomBar.TouchClicked(mBottomBar.bottomBarState);
				FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) gradientBar
						.getLayoutParams();
				if (lf == null) {
					lf = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				lf.gravity = Gravity.BOTTOM;
				int idx = toolbar.indexOfChild(gradientBar);
				if (idx < 0) {
					toolbar.addView(gradientBar, lf);
				}
			}
		} else if (mode == CommonBarView.COMMON_SHADOW) {
			sizeView.setStrawable(false);
			this.isFeather = false;

			// Switches the shadow between 15 and 0 and clears isFeather, so a mosaic that finishes
			// later does not set its intensity.
			if (!isUseShadow) {
				sizeView.setShadow(15);
				isUseShadow = true;
			} else {
				sizeView.setShadow(0);
				isUseShadow = false;
			}
			if (common_bar != null) {
				common_bar.changeIsShadow(isUseShadow);
			}
		} else if (mode == CommonBarView.COMMON_SCALETYPE) {
			sizeView.setStrawable(false);
			// Switches the canvas's display type and updates the common bar's icon to match.
			sizeView.changeDisplayType();
			if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
				if (common_bar != null)
					common_bar.changeDisplayType(false);
			} else {
				if (common_bar != null)
					common_bar.changeDisplayType(true);
			}
		}

	}

	public void setMosaicBackground(int size, Bitmap oriBitmap,
			boolean feather, final boolean isMirrorBack) {
		isFeather = feather;
		// Cell sizes below 2 are raised to 2. The working width 400 + size - 400 % size is always
		// a multiple of size: size 3 gives 402, and size 2 also gives 402.
		if (size < 2) {
			size = 2;
		}

		int bWidth = 400;
		bWidth += size - bWidth % size;

		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(oriBitmap, bWidth,
				bWidth);

		// If that crop fails, a 200x200 crop is tried; if that also fails, the method returns
		// without changing the background.
		if (blurBitmap == null || blurBitmap.isRecycled()) {
			bWidth = 200;
			try {
				bWidth += bWidth % size;
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(oriBitmap, 200,
						200);
				if (blurBitmap == null || blurBitmap.isRecycled()) {
					Log.i("SquareMaker", "blurBitmap is null or isRecycled");
					return;
				}
			} catch (Exception e) {

			}
		}

		AsyncMosaicProcess.executeAsyncMosaic(blurBitmap, size,
				new AsyncMosaicProcess.OnMosaicProcessFinishListener() {

					@Override
					public void mosaicProcessFinish(Bitmap dst) {
						if (dst != null && !dst.isRecycled()) {
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), dst);
							drawable.setDither(true);
							// The mosaic size is the longer side of the source divided by 9; for
							// 960x720 that is 106.
							int size = 0;
							if (oriBitmap.getWidth() > oriBitmap.getHeight()) {
								size = oriBitmap.getWidth() / 9;

							} else {
								size = oriBitmap.getHeight() / 9;
							}
							mMosaicSize = size;
							sizeView.setSquareBackground(drawable);

							// isFeather is read when the mosaic finishes, so a shadow toggle made
							// in the meantime stops the intensity from being set. A mirror back
							// uses the two-argument form.
							if (isFeather) {
								if (!isMirrorBack) {
									sizeView.setMosaicIntensity(size);
								} else {
									sizeView.setMosaicIntensity(size, true);
								}
							}
						}
					}

					@Override
					public void mosaicProcessException(String errStr) {

					}
				}, true);
	}

	/**
	 * Uses oriBitmap when there is no usable bgBitmap, crops a 400 px center square, and falls
	 * back to 200 px if that crop fails.
	 */
	private void setBlurBackground(float ratio) {
		sizeView.setStrawable(false);
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			bgBitmap = oriBitmap;
		}
		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400,
				400);
		if (blurBitmap == null || blurBitmap.isRecycled()) {
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("Blur_Crop_bgBlurBitmap_IsNull", String
						.valueOf(bgBitmap.getWidth())
						+ "_"
						+ String.valueOf(bgBitmap.getHeight()));

			}
			try {
				blurBitmap = BitmapCrop
						.cropCenterScaleBitmap(bgBitmap, 200, 200);
				if (blurBitmap == null || blurBitmap.isRecycled()) {
					if (bgBitmap != null) {
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("Blur_Crop_bgBlurBitmap_IsNull", String
								.valueOf(bgBitmap.getWidth())
								+ "_"
								+ String.valueOf(bgBitmap.getHeight()));
					}
				}
			} catch (Exception e) {

			}
		}

		Log.i("blur", "BlurStart");

		// The radius is 55 times the ratio: 0.2 gives 11 and 1.0 gives 55. A ratio of 0 shows the
		// unblurred crop, and a failed blur also leaves the unblurred crop in place.
		if (ratio != 0) {
			if (blurBitmap != null && !blurBitmap.isRecycled()) {
				int radius = (int) (55 * ratio);
				try {
					blurBitmap = FastBlurFilter.blur(blurBitmap, radius, true);
				} catch (Exception e) {
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("Blur_Crop_blurBitmap_Error", e.toString());
				} catch (Throwable e) {
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("Blur_Crop_blurBitmap_Error", e.toString());
				}
			} else if (bgBitmap != null) {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put(
						"Blur_Crop_blurBitmap_IsNull",
						String.valueOf(bgBitmap.getWidth())
								+ "_"
								+ String.valueOf(bgBitmap.getHeight()));
			}
		}
		Log.i("blur", "BlurEnd");

		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					blurBitmap);
			drawable.setDither(true);
			sizeView.setSquareBackground(drawable);
		}

	}

	/**
	 * The slider is created once, with a range of 0 to 10. A new mosaic is computed only when the
	 * thumb is released, and the current progress is applied as soon as the slider is shown.
	 */
	private void setMosaicSeekBar() {
		if (mosaicSeekBar == null) {
			mosaicSeekBar = new SeekBar(this);
			mosaicSeekBar.setMax(10);
			mosaicSeekBar.setProgress(mMosaicProgress);
			mosaicSeekBar.setThumb(getResources().getDrawable(
					R.drawable.effect_frosted_glass_seekthumb));
			mosaicSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.effect_frosted_glass_seekbar));
			mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar arg0) {
					mMosaicProgress = arg0.getProgress();
					setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
					bgState = 2;
				}

				public void onStartTrackingTouch(SeekBar arg0) {
				}

				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {
				}
			});
		}
		ViewGroup.LayoutParams lf2 = mosaicSeekBar.getLayoutParams();
		if (lf2 == null) {
			lf2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int idx2 = seekbarlayout.indexOfChild(mosaicSeekBar);
		if (idx2 < 0) {
			seekbarlayout.addView(mosaicSeekBar, lf2);
		}
		setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
		bgState = 2;
	}

	/**
	 * The blur source is shown as the common bar's preview. The slider is created once, with a
	 * range of 0 to 100.
	 */
	private void setBlurSeekBar() {
		if (bgBitmap != null && common_bar != null) {
			common_bar.setBlurImage(bgBitmap);
		}
		if (blurSeekBar == null) {
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(
					R.drawable.effect_frosted_glass_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.effect_frosted_glass_seekbar));
			blurSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar arg0) {
							mBlurProgress = arg0.getProgress();
							float ratio = arg0.getProgress() / 100f;
							setBlurBackground(ratio);
							bgState = 1;
						}

						public void onStartTrackingTouch(SeekBar arg0) {
						}

						// While dragging, only reaching 0 redraws (with the unblurred crop); the
						// blur itself is computed on release.
						public void onProgressChanged(SeekBar arg0, int arg1,
								boolean arg2) {
							float ratio = arg0.getProgress() / 100f;
							if (ratio == 0) {
								setBlurBackground(ratio);
							}
							bgState = 1;
						}
					});
		}
		ViewGroup.LayoutParams lf2 = blurSeekBar.getLayoutParams();
		if (lf2 == null) {
			lf2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		// Attaching the slider also shows the common bar's add-image button, which leads to the
		// gallery pick.
		if (idx2 < 0) {
			seekbarlayout.addView(blurSeekBar, lf2);
			if (common_bar != null) {
				common_bar.setImgAddVisible(true);
			}
		}
		// The saved progress is applied as soon as the slider appears, so the blur shows without
		// any touch.
		setBlurBackground(mBlurProgress / 100F);
		bgState = 1;
	}

	/**
	 * Returns to the default look: white background, no shadow, no mosaic and straw off.
	 */
	private void resetPic() {
		sizeView.setStrawable(false);
		sizeView.setShadow(0);
		sizeView.setMosaicIntensity(0);
		isUseShadow = false;
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		sizeView.backgroundColor = Color.WHITE;
		sizeView.setSquareBackground(colorDrawable);
		if (common_bar != null) {
			common_bar.changeIsShadow(isUseShadow);
		}
	}

    /**
     * Returns the activity's own bitmap, which onDestroy recycles.
     */
    public Bitmap getOriBitmap() {  
        return oriBitmap;  
    }  
    
	protected void loadAdmobNormalAd() {

	}

	/**
	 * Taps on the square canvas are given a listener that does nothing.
	 */
	protected class sizeOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * The current hue is kept and reapplied through handleImage to the new gradient.
	 */
	@Override
	public void onGradientResourceChanged(WBRes res) {
		GradientRes gRes = (GradientRes) res;
		GradientDrawable gradientDrawable = gRes.getGradientDrawable();

		sizeView.setSquareBackground(gradientDrawable);

		bgState = 0;
		sizeView.handleImage();

	}

	/**
	 * resetBarViewStats nulls both the gradient and common panels, so onBottomCommonClick takes
	 * its opening branch and the common panel comes back.
	 */
	@Override
	public void onGradientBackOnClick() {
		resetBarViewStats();
		sizeView.setStrawable(false);
		onBottomCommonClick();
	}

	@Override
	public void onGradientSeekbarChanged(float value) {
		sizeView.setHueValue(value);
		sizeView.handleImage();

	}

	/**
	 * A pressed gradient item resets the hue to 0 before it is shown, and no handleImage pass is
	 * made.
	 */
	@Override
	public void onGradientResourceChangedByPressItem(WBRes res) {
		sizeView.setHueValue(0);
		GradientRes gRes = (GradientRes) res;
		GradientDrawable gradientDrawable = gRes.getGradientDrawable();

		bgState = 0;
		sizeView.setSquareBackground(gradientDrawable);

	}

}
