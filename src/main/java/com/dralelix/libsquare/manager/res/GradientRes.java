package com.dralelix.libsquare.manager.res;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import org.cyvirix.lib.resource.WBRes;

/**
 * A gradient background: colours from start to end, a direction, and a type (0 linear, 1
 * radial). The direction is one of eight steps, 0..7, going round clockwise from top-bottom in
 * GradientDrawable.Orientation order; the first direction set is kept as the original.
 */
public class GradientRes extends WBRes {

	private int[] colors;
	private int orientation;
	/**
	 * Stays -1 until the first setOrientation.
	 */
	private int originalOrientation = -1;
	private int graType;

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setOrientation(Orientation orientation) {
		setOrientation(orientation.ordinal());
	}

	public void setOrientation(int orientation) {
		// Only the first call records the original; later calls change just the current direction.
		if (originalOrientation < 0) {
			originalOrientation = orientation;
		}
		this.orientation = orientation;
	}

	public int getOriention() {
		return orientation;
	}

	public int getOriginalOriention() {
		return originalOrientation;
	}

	public void setGraType(int graType) {
		this.graType = graType;
	}

	/** A new drawable of the current colours and direction. */
	public GradientDrawable getGradientDrawable() {
		// orientation indexes Orientation.values(), so it must be 0..7 or this throws.
		GradientDrawable d = new GradientDrawable(Orientation.values()[orientation], colors);
		d.setGradientType(graType);
		if (graType == GradientDrawable.RADIAL_GRADIENT) {
			// The radius is half the screen width, e.g. 540 px on a 1080-px screen, whatever the
			// drawable's bounds.
			d.setGradientRadius(Resources.getSystem().getDisplayMetrics().widthPixels / 2f);
		}
		return d;
	}
}
