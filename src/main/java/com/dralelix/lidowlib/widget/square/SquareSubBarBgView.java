/*
 * Shows the square editor's background choices in a horizontal list. The items are one blur item,
 * then a colour swatch per entry of COLORS, then an asset image per entry of IMAGES, all kept in
 * items in that order. The adapter draws each item as a padded cell, highlights the selected
 * position, and caches image swatches in icons by position. A tap selects the item and tells the
 * listener: images go through resourceChanged, and the blur item and colours go through
 * onBgItemClicked with a mode. dispose frees the cached swatches.
 */
package com.dralelix.lidowlib.widget.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralelix.lidowlib.R;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Background strip of the square sub bar: the blur item first, then colours, then images.
 * Blur and colours are reported through onBgItemClicked, images through resourceChanged.
 */
public class SquareSubBarBgView extends FrameLayout {

	public static interface OnSquareSubBarBgViewListener {
		void onBgItemClicked(int mode, WBRes res);

		/**
		 * Receives the category "image", the item count and the tapped position.
		 */
		void resourceChanged(WBRes res, String res_category, int size, int pos);
	}

	/** Mode of a background resource (a colour). */
	public static final int MODE_BACKGROUND = 2;
	/** Mode of the blur item. */
	public static final int MODE_BLUR = 3;

	private static final int[] COLORS = { Color.WHITE, Color.BLACK, 0xFFE74C3C, 0xFFF1C40F, 0xFF27AE60,
			0xFF8E44AD };
	private static final String[] IMAGES = { "snap_bg/pattern1.png", "snap_bg/pattern2.png", "snap_bg/scale1.png" };

	private final List<WBRes> items = new ArrayList<WBRes>();
	/**
	 * One slot per item, indexed like items; only image positions are ever filled.
	 */
	private final Bitmap[] icons = new Bitmap[1 + COLORS.length + IMAGES.length];
	private final BaseAdapter adapter;
	/**
	 * -1 means no item is highlighted.
	 */
	private int selectedPos = -1;
	private OnSquareSubBarBgViewListener mListener;

	public SquareSubBarBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lidowlib_view_square_bg_bar, this, true);
		// A plain WBRes, neither colour nor image, which bindSwatch and onItemClicked treat as the
		// blur item.
		WBRes blur = new WBRes();
		blur.setName("blur");
		items.add(blur);
		for (int c : COLORS) {
			WBColorRes res = new WBColorRes();
			res.setColorValue(c);
			items.add(res);
		}
		for (int i = 0; i < IMAGES.length; i++) {
			WBImageRes res = new WBImageRes();
			res.setName("image" + i);
			res.setIconFileName(IMAGES[i]);
			res.setIconType(WBRes.LocationType.ASSERT);
			res.setImageFileName(IMAGES[i]);
			res.setImageType(WBRes.LocationType.ASSERT);
			// The last image is one picture stretched; the others are patterns tiled.
			res.setScaleType(i == IMAGES.length - 1 ? WBImageRes.FitType.SCALE : WBImageRes.FitType.TITLE);
			items.add(res);
		}
		// Every item, the blur item included, gets the context its resources load through.
		for (WBRes res : items) {
			res.setContext(context);
		}
		adapter = new BaseAdapter() {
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
				FrameLayout cell = (FrameLayout) convertView;
				// A cell and its label are built once; reused cells keep them and are only rebound
				// below.
				if (cell == null) {
					cell = new FrameLayout(getContext());
					int size = ScreenInfoUtil.dip2px(getContext(), 56);
					cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
					int pad = ScreenInfoUtil.dip2px(getContext(), 4);
					cell.setPadding(pad, pad, pad, pad);
					TextView swatch = new TextView(getContext());
					swatch.setGravity(Gravity.CENTER);
					swatch.setTextColor(Color.WHITE);
					cell.addView(swatch);
				}
				// Set on every bind because a reused cell may still carry the highlight of another
				// position.
				cell.setBackgroundColor(position == selectedPos
						? getResources().getColor(R.color.square_editor_select) : Color.TRANSPARENT);
				bindSwatch((TextView) cell.getChildAt(0), position);
				return cell;
			}
		};
		WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.square_bg_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
	}

	private void bindSwatch(TextView swatch, int position) {
		WBRes res = items.get(position);
		// Clears the blur label a reused cell may still show.
		swatch.setText(null);
		if (res instanceof WBColorRes) {
			swatch.setBackgroundColor(((WBColorRes) res).getColorValue());
		} else if (res instanceof WBImageRes) {
			if (icons[position] == null) {
				// Loaded on first display and kept until dispose; after dispose the next bind
				// loads it again.
				icons[position] = res.getIconBitmap();
			}
			BitmapDrawable d = new BitmapDrawable(getResources(), icons[position]);
			// The swatch tiles its icon whatever the item's fit type.
			d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			swatch.setBackground(d);
		} else {
			swatch.setBackgroundColor(getResources().getColor(R.color.square_editor_blur_item));
			swatch.setText(R.string.square_editor_blur);
		}
	}

	public void setOnSquareBglickedListener(OnSquareSubBarBgViewListener listener) {
		mListener = listener;
	}

	private void onItemClicked(int position) {
		selectedPos = position;
		// The highlight moves even when no listener is set.
		adapter.notifyDataSetChanged();
		if (mListener == null) {
			return;
		}
		WBRes res = items.get(position);
		if (res instanceof WBImageRes) {
			mListener.resourceChanged(res, "image", items.size(), position);
		} else {
			// A colour gives MODE_BACKGROUND; the only other non-image item, the blur item, gives
			// MODE_BLUR.
			mListener.onBgItemClicked(res instanceof WBColorRes ? MODE_BACKGROUND : MODE_BLUR, res);
		}
	}

	/** Frees the image swatches. */
	public void dispose() {
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && !icons[i].isRecycled()) {
				icons[i].recycle();
			}
			// Nulls the slot so a later bind reloads the icon instead of drawing a recycled
			// bitmap.
			icons[i] = null;
		}
	}
}
