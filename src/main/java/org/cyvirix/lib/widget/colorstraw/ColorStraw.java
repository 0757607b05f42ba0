package org.cyvirix.lib.widget.colorstraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.widget.listener.OnViewColorChangedListener;
import org.cyvirix.lib.widget.pointer.TouchPointView;

/**
 * Colour straw: while on, touches on the pointer view pick the colour of the straw bitmap under the
 * finger (the bitmap is in the pointer view's pixels) and report it.
 */
public class ColorStraw implements View.OnTouchListener {

	/** Told when the straw is switched on or off, so other views can stop taking touches. */
	public interface OnStrawingListener {
		public void Stawing(Boolean strawing);
	}

	private final TouchPointView pointView;
	private OnStrawingListener strawingListener;
	private OnViewColorChangedListener colorListener;
	private Bitmap strawBitmap;

	public ColorStraw(Context context, TouchPointView pointView) {
		this.pointView = pointView;
		// Hidden at the start, so the pointer view does not take touches until setStrawable(true).
		pointView.setOnTouchListener(this);
		pointView.setVisibility(View.INVISIBLE);
	}

	public void setListener(OnStrawingListener strawingListener, OnViewColorChangedListener colorListener) {
		this.strawingListener = strawingListener;
		this.colorListener = colorListener;
	}

	public void setStrawBitmap(Bitmap bitmap) {
		strawBitmap = bitmap;
	}

	/** Shows the pointer view so it takes the touches, or hides it. */
	public void setStrawable(boolean strawable) {
		pointView.setVisibility(strawable ? View.VISIBLE : View.INVISIBLE);
		if (strawingListener != null)
			strawingListener.Stawing(strawable);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// With no bitmap, touches are still consumed but pick nothing. Up and cancel pick nothing.
		if (strawBitmap == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE))
			return true;
		// A finger past the bitmap's edge picks the edge pixel, while the pointer is drawn at the
		// raw position. The bitmap must be at least 1 by 1.
		int x = Math.min(Math.max((int) event.getX(), 0), strawBitmap.getWidth() - 1);
		int y = Math.min(Math.max((int) event.getY(), 0), strawBitmap.getHeight() - 1);
		int color = strawBitmap.getPixel(x, y);
		pointView.setPoint(event.getX(), event.getY(), color);
		// init is true only on the down that starts a pick.
		if (colorListener != null)
			colorListener.onColorChanged(color, action == MotionEvent.ACTION_DOWN);
		return true;
	}
}
