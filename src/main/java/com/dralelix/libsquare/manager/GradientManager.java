/*
 * Builds a fixed set of gradient backgrounds when constructed, one for each row of the colour
 * table. Each is named gradient1 upward and takes the direction at its own index. The set is
 * handed out as a list or by index.
 */
package com.dralelix.libsquare.manager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.dralelix.libsquare.manager.res.GradientRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The gradient backgrounds of the square maker, each two colours in one of the eight directions.
 */
public class GradientManager {

	private static final int[][] COLORS = { { 0xfff6d365, 0xfffda085 }, { 0xff84fab0, 0xff8fd3f4 },
			{ 0xffa18cd1, 0xfffbc2eb }, { 0xff43e97b, 0xff38f9d7 }, { 0xfffa709a, 0xfffee140 },
			{ 0xff30cfd0, 0xff330867 }, { 0xff667eea, 0xff764ba2 }, { 0xffff0844, 0xffffb199 } };

	private List<WBRes> resList = new ArrayList<WBRes>();

	public GradientManager(Context context) {
		Orientation[] orients = Orientation.values();
		// Orientation.values() holds eight directions, as many as the colour rows, so each row
		// gets its own direction. The modulo wraps only if rows are added: index 8 would go back
		// to the first direction.
		for (int i = 0; i < COLORS.length; i++) {
			GradientRes res = new GradientRes();
			res.setContext(context);
			res.setName("gradient" + (i + 1));
			res.setColors(COLORS[i]);
			res.setOrientation(orients[i % orients.length]);
			// every fourth one is radial
			res.setGraType(i % 4 == 3 ? GradientDrawable.RADIAL_GRADIENT : GradientDrawable.LINEAR_GRADIENT);
			resList.add(res);
		}
	}

	/**
	 * The returned list is the manager's own, not a copy, so changes made through it change the
	 * manager's set.
	 */
	public List<WBRes> getList() {
		return resList;
	}

	public WBRes getRes(int index) {
		// An index outside the list gives null instead of throwing.
		return index >= 0 && index < resList.size() ? resList.get(index) : null;
	}
}
