/*
 * Replaces the parent's display view and label editor with the app's own classes, through the
 * parent's two factory methods.
 */
package com.dralelix.collage.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import com.dralelix.libsquare.widget.label.ISEditLabelUtil;
import com.dralelix.libsquare.widget.label.ISShowTextStickerView;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.label.EditLabelUtil;
import org.cyvirix.lib.text.TextStickerView;

/**
 * The app's text view: shows its texts and stickers through ISShowTextStickerView and edits
 * labels with ISEditLabelUtil.
 */
public class ISInstaTextView extends InstaTextView {

	public ISInstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TextStickerView createShowTextView() {
		// No attribute set is passed, so the display view is built from code defaults.
		return new ISShowTextStickerView(getContext(), null);
	}

	@Override
	protected EditLabelUtil createEditLabelUtil() {
		// Gets the display view through the override below, so the editor is tied to this view's
		// ISShowTextStickerView.
		return new ISEditLabelUtil(this, getShowTextView());
	}

	@Override
	public ISShowTextStickerView getShowTextView() {
		// The cast depends on the parent's display view being the one createShowTextView built.
		return (ISShowTextStickerView) super.getShowTextView();
	}
}
