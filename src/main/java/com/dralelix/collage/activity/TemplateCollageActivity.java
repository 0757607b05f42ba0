/*
 * Drives the collage editing screen. It crops the photo URIs passed in the intent through
 * AsyncBitmapsCrop, which reports back through the crop callbacks, then lays the results into a
 * TemplateView sized to fit the screen. The user can then change the template, aspect ratio,
 * border, frame, background, blur, shadow, stickers and text. Most bottom-bar taps first tear down
 * the open tool panel through resetBarViewStats, build a new panel, slide it in with
 * startAnimation and switch mode to EDIT, while back or close returns to BROWSE. Sharing renders
 * the collage plus the text layer into one bitmap and hands it to the share activity through the
 * application object.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.libsquare.widget.FilterBarView;
import com.dralelix.collage.lib.bitmap.AsyncBitmapsCrop;
import com.dralelix.collage.lib.bitmap.AsyncBitmapsCrop.OnBitmapCropListener;
import com.dralelix.collage.lib.border.TBorderRes;
import com.dralelix.collage.manager.resource.ScaleAdapter;
import com.dralelix.collage.manager.resource.TemplateRes;
import com.dralelix.collage.manager.resource.collage.TemplateManager;
import com.dralelix.collage.view.TemplateView;
import com.dralelix.collage.view.TemplateView.OnItemClickListener;
import com.dralelix.collage.view.TemplateView.OnItemLongClickListener;
import com.dralelix.collage.view.TemplateView.onFilterClickListener;
import com.dralelix.collage.view.custome.ImageAdapter;
import com.dralelix.collage.widget.CollageBottomBar;
import com.dralelix.collage.widget.CollageBottomBar.CollageBottomItem;
import com.dralelix.collage.widget.CollageBottomBar.OnCollageBottomBarItemClickListener;
import com.dralelix.collage.widget.CommonBarView;
import com.dralelix.collage.widget.CommonBarView.OnCommonClickedListener;
import com.dralelix.collage.widget.ViewScrollLayout;
import com.dralelix.collage.widget.ViewTemplateAdjust;
import com.dralelix.collage.widget.ViewTemplateAdjust.OnCropSeekBarChangeListener;
import com.dralelix.collage.widget.ViewTemplateFrame;
import com.dralelix.collage.widget.ViewTemplateFrame.OnTemplateFrameSeletorListener;
import com.dralelix.collage.widget.ViewTemplateHorizonList;
import com.dralelix.collage.widget.ViewTemplateHorizonList.OnTemplateChangedListener;
import com.dralelix.collage.widget.bg.BgRes;
import com.dralelix.libsquare.manager.res.GradientRes;
import com.dralelix.collage.widget.bg.ViewbgBar;
import com.dralelix.collage.widget.bg.ViewbgBar.OnBgChangedListener;
import com.dralelix.collage.widget.label.ISInstaTextView;
import com.dralelix.libsquare.widget.label.ISShowTextStickerView;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.application.AdWithClass;
import com.dralelix.snapicsticker.application.LiSquareSnapApplication;
import com.dralelix.snapicsticker.application.SysConfig;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView.OnStickerChooseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.text.util.AndroidBug5497Workaround;
import org.cyvirix.instatextview.textview.InstaTextView;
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
 * Receives common-panel button clicks, crop start, success and failure, template picks, and filter
 * bar show and hide requests from tlView.
 */
public class TemplateCollageActivity extends fatherActivity implements OnCommonClickedListener, OnBitmapCropListener, OnTemplateChangedListener, onFilterClickListener
{

	/**
	 * Request code for the gallery pick started from the blur option; onActivityResult matches on
	 * it.
	 */
	final static int BG_PICK_IMAGE = 1;
	/**
	 * Values of mode: BROWSE while no tool panel is open, EDIT while one is. The back key uses it
	 * to choose between closing the panel and asking to leave.
	 */
	public static final int BROWSE = 1;
	public static final int EDIT = 2;
	View bt_back;
	TextView tx_title;
	ImageView bt_share;
	int mode = BROWSE;

	int intCollageIndex = 0;

	TemplateView tlView;
	CollageBottomBar bottomBar;
	View v_share;
	private FrameLayout barlayout;

	List<Uri> uris;
	String fileName;
	String sizefileName;
	Uri imageUri;
	View sel_view;

	TemplateManager clmanager;
	private TemplateManager mtlManager;

	FrameLayout seekbarlayout;
	FrameLayout tool_bar;
	private FrameLayout ly_sub_container;
	private View bottom_layout_view; // 底部边框加上最小宽度
	/**
	 * Collage height limit in pixels: the screen height minus 220 dp, set in initView. screenWidth
	 * is the full screen width, and both bound the container size in initView and changeScale.
	 */
	int screenHeight;
	int screenWidth;
	TextView txtmessage;
	private CommonBarView common_bar;

	/**
	 * Pixel size given to tlView and passed to setCollageStyle; recomputed by initView and
	 * changeScale.
	 */
	int containerWidth = 0;
	int containerHeight = 0;
	/**
	 * Ratio of container height to width: 1 is square, and 1.5 gives a 2:3 layout.
	 */
	float screenscale = 1;
	boolean isCropedImage = false;
	File vFile;

	Bitmap shareBitmap = null;
	boolean mDestroy = false;
	boolean blnShareClicked = false;
	boolean blnCropClicked = false;
	/**
	 * Overwritten in onCreate from SysConfig before it is used to pick the crop size.
	 */
	int sys_img_quality = 960;

	private RelativeLayout rootLayout;
	private ImageAdapter adapter;

	// 底部工具栏
	private ViewTemplateHorizonList viewTemplateBar;
	private ViewScrollLayout viewScaleBar;

	// 背景颜色页面
	private SeekBar blurSeekBar, shadowColorSeekBar;
	private Bitmap bgBitmap;
	private List<Bitmap> mSrcBitmaps;
	FilterBarView filter_bottom_bar;
	/**
	 * Whether the shadow option is on; toggled by the shadow button and reapplied when the
	 * template changes.
	 */
	private boolean isUseShadow = false;
	/**
	 * Set by CommonClicked when the blur seekbar was already showing, so a second blur tap opens
	 * the gallery instead of showing the bar again. resetBarViewStats clears it.
	 */
	private boolean isSelectNewBg = false;
	/**
	 * Edge length the source photos are cropped to; set in onCreate and passed to
	 * setCollageImages.
	 */
	private int mCropSize = 612;
	/**
	 * Set when another activity is about to return, so onResume reopens the sticker or background
	 * panel and then clears the flag.
	 */
	private boolean updateStickerBarFlag = false;
	private boolean updateBgBarFlag = false;

	/**
	 * Read and set by CloseActivityRunnable so the activity is finished only once.
	 */
	boolean isClose = false;

	Handler handler = new Handler();
	/**
	 * Last blur seekbar position out of 100. The blur radius is 55 × progress/100, truncated, so
	 * the default 20 gives radius 11.
	 */
	int mBlurProgress = 20;
	/**
	 * Last shadow color index, 0 to 6, restored when the shadow bar reopens.
	 */
	int mShadowProgress = 0;
	private boolean isAdFacebookLoadFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen window with no title bar; AndroidBug5497Workaround in iniInstaTextView is
		// applied to this layout.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_template_collage);

		// The "uris" string-list extra is required: if it is missing, the loop below throws on the
		// null list.
		List<String> string_uris = getIntent().getStringArrayListExtra("uris");

		uris = new ArrayList<Uri>();
		for (int i = 0; i < string_uris.size(); i++)
		{
			uris.add(Uri.parse(string_uris.get(i)));
		}
		sys_img_quality = SysConfig.getImageQuality("high");

