/*
 * Sticker subclass with no added behaviour; ISShowTextStickerView recycles bitmaps only of this
 * type.
 */
package com.dralelix.libsquare.widget.sticker;

import org.cyvirix.lib.sticker.core.Sticker;

public class OnlineSticker extends Sticker {
    public OnlineSticker(int screenWidth) {
        super(screenWidth);
    }
}
