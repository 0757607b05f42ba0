package com.dralelix.libsquare.widget.sticker;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * One sticker, or a sticker group's icon: an icon and an image, from assets or a downloaded file.
 */
public class StickerRes extends WBImageRes {
}
