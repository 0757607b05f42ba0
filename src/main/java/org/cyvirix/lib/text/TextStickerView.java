package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCallBack;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * Holds the texts and stickers shown on a sticker canvas (the surface view) and answers the
 * canvas's taps: the edit handle removes the selected sticker, and a text one goes back to the
 * editor with its text.
 */
public class TextStickerView extends View implements StickerCallBack {

	/** Told when a text sticker is to be edited, and of double taps. */
	public interface OnTextStickerListener {
		void editText(TextSticker sticker);

		void onDoubleClicked(Sticker sticker);
	}

	/**
	 * This must be set before the edit handle or getResultBitmap is used, because both reach the
	 * canvas through it.
	 */
	protected StickerCanvasView surfaceView;
	protected Sticker selectedSticker;
	private OnTextStickerListener listener;

	public TextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStickerCanvasView(StickerCanvasView view) {
		surfaceView = view;
	}

	public StickerCanvasView getStickerCanvasView() {
		return surfaceView;
	}

	public void setOnTextStickerListener(OnTextStickerListener listener) {
		this.listener = listener;
	}

	public int getStickerCount() {
		return surfaceView == null ? 0 : surfaceView.getStickersCount();
	}

	@Override
	public void stickerSelected(Sticker sticker) {
		selectedSticker = sticker;
	}

	@Override
	public void editButtonClicked() {
		if (selectedSticker == null) {
			return;
		}
		// The edit handle always removes the selected sticker. Only a text goes on to the editor,
		// which re-adds it when done; any other sticker stays deleted.
		surfaceView.removeSticker(selectedSticker);
		if (selectedSticker instanceof TextSticker && listener != null) {
			listener.editText((TextSticker) selectedSticker);
		}
	}

	@Override
	public void onDoubleClicked() {
		if (listener != null) {
			listener.onDoubleClicked(selectedSticker);
		}
	}

	/**
	 * Draws every sticker into a bitmap the size of this view (the canvas stretched over it), or
	 * null when there is none.
	 */
	public Bitmap getResultBitmap() {
		// With no stickers the result is null, not an empty bitmap.
		if (getStickerCount() == 0) {
			return null;
		}
		int sw = surfaceView.getWidth(), sh = surfaceView.getHeight();
		// An unmeasured view, of width or height 0, falls back to the canvas size, giving a scale
		// of 1.
		int w = getWidth() > 0 ? getWidth() : sw, h = getHeight() > 0 ? getHeight() : sh;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The stickers keep canvas coordinates stretched over this view: a 540 by 540 canvas in a
		// 1080 by 1080 view draws at scale 2.
		canvas.scale(w / (float) sw, h / (float) sh);
		surfaceView.drawStickers(canvas);
		return bmp;
	}
}
