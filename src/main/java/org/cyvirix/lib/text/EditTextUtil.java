/*
 * Runs one text edit at a time in a panel added to the root view. open builds the panel's font and
 * colour bars and shows the keyboard; done or backKey places a sticker on the canvas, and close
 * removes the panel. Editing an existing text goes through the show view, which removes the
 * selected sticker from the canvas before calling editText, so finishing must add a sticker back.
 * The editing listener is told when a panel opens and when it closes.
 */
package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.text.font.FontManager;
import org.cyvirix.lib.text.font.FontRes;

/**
 * The text editor: opens a panel over the photo (text field, fonts, colours, done) in the given
 * root; done turns the typed text into a text sticker on the show view's canvas.
 */
public class EditTextUtil implements TextStickerView.OnTextStickerListener {

	/** Start and end of a text edit. */
	public interface OnEditingListener {
		void startEditing();

		void findshEditing();
	}

	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.rgb(231, 76, 60),
			Color.rgb(241, 196, 15), Color.rgb(46, 134, 222), Color.rgb(39, 174, 96) };

	private final ViewGroup root;
	private final TextStickerView showView;
	private OnEditingListener editingListener;
	private View panel;
	private EditText editText;
	/**
	 * Typeface and colour persist between edits, so a new text starts with the last ones picked.
	 */
	private Typeface typeface = Typeface.DEFAULT;
	private int color = Color.WHITE;
	/**
	 * The text being edited, already off the canvas; null for a new text.
	 */
	private TextSticker editing;
	private RectF area;

	public EditTextUtil(ViewGroup textRoot, TextStickerView stickerView) {
		root = textRoot;
		showView = stickerView;
		showView.setOnTextStickerListener(this);
	}

	public void setOnEditingListener(OnEditingListener listener) {
		editingListener = listener;
	}

	public TextStickerView getShowTextView() {
		return showView;
	}

	/** The area new texts are centred in, in canvas coordinates. */
	public void setTextArea(RectF area) {
		this.area = area;
	}

	public void addText() {
		open(null);
	}

	@Override
	public void editText(TextSticker sticker) {
		open(sticker);
	}

	@Override
	public void onDoubleClicked(Sticker sticker) {
		// A double tap on a text takes the same path as its edit handle: removal, then editText.
		if (sticker instanceof TextSticker) {
			showView.editButtonClicked();
		}
	}

	public boolean isEditing() {
		return panel != null;
	}

	/** Closes an open editor, keeping an edited text as it was; false when none is open. */
	public boolean backKey() {
		if (panel == null) {
			return false;
		}
		if (editing != null) {
			// A copy is passed because addSticker first resets the sticker's own matrix, which
			// would wipe the placement if that same object were the move matrix.
			place(editing, new Matrix(editing.getMatrix()));
		}
		close();
		return true;
	}

	/** Brings the keyboard back to an editor left open while the screen was away. */
	public void resume() {
		if (panel != null) {
			showKeyboard();
		}
	}

	public Bitmap getResultBitmap() {
		return showView.getResultBitmap();
	}

	private void open(TextSticker sticker) {
		// Opening over an open panel closes it first, which also fires findshEditing.
		if (panel != null) {
			close();
		}
		Context ctx = root.getContext();
		editing = sticker;
		panel = LayoutInflater.from(ctx).inflate(R.layout.text_edit_panel, root, false);
		editText = (EditText) panel.findViewById(R.id.edit_text);
		if (sticker != null) {
			editText.setText(sticker.getText());
			typeface = sticker.getTypeface();
			color = sticker.getColor();
		}
		LinearLayout fontBar = (LinearLayout) panel.findViewById(R.id.font_bar);
		FontManager fonts = new FontManager();
		for (int i = 0; i < fonts.getCount(); i++) {
			FontRes res = fonts.getRes(i);
			final Typeface tf = res.getFontTypeface(ctx);
			TextView item = (TextView) LayoutInflater.from(ctx).inflate(R.layout.text_font_item, fontBar, false);
			item.setText(res.getName());
			item.setTypeface(tf);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					typeface = tf;
					preview();
				}
			});
			fontBar.addView(item);
		}
		LinearLayout colorBar = (LinearLayout) panel.findViewById(R.id.color_bar);
		// Swatches are 36 dp squares with a quarter-size right gap, e.g. 72 px and 18 px at
		// density 2.
		int size = (int) (36 * ctx.getResources().getDisplayMetrics().density);
		for (final int c : COLORS) {
			View swatch = new View(ctx);
			swatch.setBackgroundColor(c);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 4;
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					color = c;
					preview();
				}
			});
			colorBar.addView(swatch, lp);
		}
		panel.findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		preview();
		root.addView(panel);
		showKeyboard();
		if (editingListener != null) {
			editingListener.startEditing();
		}
	}

	private void preview() {
		editText.setTypeface(typeface);
		editText.setTextColor(color);
	}

	/** Adds the typed text as a sticker (in place of the edited one); empty text adds nothing. */
	private void done() {
		String text = editText.getText().toString();
		// Blank or whitespace-only text adds nothing; when editing, the old sticker then stays off
		// the canvas.
		if (text.trim().length() > 0) {
			StickerCanvasView canvas = showView.getStickerCanvasView();
			// The canvas width sets the text size: a twelfth of it, with 24 px at least.
			TextSticker sticker = new TextSticker(canvas.getWidth(), text, typeface, color);
			Matrix m = new Matrix();
			if (editing != null) {
				// An edited text keeps the old matrix and label colour, so its top-left corner,
				// scale and rotation stay while its size follows the new text.
				m.set(editing.getMatrix());
				sticker.setLabelColor(editing.getLabelColor());
			} else {
				RectF a = area != null ? area : new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
				// A new text is centred in the area, e.g. a 300 by 120 sticker in 0,0,1080,1080 is
				// moved by 390, 480.
				m.postTranslate(a.centerX() - sticker.getWidth() / 2f, a.centerY() - sticker.getHeight() / 2f);
			}
			place(sticker, m);
		}
		close();
	}

	private void place(Sticker sticker, Matrix m) {
		StickerCanvasView canvas = showView.getStickerCanvasView();
		// Identity flip and scale make the sticker's matrix equal m; addSticker also selects it.
		canvas.addSticker(sticker, new Matrix(), m, new Matrix());
		canvas.setVisibility(View.VISIBLE);
		canvas.onShow();
	}

	private void close() {
		InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the panel leaves the window, while the field still has a
		// window token.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		root.removeView(panel);
		panel = null;
		editing = null;
		if (editingListener != null) {
			editingListener.findshEditing();
		}
	}

	private void showKeyboard() {
		// Focus comes first so the input method attaches to this field.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
