package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.lib.label.EditLabelUtil;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.text.EditTextUtil;
import org.cyvirix.lib.text.TextSticker;
import org.cyvirix.lib.text.TextStickerView;

/**
 * Text and label editor laid over the photo. It holds the show text view (the texts and stickers
 * on the sticker canvas), opens the text editor on addText, and the label editor on a double tap
 * of a text.
 */
public class InstaTextView extends FrameLayout {

	/** Start and end of a text edit. */
	public interface FinishEditTextCall {
		void startEditing();

		void findshEditing();
	}

	/** Start and end of a label edit. */
	public interface FinishEditLabelCall {
		void startEditing();

		void findshEditing();
	}

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	private final TextStickerView showTextView;
	private final EditTextUtil editTextUtil;
	private final EditLabelUtil editLabelUtil;
	private FinishEditTextCall finishEditTextCall;
	private FinishEditLabelCall finishEditLabelCall;
	private OnDoubleClickListener doubleClickListener;

	public InstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This overridable factory runs inside the constructor, so an override in a subclass runs
		// before that subclass's own fields are set.
		showTextView = createShowTextView();
		addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The text editor is built on this view and on the sticker canvas already added to it.
		editTextUtil = new EditTextUtil(this, showTextView);
		editTextUtil.setOnEditingListener(new EditTextUtil.OnEditingListener() {
			@Override
			public void startEditing() {
				if (finishEditTextCall != null) {
					finishEditTextCall.startEditing();
				}
			}

			@Override
			public void findshEditing() {
				if (finishEditTextCall != null) {
					finishEditTextCall.findshEditing();
				}
			}
		});
		// createEditLabelUtil must come after showTextView is assigned, because the default one
		// uses it.
		editLabelUtil = createEditLabelUtil();
		editLabelUtil.setOnEditingListener(new EditTextUtil.OnEditingListener() {
			@Override
			public void startEditing() {
				if (finishEditLabelCall != null) {
					finishEditLabelCall.startEditing();
				}
			}

			@Override
			public void findshEditing() {
				if (finishEditLabelCall != null) {
					finishEditLabelCall.findshEditing();
				}
			}
		});
		showTextView.setOnTextStickerListener(new TextStickerView.OnTextStickerListener() {
			@Override
			public void editText(TextSticker sticker) {
				editTextUtil.editText(sticker);
			}

			@Override
			public void onDoubleClicked(Sticker sticker) {
				// The double-click listener is told about any sticker, but only a text sticker
				// opens the label editor.
				if (doubleClickListener != null) {
					doubleClickListener.onDoubleClick();
				}
				if (sticker instanceof TextSticker) {
					editLabelUtil.editLabel((TextSticker) sticker);
				}
			}
		});
	}

	protected TextStickerView createShowTextView() {
		return new TextStickerView(getContext(), null);
	}

	protected EditLabelUtil createEditLabelUtil() {
		return new EditLabelUtil(this, showTextView);
	}

	public TextStickerView getShowTextView() {
		return showTextView;
	}

	public void setFinishEditTextCall(FinishEditTextCall call) {
		finishEditTextCall = call;
	}

	public void setFinishEditLabelCall(FinishEditLabelCall call) {
		finishEditLabelCall = call;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	/** Sets the area new texts are placed in. */
	public void setTextSize(RectF area) {
		editTextUtil.setTextArea(area);
	}

	public void addText() {
		// Any open label editor is closed first, so the two editors are never open at once.
		editLabelUtil.backKey();
		editTextUtil.addText();
	}

	/** Closes an open text or label editor and returns true; false when none is open. */
	public boolean backKey() {
		// The label editor is asked only when the text editor had nothing open, so one back press
		// closes at most one editor.
		return editTextUtil.backKey() || editLabelUtil.backKey();
	}

	/** Every sticker and text drawn into a bitmap the size of this view; null when there are none. */
	public Bitmap getResultBitmap() {
		return showTextView.getResultBitmap();
	}
}
