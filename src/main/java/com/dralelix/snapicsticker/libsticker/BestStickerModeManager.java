package com.dralelix.snapicsticker.libsticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The sticker groups as modes, in the tab order of BestStickerGroupManager, each with its asset
 * folder; STICKERALL stands for every group at once.
 */
public class BestStickerModeManager {
    /** Stickers in each group folder, named 1.png to COUNT.png. */
    public static final int COUNT = 3;

    /**
     * Declaration order is the tab order. values() walks the enum in this order, so STICKERALL
     * lists the groups in it too.
     */
    public enum StickerMode {
        ARTISTPACK("artistpack"), EMOJI("emoji"), HEART("heart"), GESTURE("gesture"),
        SYMBOL("symbol"), FACE("face"), ANIMAL("animal"), STICKERALL(null);

        final String folder;

        StickerMode(String folder) {
            this.folder = folder;
        }
    }

    /** The stickers of one mode, or of every group for STICKERALL. */
    public static List<BestStickerRes> getStickers(Context context, StickerMode mode) {
        List<BestStickerRes> list = new ArrayList<BestStickerRes>();
        for (StickerMode m : StickerMode.values()) {
            // STICKERALL has no folder of its own, so it is never listed.
            if (m.folder == null || (mode != StickerMode.STICKERALL && m != mode)) {
                continue;
            }
            // Files are numbered from 1. EMOJI, for example, gives sticker/emoji/1.png to 3.png,
            // and STICKERALL gives 21 stickers.
            for (int i = 1; i <= COUNT; i++) {
                BestStickerRes res = new BestStickerRes();
                String file = "sticker/" + m.folder + "/" + i + ".png";
                res.setContext(context);
                // The same asset file serves as both the icon and the image.
                res.setName(m.folder + i);
                res.setIconFileName(file);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setImageFileName(file);
                res.setImageType(WBRes.LocationType.ASSERT);
                list.add(res);
            }
        }
        return list;
    }
}
