package com.dralelix.collage.widget.bg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.WBMaterialRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * The background groups of ViewbgBar's strip: colours, gradients, bundled images, then one group
 * per downloaded pack; group i is BgManager mode i. Icons are BgRes, which reads pack files too.
 */
public class BgGroupManager implements WBManager {

    /** Items on one grid page (BgSelectGridAdapter). */
    static final int PAGE_ITEMS = 12;

    /**
     * Pages per group, by mode. Static like StickerGroupManager's, so the newest manager sets what
     * getPagerCount gives every caller.
     */
    private static List<Integer> pagerCounts = new ArrayList<Integer>();

    private List<WBRes> resList = new ArrayList<WBRes>();
    private Context mContext;

    /**
     * mode is kept for the call form; every group is listed whatever it is.
     */
    public BgGroupManager(Context context, int mode, List<WBMaterialRes> downloaded) {
        mContext = context;
        // The counts are static, so each new manager first drops those of the one before.
        pagerCounts.clear();
        resList.add(initItem("bg_group_color", "bg/group_color.png", WBRes.LocationType.ASSERT));
        resList.add(initItem("bg_group_gradient", "bg/group_gradient.png", WBRes.LocationType.ASSERT));
        resList.add(initItem("bg_group_basic", "bg/group_basic.png", WBRes.LocationType.ASSERT));
        // A null pack list leaves only the three built-in groups.
        int groups = 3 + (downloaded == null ? 0 : downloaded.size());
        for (int i = 3; i < groups; i++) {
            // Pack i - 3 becomes group i, keeping group index equal to BgManager mode.
            WBMaterialRes pack = downloaded.get(i - 3);
            // A pack's icon is read from its own content folder, as a cache location.
            resList.add(initItem(pack.getUniqueName() + "_group_icon",
                    pack.getContentFilePath() + "/group_icon.pdata", WBRes.LocationType.CACHE));
        }
        for (int i = 0; i < groups; i++) {
            // A whole BgManager is built per group only to count its items.
            int items = new BgManager(context, i, downloaded).getCount();
            // Rounds up to whole pages, at least one: 25 items give (25 + 11) / 12 = 3 pages, 0
            // items give 1.
            pagerCounts.add(Math.max(1, (items + PAGE_ITEMS - 1) / PAGE_ITEMS));
        }
    }

    private WBRes initItem(String name, String icon, WBRes.LocationType type) {
        BgRes res = new BgRes();
        res.setContext(mContext);
        res.setName(name);
        res.setIconFileName(icon);
        res.setIconType(type);
        return res;
    }

    /** One page for a mode no manager has counted. */
    public static int getPagerCount(int mode) {
        return mode < pagerCounts.size() ? pagerCounts.get(mode) : 1;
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
        for (WBRes r : resList) {
            // The first item with that name is returned.
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false, even for a name getRes(String) finds.
        return false;
    }
}
