/*
 * Holds the fixed list of seven sticker groups in a lazily created singleton, each group an asset
 * resource with an icon path and a pressed-icon path. Adapters read groups by index through
 * getCount and getRes(int), and getRes(String) finds one by name.
 */
package com.dralelix.snapicsticker.libsticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class BestStickerGroupManager implements WBManager {
    private List<BestStickerRes> resList;

    /**
     * Built on the first getSingletManager call with that call's context; contexts passed later
     * are ignored.
     */
    private static BestStickerGroupManager instance;

    private Context mContext;

    private BestStickerGroupManager(Context con) {
        mContext = con;
        resList = new ArrayList<BestStickerRes>();
        // List order is display order, so g7 is at index 0 and g6 last.
        resList.add(initAssetItem("g7", "sticker/artistpack/icon.png", "sticker/artistpack/1.png"));
        resList.add(initAssetItem("g1", "sticker/emoji/icon.png", "sticker/emoji/1.png"));
        resList.add(initAssetItem("g2", "sticker/heart/icon.png", "sticker/heart/1.png"));
        resList.add(initAssetItem("g3", "sticker/gesture/icon.png", "sticker/gesture/1.png"));
        resList.add(initAssetItem("g4", "sticker/symbol/icon.png", "sticker/symbol/1.png"));
        resList.add(initAssetItem("g5", "sticker/face/icon.png", "sticker/face/1.png"));
        resList.add(initAssetItem("g6", "sticker/animal/icon.png", "sticker/animal/1.png"));
    }

    public static BestStickerGroupManager getSingletManager(Context con) {
        if (instance == null) {
            instance = new BestStickerGroupManager(con);
        }
        return instance;
    }

    @Override
    public int getCount() {
        return resList != null ? resList.size() : 0;
    }

    @Override
    public WBRes getRes(String name) {
        if (resList != null && resList.size() > 0) {
            for (int i = 0; i < resList.size(); i++) {
                WBRes res = resList.get(i);
                // Linear scan; compareTo returning 0 means the names are equal character for
                // character, and the first match wins.
                if (res.getName().compareTo(name) == 0) {
                    return res;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public BestStickerRes getRes(int pos) {
        // The list is never empty here, so pos outside 0 to 6 throws IndexOutOfBoundsException.
        return resList != null && resList.size() > 0 ? resList.get(pos) : null;
    }

    /**
     * Both paths share the location type set below; the second path becomes the pressed icon.
     */
    protected BestStickerRes initAssetItem(String name, String filepatch, String presPatch) {
        BestStickerRes item = new BestStickerRes();
        item.setContext(this.mContext);
        item.setName(name);
        item.setIconFileName(filepatch);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconPressedFileName(presPatch);
        return item;
    }

    @Override
    public boolean isRes(String name) {

        // Returns false for every name.
        return false;
    }

}
