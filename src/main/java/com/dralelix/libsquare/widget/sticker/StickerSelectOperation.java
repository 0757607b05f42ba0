package com.dralelix.libsquare.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * Pages of one sticker group: group 0 is the first emoji set, group 1 the second, any other
 * group both. The stickers are split evenly over the group's page count.
 */
public class StickerSelectOperation {
	private int mMode = 0;
	private Context mContext;

	public StickerSelectOperation(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	public int getPageCount() {
		return StickerGroupManager.getPagerCount(mMode);
	}

	public String getPageTitleByIndex(int position) {
		return "";
	}

	/** The stickers of one page, in display order. */
	public List<WBRes> getStickersByPage(int page) {
		StickerManager.EStickerType type = mMode == 0 ? StickerManager.EStickerType.Emoji_one
				: mMode == 1 ? StickerManager.EStickerType.Emoji_two : StickerManager.EStickerType.All;
		StickerManager manager = new StickerManager(mContext, type);
		int count = manager.getCount();
		// This rounds the page size up. For example, 10 stickers over 3 pages gives 4 per page: 4,
		// 4 and 2.
		int perPage = (count + getPageCount() - 1) / getPageCount();
		List<WBRes> list = new ArrayList<WBRes>();
		// The last page may be shorter, and a page past the end gives an empty list.
		for (int i = page * perPage; i < Math.min(count, (page + 1) * perPage); i++) {
			list.add(manager.getRes(i));
		}
		return list;
	}
}
