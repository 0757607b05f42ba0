package com.dralelix.libsquare.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * The frames of the square maker: the first item has no image and takes the frame off; each
 * other one is an asset drawn over the whole photo (see AsyncSizeProcess).
 */
public class FrameIconManager implements WBManager {

	private List<WBRes> resList = new ArrayList<WBRes>();

	public FrameIconManager(Context context) {
		// Five entries, i = 0..4; each uses the icon asset frame/frame{i}_icon.png.
		for (int i = 0; i <= 4; i++) {
			WBImageRes res = new WBImageRes();
			res.setContext(context);
			res.setName(i == 0 ? "none" : "frame" + i);
			res.setIconFileName("frame/frame" + i + "_icon.png");
			res.setIconType(WBRes.LocationType.ASSERT);
			// Entry 0 ("none") gets no image file; entries 1..4 use frame/frame{i}.png.
			if (i > 0) {
				res.setImageFileName("frame/frame" + i + ".png");
				res.setImageType(WBRes.LocationType.ASSERT);
			}
			resList.add(res);
		}
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		for (WBRes res : resList) {
			// The first entry whose name matches wins; an unknown name gives null.
			if (res.getName().equals(name)) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
}
