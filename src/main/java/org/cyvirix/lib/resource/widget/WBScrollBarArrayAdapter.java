/*
 * Icons are loaded lazily per position on the first getView, kept in an array sized to the
 * constructor's resources, and reloaded if found recycled. The layout and style setters are read
 * only when a new cell is built, so they take effect for recycled cells only if called before the
 * list first asks for views. setSelectPosition redraws the visible cells, and dispose releases
 * every icon loaded so far.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.image.BorderImageView;

/**
 * Cells for a resource strip: each shows the resource's icon, with its name as a caption once a
 * caption height is set. The selected cell is framed, or underlined in the bottom-bar state.
 * The adapter owns the icons it loads and recycles them in dispose.
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {

	/**
	 * Colours both the frame behind a selected cell and the bottom bar.
	 */
	private static final int SELECT_COLOR = Color.rgb(0xf5, 0x9e, 0x0b);

	/**
	 * One slot per element of the constructor's array, indexed by position.
	 */
	private final Bitmap[] icons;
	/**
	 * -1 means no cell is selected.
	 */
	private int selectPosition = -1;
	private int iconWidthDp = 60;
	private int iconHeightDp = 60;
	private int cellHeightDp = 60;
	private boolean fillet;
	private boolean bottomSel;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private int textBackColor = Color.TRANSPARENT;
	/**
	 * 0 leaves the caption hidden.
	 */
	private int textHeightDp;
	/**
	 * 0 makes the caption span the cell width.
	 */
	private int textWidthDp;
	private int textMarginBottomDp;

	private static class Holder {
		BorderImageView icon;
		TextView text;
		View bar;
	}

	public WBScrollBarArrayAdapter(Context context, WBRes[] objects) {
		super(context, 0, objects);
		icons = new Bitmap[objects.length];
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Makes visible cells rebind so the old and new selection both redraw.
		notifyDataSetChanged();
	}

	/** Icon of widthDp by heightDp in a cell at least cellHeightDp high. */
	public void setImageBorderViewLayout(int widthDp, int heightDp, int cellHeightDp) {
		iconWidthDp = widthDp;
		iconHeightDp = heightDp;
		this.cellHeightDp = cellHeightDp;
	}

	public void setImageBorderViewLayout(int widthDp, int heightDp) {
		// The cell is exactly as tall as the icon, leaving no room below it.
		setImageBorderViewLayout(widthDp, heightDp, heightDp);
	}

	public void setFilletState(boolean fillet) {
		this.fillet = fillet;
	}

	/** Marks the selected cell with a bar under it instead of a frame round it. */
	public void setBottomSelState(boolean bottomSel) {
		this.bottomSel = bottomSel;
	}

	public void setImageViewScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setTextViewBackColor(int color) {
		textBackColor = color;
	}

	public void setTextViewHeightDp(int dp) {
		textHeightDp = dp;
	}

	public void setTextViewWidthDp(int dp) {
		textWidthDp = dp;
	}

	public void setTextViewMarginBottom(int dp) {
		textMarginBottomDp = dp;
	}

	private int px(int dp) {
		// Converts dp to pixels, truncating; at density 3, 60dp gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(getContext());
			// 2dp of padding on each side; at density 2 a 60dp icon gives a cell 120 + 8 = 128 px
			// wide. Using the larger of icon and cell height leaves room under the icon for the
			// caption.
			int pad = px(2);
			cell.setPadding(pad, pad, pad, pad);
			cell.setLayoutParams(new ViewGroup.LayoutParams(px(iconWidthDp) + 2 * pad,
					px(Math.max(iconHeightDp, cellHeightDp)) + 2 * pad));
			holder = new Holder();
			holder.icon = new BorderImageView(getContext());
			holder.icon.setScaleType(scaleType);
			holder.icon.setFilletState(fillet);
			cell.addView(holder.icon, new FrameLayout.LayoutParams(px(iconWidthDp), px(iconHeightDp),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			holder.text = new TextView(getContext());
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			holder.text.setTextColor(Color.BLACK);
			holder.text.setGravity(Gravity.CENTER);
			holder.text.setSingleLine(true);
			// Like the scale type and fillet state above, this applies only to cells built after
			// it is set.
			holder.text.setBackgroundColor(textBackColor);
			FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(
					textWidthDp > 0 ? px(textWidthDp) : ViewGroup.LayoutParams.MATCH_PARENT, px(textHeightDp),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			tp.bottomMargin = px(textMarginBottomDp);
			cell.addView(holder.text, tp);
			holder.text.setVisibility(textHeightDp > 0 ? View.VISIBLE : View.GONE);
			holder.bar = new View(getContext());
			holder.bar.setBackgroundColor(SELECT_COLOR);
			// A 3dp bar along the bottom, shown only for the selected cell in the bottom-bar
			// state.
			cell.addView(holder.bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(3),
					Gravity.BOTTOM));
			// The holder travels with the cell so a recycled cell reuses its child views.
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		WBRes res = getItem(position);
		// Decoded once per position; a slot emptied or recycled by dispose is loaded again.
		if (icons[position] == null || icons[position].isRecycled()) {
			icons[position] = res.getIconBitmap();
		}
		holder.icon.setImageBitmap(icons[position]);
		holder.text.setText(res.getName());
		boolean selected = position == selectPosition;
		convertView.setSelected(selected);
		// Both marks are set on every bind because a recycled cell may have been selected before.
		holder.bar.setVisibility(selected && bottomSel ? View.VISIBLE : View.GONE);
		// With the cell padded, its background shows as a 2dp frame around the icon.
		convertView.setBackgroundColor(selected && !bottomSel ? SELECT_COLOR : Color.TRANSPARENT);
		return convertView;
	}

	/** Recycles the icons loaded so far; detach the adapter from its list first. */
	public void dispose() {
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && !icons[i].isRecycled()) {
				icons[i].recycle();
			}
			// Clearing the slot lets a later getView reload the icon.
			icons[i] = null;
		}
	}
}
