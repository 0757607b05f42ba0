/*
 * Builds twelve background choices in a fixed order: seven solid colours at positions 0 to 6, two
 * gradients at 7 and 8, and three asset images at 9 to 11. An inline adapter shows them in the
 * list bar. A tap moves selectedPos, rebinds the strip so the highlight follows, and then reports
 * the resource and position to the listener. Pattern icons loaded for swatches are held in icons
 * until dispose recycles them.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dralelix.libsquare.manager.res.GradientRes;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Background choices: solid colours, gradients and image patterns (tiled, or one stretched),
 * each shown as a swatch; the current one is framed.
 */
public class SquareUiBackgroundToolBarView extends SquareUiListBarView {

	public interface OnSquareUiBackgroundToolBarViewListener {
		void onBackgroundClick(WBRes res, int pos);
	}

	private static final int[] COLORS = { Color.WHITE, Color.BLACK, 0xFFE74C3C, 0xFFF1C40F, 0xFF27AE60, 0xFF2E86DE,
			0xFFE84393 };

	private final List<WBRes> items = new ArrayList<WBRes>();
	private final List<Bitmap> icons = new ArrayList<Bitmap>();
	private int selectedPos;
	private OnSquareUiBackgroundToolBarViewListener listener;

	public SquareUiBackgroundToolBarView(Context context, int selectedPos) {
		super(context);
		// selectedPos is a position in the order built below, so 0 is white and 7 is the first
		// gradient.
		this.selectedPos = selectedPos;
		for (int c : COLORS) {
			WBColorRes res = new WBColorRes();
			res.setColorValue(c);
			items.add(res);
		}
		addGradient(new int[] { 0xFFFD79A8, 0xFF6C5CE7 }, 0);
		addGradient(new int[] { 0xFF55EFC4, 0xFF0984E3 }, 2);
		addImage("snap_bg/pattern1.png", WBImageRes.FitType.TITLE);
		addImage("snap_bg/pattern2.png", WBImageRes.FitType.TITLE);
		addImage("snap_bg/scale1.png", WBImageRes.FitType.SCALE);
		// The add helpers set no context, so this loop gives every item, colours included, the
		// context passed in.
		for (WBRes res : items) {
			res.setContext(context);
		}
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is only ever a cell made below, so the cast holds. A new cell is a
				// 60 dp square with 4 dp padding around one child, and that padding is where the
				// highlight colour shows as a frame around the swatch.
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(getContext());
					int size = ScreenInfoUtil.dip2px(getContext(), 60);
					cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
					int pad = ScreenInfoUtil.dip2px(getContext(), 4);
					cell.setPadding(pad, pad, pad, pad);
					cell.addView(new View(getContext()));
				}
				// Both the highlight and the swatch are set on every bind, reused cells included,
				// so a recycled cell never keeps an old frame or picture.
				cell.setBackgroundColor(position == selectedPos ? 0xFFF59E0B : Color.TRANSPARENT);
				cell.getChildAt(0).setBackground(swatch(items.get(position)));
				return cell;
			}
		});
	}

	private void addGradient(int[] colors, int orientation) {
		GradientRes res = new GradientRes();
		res.setColors(colors);
		// The int is an ordinal into GradientDrawable.Orientation, so 0 is top to bottom and 2 is
		// right to left. The type stays at its default 0, which GradientDrawable draws as linear.
		res.setOrientation(orientation);
		items.add(res);
	}

	private void addImage(String file, WBImageRes.FitType fit) {
		WBImageRes res = new WBImageRes();
		res.setIconFileName(file);
		res.setIconType(WBRes.LocationType.ASSERT);
		// The same asset file serves as both icon and full image, and both are read from the
		// assets.
		res.setImageFileName(file);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setScaleType(fit);
		items.add(res);
	}

	private Drawable swatch(WBRes res) {
		if (res instanceof WBColorRes) {
			return new ColorDrawable(((WBColorRes) res).getColorValue());
		}
		if (res instanceof GradientRes) {
			return ((GradientRes) res).getGradientDrawable();
		}
		// Anything that is neither a colour nor a gradient is treated as an image. Its icon is
		// loaded, kept in icons for dispose, and tiled in both directions, so every image swatch
		// shows tiled whatever its fit type.
		Bitmap icon = res.getIconBitmap();
		icons.add(icon);
		BitmapDrawable d = new BitmapDrawable(getResources(), icon);
		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return d;
	}

	public void setOnSquareUiBackgroundToolBarViewListener(OnSquareUiBackgroundToolBarViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItemClicked(int position) {
		selectedPos = position;
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		if (listener != null) {
			listener.onBackgroundClick(items.get(position), position);
		}
	}

	/** Frees the pattern swatches. */
	public void dispose() {
		// Only bitmaps not yet recycled are freed, and the list is emptied afterwards, so a second
		// dispose does nothing.
		for (Bitmap bmp : icons) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		icons.clear();
	}
}
