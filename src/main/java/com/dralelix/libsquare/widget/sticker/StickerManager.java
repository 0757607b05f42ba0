/*
 * Holds a fixed list of emoji sticker entries loaded from app assets and exposes them by position
 * through WBManager. The constructor chooses which of two groups to load. The one-argument form
 * loads only the first group, while the EStickerType form loads the first, the second, or both in
 * that order. Every entry uses the same asset path for its icon and its image. Name lookup returns
 * nothing: getRes(String) gives null and isRes gives false.
 */
package com.dralelix.libsquare.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class StickerManager implements WBManager {

    /**
     * Package-visible and filled only by the constructors; its order is the position order that
     * getRes(int) uses.
     */
    List<StickerRes> resList = new ArrayList<StickerRes>();

    private Context mContext;

    /**
     * Loads only the Emoji_one group, 28 entries.
     */
    public StickerManager(Context context){
        mContext = context;
        initEmoji_one();
    }

    /**
     * The three checks are independent, but any type matches at most one, so no group is loaded
     * twice. All gives 28 + 29 = 57 entries, and a null type leaves the list empty.
     */
    public StickerManager(Context context, EStickerType type) {
        mContext = context;
        if(type == EStickerType.All){
            initEmoji_one();
            initEmoji_two();
        }
        if(type == EStickerType.Emoji_one){
            initEmoji_one();
        }
        if(type == EStickerType.Emoji_two){
            initEmoji_two();
        }
    }

    @Override
    public int getCount() {
        // E.g. 28 for Emoji_one, 29 for Emoji_two and 57 for All.
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // Entries cannot be found by name here, even though each one has a name.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Appends 28 smiley entries; each name carries the same number as its file, with gaps in the
     * numbering.
     */
    private void initEmoji_one() {
        // Position 0 under both All and Emoji_one.
        resList.add(initAssetItem(mContext, "emoji_one_1", "sticker/emoji_one/Emoji-Smiley-01-image.png", "sticker/emoji_one/Emoji-Smiley-01-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_4", "sticker/emoji_one/Emoji-Smiley-04-image.png", "sticker/emoji_one/Emoji-Smiley-04-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_6", "sticker/emoji_one/Emoji-Smiley-06-image.png", "sticker/emoji_one/Emoji-Smiley-06-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_7", "sticker/emoji_one/Emoji-Smiley-07-image.png", "sticker/emoji_one/Emoji-Smiley-07-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_8", "sticker/emoji_one/Emoji-Smiley-08-image.png", "sticker/emoji_one/Emoji-Smiley-08-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_9", "sticker/emoji_one/Emoji-Smiley-09-image.png", "sticker/emoji_one/Emoji-Smiley-09-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_12", "sticker/emoji_one/Emoji-Smiley-12-image.png", "sticker/emoji_one/Emoji-Smiley-12-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_13", "sticker/emoji_one/Emoji-Smiley-13-image.png", "sticker/emoji_one/Emoji-Smiley-13-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_16", "sticker/emoji_one/Emoji-Smiley-16-image.png", "sticker/emoji_one/Emoji-Smiley-16-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_21", "sticker/emoji_one/Emoji-Smiley-21-image.png", "sticker/emoji_one/Emoji-Smiley-21-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_23", "sticker/emoji_one/Emoji-Smiley-23-image.png", "sticker/emoji_one/Emoji-Smiley-23-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_24", "sticker/emoji_one/Emoji-Smiley-24-image.png", "sticker/emoji_one/Emoji-Smiley-24-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_25", "sticker/emoji_one/Emoji-Smiley-25-image.png", "sticker/emoji_one/Emoji-Smiley-25-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_27", "sticker/emoji_one/Emoji-Smiley-27-image.png", "sticker/emoji_one/Emoji-Smiley-27-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_29", "sticker/emoji_one/Emoji-Smiley-29-image.png", "sticker/emoji_one/Emoji-Smiley-29-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_33", "sticker/emoji_one/Emoji-Smiley-33-image.png", "sticker/emoji_one/Emoji-Smiley-33-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_35", "sticker/emoji_one/Emoji-Smiley-35-image.png", "sticker/emoji_one/Emoji-Smiley-35-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_36", "sticker/emoji_one/Emoji-Smiley-36-image.png", "sticker/emoji_one/Emoji-Smiley-36-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_39", "sticker/emoji_one/Emoji-Smiley-39-image.png", "sticker/emoji_one/Emoji-Smiley-39-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_40", "sticker/emoji_one/Emoji-Smiley-40-image.png", "sticker/emoji_one/Emoji-Smiley-40-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_41", "sticker/emoji_one/Emoji-Smiley-41-image.png", "sticker/emoji_one/Emoji-Smiley-41-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_42", "sticker/emoji_one/Emoji-Smiley-42-image.png", "sticker/emoji_one/Emoji-Smiley-42-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_43", "sticker/emoji_one/Emoji-Smiley-43-image.png", "sticker/emoji_one/Emoji-Smiley-43-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_44", "sticker/emoji_one/Emoji-Smiley-44-image.png", "sticker/emoji_one/Emoji-Smiley-44-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_48", "sticker/emoji_one/Emoji-Smiley-48-image.png", "sticker/emoji_one/Emoji-Smiley-48-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_49", "sticker/emoji_one/Emoji-Smiley-49-image.png", "sticker/emoji_one/Emoji-Smiley-49-image.png"));
        resList.add(initAssetItem(mContext, "emoji_one_56", "sticker/emoji_one/Emoji-Smiley-56-image.png", "sticker/emoji_one/Emoji-Smiley-56-image.png"));
        // Last entry of the group, at position 27.
        resList.add(initAssetItem(mContext, "emoji_one_57", "sticker/emoji_one/Emoji-Smiley-57-image.png", "sticker/emoji_one/Emoji-Smiley-57-image.png"));

    }

    /**
     * Appends 29 entries in order: 8 objects, 9 smileys and 12 nature images.
     */
    private void initEmoji_two() {
        // Position 28 under All, and 0 under Emoji_two.
        resList.add(initAssetItem(mContext, "emoji_two_obj_02", "sticker/emoji_two/Emoji-Objects-02-image.png", "sticker/emoji_two/Emoji-Objects-02-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_12", "sticker/emoji_two/Emoji-Objects-12-image.png", "sticker/emoji_two/Emoji-Objects-12-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_13", "sticker/emoji_two/Emoji-Objects-13-image.png", "sticker/emoji_two/Emoji-Objects-13-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_14", "sticker/emoji_two/Emoji-Objects-14-image.png", "sticker/emoji_two/Emoji-Objects-14-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_15", "sticker/emoji_two/Emoji-Objects-15-image.png", "sticker/emoji_two/Emoji-Objects-15-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_17", "sticker/emoji_two/Emoji-Objects-17-image.png", "sticker/emoji_two/Emoji-Objects-17-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_46", "sticker/emoji_two/Emoji-Objects-46-image.png", "sticker/emoji_two/Emoji-Objects-46-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_obj_78", "sticker/emoji_two/Emoji-Objects-78-image.png", "sticker/emoji_two/Emoji-Objects-78-image.png"));
        // Smiley entries start here, at offset 8 within the group.
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_100", "sticker/emoji_two/Emoji-Smiley-100-image.png", "sticker/emoji_two/Emoji-Smiley-100-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_101", "sticker/emoji_two/Emoji-Smiley-101-image.png", "sticker/emoji_two/Emoji-Smiley-101-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_102", "sticker/emoji_two/Emoji-Smiley-102-image.png", "sticker/emoji_two/Emoji-Smiley-102-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_103", "sticker/emoji_two/Emoji-Smiley-103-image.png", "sticker/emoji_two/Emoji-Smiley-103-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_104", "sticker/emoji_two/Emoji-Smiley-104-image.png", "sticker/emoji_two/Emoji-Smiley-104-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_105", "sticker/emoji_two/Emoji-Smiley-105-image.png", "sticker/emoji_two/Emoji-Smiley-105-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_106", "sticker/emoji_two/Emoji-Smiley-106-image.png", "sticker/emoji_two/Emoji-Smiley-106-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_108", "sticker/emoji_two/Emoji-Smiley-108-image.png", "sticker/emoji_two/Emoji-Smiley-108-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_Smiley_109", "sticker/emoji_two/Emoji-Smiley-109-image.png", "sticker/emoji_two/Emoji-Smiley-109-image.png"));
        // Nature entries start here, at offset 17 within the group; their names keep only the
        // number from the file.
        resList.add(initAssetItem(mContext, "emoji_two_1", "sticker/emoji_two/Emoji-Natur-1-image.png", "sticker/emoji_two/Emoji-Natur-1-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_2", "sticker/emoji_two/Emoji-Natur-2-image.png", "sticker/emoji_two/Emoji-Natur-2-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_3", "sticker/emoji_two/Emoji-Natur-3-image.png", "sticker/emoji_two/Emoji-Natur-3-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_4", "sticker/emoji_two/Emoji-Natur-4-image.png", "sticker/emoji_two/Emoji-Natur-4-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_5", "sticker/emoji_two/Emoji-Natur-5-image.png", "sticker/emoji_two/Emoji-Natur-5-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_6", "sticker/emoji_two/Emoji-Natur-6-image.png", "sticker/emoji_two/Emoji-Natur-6-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_7", "sticker/emoji_two/Emoji-Natur-7-image.png", "sticker/emoji_two/Emoji-Natur-7-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_8", "sticker/emoji_two/Emoji-Natur-8-image.png", "sticker/emoji_two/Emoji-Natur-8-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_9", "sticker/emoji_two/Emoji-Natur-9-image.png", "sticker/emoji_two/Emoji-Natur-9-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_10", "sticker/emoji_two/Emoji-Natur-10-image.png", "sticker/emoji_two/Emoji-Natur-10-image.png"));
        resList.add(initAssetItem(mContext, "emoji_two_11", "sticker/emoji_two/Emoji-Natur-11-image.png", "sticker/emoji_two/Emoji-Natur-11-image.png"));
        // Last entry: position 56 under All, and 28 under Emoji_two.
        resList.add(initAssetItem(mContext, "emoji_two_12", "sticker/emoji_two/Emoji-Natur-12-image.png", "sticker/emoji_two/Emoji-Natur-12-image.png"));

    }

    /**
     * The context stored is the argument passed in, and both icon and image are marked
     * LocationType.ASSERT at the given paths.
     */
    protected StickerRes initAssetItem(Context cotext, String name, String iconFileName, String imageFileName) {
        StickerRes ar = new StickerRes();
        ar.setContext(cotext);
        ar.setName(name);
        ar.setIconFileName(iconFileName);
        ar.setIconType(WBRes.LocationType.ASSERT);
        ar.setImageFileName(imageFileName);
        ar.setImageType(WBRes.LocationType.ASSERT);
        return ar;
    }

    /**
     * Chooses which groups the two-argument constructor loads.
     */
    public enum EStickerType{
        All,
        Emoji_one,
        Emoji_two
    }
}
