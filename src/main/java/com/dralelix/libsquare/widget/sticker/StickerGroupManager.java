/*
 * Builds a list of sticker group entries plus a static list of page counts. In mode 0 the
 * constructor first adds four built-in asset groups with fixed page counts. Then each downloaded
 * material adds a group icon entry and a page count, derived from how many purely numeric file
 * names its content folder holds. Because pagerCounts is static and cleared by every constructor,
 * getPagerCount reflects the most recently built manager. Lookups by position or by name read
 * resList.
 */
package com.dralelix.libsquare.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.WBMaterialRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class StickerGroupManager implements WBManager {

    /**
     * Shared by all instances and read through the static getPagerCount; entries appear in the
     * order the constructor processes groups.
     */
    private static List<Integer> pagerCounts = new ArrayList<>();

    private Context mContext;

    private int mMode;

    private List<WBRes> resList = new ArrayList<>();

    public StickerGroupManager(Context context, int mode, List<WBMaterialRes> wbRes){
        mContext = context;
        mMode = mode;
        resList.clear();
        // Clearing here means a newly built manager replaces the counts of any earlier one.
        pagerCounts.clear();
        // Mode 0 adds the built-in groups and their page counts.
        if(mMode == 0){
            pagerCounts.add(6);
            pagerCounts.add(6);
            pagerCounts.add(4);
            pagerCounts.add(3);
            resList.add(initAssetItem(mContext, "emoji_1", "sticker/emoji/emoji1.png", "sticker/emoji/emoji1.png"));
            resList.add(initAssetItem(mContext, "emoji_2", "sticker/emoji/emoji2.png", "sticker/emoji/emoji2.png"));
            resList.add(initAssetItem(mContext, "5tag", "sticker/5tag/tag1.png", "sticker/5tag/tag1.png"));
            resList.add(initAssetItem(mContext, "tag", "sticker/tag/tag2.png", "sticker/tag/tag2.png"));
        }

        // A null list adds no downloaded groups.
        if(wbRes != null){
            for(WBMaterialRes res: wbRes){
                stickerGroupResListAdapter(res);
                // Only names made entirely of digits count toward pages, so entries such as
                // group_icon.pdata are skipped; if list() returns null, no page count is added for
                // this material.
                File file = new File(res.getContentFilePath());
                String[] pNames = file.list();
                if(pNames != null){
                    int pCount = 0;
                    for(String name: pNames){
                        if(isNumeric(name)){
                            pCount ++;
                        }
                    }
                    // ten stickers per page, rounded up
                    float fpCount = pCount / 10.0f;
                    // E.g. 23 numeric files give 2.3, truncated to 2 and raised to 3, while 20
                    // files give exactly 2.
                    pCount = (int)fpCount;
                    if(fpCount > pCount){
                        pCount ++;
                    }
                    pagerCounts.add(pCount);
                }

            }
        }
    }

    /**
     * Adds an entry only when the material's content exists. Icon and image are both
     * group_icon.pdata in its content folder, and both are marked CACHE in place of the ASSERT
     * type initAssetItem sets.
     */
    private void stickerGroupResListAdapter(WBMaterialRes res){
        if(res.isContentExist()){
            StickerRes ar = initAssetItem(mContext, res.getUniqueName() + "_group_icon", res.getContentFilePath() + "/group_icon.pdata", res.getContentFilePath() + "/group_icon.pdata");
            ar.setImageType(WBRes.LocationType.CACHE);
            ar.setIconType(WBRes.LocationType.CACHE);
            resList.add(ar);
        }
    }

    /**
     * Scans from the last character backwards and returns true once the index passes the start
     * with every character a digit. E.g. "12" is true, while "1a" and "1.png" are false; an empty
     * string also returns true.
     */
    private boolean isNumeric(String str) {
        int i = str.length();
        do
        {
            if (--i < 0)
                return true;
        }
        while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /**
     * Builds an entry whose icon and image load from the given asset paths; the context stored on
     * it is the manager's mContext.
     */
    protected StickerRes initAssetItem(Context cotext, String name, String iconFileName, String imageFileName) {
        StickerRes ar = new StickerRes();
        ar.setContext(mContext);
        ar.setName(name);
        ar.setIconFileName(iconFileName);
        ar.setIconType(WBRes.LocationType.ASSERT);
        ar.setImageFileName(imageFileName);
        ar.setImageType(WBRes.LocationType.ASSERT);
        return ar;
    }

    /**
     * Same as the four-string variant, but also sets the fit type.
     */
    protected StickerRes initAssetItem(String name, WBImageRes.FitType type, String iconFileName, String imageFileName) {
        StickerRes ar = new StickerRes();
        ar.setContext(mContext);
        ar.setName(name);
        ar.setIconFileName(iconFileName);
        ar.setIconType(WBRes.LocationType.ASSERT);
        ar.setImageFileName(imageFileName);
        ar.setImageType(WBRes.LocationType.ASSERT);
        ar.setScaleType(type);
        return ar;
    }

    /**
     * The argument is used as an index into pagerCounts, and indices past the end fall back to 2
     * pages. E.g. after a mode 0 build with no downloads, getPagerCount(2) returns 4.
     */
    public static int getPagerCount(int mode){
        if(pagerCounts.size() > mode){
            return pagerCounts.get(mode);
        }else{
            return 2;
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    /**
     * Returns the first entry whose name is identical to name (compareTo == 0), or null when none
     * matches.
     */
    @Override
    public WBRes getRes(String name) {
        WBRes res = null;
        for(int i = 0; i < resList.size(); i++){
            WBRes r = resList.get(i);
            if(r.getName().compareTo(name) == 0){
                res = r;
                break;
            }

        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        // Reports false regardless of name.
        return false;
    }

    public int getMode(){
        return mMode;
    }
}
