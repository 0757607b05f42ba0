package com.dralelix.libsquare.lib;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the square background.
 */
public class ColorFilterGenerator {

	/**
	 * Rotates every hue by value degrees, keeping the luminance; 0 leaves colours as they are.
	 */
	public static ColorFilter adjustHue(float value) {
		double a = Math.toRadians(value);
		float cos = (float) Math.cos(a);
		float sin = (float) Math.sin(a);
		// Luminance weights of red, green and blue. At 0 degrees (cos 1, sin 0) the first row
		// becomes 1, 0, 0, and likewise for the others, giving the identity.
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		// Alpha is left alone and no offsets are added.
		return new ColorMatrixColorFilter(new float[] {
				lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
				lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
				lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
				0, 0, 0, 1, 0 });
	}
}