		// The crop edge comes from SysConfig, based on the quality setting and the photo count.
		// The result arrives later through onBitmapCropStart, onBitmapCropSuccess or
		// onBitmapCriopFaile.
		int cropSize = SysConfig.getCollageCropSize(sys_img_quality, uris.size());

		mCropSize = cropSize;
		AsyncBitmapsCrop.AsyncBitmapCropExecute(this, uris, cropSize, this);

		// initView must run before iniInstaTextView, which reads tlView's sticker canvas.
		initView();
		iniInstaTextView();
		LiSquareSnapApplication application = (LiSquareSnapApplication) getApplication();
		if (application.isShowAdBannerFlag())
		{
			try {
				Class.forName("android.os.AsyncTask");
				// The stored "FBAdmobADState" value alternates on each creation. "0" is flipped to
				// "1" and loadAdView runs; any other value, including none, is stored as "0" and
				// the banner loads. Any throwable is swallowed.
				String strvalue = org.cyvirix.lib.store.StoreUtil.get(LiSquareSnapApplication.getContext(), "FBAdmobADState", "pop");
				if (strvalue != null && strvalue.compareTo("0") == 0)
				{
					org.cyvirix.lib.store.StoreUtil.save(LiSquareSnapApplication.getContext(), "FBAdmobADState", "pop", "1");
					loadAdView();
				}
				else
				{
					org.cyvirix.lib.store.StoreUtil.save(LiSquareSnapApplication.getContext(), "FBAdmobADState", "pop", "0");
					loadAdmobNormalAd();
				}
			}
			catch (Throwable e) {
			}
		}
		else
		{
			// With banners off, the banner row is hidden and the layouts under it move down. The
			// image area's bottom margin drops by 50 dp, and the bottom bar and toolbar get a zero
			// bottom margin.
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_banner);
			linearLayout.setVisibility(View.INVISIBLE);

