/*
 * Builds six border choices by name and lists them through a scroll bar adapter. Three effects and
 * the no-border choice carry no image; two frames read their icon and image from the assets. A tap
 * moves the adapter's mark and reports the resource and position, so the listener must tell
 * effects apart by name or position.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * Border choices: the shadow, feather and overlay effects, no border (position 1, the start),
 * and image frames from the assets.
 */
public class SquareUiFrameToolBarView extends SquareUiListBarView {

	public interface OnSquareUiFrameToolBarViewListener {
		void onFrameClick(WBRes res, int pos);
	}

	/**
	 * Positions follow this order: 0 shadow, 1 none, 2 feather, 3 overlay, and 4 and 5 the two
	 * frames.
	 */
	private static final String[] NAMES = { "border_shadow", "border_none", "border_feather", "border_overlay",
			"frame1", "frame2" };

	private final WBRes[] items = new WBRes[NAMES.length];
	private final WBScrollBarArrayAdapter adapter;
	private OnSquareUiFrameToolBarViewListener listener;

	public SquareUiFrameToolBarView(Context context, int selectedPos) {
		super(context);
		for (int i = 0; i < NAMES.length; i++) {
			WBImageRes res = new WBImageRes();
			res.setContext(context);
			res.setName(NAMES[i]);
			if (NAMES[i].startsWith("frame")) {
				// Only names starting with "frame" get a file. For example, frame1 reads
				// snap_frame/frame1.png as both its icon and its image.
				String file = "snap_frame/" + NAMES[i] + ".png";
				res.setIconFileName(file);
				res.setIconType(WBRes.LocationType.ASSERT);
				res.setImageFileName(file);
				res.setImageType(WBRes.LocationType.ASSERT);
			}
			items[i] = res;
		}
		adapter = new WBScrollBarArrayAdapter(context, items);
		adapter.setTextViewHeightDp(16);
		adapter.setTextViewBackColor(0xCCFFFFFF);
		adapter.setSelectPosition(selectedPos);
		setAdapter(adapter);
	}

	public void setOnSquareUiFrameToolBarViewListener(OnSquareUiFrameToolBarViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItemClicked(int position) {
		adapter.setSelectPosition(position);
		if (listener != null) {
			listener.onFrameClick(items[position], position);
		}
	}

	/**
	 * Only the adapter is released here.
	 */
	public void dispose() {
		adapter.dispose();
	}
}
