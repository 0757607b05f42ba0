package com.dralelix.snapicsticker.libsticker;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A sticker or a sticker group tab: an image resource with a second, pressed icon.
 */
public class BestStickerRes extends WBImageRes {
    /**
     * Null unless it is set. All the other fields come from WBImageRes.
     */
    private String iconPressedFileName;

    public String getIconPressedFileName() {
        return iconPressedFileName;
    }

    public void setIconPressedFileName(String iconPressedFileName) {
        this.iconPressedFileName = iconPressedFileName;
    }
}
