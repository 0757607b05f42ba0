/*
 * Creates background managers from the list of downloaded background materials. The mode given at
 * construction is used only for the page count; getManagerByPage takes its own mode argument.
 */
package com.dralelix.collage.widget.bg;

import android.content.Context;

import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.onlinestore.resource.manager.MaterialResDiskManager;

public class BgSelectOperation {
    private int mMode = 0;
    private Context mContext;

    public BgSelectOperation(Context mContext) {
        this.mContext = mContext;
    }

    public BgSelectOperation(Context mContext, int mode) {
        this.mContext = mContext;
        this.mMode = mode;
    }

    public int getPageCount() {
        return BgGroupManager.getPagerCount(mMode);
    }

    /**
     * Every page title is the empty string.
     */
    public String getPageTitleByIndex(int position) {
        return "";
    }

    /**
     * position is ignored. Each call builds a new BgManager for mode from the material list that
     * MaterialResDiskManager currently holds for backgrounds.
     */
    public BgManager getManagerByPage(int position, int mode) {
        return new BgManager(mContext, mode, MaterialResDiskManager.getDisRess(OnlineBgStoreActivity.BgMaterialType));
    }
}
