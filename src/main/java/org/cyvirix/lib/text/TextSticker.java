package org.cyvirix.lib.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * A sticker whose bitmap is typed text in a typeface and colour, on an optional label colour.
 */
public class TextSticker extends Sticker {
	private String text;
	private Typeface typeface;
	private int color;
	private int labelColor;

	public TextSticker(int screenWidth, String text, Typeface typeface, int color) {
		super(screenWidth);
		this.text = text;
		this.typeface = typeface;
		this.color = color;
		render();
	}

	public String getText() {
		return text;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getColor() {
		return color;
	}

	public int getLabelColor() {
		return labelColor;
	}

	/** Sets the label background; 0 draws none. */
	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
		render();
	}

	/** Draws the text lines into a new bitmap; the text size is a twelfth of the screen width. */
	private void render() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(typeface);
		p.setColor(color);
		// The text size never goes below 24 px. A width of 1080 gives 90 px; any width under 288
		// px gives the floor of 24.
		p.setTextSize(Math.max(24, screenWidth / 12f));
		String[] lines = text.split("\n");
		// Starting w at 1 keeps a bitmap of only empty lines at least 1 px wide. The padding is a
		// third of the size, 30 px at size 90.
		float lineHeight = p.getFontSpacing(), pad = p.getTextSize() / 3, w = 1;
		for (String line : lines) {
			w = Math.max(w, p.measureText(line));
		}
		Bitmap bmp = Bitmap.createBitmap((int) (w + 2 * pad), (int) (lineHeight * lines.length + 2 * pad),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// A label colour of 0 is fully transparent, so no background is drawn.
		if (labelColor != 0) {
			Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
			bg.setColor(labelColor);
			c.drawRoundRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), pad, pad, bg);
		}
		for (int i = 0; i < lines.length; i++) {
			// The ascent is negative, so subtracting it puts the top of each line's glyphs below
			// the padding.
			c.drawText(lines[i], pad, pad + lineHeight * i - p.ascent(), p);
		}
		Bitmap old = getBitmap();
		// The new bitmap is set before the old one is recycled, so the sticker never holds a
		// recycled bitmap.
		setBitmap(bmp);
		if (old != null) {
			old.recycle();
		}
	}
}
