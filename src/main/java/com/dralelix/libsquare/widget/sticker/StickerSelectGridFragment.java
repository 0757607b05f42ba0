/*
 * Builds one page of sticker icons: initData stores the page and group, and onCreateView asks
 * StickerSelectOperation for that page's stickers and fills a five-column GridView with square
 * icon cells. A tap hands the tapped resource and the page number to the registered listener. Icon
 * bitmaps are recycled when a cell is reused, and again for every visible cell when the fragment
 * is destroyed.
 */
package com.dralelix.libsquare.widget.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.text.R;

/**
 * Shows one page of a sticker group as a five-column grid of sticker icons.
 */
public class StickerSelectGridFragment extends Fragment {
	private GridView mGridView;
	private ArrayAdapter<WBRes> mAdapter;
	private OnStickerIconItemClickListener listener;
	private int mCurrPage;
	private int mMode;

	/** Only stores the page and group; call it before the view is created. */
	public void initData(int pCurrPage, int group) {
		mCurrPage = pCurrPage;
		mMode = group;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
		mGridView = (GridView) v.findViewById(com.dralelix.lidowlib.R.id.gridView);
		// Cells are 56 dp squares, converted to pixels once and shared by every cell.
		final int side = ScreenInfoUtil.dip2px(getActivity(), 56);
		// Resource id 0 is never inflated, since getView builds each ImageView itself.
		mAdapter = new ArrayAdapter<WBRes>(getActivity(), 0,
				new StickerSelectOperation(getActivity(), mMode).getStickersByPage(mCurrPage)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img = (ImageView) convertView;
				if (img == null) {
					img = new ImageView(getContext());
					img.setLayoutParams(new AbsListView.LayoutParams(side, side));
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					// A reused cell first frees the icon it showed, before the new icon below
					// takes its place.
					recycle(img);
				}
				img.setImageBitmap(getItem(position).getIconBitmap());
				return img;
			}
		};
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The listener is read at tap time, so it can be set after the view exists; the
				// second argument is the page number, not the tapped position.
				if (listener != null)
					listener.onStickerIconItemClick(mAdapter.getItem(pos), mCurrPage);
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(5);
		return v;
	}

	public void setOnTemplateIconItemClickListener(OnStickerIconItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnStickerIconItemClickListener {
		public void onStickerIconItemClick(WBRes iconRes, int index);
	}

	@Override
	public void onDestroy() {
		// Runs before the superclass so the grid's children are still there to free.
		clearBitmapMemory();
		super.onDestroy();
	}

	/** Releases the icons the grid shows; they are decoded for this grid only. */
	public void clearBitmapMemory() {
		// Null when onCreateView never ran, and then nothing was decoded.
		if (mGridView != null) {
			for (int i = 0; i < mGridView.getChildCount(); i++) {
				recycle((ImageView) mGridView.getChildAt(i));
			}
		}
	}

	private static void recycle(ImageView img) {
		Drawable d = img.getDrawable();
		// The view drops the bitmap before it is recycled, so it never draws a recycled one.
		img.setImageBitmap(null);
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
	}
}
