/*
 * Inflates the editor bar and registers this view as the click listener of its six buttons. Each
 * tap is routed by view id to the matching listener method.
 */
package com.dralelix.libsquare.uiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralelix.snapicsticker.R;

/**
 * Photo placement tools: fill, fit (square), mirror horizontally or vertically, turn left or
 * right.
 */
public class SquareUiEditorToolBarView extends FrameLayout implements View.OnClickListener {

	public interface OnSquareUiEditorToolBarViewListner {
		void onFillClick();

		void onSquareClick();

		void onHorzontalClick();

		void onVertialClick();

		void onLeftClick();

		void onRightClick();
	}

	private static final int[] IDS = { R.id.editor_fill, R.id.editor_square, R.id.editor_horizontal,
			R.id.editor_vertical, R.id.editor_left, R.id.editor_right };

	private OnSquareUiEditorToolBarViewListner listener;

	public SquareUiEditorToolBarView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.snap_ui_editor_bar, this, true);
		// Every id in IDS must exist in the inflated layout, or findViewById returns null and the
		// call on it throws.
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setOnSquareUiEditorToolBarViewListner(OnSquareUiEditorToolBarViewListner listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped.
		if (listener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.editor_fill) {
			listener.onFillClick();
		} else if (id == R.id.editor_square) {
			listener.onSquareClick();
		} else if (id == R.id.editor_horizontal) {
			listener.onHorzontalClick();
		} else if (id == R.id.editor_vertical) {
			listener.onVertialClick();
		} else if (id == R.id.editor_left) {
			listener.onLeftClick();
		} else {
			// Only the six buttons in IDS report here, so this fall-through branch is reached by
			// the right-turn button.
			listener.onRightClick();
		}
	}
}
