package org.cyvirix.lib.sticker.drawonview;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * What the sticker canvas reports to the view that owns its stickers.
 */
public interface StickerCallBack {
	/** A tap selected a sticker, or null when a tap hit none. */
	void stickerSelected(Sticker sticker);

	/** The edit/delete handle of the selected sticker was tapped. */
	void editButtonClicked();

	/** The selected sticker was tapped twice. */
	void onDoubleClicked();
}
