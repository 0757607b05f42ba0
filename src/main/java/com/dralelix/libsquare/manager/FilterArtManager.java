/*
 * Builds a fixed list of thirteen filters in the constructor, in the order they are added,
 * starting with Original. Each filter is a GPUFilterRes holding a name, a colour matrix or null,
 * and a rule. Most entries are colour matrices, built from saturation changes, a sepia table, or
 * per-channel scaling plus an offset. The last two carry only a rule. Lookups work by position or
 * by exact name.
 */
package com.dralelix.libsquare.manager;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * The filters offered for a photo, the original picture first.
 */
public class FilterArtManager implements WBManager {

	private final List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();

	public FilterArtManager(Context context) {
		ColorMatrix mono = new ColorMatrix();
		// Zero saturation maps every colour to grey.
		mono.setSaturation(0);
		ColorMatrix vivid = new ColorMatrix();
		vivid.setSaturation(1.8f);
		ColorMatrix sepia = new ColorMatrix(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
		// Copied, so sepia itself stays unchanged. postConcat applies the scaling after sepia, so
		// each sepia channel is multiplied by 0.8 and then raised by 30.
		ColorMatrix vintage = new ColorMatrix(sepia);
		vintage.postConcat(scale(0.8f, 0.8f, 0.8f, 30));
		// A null matrix together with no rule marks the untouched picture.
		add(context, "Original", null, GPUFilterRes.RULE_NONE);
		add(context, "Mono", mono, GPUFilterRes.RULE_NONE);
		add(context, "Sepia", sepia, GPUFilterRes.RULE_NONE);
		add(context, "Vintage", vintage, GPUFilterRes.RULE_NONE);
		add(context, "Vivid", vivid, GPUFilterRes.RULE_NONE);
		add(context, "Warm", scale(1.15f, 1f, 0.8f, 0), GPUFilterRes.RULE_NONE);
		add(context, "Cool", scale(0.8f, 1f, 1.15f, 0), GPUFilterRes.RULE_NONE);
		add(context, "Bright", scale(1f, 1f, 1f, 40), GPUFilterRes.RULE_NONE);
		// 1.5 times each channel, minus 64, leaves mid-grey 128 at 128 and pushes other values
		// away from it.
		add(context, "Contrast", scale(1.5f, 1.5f, 1.5f, -64), GPUFilterRes.RULE_NONE);
		add(context, "Fade", scale(0.7f, 0.7f, 0.7f, 50), GPUFilterRes.RULE_NONE);
		// Each channel becomes 255 minus itself, so 200 turns into 55.
		add(context, "Negative", scale(-1f, -1f, -1f, 255), GPUFilterRes.RULE_NONE);
		add(context, "Vignette", null, GPUFilterRes.RULE_VIGNETTE);
		add(context, "Poster", null, GPUFilterRes.RULE_POSTERIZE);
	}

	/** Scales red, green and blue, then adds t to each. */
	private static ColorMatrix scale(float r, float g, float b, float t) {
		// A 4 by 5 matrix in row order, with t in the fifth column added to red, green and blue.
		// Alpha passes through unchanged.
		return new ColorMatrix(new float[] { r, 0, 0, 0, t, 0, g, 0, 0, t, 0, 0, b, 0, t, 0, 0, 0, 1, 0 });
	}

	private void add(Context context, String name, ColorMatrix matrix, int rule) {
		GPUFilterRes res = new GPUFilterRes(name, matrix, rule);
		res.setContext(context);
		resList.add(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		for (GPUFilterRes res : resList) {
			// Case-sensitive match that returns the first filter with that name. An unknown name
			// falls through to null.
			if (res.getName().equals(name)) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// True exactly when getRes finds a filter with that name.
		return getRes(name) != null;
	}
}
