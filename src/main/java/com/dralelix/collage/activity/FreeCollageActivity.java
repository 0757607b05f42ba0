/*
 * Takes image URIs from the launching intent, hands them to AsyncBitmapsCrop, and lays the cropped
 * bitmaps out as a free collage in FreeView, where the user can change the aspect ratio, frame,
 * background, blur, shadow, text and stickers. Most bottom-bar items first close any open sub bar
 * with resetBarViewStats, then add their own bar, slide it in and set mode to EDIT; back or a
 * finished edit returns to BROWSE. Several pieces of state are shared between these paths:
 * containerWidth and containerHeight follow the screen and the chosen ratio, mSrcBitmaps and
 * bgBitmap feed the blur background, and mBorderRes is re-applied after resizing or text editing.
 * Sharing renders FreeView's output plus the text layer into shareBitmap, passes it to the
 * application and opens the share screen, and onDestroy recycles the bitmaps.
 */
package com.dralelix.collage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.collage.lib.bitmap.AsyncBitmapsCrop;
import com.dralelix.collage.lib.bitmap.AsyncBitmapsCrop.OnBitmapCropListener;
import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.collage.manager.resource.ScaleAdapter;
import com.dralelix.collage.view.FreeView;
import com.dralelix.collage.view.custome.ImageAdapter;
import com.dralelix.collage.widget.ViewScrollLayout;
import com.dralelix.collage.widget.ViewScrollLayout.OnScrollLayoutListener;
import com.dralelix.collage.widget.ViewTemplateFrame;
import com.dralelix.collage.widget.ViewTemplateFrame.OnTemplateFrameSeletorListener;
import com.dralelix.collage.widget.bg.BgManager;
import com.dralelix.collage.widget.bg.BgRes;
import com.dralelix.libsquare.manager.res.GradientRes;
import com.dralelix.collage.widget.bg.ViewbgBar;
import com.dralelix.collage.widget.bg.ViewbgBar.OnBgChangedListener;
import com.dralelix.collage.widget.free.ViewFreeBottomBar;
import com.dralelix.collage.widget.free.ViewFreeBottomBar.FreeCollageBottomItem;
import com.dralelix.collage.widget.free.ViewFreeBottomBar.OnFreeCollageBottomBarItemClickListener;
import com.dralelix.collage.widget.free.ViewFreeCommonBar;
import com.dralelix.collage.widget.free.ViewFreePhotoEditorBar;
import com.dralelix.collage.widget.label.ISInstaTextView;
import com.dralelix.libsquare.widget.label.ISShowTextStickerView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.libsquare.view.SizeViewRename;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.application.AdWithClass;
import com.dralelix.snapicsticker.application.LiSquareSnapApplication;
import com.dralelix.snapicsticker.application.SysConfig;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView.OnStickerChooseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.text.util.AndroidBug5497Workaround;
import org.cyvirix.instatextview.textview.InstaTextView.FinishEditLabelCall;
import org.cyvirix.instatextview.textview.InstaTextView.FinishEditTextCall;
import org.cyvirix.instatextview.textview.InstaTextView.OnDoubleClickListener;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.BitmapCrop;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBImageRes.FitType;
import org.cyvirix.lib.resource.WBImageRes.OnResImageLoadListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.WBRes.LocationType;
import org.cyvirix.lib.store.StoreUtil;
import org.cyvirix.lib.swap.SwapBitmap;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;
import org.cyvirix.lib.widget.colorpicker.ColorPickerDialogView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * 对应图形的编辑界面
 */
