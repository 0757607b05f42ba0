package org.cyvirix.lib.label;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.EditTextUtil;
import org.cyvirix.lib.text.TextSticker;
import org.cyvirix.lib.text.TextStickerView;

/**
 * Label editor: shows the label list panel at the bottom of the setting view for a text
 * sticker; a colour puts the text on that label, the text button reopens the text editor.
 */
public class EditLabelUtil implements ListLabelView.OnLabelChangedListener {
	protected final View rootView;
	private final TextStickerView labelView;
	private ListLabelView listView;
	private TextSticker sticker;
	private EditTextUtil.OnEditingListener editingListener;

	public EditLabelUtil(ViewGroup labelSettingView, TextStickerView labelView) {
		rootView = labelSettingView;
		this.labelView = labelView;
	}

	/**
	 * Called once, on the first editLabel; override it to supply another panel.
	 */
	public ListLabelView createListLabelView() {
		return new ListLabelView(rootView.getContext());
	}

	public void setOnEditingListener(EditTextUtil.OnEditingListener listener) {
		editingListener = listener;
	}

	/**
	 * The panel is attached exactly while a sticker is set.
	 */
	public boolean isEditing() {
		return sticker != null;
	}

	public void editLabel(TextSticker textSticker) {
		// The panel is built once and kept for later sessions.
		if (listView == null) {
			listView = createListLabelView();
			listView.setOnLabelChangedListener(this);
		}
		// Only the first call of a session attaches the panel and fires startEditing; later calls
		// just switch the sticker.
		if (sticker == null) {
			((ViewGroup) rootView).addView(listView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			if (editingListener != null) {
				editingListener.startEditing();
			}
		}
		sticker = textSticker;
	}

	/** Closes the panel; false when it was not open. */
	public boolean backKey() {
		if (sticker == null) {
			return false;
		}
		((ViewGroup) rootView).removeView(listView);
		sticker = null;
		if (editingListener != null) {
			editingListener.findshEditing();
		}
		return true;
	}

	@Override
	public void labelColorClick(int color) {
		// Reached only while the panel is attached, so sticker is set. Colour 0 comes from the
		// first swatch.
		sticker.setLabelColor(color);
		labelView.getStickerCanvasView().invalidate();
	}

	@Override
	public void textClick() {
		// Closes the panel first, so findshEditing fires before the text editor is opened.
		backKey();
		labelView.editButtonClicked();
	}

	@Override
	public void doneClick() {
		backKey();
	}
}