			{
				FrameLayout imLayout = (FrameLayout) findViewById(com.dralelix.libsquare.R.id.image);
				RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams) imLayout.getLayoutParams();
				imLP.bottomMargin = (int) getResources().getDimension(R.dimen.mirror_image_mbottom) - ScreenInfoUtil.dip2px(this, 50);
				imLayout.setLayoutParams(imLP);
			}

			{
				FrameLayout bBarLaout = (FrameLayout) findViewById(R.id.bottombar);
				RelativeLayout.LayoutParams bBarLP = (RelativeLayout.LayoutParams) bBarLaout.getLayoutParams();
				bBarLP.bottomMargin = 0;
				bBarLaout.setLayoutParams(bBarLP);
			}

			{
				FrameLayout toolLaout = (FrameLayout) findViewById(R.id.toolbar);
				RelativeLayout.LayoutParams toolLP = (RelativeLayout.LayoutParams) toolLaout.getLayoutParams();
				toolLP.bottomMargin = 0;
				toolLaout.setLayoutParams(toolLP);
			}
		}
	}

	/**
	 * Wires the text overlay to the collage: the text view draws onto tlView's sticker canvas, and
	 * the canvas calls back into the text view. Finishing either text or label editing returns to
	 * browse mode, resets the bottom bar highlight and reapplies the remembered border.
	 */
	private void iniInstaTextView()
	{
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		// Applied so the layout follows the soft keyboard in this full-screen window.
		AndroidBug5497Workaround.assistActivity(this);

		instaTextView.getShowTextView().setStickerCanvasView(tlView.getStickerCanvasView());
		tlView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());

		instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {

			@Override
			public void startEditing()
			{
				HideAd();
			}

			@Override
			public void findshEditing()
			{
				resetBarViewStats();
				SetBrowerMode();
				if (bottomBar != null)
					bottomBar.resetBottomViewBg();
				tlView.addFrame(mBorderRes);
			}
		});

		instaTextView.setFinishEditLabelCall(new InstaTextView.FinishEditLabelCall() {

			@Override
			public void startEditing()
			{
			}

			@Override
			public void findshEditing()
			{
				resetBarViewStats();
				SetBrowerMode();
				if (bottomBar != null)
					bottomBar.resetBottomViewBg();
				tlView.addFrame(mBorderRes);
			}
		});
		instaTextView.setOnDoubleClickListener(new OnDoubleClickListener() {

			@Override
			public void onDoubleClick()
			{
				HideAd();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Once the bitmaps, manager and view all exist, the current rotation is set again on
		// tlView.
		if (mSrcBitmaps != null && mtlManager != null && tlView != null)
		{
			tlView.setRotationDegree(tlView.getRotaitonDegree());
		}
		// These flags are set by a 0x100 result in onActivityResult or by the background panel's
		// store button. They reopen the matching panel once on return.
		if (updateStickerBarFlag)
		{
			onStickerItemClicked();
			updateStickerBarFlag = false;
		}
		if (updateBgBarFlag)
		{
			onBgItemClicked();
			updateBgBarFlag = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Bitmaps are released in order: the view's own list, the share result, the sources, then
		// the background. bgBitmap may be the same object as the first source, so the isRecycled
		// checks keep it from being recycled twice.
		if (null != tlView)
		{
			tlView.restCollageViewAndClearBitmap();
			if (null != tlView.bmps)
			{
				for (int i = 0; i < tlView.bmps.size(); i++)
				{
					Bitmap bmp_t = tlView.bmps.get(i);
					if (null != bmp_t && !bmp_t.isRecycled())
					{
						bmp_t.recycle();
					}
				}
			}
		}
		if (null != shareBitmap)
		{
			if (!shareBitmap.isRecycled())
			{
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
		if (null != common_bar)
		{
			common_bar.setBlurImage(null);
			common_bar = null;
		}
		if (null != mSrcBitmaps)
		{
			for (int i = 0; i < mSrcBitmaps.size(); i++)
			{
				if (null != mSrcBitmaps.get(i) && !mSrcBitmaps.get(i).isRecycled())
				{
					mSrcBitmaps.get(i).recycle();
				}
			}
			mSrcBitmaps.clear();
			mSrcBitmaps = null;
		}
		if (null != common_bar)
		{
			common_bar.setBlurImage(null);
			common_bar = null;
		}
		if (bgBitmap != null && !bgBitmap.isRecycled())
		{
			bgBitmap.recycle();
			bgBitmap = null;
		}

		// resetBarViewStats runs before tlView is nulled, because it calls into tlView when tlView
		// is present.
		resetBarViewStats();
		tlView = null;
		mDestroy = true;
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	/**
	 * Finds the views, hooks up the click listeners and sizes the collage container. onCreate
	 * calls it before iniInstaTextView.
	 */
	private void initView()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		// Multi-photo collages get their template manager here. A single photo gets one in
		// onBitmapCropSuccess, built from the cropped bitmap's size.
		if (uris.size() > 1)
		{
			mtlManager = new TemplateManager(this, uris.size());
		}
		tlView = (TemplateView) findViewById(com.dralelix.lidowlib.R.id.size);
		tlView.setFilterOnClickListener(this);

		tlView.mItemlistener = new OnItemClickListener()
		{
			@Override
			public void ItemClick(View vw, String strfilename)
			{
				txtmessage.setVisibility(View.INVISIBLE);
			}
		};
		// On a long press the swap hint is shown only when more than one photo was passed; a
		// single photo has nothing to swap with.
		tlView.mItemLonglistener = new OnItemLongClickListener()
		{
			@Override
			public void ItemLongClick(View vw, int mode, String strfilename)
			{
				String strmsg = getString(com.dralelix.lidowlib.R.string.exchangeimage);
				txtmessage.setText(strmsg);
				if (null != uris && uris.size() != 1)
					txtmessage.setVisibility(View.VISIBLE);
			}
		};

		clmanager = new TemplateManager(this, uris.size());
		bt_back = findViewById(com.dralelix.libsticker.R.id.vBack);
		bt_back.setOnClickListener(new BtnBackOnClickListener());
		bottomBar = (CollageBottomBar) findViewById(R.id.bottom_bar);
		// Each bottom-bar item maps to one panel builder below. Background is tested first, and
		// the rest are tested in an inner chain.
		bottomBar.setBottomBarItemClickListener(new OnCollageBottomBarItemClickListener()
		{
			@Override
			public void OnCollageBottomBarItemClick(CollageBottomItem itemId)
			{
				if (itemId == CollageBottomItem.Background)
				{
					onBgItemClicked();
				}
				else
				{
					if (itemId == CollageBottomItem.Common)
					{
						onBottomCommonClick();
					}
					else if (itemId == CollageBottomItem.Scale)
					{
						ScaleItemClick();
					}
					else if (itemId == CollageBottomItem.Edit)
					{
						onAdjustItemClicked();
					}
					else if (itemId == CollageBottomItem.Template)
					{
						TemplateClick();
					}
					else if (itemId == CollageBottomItem.Frame)
					{
						FrameItemClick();
					}
					else if (itemId == CollageBottomItem.Sticker)
					{
						onStickerItemClicked();
					}
					else if (itemId == CollageBottomItem.Label)
					{
						onLabelItemClicked();
					}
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
		// Subtracts 220 dp from the screen height before converting back to pixels.
		screenHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
		screenWidth = ScreenInfoUtil.screenWidth(this);
		barlayout = (FrameLayout) findViewById(R.id.barlayout);

		ly_sub_container = (FrameLayout) findViewById(R.id.ly_sub_container);

		// On screens wider than 450 dp, the bottom layout is stretched to the full screen width.
		bottom_layout_view = findViewById(R.id.bottom_layout_view);
		ViewGroup.LayoutParams bly = bottom_layout_view.getLayoutParams();
		if (null != bottom_layout_view)
		{
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450))
			{
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		}
		else
		{
			bly = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450))
			{
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		}
		bottom_layout_view.setLayoutParams(bly);

		// The container starts square. If the available height exceeds the width, each side is
		// screenWidth; otherwise each side is screenHeight. For example, 1080 wide by 1500 tall
		// gives 1080 × 1080.
		if (screenHeight > (int) (screenWidth + 0.5f))
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth + 0.5f);
			screenscale = 1;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}
		else
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight + 0.5f);
			ly.height = screenHeight;
			screenscale = 1;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}
	}

	/**
	 * Opens the template strip. SetBrowerMode runs before SetEditMode, so the mode ends as EDIT.
	 * The strip is the bottom-tool dimension plus 1 pixel tall, uses mtlManager and reports picks
	 * to onTemplateChanged.
	 */
	private void TemplateClick()
	{
		resetBarViewStats();
		SetBrowerMode();

		if (null == viewTemplateBar)
		{
			viewTemplateBar = new ViewTemplateHorizonList(this, null);
		}

		FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewTemplateBar.getLayoutParams();
		if (lf == null)
		{
			lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
		}
		lf.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lf.height = (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
		lf.gravity = Gravity.BOTTOM;
		viewTemplateBar.setManager(mtlManager);
		viewTemplateBar.setOnTemplateChangedListener(this);
		barlayout.addView(viewTemplateBar, lf);

		this.changeScrollViewHeihgt(viewTemplateBar.getLayoutParams().height);
		tx_title.setText(this.getString(R.string.title_template));
		startAnimation(viewTemplateBar, viewTemplateBar.getLayoutParams().height);
		SetEditMode();
	}

	/**
	 * Opens the aspect-ratio strip with a fresh ScaleAdapter, disposing the previous adapter
	 * first. Each key names the width and then the height, and screenscale becomes height divided
	 * by width. So "s2_3" gives 1.5 and "s16_9" gives 0.5625, and the value is passed to
	 * changeScale. A key not matched here leaves screenscale unchanged.
	 */
	private void ScaleItemClick()
	{

		resetBarViewStats();
		if (null != adapter)
		{
			adapter.dispose();
			adapter = null;
		}
		adapter = new ScaleAdapter(this);
		viewScaleBar = new ViewScrollLayout(this);
		viewScaleBar.setAdapter(adapter);
		RelativeLayout.LayoutParams lf = (android.widget.RelativeLayout.LayoutParams) viewScaleBar.getLayoutParams();
		if (lf == null)
		{
			int height = (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}

		viewScaleBar.setOnScrollLayoutListener(new ViewScrollLayout.OnScrollLayoutListener()
		{
			@Override
			public void ItemClick(View vw, String strMessage)
			{
				if (strMessage == "s1_1")
				{
					screenscale = 1;
				}
				else if (strMessage == "s2_3")
				{
					screenscale = (float) 1.5;
				}
				else if (strMessage == "s3_2")
				{
					screenscale = 0.6666667f;
				}
				else if (strMessage == "s3_4")
				{
					screenscale = 1.3333334f;
				}
				else if (strMessage == "s4_3")
				{
					screenscale = (float) 0.75;
				}
				else if (strMessage == "s3_5")
				{
					screenscale = 1.6666666f;
				}
				else if (strMessage == "s5_3")
				{
					screenscale = (float) 0.6;
				}
				else if (strMessage == "s5_7")
				{
					screenscale = (float) 1.4;
				}
				else if (strMessage == "s7_5")
				{
					screenscale = 0.71428573f;
				}
				else if (strMessage == "s9_16")
				{
					screenscale = 1.7777778f;
				}
				else if (strMessage == "s16_9")
				{
					screenscale = (float) 0.5625;
				}
				changeScale(screenscale);
			}
		});
		viewScaleBar.setLayoutParams(lf);
		barlayout.addView(viewScaleBar);
		this.changeScrollViewHeihgt(viewScaleBar.getLayoutParams().height);
		tx_title.setText(this.getString(com.dralelix.lidowlib.R.string.title_scale));
		startAnimation(viewScaleBar, viewScaleBar.getLayoutParams().height);
		SetEditMode();
	}

	/**
	 * Fits a container whose height is width × scale inside screenWidth by screenHeight. With 1080
	 * by 1500 and scale 1.7777778 (9:16), 1080 × 1.778 rounds to 1920, which does not fit. The
	 * height therefore becomes 1500 and the width 1500 / 1.7777778 rounded, 844. The style is then
	 * reset to the new size and the rotation reapplied.
	 */
	public void changeScale(float scale)
	{
		screenscale = scale;
		if (screenHeight > (int) (screenWidth * screenscale + 0.5f))
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth * screenscale + 0.5f);
			containerWidth = ly.width;
			containerHeight = ly.height;
		}
		else
		{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight / screenscale + 0.5f);
			ly.height = screenHeight;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}
		tlView.setCollageStyle(null, containerHeight, containerWidth);
		tlView.setRotationDegree(tlView.getRotaitonDegree());

		// A 10 ms delayed pass applies the remembered border, if any, and the rotation once more.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (null != mBorderRes)
				{
					tlView.addFrame(mBorderRes);
				}
				tlView.setRotationDegree(tlView.getRotaitonDegree());
			}
		}, 10);
	}

	/**
	 * Tears down every tool panel and seekbar so a new one can open. Each part is null-checked, so
	 * a repeated call finds nothing left to do. The background panel sits in rootLayout and the
	 * sticker panel in ly_sub_container, so each is removed from its own parent. The method also
	 * hides the swap hint and clears isSelectNewBg.
	 */
	private void resetBarViewStats()
	{
		txtmessage.setVisibility(View.INVISIBLE);
		barlayout.removeAllViews();

		seekbarlayout.removeAllViews();

		if (null != tlView)
		{
			tlView.resetPopupWindow();
			if (null != filter_bottom_bar)
			{
				filter_bottom_bar.dispose();
				filter_bottom_bar = null;
			}
		}

		if (mViewTplAdjust != null)
		{
			mViewTplAdjust = null;
		}

		if (viewTemplateBar != null)
		{
			viewTemplateBar.dispose();
			viewTemplateBar = null;
		}

		if (viewFrameBar != null)
		{
			viewFrameBar.dispose();
			viewFrameBar = null;
		}

		if (null != viewScaleBar)
		{
			viewScaleBar.dispose();
			viewScaleBar = null;
		}

		if (common_bar != null)
		{
			common_bar.setBlurImage(null);
			common_bar = null;
		}

		if (blurSeekBar != null)
		{
			blurSeekBar.destroyDrawingCache();
			blurSeekBar = null;
		}
		if (shadowColorSeekBar != null)
		{
			shadowColorSeekBar.destroyDrawingCache();
			shadowColorSeekBar = null;
		}

		if (null != mViewbgBar)
		{
			rootLayout.removeView(mViewbgBar);
			mViewbgBar.dispose();
			mViewbgBar = null;
		}

		if (null != mStickerBarView)
		{
			ly_sub_container.removeView(mStickerBarView);
			mStickerBarView.dispose();
			mStickerBarView = null;
		}
		isSelectNewBg = false;
	}

	// 返回按钮逻辑操作
	public void onBackImpl()
	{
		// Asks before leaving. The positive button carries the cancel label and only dismisses;
		// the negative button carries the ok label and leaves.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(com.dralelix.libsquare.R.string.dialog_prompt)); // 设置标题
		builder.setMessage(getResources().getString(com.dralelix.libsquare.R.string.dialog_message)); // 设置内容
		builder.setPositiveButton(getResources().getString(com.dralelix.libsquare.R.string.dialog_cancel), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}); // 设置按钮
		builder.setNegativeButton(getResources().getString(com.dralelix.libsquare.R.string.dialog_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// A counter stored under "SnapAdmobPop" counts confirmed exits. Every third
					// exit resets it to 0 and closes through CloseActivityRunnable; the others
					// finish directly. For example, a stored "2" becomes 3, so "0" is saved and
					// the first path runs, while a stored "0" becomes 1 and the activity finishes.
					// A value that fails to parse is caught and also finishes.
					String strvalue = StoreUtil.get(TemplateCollageActivity.this, "SnapAdmobPop", "pop");
					if (strvalue == null)
						strvalue = "0";
					int popCnt = Integer.parseInt(strvalue);
					popCnt++;
					if (popCnt >= 3)
					{
						popCnt = 0;

						StoreUtil.save(TemplateCollageActivity.this, "SnapAdmobPop", "pop", String.format("%d", popCnt));

						// isClose is cleared so the posted CloseActivityRunnable acts.
						isClose = false;
						ShowInterstitialAD();

						dialog.dismiss();
					}
					else
					{
						StoreUtil.save(TemplateCollageActivity.this, "SnapAdmobPop", "pop", String.format("%d", popCnt));
						dialog.dismiss();
						TemplateCollageActivity.this.finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					dialog.dismiss();
					TemplateCollageActivity.this.finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Posts the close to the handler instead of finishing inline, so it runs after the dialog
	 * callback has returned.
	 */
	private void ShowInterstitialAD()
	{
		handler.post(new CloseActivityRunnable(this));
	}

	public void displayInterstitial()
	{
	}

	/**
	 * Replaces any existing progress dialog fragment with a new one that carries an ads text,
	 * shown under the tag "process". Exceptions are ignored.
	 */
	protected void showAdProcessDialog()
	{
		try
		{
			if ((null != dlg))
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(dlg);
				transaction.addToBackStack(null);
				transaction.commit();
				dlg = null;
			}
			if (null == dlg)
			{
				dlg = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text", "Showing Ads …......");
				dlg.setArguments(bundle);
			}
			dlg.show(getSupportFragmentManager(), "process");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * In EDIT mode, back closes the open panel, first passing the key to the text overlay while a
	 * label is being edited. In BROWSE mode it asks whether to leave. The method returns false for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mode == EDIT)
			{
				if (isEditLable)
				{
					instaTextView.backKey();
					SetBrowerMode();
				}
				else
				{
					SetBrowerMode();
				}
				resetBarViewStats();
				if (bottomBar != null)
				{
					bottomBar.resetBottomViewBg();
				}
			}
			else
			{
				onBackImpl();
			}
		}
		return false;
	}

	/**
	 * Shows the toolbar and title; callers set the title text themselves.
	 */
	private void SetEditMode()
	{
		mode = EDIT;
		tool_bar.setVisibility(FrameLayout.VISIBLE);
		tx_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns to browse mode: tears down the panels, shows the share button, hides the toolbar and
	 * title, ends label editing and shows the ad. Callers that also call resetBarViewStats just
	 * repeat a teardown that finds nothing left.
	 */
	private void SetBrowerMode()
	{
		resetBarViewStats();
		mode = BROWSE;
		bt_share.setVisibility(ImageView.VISIBLE);
		tool_bar.setVisibility(FrameLayout.INVISIBLE);
		tx_title.setVisibility(View.INVISIBLE);
		isEditLable = false;
		ShowAd();
	}

	@Override
	public void onBitmapCropStart()
	{
		showProcessDialog();
	}

	/**
	 * Called with the cropped photos; it stores them as mSrcBitmaps, which onDestroy later
	 * recycles.
	 */
	@Override
	public void onBitmapCropSuccess(List<Bitmap> bmps)
	{
		this.mSrcBitmaps = bmps;
		// An empty or null result closes the progress dialog and shows a toast.
		if (mSrcBitmaps != null && mSrcBitmaps.size() >= 1)
		{
			// With one photo, the manager is rebuilt from the first cropped bitmap's width and
			// height. If that bitmap is null or has zero width, the photo count alone is used.
			if (mSrcBitmaps.size() == 1)
			{
				if (bmps.get(0) != null && bmps.get(0).getWidth() > 0)
					mtlManager = new TemplateManager(this, mSrcBitmaps.size(), bmps.get(0).getWidth(), bmps.get(0).getHeight());
				else
					mtlManager = new TemplateManager(this, mSrcBitmaps.size());
			}
			// Fills the collage, then opens the template strip straight away.
			this.withTemplateAndCollage();

			this.TemplateClick();

			dismissProcessDialog();
		}
		else
		{
			dismissProcessDialog();
			Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the first template and the cropped bitmaps into tlView. It does nothing until both the
	 * bitmaps and the view exist, and it creates a manager from the bitmap count if none was made
	 * earlier.
	 */
	private void withTemplateAndCollage()
	{

		if (mSrcBitmaps != null && mSrcBitmaps.size() > 0 && tlView != null)
		{

			if (mtlManager == null)
			{
				mtlManager = new TemplateManager(this, mSrcBitmaps.size());
			}
			TemplateRes tlRes = mtlManager.getRes(0);

			tlView.imagecount = mSrcBitmaps.size();
			this.tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
			tlView.setBitmapList(mSrcBitmaps);
			this.tlView.setCollageImages(mSrcBitmaps, uris, true, mCropSize);
		}
	}

	@Override
	public void onBitmapCriopFaile()
	{
		dismissProcessDialog();
	}

	/**
	 * Applies a newly picked template, which must be a TemplateRes, while keeping the user's
	 * adjustments. Inner width, outer width, corner radius and rotation are read before
	 * setCollageStyle and set again after it. Rotation is zeroed while the widths are reapplied,
	 * restored, then restored again 5 ms later. Shadow and the remembered border are reapplied
	 * too.
	 */
	@Override
	public void onTemplateChanged(Bitmap bmp, WBRes resource)
	{
		tlView.resetPopupWindow();
		TemplateRes tlRes = (TemplateRes) resource;
		int inner = (int) tlView.getInnerWidth();
		int outter = (int) tlView.getOuterWidth();
		int corner = (int) tlView.getRadius();
		final int rotation = tlView.getRotaitonDegree();
		this.tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
		tlView.setRotationDegree(0);
		tlView.invalidate();
		tlView.Changelayout(0, inner, outter);
		tlView.changeCornerRadius(corner);
		tlView.setRotationDegree(rotation);

		tlView.setShadow(isUseShadow);
		tlView.addFrame(mBorderRes);
		tlView.invalidate();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				tlView.setRotationDegree(rotation);
			}
		}, 5);
	}

	/**
	 * Shows the filter bar supplied by tlView. The layout must be a FilterBarView, because it is
	 * stored as one. Any earlier filter bar is cleared first, and the new one is centered in
	 * barlayout with a fallback height from bottom_filter_bar_image_h.
	 */
	@Override
	public void addFilterBar(RelativeLayout layout)
	{
		removeFilterBar(null);
		tx_title.setText(getString(R.string.title_filter));

		FrameLayout.LayoutParams lf = (android.widget.FrameLayout.LayoutParams) layout.getLayoutParams();
		if (lf == null)
		{
			int fLayoutHeight = (int) this.getResources().getDimension(R.dimen.bottom_filter_bar_image_h);
			lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fLayoutHeight);
		}
		lf.gravity = Gravity.CENTER;
		layout.setLayoutParams(lf);
		filter_bottom_bar = (FilterBarView) layout;
		barlayout.addView(layout);

		startAnimation(filter_bottom_bar, filter_bottom_bar.getLayoutParams().height);
		SetEditMode();
	}

	/**
	 * The title-bar back button always asks before leaving, even in EDIT mode, unlike the back
	 * key.
	 */
	protected class BtnBackOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onBackImpl();
		}
	}

	/**
	 * Closes the filter bar and switches to browse mode by itself. Unlike SetBrowerMode, it leaves
	 * the other panel fields, the label flag and the ad state as they are.
	 */
	@Override
	public void removeFilterBar(RelativeLayout layout)
	{
		txtmessage.setVisibility(View.INVISIBLE);
		barlayout.removeAllViews();

		seekbarlayout.removeAllViews();
		bottomBar.resetBottomViewBg();
		if (null != tlView)
		{
			if (null != filter_bottom_bar)
			{
				filter_bottom_bar.dispose();
				filter_bottom_bar = null;
			}
		}
		mode = BROWSE;
		bt_share.setVisibility(ImageView.VISIBLE);

		tool_bar.setVisibility(FrameLayout.INVISIBLE);
		tx_title.setVisibility(View.INVISIBLE);
	}

	/**
	 * The mode parameter is the tapped button's id and shadows the mode field. Any tap first
	 * removes an open blur or shadow seekbar. If the blur bar was open, isSelectNewBg becomes
	 * true, so a blur tap opens the gallery when a background bitmap exists: the first tap shows
	 * the bar and the second picks a new image.
	 */
	@Override
	public void CommonClicked(int mode)
	{
		if (blurSeekBar != null)
		{
			isSelectNewBg = true;
			blurSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(blurSeekBar);
			if (common_bar != null)
				common_bar.setImgAddVisible(false);
			blurSeekBar = null;
		}
		else
		{
			isSelectNewBg = false;
		}
		if (shadowColorSeekBar != null)
		{
			shadowColorSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(shadowColorSeekBar);
			shadowColorSeekBar = null;
		}

		if (CommonBarView.COMMON_RESET == mode)
		{
			resetPic();
		}
		if (CommonBarView.COMMON_COLOR == mode)
		{
			onBgColorPickDialog();
		}
		else if (CommonBarView.COMMON_BLUR == mode)
		{
			if (bgBitmap != null && isSelectNewBg) // 以后更换是bgBitmap不为空，不是初次，直接进入相册
			{
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*"); // 查看类型
				startActivityForResult(intent, BG_PICK_IMAGE);
			}
			else
			{
				setBlurSeekBar();
			}
		}
		else if (CommonBarView.COMMON_GRADIENT == mode)
		{
			onColorPickDialog();
		}
		else if (CommonBarView.COMMON_SHADOW == mode)
		{
			// The shadow button toggles. Turning it on shows the color seekbar at the saved index;
			// turning it off clears the shadow.
			if (!isUseShadow)
			{
				isUseShadow = true;
				if (shadowColorSeekBar == null)
				{
					// Seven color steps, 0 to 6, which setShadowColor reads.
					shadowColorSeekBar = new SeekBar(this);
					shadowColorSeekBar.setMax(6);
					shadowColorSeekBar.setProgress(mBlurProgress);
					shadowColorSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_shadowseekthumb));
					shadowColorSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_shadowseekbar));
					shadowColorSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
					{

						@Override
						public void onStopTrackingTouch(SeekBar arg0)
						{
							mShadowProgress = shadowColorSeekBar.getProgress();
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0)
						{

						}

						@Override
						public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
						{
							setShadowColor(arg0.getProgress());
						}
					});
				}
				RelativeLayout.LayoutParams lf2 = (android.widget.RelativeLayout.LayoutParams) shadowColorSeekBar.getLayoutParams();
				if (lf2 == null)
				{
					lf2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				int idx2 = seekbarlayout.indexOfChild(shadowColorSeekBar);
				if (idx2 < 0)
				{
					seekbarlayout.addView(this.shadowColorSeekBar, lf2);
				}
				// The saved index is restored and its color applied, even when the bar was just
				// created.
				shadowColorSeekBar.setProgress(mShadowProgress);
				setShadowColor(mShadowProgress);
			}
			else
			{
				isUseShadow = false;
				tlView.setShadow(isUseShadow);
			}
		}
	}

	/**
	 * Shows the blur seekbar (0 to 100) under the collage and applies the saved blur at once.
	 * While dragging, only a value of 0 is applied, so the unblurred background appears right
	 * away. Other values wait for release, which also saves the position. The add-image button
	 * appears when the bar is first added.
	 */
	private void setBlurSeekBar()
	{
		if (bgBitmap != null && common_bar != null)
		{
			common_bar.setBlurImage(bgBitmap);
		}
		if (blurSeekBar == null)
		{
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(com.dralelix.lidowlib.R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(com.dralelix.lidowlib.R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar arg0)
				{
					mBlurProgress = blurSeekBar.getProgress();
					float ratio = blurSeekBar.getProgress() / 100.0f;
					setBlurBackground(ratio);
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0)
				{

				}

				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
				{
					float ratio = blurSeekBar.getProgress() / 100.0f;
					if (ratio == 0)
						setBlurBackground(ratio);
				}
			});
		}
		ViewGroup.LayoutParams lf2 = blurSeekBar.getLayoutParams();
		if (lf2 == null)
		{
			lf2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if (idx2 < 0)
		{
			seekbarlayout.addView(this.blurSeekBar, lf2);
			if (common_bar != null)
				common_bar.setImgAddVisible(true);
		}
		// Applies the saved blur each time the bar is shown or the background image changes.
		setBlurBackground(mBlurProgress / 100.0f);
	}

	/**
	 * Maps the seekbar index to a shadow color. Indexes 0 to 4 each pick one color, and 5 and 6
	 * share a near-black one. Any other value keeps the starting color, which is the same as index
	 * 4.
	 */
	private void setShadowColor(int value)
	{
		int color = Color.rgb(249, 234, 0);
		if (value == 5 || value == 6)
		{
			color = Color.rgb(13, 13, 13);
		}
		else if (value == 4)
		{
			color = Color.rgb(249, 234, 0);
		}
		else if (value == 3)
		{
			color = Color.rgb(229, 153, 236);
		}
		else if (value == 2)
		{
			color = Color.rgb(105, 250, 245);
		}
		else if (value == 1)
		{
			color = Color.rgb(142, 166, 214);
		}
		else if (value == 0)
		{
			color = Color.rgb(251, 123, 155);
		}
		tlView.setShadow(isUseShadow, color);
	}

	/**
	 * Builds the blurred background from bgBitmap, falling back to the first source photo. Its
	 * center is cropped to 400 × 400, or to 200 × 200 if that fails, and blurred with radius 55 ×
	 * ratio, truncated. Ratio 0.2 gives 11, and ratio 0 sets the plain crop. It returns without
	 * change when there is no source.
	 */
	private void setBlurBackground(float ratio)
	{
		if (bgBitmap == null || bgBitmap.isRecycled())
		{
			if (mSrcBitmaps == null || mSrcBitmaps.size() == 0)
				return;
			bgBitmap = mSrcBitmaps.get(0);
		}
		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		if (blurBitmap == null || blurBitmap.isRecycled())
		{
			if (bgBitmap == null)
			{
			}
			else if (bgBitmap != null)
			{
				if (bgBitmap.isRecycled())
				{
				}
			}

			try
			{
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
				if (blurBitmap == null)
				{

				}
				else if (blurBitmap != null)
				{
					if (blurBitmap.isRecycled())
					{
					}
				}
			}
			catch (Exception e)
			{

			}
		}

		Log.i("blur", "BlurStart");
		if (ratio != 0)
		{

			if (blurBitmap == null)
			{
				if (bgBitmap == null)
				{
				}
				else if (bgBitmap != null)
				{
					if (bgBitmap.isRecycled())
					{
					}
				}
			}
			else
			{
				blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (55.0f * ratio), true);
			}
		}
		Log.i("blur", "BlurEnd");
		if (blurBitmap != null && !blurBitmap.isRecycled())
		{
			BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
			drawable.setDither(true);

			tlView.setBackgroundBitmapDrawable(drawable, blurBitmap);
		}
	}

	/**
	 * Turns the shadow off and sets a white background.
	 */
	private void resetPic()
	{
		isUseShadow = false;
		tlView.setShadow(false);
		tlView.setBackgroundColor(Color.WHITE);
	}

	ColorGradientDialogView colorGradientView;
	AlertDialog colorGradientDialog;

	/**
	 * Gradient picker, built once from the resource start and end colors and reused after that. OK
	 * applies the current gradient to the collage background; cancel changes nothing.
	 */
	protected void onColorPickDialog()
	{
		if (colorGradientDialog == null)
		{
			colorGradientView = new ColorGradientDialogView(this, new int[] { this.getResources().getColor(R.color.gradient_start_color),
					this.getResources().getColor(R.color.gradient_end_color) });
			colorGradientDialog = new AlertDialog.Builder(this).setTitle(null).setView(colorGradientView)
					.setPositiveButton(org.cyvirix.lib.text.R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							tlView.resetPopupWindow();
							tlView.setViewGradientBackground(colorGradientView.getGradientDrawable());
						}
					}).setNegativeButton(org.cyvirix.lib.text.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).create();
		}
		else
		{
			colorGradientView.updateGradient();
		}
		colorGradientDialog.show();
	}

	ColorPickerDialogView colorPickerView;
	AlertDialog colorPickerDialog;
	private int defaultColor = Color.WHITE;

	/**
	 * Solid color picker, built once. Colors apply live through the change listener, which also
	 * stores them in defaultColor, so reopening starts at the last color chosen.
	 */
	protected void onBgColorPickDialog()
	{
		if (colorPickerDialog == null)
		{
			colorPickerView = new ColorPickerDialogView(this, defaultColor);
			colorPickerView.setOnColorChangedListener(new OnColorChangedListener()
			{
				public void onColorChanged(int color)
				{
					tlView.resetPopupWindow();
					defaultColor = color;
					tlView.setBackgroundColor(color);
				}
			});
			colorPickerView.setAlphaSliderVisible(false);
			colorPickerView.setHexValueEnabled(false);
			colorPickerDialog = new AlertDialog.Builder(this).setTitle(null).setView(colorPickerView)
					.setPositiveButton(org.cyvirix.lib.text.R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							colorPickerView.onOKClick();
						}
					}).setNegativeButton(org.cyvirix.lib.text.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).create();
		}
		else
		{
			colorPickerView.setColor(defaultColor);
		}
		colorPickerDialog.show();
	}

	private void changeScrollViewHeihgt(int height)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// 结果码不等于取消时候
		if (resultCode == RESULT_OK)
		{
			// Only the blur gallery pick is handled by request code; other codes fall through to
			// the result-code check below.
			switch (requestCode)
			{
				case BG_PICK_IMAGE:
				{
					// 选择本地图库图片
					Uri uri = data.getData();
					// When the pick returns no Uri, a camera Uri is tried. If that also fails, the
					// "data" bitmap from the extras becomes the background.
					if (uri == null && data.getExtras() != null)
					{
						uri = CameraTakenUri.uriFromCamera(data);

						if (uri == null)
						{
							Bundle bundle = data.getExtras();
							// The old background is recycled only when it is not the first source
							// photo, which the collage still uses.
							if (mSrcBitmaps == null || bgBitmap != mSrcBitmaps.get(0))
							{

								if (bgBitmap != null && !bgBitmap.isRecycled())
								{
									bgBitmap.recycle();
									bgBitmap = null;
								}
							}
							bgBitmap = (Bitmap) bundle.get("data");
							setBlurSeekBar();
							return;
						}
					}
					if (uri != null)
					{
						if (bgBitmap != null && !bgBitmap.isRecycled())
						{
							if (mSrcBitmaps != null && bgBitmap != mSrcBitmaps.get(0))
							{
								bgBitmap.recycle();
								bgBitmap = null;
							}

							if (mSrcBitmaps == null)
							{
								bgBitmap.recycle();
								bgBitmap = null;
							}
						}
						// The picked image is cropped square at 400 pixels, and the blur bar
						// reapplies the saved blur to it.
						bgBitmap = BitmapCrop.CropSquareImage(this, uri, 400);
						setBlurSeekBar();
					}
					else
					{
						Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
					}

				}
				break;
				default:
					break;
			}
		}

		// Result code 0x100 marks a return that should reopen the sticker panel in onResume.
		if (resultCode == 0x100)
		{
			updateStickerBarFlag = true;
		}
	}

	// Ad
	protected void loadAdView()
	{
	}

	/**
	 * Loads a banner into ad_banner; any exception or error is swallowed.
	 */
	protected void loadAdmobNormalAd()
	{
		try
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
			AdWithClass.loadBannerAd(this, layout, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		}
		catch (Exception e)
		{

		}
		catch (Throwable e)
		{

		}
	}

	private ViewTemplateAdjust mViewTplAdjust;

	/**
	 * Opens the 80 dp adjust panel, seeded with the view's outer width, inner width, corner radius
	 * and rotation. Its listener maps each seekbar mode to a tlView change.
	 */
	private void onAdjustItemClicked()
	{
		resetBarViewStats();
		mViewTplAdjust = new ViewTemplateAdjust(this);
		android.widget.RelativeLayout.LayoutParams lf = (android.widget.RelativeLayout.LayoutParams) mViewTplAdjust.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 80);
		if (lf == null)
		{
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		else
		{
			lf.height = ScreenInfoUtil.dip2px(this, 80);
		}
		mViewTplAdjust.setLayoutParams(lf);
		barlayout.addView(mViewTplAdjust);

		mViewTplAdjust.setOuterValue((int) tlView.getOuterWidth());
		mViewTplAdjust.setInnerValue((int) tlView.getInnerWidth());
		mViewTplAdjust.setCornerValue((int) tlView.getRadius());
		// Rotation is stored offset by 15, so the middle of the seekbar means 0 degrees.
		mViewTplAdjust.setRotationValue(tlView.getRotaitonDegree() + 15);
		mViewTplAdjust.mListener = new OnCropSeekBarChangeListener()
		{
			@Override
			public void progressChanged(int mode, int progress)
			{
				tlView.resetPopupWindow();
				// Modes 1 and 2 pass the progress as the first argument and its double as the
				// third or second argument, with -1 for the other, then reapply rotation. Mode 3
				// converts the progress from dp to pixels for the corner radius.
				if (mode == 1)
				{
					int progressDp = progress;
					tlView.Changelayout(progressDp, -1, progressDp * 2);

					tlView.setRotationDegree(tlView.getRotaitonDegree());
				}
				else if (mode == 2)
				{
					int progressDp = progress;
					tlView.Changelayout(progressDp, progressDp * 2, -1);
					tlView.setRotationDegree(tlView.getRotaitonDegree());
				}
				else if (mode == 3)
				{ // 圆角
					int progressDp = ScreenInfoUtil.dip2px(TemplateCollageActivity.this, progress);
					tlView.changeCornerRadius(progressDp);
				}
				else
				{ // 旋转
					// A progress from 13 to 17 snaps to 0 degrees, so small drags leave the
					// collage straight. Progress 20 gives 5 and progress 10 gives -5.
					int progressDp = progress;
					if (progress >= 13 && progress <= 17)
					{
						progressDp = 15;
					}
					tlView.setRotationDegree(progressDp - 15);
				}
			}
		};
		tx_title.setText(getString(com.dralelix.lidowlib.R.string.title_edit));
		this.changeScrollViewHeihgt(mViewTplAdjust.getLayoutParams().height);
		startAnimation(mViewTplAdjust, mViewTplAdjust.getLayoutParams().height);
		SetEditMode();
	}

	/**
	 * Slides the view up from height pixels below its place to its place over animationDuration,
	 * 300 ms.
	 */
	protected void startAnimation(View view, int height)
	{
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		myAnimation_Translate.setDuration(animationDuration);
		view.startAnimation(myAnimation_Translate);
	}

	/**
	 * Opens the 70 dp common panel. resetBarViewStats has just nulled common_bar, so a new one is
	 * built each time. Its blur thumbnail shows bgBitmap, or the first source photo if the
	 * background is missing or recycled.
	 */
	private void onBottomCommonClick()
	{
		resetBarViewStats();
		if (null == common_bar)
		{
			common_bar = new CommonBarView(this);
			common_bar.setOnCommonClickedListener(this);
		}

		RelativeLayout.LayoutParams lf = (android.widget.RelativeLayout.LayoutParams) common_bar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 70);
		if (lf == null)
		{
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		else
		{
			lf.height = ScreenInfoUtil.dip2px(this, 70);
		}

		common_bar.setLayoutParams(lf);

		barlayout.addView(common_bar);
		this.changeScrollViewHeihgt(common_bar.getLayoutParams().height);
		if (bgBitmap == null || bgBitmap.isRecycled())
		{
			bgBitmap = null;
			if (mSrcBitmaps != null)
			{
				bgBitmap = mSrcBitmaps.get(0);
			}
		}
		common_bar.setBlurImage(bgBitmap);
		common_bar.setImgAddVisible(false);
		tx_title.setText(this.getString(R.string.title_common));
		startAnimation(common_bar, common_bar.getLayoutParams().height);
		SetEditMode();
	}

	//======================背景===================//
	/** 自定义背景页面 */
	private ViewbgBar mViewbgBar;

	/**
	 * Opens the 200 dp background panel, added to rootLayout at its bottom instead of to
	 * barlayout. The mode is set to EDIT directly, so back closes the panel, while the toolbar and
	 * ad stay hidden.
	 */
	private void onBgItemClicked()
	{
		resetBarViewStats();
		tool_bar.setVisibility(View.INVISIBLE);
		
		HideAd();
		mViewbgBar = new ViewbgBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewbgBar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 200);
		if (lf == null)
		{
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mViewbgBar.setLayoutParams(lf);
		rootLayout.addView(mViewbgBar);

		mViewbgBar.setBgOnClickListener(new OnBgChangedListener()
		{
			@Override
			public void resourceChanged(WBRes res, String type)
			{
				// Colors and gradients apply directly. An image background is copied into a new
				// BgRes with the same file name, location and fit; a location or fit outside the
				// two handled values is left unset.
				if (res instanceof WBColorRes)
				{
					WBColorRes colorRes = (WBColorRes) res;
					tlView.resetPopupWindow();
					tlView.setBackgroundColor(colorRes.getColorValue());
				}
				else if (res instanceof GradientRes)
				{
					GradientRes gRes = (GradientRes) res;
					tlView.resetPopupWindow();
					tlView.setViewGradientBackground(gRes.getGradientDrawable());
				}
				else if (res instanceof BgRes)
				{
					WBImageRes imgRes = (WBImageRes) res;
					WBImageRes wbImageRes = new BgRes();
					wbImageRes.setContext(TemplateCollageActivity.this);
					wbImageRes.setImageFileName(imgRes.getImageFileName());
					if (imgRes.getImageType() == LocationType.ASSERT)
					{
						wbImageRes.setImageType(LocationType.ASSERT);
					}
					else if (imgRes.getImageType() == LocationType.CACHE)
					{
						wbImageRes.setImageType(LocationType.CACHE);
					}
					if (imgRes.getFitType() == FitType.TITLE)
					{
						wbImageRes.setScaleType(FitType.TITLE);
					}
					else if (imgRes.getFitType() == FitType.SCALE)
					{
						wbImageRes.setScaleType(FitType.SCALE);
					}
					tlView.setBackground(1, wbImageRes);
				}
			}

			@Override
			public void moreOnClick()
			{
				// Leaving for the store sets updateBgBarFlag, so onResume reopens this panel on
				// return.
				SetBrowerMode();
				resetBarViewStats();

				updateBgBarFlag = true;
				Intent intent = new Intent(TemplateCollageActivity.this, OnlineBgStoreActivity.class);
				startActivityForResult(intent, 0x0101);
			}

			@Override
			public void backOnClick()
			{
				SetBrowerMode();
				ShowAd();
				bottomBar.resetBottomViewBg();
			}
		});
		startAnimation(mViewbgBar, height);
		tx_title.setText(this.getString(R.string.title_background));
		mode = EDIT;
		tx_title.setVisibility(View.VISIBLE);
	}

	// Label
	private ISInstaTextView instaTextView;
	boolean isEditLable = false;

	/**
	 * Starts a new text label. SetBrowerMode clears isEditLable, so the flag is set after it, and
	 * the back key then goes to the text view. The mode ends as EDIT with the toolbar hidden.
	 */
	private void onLabelItemClicked()
	{
		resetBarViewStats();
		SetBrowerMode();
		isEditLable = true;
		HideAd();
		if (instaTextView != null)
		{
			instaTextView.addText();
		}
		SetEditMode();
		tool_bar.setVisibility(View.INVISIBLE);
		tx_title.setText(this.getString(R.string.title_text));
	}

	private ViewTemplateFrame viewFrameBar;

	/**
	 * Last chosen border, reapplied after layout and template changes and after text editing; null
	 * means none.
	 */
	TBorderRes mBorderRes;

	/**
	 * Opens the frame strip. SetBrowerMode has just disposed any earlier strip, so a new one is
	 * built. The frame named "b00" is applied but not remembered, so later reapplications use
	 * null.
	 */
	private void FrameItemClick()
	{
		SetBrowerMode();

		if (null == viewFrameBar)
		{
			viewFrameBar = new ViewTemplateFrame(this, null);
			viewFrameBar.setOnTemplateFrameSeletorListener(new OnTemplateFrameSeletorListener()
			{
				@Override
				public void onFrameCancel()
				{
				}

				@Override
				public void onFrameChange(WBRes res)
				{
					TBorderRes borderRes = (TBorderRes) res;

					mBorderRes = borderRes;
					if (borderRes.getName().equals("b00"))
					{
						mBorderRes = null;
					}
					tlView.addFrame(borderRes);

				}
			});
		}

		FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewFrameBar.getLayoutParams();
		if (lf == null)
		{
			lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
		}
		lf.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lf.height = (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
		lf.gravity = Gravity.BOTTOM;
		barlayout.addView(viewFrameBar, lf);

		this.changeScrollViewHeihgt(viewFrameBar.getLayoutParams().height);

		tx_title.setText(this.getString(R.string.title_frame));

		startAnimation(viewFrameBar, lf.height);
		SetEditMode();
	}

	int animationDuration = 300;

	//=================底部栏======贴纸==============//
	private BestStickerBarView mStickerBarView;

	// 添加标签
	protected class BtnLabelOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onLabelItemClicked();
		}
	}

	/**
	 * Closes any open panel and returns to browse mode.
	 */
	protected class BtnScrollCloseOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			SetBrowerMode();
			resetBarViewStats();
		}
	}

	/**
	 * Renders the collage and opens the share screen.
	 */
	protected class BtnShareOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// blnShareClicked drops further taps until this render finishes or gives up.
			if (blnShareClicked)
				return;
			blnShareClicked = true;
			if (null != shareBitmap && !shareBitmap.isRecycled())
			{
				BitmapUtil.ourBitmapRecycle(shareBitmap, true);
			}
			shareBitmap = null;
			int intimagequarlity = SysConfig.getImageQuality("high");
			try
			{
				// The text and sticker layer is drawn scaled over the whole output and then
				// recycled.
				shareBitmap = tlView.getOutputImage(intimagequarlity);

				// 以下是将文字与贴纸域追加上去
				Canvas fontCanvas = new Canvas(shareBitmap);
				fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Bitmap fontBitmap = instaTextView.getResultBitmap();
				if (fontBitmap != null)
				{
					fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
							shareBitmap.getWidth(), shareBitmap.getHeight()), null);
					if (!fontBitmap.isRecycled())
						fontBitmap.recycle();
				}
			}
			catch (OutOfMemoryError e)
			{
				// Each out-of-memory retry shrinks the last requested quality, by ×0.9, then ×0.8,
				// ×0.7 and ×0.6 with integer division, so 960 becomes 864, 691, 483 and then 289.
				// After the fifth failure the click is abandoned and the guard cleared.
				System.gc();
				intimagequarlity = intimagequarlity * 9 / 10;
				try
				{
					shareBitmap = tlView.getOutputImage(intimagequarlity);

					// 以下是将文字与贴纸域追加上去
					Canvas fontCanvas = new Canvas(shareBitmap);
					fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					Bitmap fontBitmap = instaTextView.getResultBitmap();
					if (fontBitmap != null)
					{
						fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
								shareBitmap.getWidth(), shareBitmap.getHeight()), null);
						if (!fontBitmap.isRecycled())
							fontBitmap.recycle();
					}
				}
				catch (OutOfMemoryError eb)
				{
					System.gc();
					intimagequarlity = intimagequarlity * 8 / 10;
					try
					{
						shareBitmap = tlView.getOutputImage(intimagequarlity);

						// 以下是将文字与贴纸域追加上去
						Canvas fontCanvas = new Canvas(shareBitmap);
						fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
						Bitmap fontBitmap = instaTextView.getResultBitmap();
						if (fontBitmap != null)
						{
							fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
									new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
							if (!fontBitmap.isRecycled())
								fontBitmap.recycle();
						}
					}
					catch (OutOfMemoryError ec)
					{
						System.gc();
						intimagequarlity = intimagequarlity * 7 / 10;
						try
						{
							shareBitmap = tlView.getOutputImage(intimagequarlity);

							// 以下是将文字与贴纸域追加上去
							Canvas fontCanvas = new Canvas(shareBitmap);
							fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
							Bitmap fontBitmap = instaTextView.getResultBitmap();
							if (fontBitmap != null)
							{
								fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
										new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
								if (!fontBitmap.isRecycled())
									fontBitmap.recycle();
							}
						}
						catch (OutOfMemoryError ed)
						{
							System.gc();
							intimagequarlity = intimagequarlity * 6 / 10;
							try
							{
								shareBitmap = tlView.getOutputImage(intimagequarlity);

								// 以下是将文字与贴纸域追加上去
								Canvas fontCanvas = new Canvas(shareBitmap);
								fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
								Bitmap fontBitmap = instaTextView.getResultBitmap();
								if (fontBitmap != null)
								{
									fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
											new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
									if (!fontBitmap.isRecycled())
										fontBitmap.recycle();
								}
							}
							catch (OutOfMemoryError ee)
							{
								TemplateCollageActivity.this.dismissProcessDialog();
								blnShareClicked = false;
								return;
							}
						}
					}
				}
			}

			// The result goes to the share screen through the application and SwapBitmap.swapOut,
			// not through the intent. shareBitmap is recycled here on the next share or in
			// onDestroy.
			LiSquareSnapApplication application = (LiSquareSnapApplication) TemplateCollageActivity.this.getApplication();
			application.setSwapBitmap(null);
			application.setSwapBitmap(shareBitmap);
			blnShareClicked = false;
			SwapBitmap.swapOut = shareBitmap;
			Intent intent = new Intent(TemplateCollageActivity.this, LiSquareShareActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Opens the sticker chooser as a panel as tall as the screen in ly_sub_container, only when
	 * none is open.
	 */
	public void onStickerItemClicked()
	{
		if (null == mStickerBarView)
		{
			mStickerBarView = new BestStickerBarView(this);
			RelativeLayout.LayoutParams lf = (android.widget.RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
			int height = ScreenInfoUtil.screenHeight(this);
			if (lf == null)
			{
				lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			}
			mStickerBarView.setLayoutParams(lf);
			TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
			myAnimation_Translate.setDuration(animationDuration);
			ly_sub_container.addView(mStickerBarView);

			mStickerBarView.setOnStickerChooseListener(new OnStickerChooseListener()
			{

				@Override
				public void onStickerChoose(WBRes res)
				{
					WBImageRes imgRes = (WBImageRes) res;
					imgRes.getImageBitmap(TemplateCollageActivity.this, new OnResImageLoadListener()
					{
						@Override
						public void onImageLoadFinish(Bitmap bitmap)
						{
							if (instaTextView != null)
							{
								ISShowTextStickerView showView = instaTextView.getShowTextView();
								if (showView != null)
								{

									// The text layer holds at most 8 stickers. At the limit, the
									// max_sticker_toast message is shown; otherwise the sticker is
									// added and the panel torn down.
									if (showView.getStickerCount() >= 8)
									{
										String toastText = getResources().getString(R.string.max_sticker_toast);
										Toast.makeText(TemplateCollageActivity.this, toastText, Toast.LENGTH_LONG).show();
									}
									else
									{
										showView.addSticker(bitmap);
										resetBarViewStats();
									}
								}
							}
						}

						@Override
						public void onImageLoadFaile()
						{
							Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onStickerClose()
				{
					resetBarViewStats();
				}
			});

		}
	}
}
