package com.dralelix.lidowlib.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dralelix.collage.widget.label.ISInstaTextView;
import com.dralelix.libsquare.view.SquareView;
import com.dralelix.lidowlib.R;
import com.dralelix.lidowlib.activity.LidowActivityFather;
import com.dralelix.lidowlib.widget.square.SquareSubQuickBar;
import com.dralelix.snapicsticker.application.SysConfig;

import org.cyvirix.lib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.swap.SwapBitmap;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * The square editor: the photo (the "uri" extra, a Uri string) in a square over a background
 * chosen in the quick bar (colour, image or its own blurred copy), fitted or filling, with
 * stickers and texts; OK renders the square into SwapBitmap.swapOut and opens the share screen.
 * The subclass sets the layout activity_square and then calls initContentView2.
 */
public abstract class SquareActivity extends LidowActivityFather implements
		SquareSubQuickBar.OnSquareSubQuickBarListener {

	protected ISInstaTextView instaTextView;
	/**
	 * Stays null when the "uri" extra is missing, and the screen then closes through failPhoto.
	 */
	private Uri imageUri;
	private Bitmap srcBitmap;
	/** The image background shown, kept to be freed when it is replaced. */
	private Bitmap bgBitmap;
	private Bitmap shareBitmap;
	private SquareView squareView;
	private SquareSubQuickBar quickBar;
	/** Blur strength 0..1, the quick bar's slider over 100. */
	private float blurRatio = 0.5f;

	@Override
	protected void initIntentParam() {
		String uri = getIntent().getStringExtra("uri");
		if (uri != null) {
			imageUri = Uri.parse(uri);
		}
	}

	/** Wires the views of activity_square and starts loading the photo. */
	protected void initContentView2() {
		squareView = (SquareView) findViewById(R.id.square_view);
		quickBar = (SquareSubQuickBar) findViewById(R.id.square_quick_bar);
		quickBar.setOnSquareSubQuickBarListener(this);
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		// The text layer and the sticker canvas are linked both ways: each holds the other.
		instaTextView.getShowTextView().setStickerCanvasView(squareView.getStickerCanvasView());
		squareView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
		findViewById(R.id.square_sticker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStickerClicked();
			}
		});
		findViewById(R.id.square_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetBarViewStats();
				instaTextView.addText();
			}
		});
		// The square gets its size before the photo loads.
		layoutSquare();
		if (imageUri == null) {
			failPhoto();
			return;
		}
		// The dialog is dismissed first in the callback, so both the failure path and the success
		// path close it.
		showProcessDialog();
		// The photo is cropped for 960 px, the "high" quality.
		AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, SysConfig.getImageQuality("high"),
				new OnBitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {
						dismissProcessDialog();
						if (bitmap == null) {
							failPhoto();
							return;
						}
						// Kept so onDestroy can recycle it.
						srcBitmap = bitmap;
						squareView.initSetPictureImageBitmap(bitmap);
					}
				});
	}

	private void failPhoto() {
		Toast.makeText(this, R.string.data_error, Toast.LENGTH_LONG).show();
		finish();
	}

	/** The square side: the image area's width or height, whichever is smaller. */
	private void layoutSquare() {
		ViewGroup.LayoutParams lp = squareView.getLayoutParams();
		// For example, an image area of 1080 by 1400 px gives a 1080 px square.
		lp.width = lp.height = Math.min(imageContentWidth, imageContentHeight);
		squareView.setLayoutParams(lp);
	}

	/** Without the ad row the image area gains its 50 dp. */
	@Override
	protected void measureNoAd() {
		findViewById(R.id.ad_banner).setVisibility(View.GONE);
		// For example, a 640 dp tall screen gives a 480 dp image area. The square is sized again
		// because the height changed.
		imageContentHeight = ScreenInfoUtil.dip2px(this, screenHeightDp - 160);
		layoutSquare();
	}

	/** The sticker button; the subclass shows its sticker bar. */
	public void onStickerClicked() {
	}

	/** Closes the open text editor; subclasses close their bars too. */
	public void resetBarViewStats() {
		if (instaTextView != null) {
			instaTextView.backKey();
		}
	}

	/** Opens the share screen once the result is in SwapBitmap.swapOut. */
	public void toShareActivity() {
	}

	/** Called when a fragment screen of this activity hands control back. */
	public void resumeHandle() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public int getScreenWidthDp() {
		return screenWidthDp;
	}

	public int getScreenHeightDp() {
		return screenHeightDp;
	}

	public int getImageContentWidth() {
		return imageContentWidth;
	}

	public int getImageContentHeight() {
		return imageContentHeight;
	}

	@Override
	public void onOK() {
		resetBarViewStats();
		// The square is rendered at 960 px.
		Bitmap out = squareView.getSizeBitmap(SysConfig.getImageQuality("high"));
		// The previous output is freed; the share screen reads only the new one.
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
		shareBitmap = out;
		SwapBitmap.swapOut = out;
		toShareActivity();
	}

	@Override
	public void onBlurClick(boolean ch) {
		// Blur uses the stored strength for both old and new, so the strength does not change.
		squareView.setBlurBackground(blurRatio, blurRatio, true);
		// The blur replaces any image background, so that image is freed.
		replaceBgBitmap(null);
	}

	@Override
	public void onBlurChanged(int value) {
		float ratio = value / 100f;
		// The old and new strengths are both passed, and the new one is stored afterwards for the
		// next change. For example, a slider value of 30 gives 0.3.
		squareView.setBlurBackground(blurRatio, ratio, false);
		blurRatio = ratio;
	}

	@Override
	public void onBackgroundClick(WBRes res) {
		if (res instanceof WBColorRes) {
			squareView.setSquareBackground(new ColorDrawable(((WBColorRes) res).getColorValue()), false);
			// A colour replaces any image background, so the old image is freed.
			replaceBgBitmap(null);
		} else if (res instanceof WBImageRes) {
			WBImageRes image = (WBImageRes) res;
			Bitmap bmp = image.getLocalImageBitmap();
			// Without a bitmap, the current background stays.
			if (bmp == null) {
				return;
			}
			BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
			// TITLE images are tiled. Other fit types are drawn once over the whole square.
			if (image.getFitType() == WBImageRes.FitType.TITLE) {
				d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			squareView.setSquareBackground(d, false);
			// The old bitmap is recycled only after the new drawable is set, so the square never
			// shows a recycled bitmap.
			replaceBgBitmap(bmp);
		}
	}

	/** Frees the image background no longer shown and keeps the new one (or none). */
	private void replaceBgBitmap(Bitmap bmp) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
		}
		bgBitmap = bmp;
	}

	@Override
	public void onPhotoScaleSquare() {
		squareView.setPicToCenter();
	}

	@Override
	public void onPhotoScaleFill() {
		squareView.setPicFill();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		quickBar.dispose();
		// The view is cleared before the bitmaps it showed are recycled.
		squareView.resetClear();
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		replaceBgBitmap(null);
	}
}
