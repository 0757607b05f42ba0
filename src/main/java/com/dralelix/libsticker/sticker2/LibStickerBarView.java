package com.dralelix.libsticker.sticker2;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.widget.sticker.StickerGroupManager;
import com.dralelix.libsquare.widget.sticker.StickerPagerAdapter;
import com.dralelix.libsquare.widget.sticker.StickerSelectGridFragment;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * Full-height sticker picker of the square maker: pages of sticker icons over a strip of sticker
 * groups. A tap on a sticker reports it; the shaded area above and the close button report a
 * close. The context must be a FragmentActivity, whose fragment manager holds the pages.
 */
public class LibStickerBarView extends FrameLayout {

	public interface OnStickerChooseListener {
		void onStickerChoose(WBRes res);

		void onStickerClose();
	}

	private OnStickerChooseListener mListener;
	private ViewPager mPager;
	private StickerPagerAdapter mPagerAdapter;
	private WBScrollBarArrayAdapter mGroupAdapter;
	/**
	 * The position in the group strip, handed to StickerPagerAdapter as the group number.
	 */
	private int mGroup = 0;

	public LibStickerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.square_view_sticker_bar, this, true);
		mPager = (ViewPager) findViewById(R.id.sticker_pager);
		// The shaded mask and the close button share this one listener.
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onStickerClose();
			}
		};
		findViewById(R.id.sticker_mask).setOnClickListener(close);
		findViewById(R.id.sticker_close).setOnClickListener(close);

		// Groups are listed in strip order, so a tapped position is the group number.
		StickerGroupManager groups = new StickerGroupManager(context, 0, null);
		WBRes[] groupRes = new WBRes[groups.getCount()];
		for (int i = 0; i < groupRes.length; i++) {
			groupRes[i] = groups.getRes(i);
		}
		mGroupAdapter = new WBScrollBarArrayAdapter(context, groupRes);
		mGroupAdapter.setImageBorderViewLayout(50, 50);
		WBHorizontalListView groupList = (WBHorizontalListView) findViewById(R.id.sticker_group_list);
		groupList.setAdapter(mGroupAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The group is stored before showGroup runs, because showGroup reads mGroup.
				mGroup = position;
				mGroupAdapter.setSelectPosition(position);
				showGroup();
			}
		});
	}

	public void setOnStickerChooseListener(OnStickerChooseListener listener) {
		mListener = listener;
	}

	/** The pages go in once the bar is in the window, where the fragment manager finds the pager. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the first attach builds pages. A later reattach keeps the pages of the current
		// group.
		if (mPagerAdapter == null)
			showGroup();
	}

	private void showGroup() {
		// The previous group's pages go through their own adapter before the new adapter takes the
		// pager.
		clearPages();
		mPagerAdapter = new StickerPagerAdapter(
				((FragmentActivity) getContext()).getSupportFragmentManager(), getContext(), mGroup);
		mPagerAdapter.setOnStickerItemClickListener(new StickerSelectGridFragment.OnStickerIconItemClickListener() {
			@Override
			public void onStickerIconItemClick(WBRes iconRes, int index) {
				// The page number is dropped; only the sticker is reported.
				if (mListener != null)
					mListener.onStickerChoose(iconRes);
			}
		});
		mPager.setAdapter(mPagerAdapter);
	}

	private void clearPages() {
		if (mPagerAdapter != null) {
			mPagerAdapter.clearAll();
			mPager.setAdapter(null);
		}
	}

	/** Removes the pages and releases the icons; the bar is not used again afterwards. */
	public void dispose() {
		clearPages();
		if (mGroupAdapter != null)
			mGroupAdapter.dispose();
		// Nulled so a second dispose skips the group adapter.
		mGroupAdapter = null;
	}
}