public class FreeCollageActivity extends fatherActivity implements ViewFreeCommonBar.OnCommonClickedListener,
		OnBitmapCropListener, FreeView.onViewFreePhotoEditorBarClickListener {
	// 底图的imageview
	FreeView tlView;

	/**
	 * Either BROWSE or EDIT; EDIT means a sub bar or editor is open, and onKeyDown then closes it
	 * instead of asking to exit.
	 */
	int mode = BROWSE;
	ViewFreePhotoEditorBar mViewFreePhotoEditorBar;
	// 屏幕的宽度和高度
	int screenWidth;
	/**
	 * Height in pixels available to the collage: the screen height in dp minus 220 dp, converted
	 * to pixels in initView.
	 */
	int screenHeight;

	// 用于控制模块运行模式
	static final int BG_PICK_IMAGE = 1;

	public static final int BROWSE = 1;
	public static final int EDIT = 2;

	// 底部bar
	ViewFreeBottomBar bottomBar;
	// 图片列表
	private ImageAdapter adapter;
	// 边缘效果
	TBorderRes mBorderRes;
	// 控制图形在屏幕中的高度及宽度
	int containerWidth = 0;
	/**
	 * Together with containerWidth, mirrors the collage view's current layout size; both are
	 * passed to changeToFreeCollage and used as the text layer's bounds.
	 */
	int containerHeight = 0;
	/**
	 * Collage height divided by width: 1.0 is square, 1.5 a 2:3 portrait, 0.5625 a 16:9 landscape.
	 */
	float screenscale = 1.0f;
	List<Uri> uris;
	boolean isCropedImage = false;
	// 头部和底部view
	View bt_back;
	View v_share;
	TextView tx_title;

	TextView txtmessage;
	ImageView bt_share;
	FrameLayout tool_bar;
	FrameLayout seekbarlayout;
	FrameLayout photo_editor_bar;

	/**
	 * Last exported image; it is recycled before the next export and in onDestroy.
	 */
	Bitmap shareBitmap = null;
	boolean mDestroy = false;

	/**
	 * Set while an export runs so that repeated share taps are ignored; cleared on success and
	 * after every retry fails.
	 */
	boolean blnShareClicked = false;
	/**
	 * Cropped source bitmaps from AsyncBitmapsCrop; index 0 also serves as the default blur
	 * background.
	 */
	private List<Bitmap> mSrcBitmaps;
	String fileName;
	String sizefileName;
	boolean blnCropClicked = false;

	// 控制bar运行状态
	private RelativeLayout rootLayout;
	private FrameLayout barlayout;
	private FrameLayout ly_sub_container;
	private ViewScrollLayout viewScaleBar;
	private ViewFreeCommonBar common_bar;
	private ViewTemplateFrame viewFrameBar;
	private ViewbgBar mViewbgBar;

	private View bottom_layout_view;
	int sys_img_quality = 960;

	private BestStickerBarView mStickerBarView;

	private String useFrameString = "";
	private String useTemplateString = "";
	private boolean isUseShadow = false;
	private boolean isSelectNewBg = false;
	/**
	 * Target size for each cropped photo, chosen in onCreate from the image quality and the photo
	 * count.
	 */
	private int mCropSize = 612;

	private boolean updateStickerBarFlag = false;
	/**
	 * Set before the online background store opens; onResume then reopens the background bar and
	 * clears it.
	 */
	private boolean updateBgBarFlag = false;

	File vFile;

	Uri imageUri;

	View sel_view;
	/**
	 * Read by FinishTimeoutRunnable, which finishes the activity only while this is false and then
	 * sets it true.
	 */
	boolean isClose = false;
	/**
	 * Created with the activity; used to post the delayed frame redraw and the finishing runnable.
	 */
	Handler handler = new Handler();
	private boolean isAdFacebookLoadFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.activity_free_collage);

			// 获得intent跳转的值
			Intent it = getIntent();

			// Each entry is a URI string from the caller; the list order is the order used for
			// cropping and for the collage.
			List<String> string_uris = it.getStringArrayListExtra("uris");
			uris = new ArrayList<Uri>();
			for (int i = 0; i < string_uris.size(); i++) {
				uris.add(Uri.parse(string_uris.get(i)));
			}

			sys_img_quality = SysConfig.getImageQuality("high");

			// The per-photo crop size is fixed from the quality and the number of photos before
			// cropping starts.
			mCropSize = SysConfig.getCollageCropSize(sys_img_quality, uris.size());

			// Results arrive through onBitmapCropStart, onBitmapCropSuccess and
			// onBitmapCriopFaile; the success path reads containerWidth and containerHeight, which
			// initView sets below.
			AsyncBitmapsCrop.AsyncBitmapCropExecute(this, uris, mCropSize, this);

			initView();

			iniInstaTextView();

			// tlView exists only after initView has run, so view setup must come before this call.
			tlView.setCropSize(mCropSize);

			// The collage starts on background resource 18 from BgManager.
			BgManager bgMangger = new BgManager(this, 2, null);
			BgRes res = (BgRes) bgMangger.getRes(18);
			tlView.setBackground(1, res);

			LiSquareSnapApplication application = (LiSquareSnapApplication) getApplication();
			if (application.isShowAdBannerFlag()) {
				Class.forName("android.os.AsyncTask");

			} else {
				// Without a banner its space is given back: the image area's bottom margin shrinks
				// by 50 dp and both bars drop to the bottom edge.
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner);
				adLayout.setVisibility(View.INVISIBLE);

				FrameLayout imLayout = (FrameLayout) findViewById(com.dralelix.libsquare.R.id.image);
				RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams) imLayout.getLayoutParams();
				imLP.bottomMargin = (int) getResources().getDimension(R.dimen.mirror_image_mbottom)
						- ScreenInfoUtil.dip2px(this, 50);
				imLayout.setLayoutParams(imLP);

				FrameLayout bBarLaout = (FrameLayout) findViewById(R.id.bottombar);
				RelativeLayout.LayoutParams bBarLP = (RelativeLayout.LayoutParams) bBarLaout.getLayoutParams();
				bBarLP.bottomMargin = 0;
				bBarLaout.setLayoutParams(bBarLP);

				FrameLayout toolLaout = (FrameLayout) findViewById(R.id.toolbar);
				RelativeLayout.LayoutParams toolLP = (RelativeLayout.LayoutParams) toolLaout.getLayoutParams();
				toolLP.bottomMargin = 0;
				toolLaout.setLayoutParams(toolLP);
			}

		} catch (Throwable e) {
			// Any throwable, checked or not, leaves onCreate as is instead of being wrapped.
			throw FreeCollageActivity.<RuntimeException>rethrow(e);
		}
	}

	// 不包装地重新抛出异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown unchanged; the
		// caller infers T as RuntimeException and writes throw before the call only so the
		// compiler sees the path end.
		throw (T) thrown;
	}

	/**
	 * 初始化标签编辑器
	 */
	private ISInstaTextView instaTextView;

	/**
	 * Binds the text and sticker layer to the collage canvas and wires its edit callbacks back
	 * into the bar and mode state.
	 */
	private void iniInstaTextView() {
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		instaTextView.getShowTextView().setStickerCanvasView(tlView.getCanvasView());
		AndroidBug5497Workaround.assistActivity(this);

		// Keeps the text layer's bounds equal to the collage view's size, anchored at the top-left
		// corner, whenever the view is resized.
		tlView.setSizeChanged(new SizeViewRename.OnSizeChanged() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				float left = 0.0f;
				float top = 0.0f;
				float right = left + w;
				float bottom = top + h;
				instaTextView.setTextSize(new RectF(left, top, right, bottom));
			}
		});

		// The text view receives sticker state changes from tlView; onDestroy clears this
		// registration.
		tlView.addStickerStateCallSpreader(instaTextView.getShowTextView());
		instaTextView.setVisibility(View.VISIBLE);
		instaTextView.setFinishEditTextCall(new FinishEditTextCall() {

			@Override
			public void startEditing() {

				HideAd();
			}

			@Override
			public void findshEditing() {
				// When text editing ends, any open bar is closed, the screen returns to browse
				// mode and the chosen frame is drawn again; mBorderRes may be null here.
				resetBarViewStats();
				SetBrowerMode();
				if (bottomBar != null) {
					bottomBar.resetBottomViewBg();
				}
				tlView.addFrame(mBorderRes);
			}
		});
		instaTextView.setFinishEditLabelCall(new FinishEditLabelCall() {

			@Override
			public void startEditing() {

			}

			@Override
			public void findshEditing() {
				resetBarViewStats();
				SetBrowerMode();
				if (bottomBar != null) {
					bottomBar.resetBottomViewBg();
				}
				tlView.addFrame(mBorderRes);
			}
		});
		instaTextView.setOnDoubleClickListener(new OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				HideAd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (updateStickerBarFlag) {
			updateStickerBarFlag = false;
		}
		// Coming back from the background store reopens the background bar; the sticker flag is
		// only reset.
		if (updateBgBarFlag) {
			this.onBgItemClicked();
			updateBgBarFlag = false;
		}
	}

	@Override
	protected void onDestroy() {

		// Bitmaps held by the collage view are recycled first, then the export, the sources and
		// the blur background; each isRecycled check keeps a bitmap that sits in two of these
		// places, such as bgBitmap when it is mSrcBitmaps.get(0), from being recycled twice.
		if (tlView != null) {
			tlView.restCollageViewAndClearBitmap();
			tlView.clearStickerStateCallSpreader();
			if (tlView.bmps != null) {
				for (int i = 0; i < tlView.bmps.size(); i++) {
					Bitmap bmp_t = tlView.bmps.get(i);
					if (bmp_t != null && !bmp_t.isRecycled()) {
						bmp_t.recycle();
					}
				}

			}
		}

		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}

		if (mSrcBitmaps != null) {
			for (int i = 0; i < mSrcBitmaps.size(); i++) {
				if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
					mSrcBitmaps.get(i).recycle();
				}
			}
			mSrcBitmaps.clear();
			mSrcBitmaps = null;
		}

		// The common bar's blur preview is dropped before bgBitmap is recycled, and common_bar is
		// nulled so that resetBarViewStats below skips it.
		if (common_bar != null) {
			common_bar.setBlurImage(null);
			common_bar = null;
		}
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}

		this.resetBarViewStats();
		// tlView is cleared only after resetBarViewStats, which does not touch it.
		tlView = null;
		mDestroy = true;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		tlView = (FreeView) findViewById(com.dralelix.lidowlib.R.id.size);
		// This activity becomes the listener for the photo editor bar callbacks
		// addViewFreePhotoEditorBar and removeViewFreePhotoEditorBar.
		tlView.setPhotoEditorBarOnClickListener(this);

		bt_back = findViewById(com.dralelix.libsticker.R.id.vBack);
		bt_back.setOnClickListener(new BtnBackOnClickListener());
		bottomBar = (ViewFreeBottomBar) findViewById(R.id.bottom_bar);
		bottomBar.setBottomBarItemClickListener(new OnFreeCollageBottomBarItemClickListener() {

			@Override
			public void OnFreeCollageBottomBarItemClick(FreeCollageBottomItem itemId) {
				if (itemId == FreeCollageBottomItem.Background) {
					onBgItemClicked();
				} else if (itemId == FreeCollageBottomItem.Common) {
					onBottomCommonClick();
				} else if (itemId == FreeCollageBottomItem.Scale) {
					ScaleItemClick();
				} else if (itemId == FreeCollageBottomItem.Frame) {
					FrameItemClick();
				} else if (itemId == FreeCollageBottomItem.Sticker) {
					onStickerItemClicked();
				} else if (itemId == FreeCollageBottomItem.Label) {
					onLabelItemClicked();
				}
			}
		});
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		tx_title = (TextView) findViewById(com.dralelix.lidowlib.R.id.tx_title);
		bt_share = (ImageView) findViewById(com.dralelix.lidowlib.R.id.btShare);
		v_share = findViewById(R.id.vShare);
		v_share.setOnClickListener(new BtnShareOnClickListener());
		tool_bar = (FrameLayout) findViewById(R.id.toolbar);
		seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
		photo_editor_bar = (FrameLayout) findViewById(R.id.photo_editor_bar);

		// Reserves 220 dp of the screen height; the rest, in pixels, is the collage's largest
		// allowed height.
		screenHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
		screenWidth = ScreenInfoUtil.screenWidth(this);
		barlayout = (FrameLayout) findViewById(R.id.barlayout);
		ly_sub_container = (FrameLayout) findViewById(R.id.ly_sub_container);
		bottom_layout_view = findViewById(R.id.bottom_layout_view);
		ViewGroup.LayoutParams bly = bottom_layout_view.getLayoutParams();
		if (bottom_layout_view != null) {
			// On screens wider than 450 dp the bottom bar is stretched to the full screen width.
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450)) {
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		} else {
			bly = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450)) {
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		}
		bottom_layout_view.setLayoutParams(bly);

		// The first shape is square: if the free height exceeds the width, the side is the screen
		// width, otherwise it is the free height; for example, width 1080 and height 1500 give
		// 1080 x 1080.
		if (screenHeight > (int) (screenWidth * 1f + 0.5f)) {
			LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth * 1f + 0.5f);
			screenscale = 1.0f;
			containerWidth = ly.width;
			containerHeight = ly.height;
		} else {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight * 1f + 0.5f);
			ly.height = screenHeight;
			screenscale = 1.0f;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}

	}

	/**
	 * 调整缩放
	 */
	public void ScaleItemClick() {
		// 重置项目状态
		resetBarViewStats();
		// The previous adapter is disposed before a new ScaleAdapter replaces it.
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		adapter = new ScaleAdapter(this);
		viewScaleBar = new ViewScrollLayout(this);
		viewScaleBar.setAdapter(adapter);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) viewScaleBar.getLayoutParams();
		// A freshly built view has no layout params, so a full-width bar of the standard
		// bottom-tool height is made.
		if (lf == null) {
			int height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
			lf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		viewScaleBar.setOnScrollLayoutListener(new OnScrollLayoutListener() {

			@Override
			public void ItemClick(View vw, String strMessage) {
				// Each branch sets screenscale to height over width for its ratio key, e.g. s2_3
				// gives 1.5 and s16_9 gives 0.5625; a key that matches no branch keeps the current
				// ratio, which changeScale then applies again.
				if (strMessage == "s1_1") {
					screenscale = 1.0f;
				} else if (strMessage == "s2_3") {
					screenscale = 1.5f;
				} else if (strMessage == "s3_2") {
					screenscale = 1.0f / 1.5f;
				} else if (strMessage == "s3_4") {
					screenscale = 4.0f / 3.0f;
				} else if (strMessage == "s4_3") {
					screenscale = 3.0f / 4.0f;
				} else if (strMessage == "s3_5") {
					screenscale = 5.0f / 3.0f;
				} else if (strMessage == "s5_3") {
					screenscale = 3.0f / 5.0f;
				} else if (strMessage == "s5_7") {
					screenscale = 7.0f / 5.0f;
				} else if (strMessage == "s7_5") {
					screenscale = 5.0f / 7.0f;
				} else if (strMessage == "s9_16") {
					screenscale = 16.0f / 9.0f;
				} else if (strMessage == "s16_9") {
					screenscale = 9.0f / 16.0f;
				}
				changeScale(screenscale);
			}
		});
		viewScaleBar.setLayoutParams(lf);

		barlayout.addView(viewScaleBar);
		changeScrollViewHeihgt(viewScaleBar.getLayoutParams().height);
		tx_title.setText(getString(com.dralelix.lidowlib.R.string.title_scale));

		// Slides the bar up from its own height below its final position.
		startAnimation(viewScaleBar, viewScaleBar.getLayoutParams().height);

		SetEditMode();
	}

	/**
	 * Fits a rectangle with height/width ratio scale into screenWidth x screenHeight. With 1080 x
	 * 1500: scale 1.5 needs 1620 > 1500, so the height becomes 1500 and the width 1500 / 1.5 =
	 * 1000; scale 0.5625 gives 1080 x 608.
	 */
	public void changeScale(float scale) {
		screenscale = scale;
		if (screenHeight > (int) (screenWidth * screenscale + 0.5f)) {
			LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth * screenscale + 0.5f);
			containerWidth = ly.width;
			containerHeight = ly.height;
			tlView.setLayoutParams(ly);
		} else {
			LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight / screenscale + 0.5f);
			ly.height = screenHeight;
			containerWidth = ly.width;
			containerHeight = ly.height;
			tlView.setLayoutParams(ly);
		}

		// The frame is re-added on the handler 5 ms later, after setLayoutParams has requested the
		// new layout; with no frame chosen nothing is redrawn.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mBorderRes != null) {
					tlView.addFrame(mBorderRes);
				}
			}
		}, 5);

		// The text layer is resized to the new container at once, without waiting for layout.
		instaTextView.setTextSize(new RectF(0.0f, 0.0f, containerWidth, containerHeight));

	}

	/**
	 * 重置所有的下边bar栏的运行状态及资源对象
	 */
	private void resetBarViewStats() {
		// Closes every sub bar: views are removed from their containers first, then each bar is
		// disposed and its field nulled, so each opener can build a fresh one. Any field may
		// already be null; calling it again with nothing open only clears the containers.
		txtmessage.setVisibility(View.INVISIBLE);
		barlayout.removeAllViews();
		seekbarlayout.removeAllViews();
		photo_editor_bar.removeAllViews();

		if (viewFrameBar != null) {
			viewFrameBar.dispose();
			viewFrameBar = null;
		}

		if (viewScaleBar != null) {
			viewScaleBar.dispose();
			viewScaleBar = null;
		}

		if (common_bar != null) {
			common_bar.setBlurImage(null);
			common_bar = null;
		}

		if (blurSeekBar != null) {
			blurSeekBar.destroyDrawingCache();
			blurSeekBar = null;
		}
		if (shadowColorSeekBar != null) {
			shadowColorSeekBar.destroyDrawingCache();
			shadowColorSeekBar = null;
		}

		// The background bar lives in rootLayout, not barlayout, so it needs its own removal.
		if (mViewbgBar != null) {
			rootLayout.removeView(mViewbgBar);
			mViewbgBar.dispose();
			mViewbgBar = null;
		}

		if (mViewFreePhotoEditorBar != null) {
			photo_editor_bar.removeAllViews();
			mViewFreePhotoEditorBar.dispose();
			mViewFreePhotoEditorBar = null;
		}

		if (mStickerBarView != null) {
			ly_sub_container.removeView(mStickerBarView);
			mStickerBarView.dispose();
			mStickerBarView = null;
		}

		// Cleared so that the next blur tap shows the slider instead of opening the image picker.
		isSelectNewBg = false;

	}

	/**
	 * 弹出退出确认对话框
	 */
	public void onBackImpl() {

		// The positive button carries the cancel label and only closes the dialog; the negative
		// button carries the ok label and leads to exiting.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(com.dralelix.libsquare.R.string.dialog_prompt));
		builder.setMessage(getResources().getString(com.dralelix.libsquare.R.string.dialog_message));
		builder.setPositiveButton(getResources().getString(com.dralelix.libsquare.R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(com.dralelix.libsquare.R.string.dialog_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Exiting usually finishes the activity straight away. Every third exit
						// resets a stored counter and calls ShowInterstitialAD, with isClose
						// cleared, which finishes it through FinishTimeoutRunnable.
						try {
							// The counter is stored as a string, and a missing value counts as 0.
							// A stored 2 becomes 3, is reset to 0 and takes the ShowInterstitialAD
							// path, while 0 or 1 are incremented, saved and the activity finishes;
							// a value that fails to parse lands in the catch below, which also
							// finishes.
							String strvalue = StoreUtil.get(FreeCollageActivity.this, "SnapAdmobPop", "pop");
							if (strvalue == null) {
								strvalue = "0";
							}
							int popCnt = Integer.parseInt(strvalue);
							popCnt++;
							if (popCnt >= 3) {
								popCnt = 0;
								StoreUtil.save(FreeCollageActivity.this,
									"SnapAdmobPop", "pop", String.format("%d", popCnt));
								isClose = false;
								ShowInterstitialAD();
								dialog.dismiss();
							} else {
								StoreUtil.save(FreeCollageActivity.this,
									"SnapAdmobPop", "pop", String.format("%d", popCnt));
								dialog.dismiss();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
							finish();
						}

					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	private void ShowInterstitialAD() {
		// Finishing is posted instead of done inline, so it runs after the dialog's click handler
		// has returned.
		handler.post(new FinishTimeoutRunnable(this));
	}

	public void displayInterstitial() {
	}

	protected void showAdProcessDialog() {
		try{
			// Any dialog fragment still held in dlg is removed in its own transaction and replaced
			// by a new one carrying the text argument; any exception while showing is swallowed.
			if (dlg != null) {
				FragmentManager fmManager = getSupportFragmentManager();
				FragmentTransaction transaction = fmManager.beginTransaction();
				transaction.remove(dlg);
				transaction.addToBackStack(null);
				transaction.commit();
				dlg = null;
			}
			if (dlg == null) {
				dlg = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text", "Showing Ads \u2026......");
				dlg.setArguments(bundle);
			}
			dlg.show(getSupportFragmentManager(), "process");
		}catch (Exception e) {

		}
	}

	/**
	 * 重写onKeyDown按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In EDIT mode back only closes the open bar and returns to browse mode, and while a label
		// is being edited the key goes to the text view first; in BROWSE mode it asks before
		// exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == EDIT) {
				if (isEditLable) {
					instaTextView.backKey();
					SetBrowerMode();
				} else {
					SetBrowerMode();
				}
				resetBarViewStats();
				if (bottomBar != null) {
					bottomBar.resetBottomViewBg();
				}
			} else {
				onBackImpl();
			}
		}
		return false;
	}

	/**
	 * 设置底部bar为编辑模式
	 */
	private void SetEditMode() {
		mode = EDIT;
		tool_bar.setVisibility(View.VISIBLE);
		tx_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置底部bar为浏览模式
	 */
	private void SetBrowerMode() {
		// Tears down every bar itself, so callers that reset before calling it repeat that work;
		// it also ends label editing and shows the ad again.
		resetBarViewStats();
		mode = BROWSE;
		bt_share.setVisibility(View.VISIBLE);
		tool_bar.setVisibility(View.INVISIBLE);
		tx_title.setVisibility(View.INVISIBLE);
		isEditLable = false;
		ShowAd();
	}

	@Override
	public void onBitmapCropStart() {
		// The progress dialog stays up from crop start until the success or failure callback
		// dismisses it.
		showProcessDialog();
	}

	@Override
	public void onBitmapCropSuccess(List<Bitmap> bmps) {

		mSrcBitmaps = bmps;
		// With at least one bitmap the collage is built and the frame bar opened; a null or empty
		// list only dismisses the dialog and shows a toast, leaving the canvas empty.
		if (mSrcBitmaps != null && mSrcBitmaps.size() >= 1) {

			withTemplateAndCollage();
			FrameItemClick();
			dismissProcessDialog();
		} else {

			dismissProcessDialog();
			Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 使用模板并执行与collage扣图
	 */
	private void withTemplateAndCollage() {
		// Needs tlView, which onDestroy clears, and the container size from initView; the bitmaps
		// and their URIs are passed together in the same order.
		if (mSrcBitmaps != null && mSrcBitmaps.size() > 0 && tlView != null) {
			tlView.imagecount = mSrcBitmaps.size();

			tlView.setBitmapList(mSrcBitmaps, uris);
			tlView.changeToFreeCollage(containerWidth, containerHeight);

		}
	}

	@Override
	public void onBitmapCriopFaile() {
		dismissProcessDialog();
	}

	/**
	 * 返回按钮事件的处理类
	 */
	protected class BtnBackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackImpl();
		}
	}

	/**
	 * 分享按钮事件的处理类
	 */
	protected class BtnShareOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (blnShareClicked == false) {
				blnShareClicked = true;
				// The previous export is freed before a new one is rendered.
				if (shareBitmap != null && !shareBitmap.isRecycled()) {
					BitmapUtil.ourBitmapRecycle(shareBitmap, true);
				}
				shareBitmap = null;
				int intimagequarlity = SysConfig.getImageQuality("high");
				try {
					// Renders the collage at the requested quality, stretches the text and sticker
					// layer from its own size over the whole output, then frees the layer bitmap.
					shareBitmap = tlView.getOutputImage(intimagequarlity);
					Canvas fontCanvas = new Canvas(shareBitmap);
					fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
					Bitmap fontBitmap = instaTextView.getResultBitmap();
					if (fontBitmap != null) {
						fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
							new RectF(0.0f, 0.0f, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
						if (!fontBitmap.isRecycled()) {
							fontBitmap.recycle();
						}
					}
				} catch (OutOfMemoryError e) {
					// Each out-of-memory retry lowers the quality further with integer math:
					// starting from 1000 it goes to 900, 720, 504 and then 302 before giving up.
					System.gc();
					intimagequarlity = intimagequarlity * 9 / 10;
					try {
						shareBitmap = tlView.getOutputImage(intimagequarlity);
						Canvas fontCanvas = new Canvas(shareBitmap);
						fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
								| Paint.FILTER_BITMAP_FLAG));
						Bitmap fontBitmap = instaTextView.getResultBitmap();
						if (fontBitmap != null) {
							fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(),
								fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(),
								shareBitmap.getHeight()), null);
							if (!fontBitmap.isRecycled()) {
								fontBitmap.recycle();
							}
						}
					} catch (OutOfMemoryError e1) {
						System.gc();
						intimagequarlity = intimagequarlity * 8 / 10;
						try {
							shareBitmap = tlView.getOutputImage(intimagequarlity);
							Canvas fontCanvas = new Canvas(shareBitmap);
							fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
									| Paint.FILTER_BITMAP_FLAG));
							Bitmap fontBitmap = instaTextView.getResultBitmap();
							if (fontBitmap != null) {
								fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(),
									fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(),
									shareBitmap.getHeight()), null);
								if (!fontBitmap.isRecycled()) {
									fontBitmap.recycle();
								}
							}
						} catch (OutOfMemoryError e2) {
							System.gc();
							intimagequarlity = intimagequarlity * 7 / 10;
							try {
								shareBitmap = tlView.getOutputImage(intimagequarlity);
								Canvas fontCanvas = new Canvas(shareBitmap);
								fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
										| Paint.FILTER_BITMAP_FLAG));
								Bitmap fontBitmap = instaTextView.getResultBitmap();
								if (fontBitmap != null) {
									fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(),
										fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(),
										shareBitmap.getHeight()), null);
									if (!fontBitmap.isRecycled()) {
										fontBitmap.recycle();
									}
								}
							} catch (OutOfMemoryError e3) {
								System.gc();
								intimagequarlity = intimagequarlity * 6 / 10;
								try {
									shareBitmap = tlView.getOutputImage(intimagequarlity);
									Canvas fontCanvas = new Canvas(shareBitmap);
									fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
											| Paint.FILTER_BITMAP_FLAG));
									Bitmap fontBitmap = instaTextView.getResultBitmap();
									if (fontBitmap != null) {
										fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(),
											fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(),
											shareBitmap.getHeight()), null);
										if (!fontBitmap.isRecycled()) {
											fontBitmap.recycle();
										}
									}
								} catch (OutOfMemoryError e4) {
									// If every attempt fails, nothing is passed on to the share
									// screen and share can be tapped again.
									dismissProcessDialog();
									blnShareClicked = false;
									return;
								}
							}
						}
					}
				}
				// The bitmap is handed over both through the application and through
				// SwapBitmap.swapOut before the share screen starts; this activity keeps its
				// reference and frees it later.
				LiSquareSnapApplication application = ((LiSquareSnapApplication) getApplication());

				application.setSwapBitmap(null);
				application.setSwapBitmap(shareBitmap);
				blnShareClicked = false;
				SwapBitmap.swapOut = shareBitmap;

				Intent intent = new Intent(FreeCollageActivity.this, LiSquareShareActivity.class);
				FreeCollageActivity.this.startActivity(intent);
			}
		}
	}

	protected class BtnScrollCloseOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			SetBrowerMode();
			resetBarViewStats();
		}
	}

	public void FrameItemClick() {
		// After these two calls viewFrameBar is always null, so a new frame bar is built each
		// time.
		resetBarViewStats();
		SetBrowerMode();

		if (viewFrameBar == null) {
			viewFrameBar = new ViewTemplateFrame(this, null);
			viewFrameBar.setOnTemplateFrameSeletorListener(new OnTemplateFrameSeletorListener() {

				@Override
				public void onFrameChange(WBRes res) {

					TBorderRes borderRes = (TBorderRes) res;
					mBorderRes = borderRes;

					// Choosing b00 still passes that resource to addFrame once, but nulls
					// mBorderRes so that later resizes skip re-adding a frame.
					if (borderRes.getName().equals("b00")) {
						mBorderRes = null;
					}
					tlView.addFrame(borderRes);

				}

				@Override
				public void onFrameCancel() {

				}
			});

		}

		FrameLayout.LayoutParams lf = (LayoutParams) viewFrameBar.getLayoutParams();
		if (lf == null) {
			lf = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)) + 1);
		}
		// Width, height and gravity are set whether or not params already existed: full width, the
		// standard bottom-tool height plus one pixel, pinned to the bottom.
		lf.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lf.height = (int) (this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)) + 1;
		lf.gravity = Gravity.BOTTOM;
		barlayout.addView(viewFrameBar, lf);
		changeScrollViewHeihgt(viewFrameBar.getLayoutParams().height);
		tx_title.setText(getString(R.string.title_frame));

		startAnimation(viewFrameBar, lf.height);

		SetEditMode();
	}

	int animationDuration = 300;
	boolean isEditLable = false;

	/**
	 * Slides a view up from height pixels below into place over animationDuration milliseconds.
	 */
	protected void startAnimation(View view, int height) {
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, 0, height, 0);
		myAnimation_Translate.setDuration(animationDuration);
		view.startAnimation(myAnimation_Translate);
	}

	private void onBottomCommonClick() {

		resetBarViewStats();
		if (common_bar == null) {
			common_bar = new ViewFreeCommonBar(this);
			common_bar.setOnCommonClickedListener(this);
		}
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) common_bar.getLayoutParams();
		if (lf == null) {
			// The common bar is 70 dp tall whether or not it already had params.
			int height = ScreenInfoUtil.dip2px(this, 70);
			lf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		} else {
			lf.height = ScreenInfoUtil.dip2px(this, 70);
		}
		common_bar.setLayoutParams(lf);
		barlayout.addView(common_bar);
		changeScrollViewHeihgt(common_bar.getLayoutParams().height);
		// Without a live blur source, the first cropped photo serves as both the preview and the
		// blur background.
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			bgBitmap = null;
			if (mSrcBitmaps != null) {
				bgBitmap = mSrcBitmaps.get(0);
			}
		}
		common_bar.setBlurImage(bgBitmap);
		common_bar.setImgAddVisible(false);
		tx_title.setText(getString(R.string.title_common));
		startAnimation(common_bar, common_bar.getLayoutParams().height);
		SetEditMode();
	}

	private void onBgItemClicked() {
		this.resetBarViewStats();
		this.tool_bar.setVisibility(View.INVISIBLE);
		this.HideAd();
		// Unlike the other bars, this 200 dp bar is added to rootLayout and aligned to its bottom,
		// and tool_bar stays hidden; mode becomes EDIT without SetEditMode.
		mViewbgBar = new ViewbgBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewbgBar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 200);
		if (lf == null) {
			lf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mViewbgBar.setLayoutParams(lf);
		rootLayout.addView(mViewbgBar);

		mViewbgBar.setBgOnClickListener(new OnBgChangedListener() {

			@Override
			public void resourceChanged(WBRes res, String type) {

				// Colour, gradient and image resources each go to their matching setter; other
				// resource types are ignored.
				if (res instanceof WBColorRes) {
					WBColorRes colorRes = (WBColorRes) res;
					tlView.setBackgroundColor(colorRes.getColorValue());

				} else if (res instanceof GradientRes) {
					GradientRes gRes = (GradientRes) res;
					tlView.setViewGradientBackground(gRes.getGradientDrawable());

				} else if (res instanceof BgRes) {

					{
						// Image backgrounds are copied into a new BgRes bound to this activity
						// with the file name, location and fit; a location other than ASSERT or
						// CACHE, or a fit other than TITLE or SCALE, is not copied.
						WBImageRes imgRes = (WBImageRes) res;
						WBImageRes wbImageRes = new BgRes();
						wbImageRes.setContext(FreeCollageActivity.this);
						wbImageRes.setImageFileName(imgRes.getImageFileName());

						if (imgRes.getImageType() == LocationType.ASSERT) {
							wbImageRes.setImageType(LocationType.ASSERT);
						} else if (imgRes.getImageType() == LocationType.CACHE) {
							wbImageRes.setImageType(LocationType.CACHE);
						}
						if (imgRes.getFitType() == FitType.TITLE) {
							wbImageRes.setScaleType(FitType.TITLE);
						} else if (imgRes.getFitType() == FitType.SCALE) {
							wbImageRes.setScaleType(FitType.SCALE);
						}
						tlView.setBackground(1, wbImageRes);
					}
				}

			}

			@Override
			public void moreOnClick() {
				SetBrowerMode();
				resetBarViewStats();
				// Lets onResume reopen this bar when the store returns; onActivityResult has no
				// case for the 257 request code.
				updateBgBarFlag = true;
				Intent intent = new Intent(FreeCollageActivity.this, OnlineBgStoreActivity.class);
				startActivityForResult(intent, 257);

			}

			@Override
			public void backOnClick() {
				SetBrowerMode();
				ShowAd();
				bottomBar.resetBottomViewBg();
			}
		});
		startAnimation(mViewbgBar, height);
		tx_title.setText(getString(R.string.title_background));
		mode = EDIT;
		tx_title.setVisibility(View.VISIBLE);
	}

	private void onLabelItemClicked() {
		resetBarViewStats();
		SetBrowerMode();
		// Set after SetBrowerMode, which clears it; onKeyDown uses it to forward back to the text
		// view.
		isEditLable = true;
		HideAd();
		if (instaTextView != null) {
			instaTextView.addText();
		}
		SetEditMode();
		// The title shows, but tool_bar stays hidden while the text editor is open.
		tool_bar.setVisibility(View.INVISIBLE);
		tx_title.setText(getString(R.string.title_text));

	}

	private SeekBar blurSeekBar;
	private SeekBar shadowColorSeekBar;

	@Override
	public void CommonClicked(int mode) {

		// An open blur slider means blur was already showing: it is removed and isSelectNewBg is
		// set, so a second blur tap opens the image picker instead. Every action closes both
		// sliders first.
		if (blurSeekBar != null) {
			isSelectNewBg = true;
			blurSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(blurSeekBar);
			if (common_bar != null) {
				common_bar.setImgAddVisible(false);
			}

			blurSeekBar = null;
		} else {
			isSelectNewBg = false;
		}

		if (shadowColorSeekBar != null) {
			shadowColorSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(shadowColorSeekBar);
			shadowColorSeekBar = null;
		}

		if (mode == ViewFreeCommonBar.COMMON_RESET) {
			this.resetPic();
		}

		if (mode == ViewFreeCommonBar.COMMON_RANDOM) {
			tlView.ClearOnlyFreePuzzzle();
			tlView.changeToFreeCollage(containerWidth, containerHeight);
			tlView.invalidate();
		} else if (mode == ViewFreeCommonBar.COMMON_BLUR) {
			// Picking a new background needs an existing bgBitmap and the slider open before this
			// tap; the result comes back in onActivityResult as BG_PICK_IMAGE, and the return
			// skips the usage counter below.
			if (bgBitmap != null && isSelectNewBg) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, BG_PICK_IMAGE);
				return;
			} else {
				// 创建并且Set Blur控制条
				this.setBlurSeekBar();
			}
		} else if (mode == ViewFreeCommonBar.COMMON_GRADIENT) {
			// 选择颜色
			this.onColorPickDialog();
		} else if (mode == ViewFreeCommonBar.COMMON_SHADOW) {
			// Shadow toggles: the first tap turns it on and shows a 0-6 colour slider restored to
			// mShadowProgress; the next tap, with that slider already removed above, turns it off.
			if (!isUseShadow) {
				isUseShadow = true;
				if (shadowColorSeekBar == null) {
					shadowColorSeekBar = new SeekBar(this);
					shadowColorSeekBar.setMax(6);
					shadowColorSeekBar.setProgress(mBlurProgress);
					shadowColorSeekBar.setThumb(this.getResources().getDrawable(R.drawable.xml_shadowseekthumb));
					shadowColorSeekBar.setProgressDrawable(this.getResources().getDrawable(
							R.drawable.xml_shadowseekbar));
					shadowColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
							mShadowProgress = shadowColorSeekBar.getProgress();
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {

						}

						@Override
						public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
							setShadowColor(arg0.getProgress());
						}
					});
				}
				RelativeLayout.LayoutParams lf2 = (RelativeLayout.LayoutParams) shadowColorSeekBar.getLayoutParams();
				if (lf2 == null) {
					lf2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				int idx2 = this.seekbarlayout.indexOfChild(shadowColorSeekBar);
				if (idx2 < 0) {
					seekbarlayout.addView(shadowColorSeekBar, lf2);
				}

				shadowColorSeekBar.setProgress(mShadowProgress);
				setShadowColor(mShadowProgress);
			} else {
				isUseShadow = false;
				tlView.setShadow(isUseShadow);
			}
		}

		// Uses of actions other than scale and shadow are counted in stored settings, and the
		// count stops rising at 10.
		if (mode != ViewFreeCommonBar.COMMON_SCALE && mode != ViewFreeCommonBar.COMMON_SHADOW) {
			String strCount = StoreUtil.get(LiSquareSnapApplication.getContext(), "Setting", "CommonUseCount");
			int useCount = 0;
			if (strCount != null) {
				useCount = Integer.valueOf(strCount);
			}
			if (useCount < 10) {
				useCount += 1;
				StoreUtil.save(LiSquareSnapApplication.getContext(), "Setting", "CommonUseCount", String.valueOf(useCount));
			}
		}
	}

	private void setBlurSeekBar() {

		// The blur preview on the common bar follows bgBitmap, which may be a newly picked image.
		if (bgBitmap != null) {
			if (common_bar != null) {
				common_bar.setBlurImage(bgBitmap);
			}
		}

		// 生成Blur调节seekbar
		if (blurSeekBar == null) {
			// The 0-100 range maps to a blur ratio of progress / 100.
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(this.getResources().getDrawable(com.dralelix.lidowlib.R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(this.getResources()
					.getDrawable(com.dralelix.lidowlib.R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					mBlurProgress = blurSeekBar.getProgress();
					float ratio = blurSeekBar.getProgress() / 100.0f;
					setBlurBackground(ratio);
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				// While dragging, only reaching 0 is applied at once, restoring the unblurred
				// crop; other values are applied on release.
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					float ratio = blurSeekBar.getProgress() / 100.0f;
					if (ratio == 0.0f) {
						setBlurBackground(ratio);
					}
				}
			});
		}

		ViewGroup.LayoutParams lf2 = blurSeekBar.getLayoutParams();
		if (lf2 == null) {
			lf2 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// The slider is added only once, and adding it also shows the common bar's add-image
		// button.
		int idx2 = this.seekbarlayout.indexOfChild(blurSeekBar);
		if (idx2 < 0) {
			seekbarlayout.addView(blurSeekBar, lf2);
			if (common_bar != null) {
				common_bar.setImgAddVisible(true);
			}

		}
		// Applies the remembered progress right away: 20 on first use, a ratio of 0.2.
		setBlurBackground(mBlurProgress / 100.0f);
	}

	/**
	 * Maps slider steps 0-6 to colours; 5 and 6 give the same dark shade, and any other value
	 * keeps the default, which equals step 4.
	 */
	private void setShadowColor(int value) {
		int color = Color.rgb(249, 234, 0);
		if (value == 5 || value == 6) {
			color = Color.rgb(13, 13, 13);
		} else if (value == 4) {
			color = Color.rgb(249, 234, 0);
		} else if (value == 3) {
			color = Color.rgb(229, 153, 236);
		} else if (value == 2) {
			color = Color.rgb(105, 250, 245);
		} else if (value == 1) {
			color = Color.rgb(142, 166, 214);
		} else if (value == 0) {
			color = Color.rgb(251, 123, 155);
		}
		tlView.setShadow(isUseShadow, color);
	}

	/**
	 * Last released blur progress, 0-100, reused whenever the slider is rebuilt.
	 */
	int mBlurProgress = 20;
	/**
	 * Last released shadow step, 0-6.
	 */
	int mShadowProgress = 0;

	/**
	 * Blur background source; it may be the same object as mSrcBitmaps.get(0), which
	 * onActivityResult therefore never recycles when replacing it.
	 */
	private Bitmap bgBitmap;

	private void setBlurBackground(float ratio) {
		// Falls back to the first cropped photo; with no photos nothing changes.
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			if (mSrcBitmaps == null || mSrcBitmaps.size() == 0) {
				return;
			}
			bgBitmap = mSrcBitmaps.get(0);
		}
		// A 400 x 400 centre crop is blurred, with a 200 x 200 retry if the first crop yields
		// nothing usable.
		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		if (blurBitmap == null || blurBitmap.isRecycled()) {
			if (bgBitmap != null) {
				bgBitmap.isRecycled();
			}

			try {
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			} catch (Exception e) {
			}
		}
		Log.i("blur", "BlurStart");
		if (ratio != 0) {

			if (blurBitmap == null) {
				if (bgBitmap != null) {
					bgBitmap.isRecycled();
				}

			} else {
				// The radius is 55 times the ratio, truncated: the default 0.2 gives 11 and a full
				// slider 55; a ratio of 0 skips blurring and shows the plain crop.
				blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (55 * ratio), true);
			}

		}
		Log.i("blur", "BlurEnd");
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurBitmap);
			drawable.setDither(true);
			tlView.setBackgroundBitmapDrawable(drawable, blurBitmap);
		}
	}

	private void resetPic() {
		// Turns shadow off so the next shadow tap turns it on again, and restores a white
		// background.
		isUseShadow = false;
		tlView.setShadow(false);
		tlView.setBackgroundColor(Color.WHITE);
	}

	AlertDialog colorGradientDialog;
	ColorGradientDialogView colorGradientView;

	protected void onColorPickDialog() {

		// The dialog is built once and reused, with its gradient view refreshed on reuse; the
		// gradient is applied only on OK.
		if (colorGradientDialog == null) {
			colorGradientView = new ColorGradientDialogView(FreeCollageActivity.this, new int[] {
					getResources().getColor(R.color.gradient_start_color),
					getResources().getColor(R.color.gradient_end_color) });
			colorGradientDialog = new AlertDialog.Builder(this)
					.setTitle(null)
					.setView(colorGradientView)
					.setPositiveButton(org.cyvirix.lib.text.R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked OK so do some stuff */
									tlView.setViewGradientBackground(colorGradientView.getGradientDrawable());
								}
							})
					.setNegativeButton(org.cyvirix.lib.text.R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
		} else {
			colorGradientView.updateGradient();
		}
		colorGradientDialog.show();

	}

	AlertDialog colorPickerDialog;
	ColorPickerDialogView colorPickerView;
	private int defaultColor = Color.WHITE;

	protected void onBgColorPickDialog() {
		// Colour changes apply to the collage as they happen; defaultColor keeps the last one and
		// is loaded back into the picker when the dialog opens again.
		if (colorPickerDialog == null) {
			colorPickerView = new ColorPickerDialogView(FreeCollageActivity.this, defaultColor);
			colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {

				@Override
				public void onColorChanged(int color) {
					defaultColor = color;
					tlView.setBackgroundColor(color);
				}
			});
			colorPickerView.setAlphaSliderVisible(false);
			colorPickerView.setHexValueEnabled(false);

			colorPickerDialog = new AlertDialog.Builder(this)
					.setTitle(null)
					.setView(colorPickerView)
					.setPositiveButton(org.cyvirix.lib.text.R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked OK so do some stuff */
									colorPickerView.onOKClick();
								}
							})
					.setNegativeButton(org.cyvirix.lib.text.R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
		} else {
			colorPickerView.setColor(defaultColor);
		}
		colorPickerDialog.show();

	}

	private void changeScrollViewHeihgt(int height) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			Bundle bundle = null;
			Uri uri = null;
			switch (requestCode) {
				case BG_PICK_IMAGE:

					{
						// The picked image comes from the returned URI, else from a camera URI,
						// else from the small bitmap stored in the extras under data.
						uri = data.getData();
						if (uri == null && data.getExtras() != null) {
							uri = CameraTakenUri.uriFromCamera(data);
							if (uri == null) {
								bundle = data.getExtras();
								// An old background is recycled only when it is not the first
								// source photo, which the collage still uses.
								if ((mSrcBitmaps == null || (bgBitmap != mSrcBitmaps.get(0)))) {
									if (bgBitmap != null && !bgBitmap.isRecycled()) {
										bgBitmap.recycle();
										bgBitmap = null;
									}
								}

								bgBitmap = (Bitmap) bundle.get("data");
								this.setBlurSeekBar();
								return;
							}
						}
						if (uri != null) {
							if (bgBitmap != null && !bgBitmap.isRecycled()) {
								if (mSrcBitmaps != null && bgBitmap != mSrcBitmaps.get(0)) {
									bgBitmap.recycle();
									bgBitmap = null;
								}

								if (mSrcBitmaps == null) {
									bgBitmap.recycle();
									bgBitmap = null;
								}

							}
							// The picked image is loaded as a 400 pixel square before the blur is
							// applied.
							bgBitmap = BitmapCrop.CropSquareImage(this, uri, 400);
							this.setBlurSeekBar();
						} else {

							Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
						}
					}
					break;

				default:
					break;
			}
		}

		// Result code 256 only marks the sticker bar for refresh, and onResume clears that mark.
		if (resultCode == 256) {
			// 选中资源，更新显示
			updateStickerBarFlag = true;
		}
	}

	protected void loadAdView() {

	}

	protected void loadAdmobNormalAd() {
		try{

			// Any error while filling the banner is swallowed, and the banner stays empty.
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
			AdWithClass.loadBannerAd(this, layout, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		}
		catch (Exception e) {
		} catch (Throwable e) {

		}
	}

	@Override
	public void addViewFreePhotoEditorBar(Bitmap bmp, Uri uri) {
		// Does nothing while a photo editor bar is already open; otherwise it closes the other
		// bars and builds one for the tapped photo's URI.
		if (mViewFreePhotoEditorBar == null) {
			resetBarViewStats();
			bottomBar.resetBottomViewBg();
			mViewFreePhotoEditorBar = new ViewFreePhotoEditorBar(FreeCollageActivity.this, null);
			mViewFreePhotoEditorBar.setImageUri(uri);
			mViewFreePhotoEditorBar
					.setOnViewFreePhotoEditorBarListener(new ViewFreePhotoEditorBar.OnViewFreePhotoEditorBarListener() {

						@Override
						public void resourceFilterChanged(WBRes res, String type, int count, int pos) {
							// Filter, rotation and flip requests go straight to tlView; closing
							// the filter bar routes through removeViewFreePhotoEditorBar.
							tlView.setFilter((GPUFilterRes) res);
						}

						@Override
						public void onUpdownClicked() {
							tlView.doRotation(0);
						}

						@Override
						public void onReversalClicked() {
							tlView.doReversal(0);
						}

						@Override
						public void onFilterBarDisappear() {
							removeViewFreePhotoEditorBar();
						}
					});
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewFreePhotoEditorBar.getLayoutParams();
			if (lf == null) {
				int height = ScreenInfoUtil.dip2px(this, 70);
				lf = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			}
			lf.gravity = Gravity.CENTER;
			mViewFreePhotoEditorBar.setLayoutParams(lf);

			photo_editor_bar.addView(mViewFreePhotoEditorBar);
			photo_editor_bar.setVisibility(View.VISIBLE);

			// Enters EDIT by hand, leaving tool_bar as it was, so that back closes this bar.
			mode = EDIT;
			tx_title.setText(com.dralelix.lidowlib.R.string.title_edit);
			tx_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void removeViewFreePhotoEditorBar() {

		// Disposes the bar if one is present and always returns to browse mode, whose reset then
		// finds nothing left.
		if (mViewFreePhotoEditorBar != null) {
			photo_editor_bar.removeAllViews();
			mViewFreePhotoEditorBar.dispose();
			mViewFreePhotoEditorBar = null;
		}
		SetBrowerMode();
	}

	public void onStickerItemClicked() {

		// A tap while the panel is open does nothing; the panel takes the full screen height
		// inside ly_sub_container, and resetBarViewStats removes it.
		if (mStickerBarView == null) {

			mStickerBarView = new BestStickerBarView(this);

			RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
			int height = ScreenInfoUtil.screenHeight(this);
			if (lf == null) {
				lf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			}

			mStickerBarView.setLayoutParams(lf);

			TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, 0, height, 0);

			myAnimation_Translate.setDuration(animationDuration);

			ly_sub_container.addView(mStickerBarView);
			mStickerBarView.setOnStickerChooseListener(new OnStickerChooseListener() {

				@Override
				public void onStickerChoose(WBRes res) {
					WBImageRes imgRes = (WBImageRes) res;
					imgRes.getImageBitmap(FreeCollageActivity.this, new OnResImageLoadListener() {

						@Override
						public void onImageLoadFinish(Bitmap bitmap) {
							if (instaTextView != null) {
								ISShowTextStickerView showView = instaTextView.getShowTextView();
								if (showView != null) {
									// At most 8 stickers: at 8 or more a toast appears and the
									// panel stays open; otherwise the sticker is added and the
									// panel closes.
									if (showView.getStickerCount() >= 8) {
										String toastText = FreeCollageActivity.this.getResources().getString(
											R.string.max_sticker_toast);
										Toast.makeText(FreeCollageActivity.this, toastText, Toast.LENGTH_LONG).show();
									} else {
										showView.addSticker(bitmap);
										resetBarViewStats();
									}
								}

							}
						}

						@Override
						public void onImageLoadFaile() {

							Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
						}
					});

				}

				@Override
				public void onStickerClose() {
					resetBarViewStats();
				}
			});
		}
	}
}
