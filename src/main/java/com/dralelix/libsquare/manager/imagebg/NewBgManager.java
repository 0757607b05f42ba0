/*
 * Builds a fixed, ordered list of background resources for one picker mode and serves it by
 * position or by name through the WBManager interface. Mode 0 yields 28 solid colours taken from
 * colour resources. Mode 1 yields white and black, then an asset-backed colour entry, then 29
 * asset images. Any other mode yields an empty list. Every entry is built by one of two factory
 * methods, which also give it a white label on a shared strip colour, and the list is filled only
 * in the constructor.
 */
package com.dralelix.libsquare.manager.imagebg;

import android.content.Context;
import android.graphics.Color;

import com.dralelix.collage.widget.bg.BgRes;
import com.dralelix.libsquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class NewBgManager implements WBManager {

	private Context mContext;
	/**
	 * Entries in display order; their positions are the positions getRes(int) and the adapter use.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	
	public NewBgManager(Context context,int mMode)
	{
		mContext = context;
		resList.clear();
		
		// Mode 0 labels run C1 to C28 because initItem subtracts one from the third argument,
		// which counts 2 to 29 in order regardless of the resource names.
		if(mMode==0)
		{
			resList.add(initItem("bg_fresh1", R.color.libsquare_bg_fresh1, 2));
			resList.add(initItem("bg_fresh2", R.color.libsquare_bg_fresh2, 3));
			resList.add(initItem("bg_fresh3", R.color.libsquare_bg_fresh3, 4));
			resList.add(initItem("bg_fresh4", R.color.libsquare_bg_fresh4, 5));
			resList.add(initItem("bg_fresh5", R.color.libsquare_bg_fresh5, 6));
			resList.add(initItem("bg_fresh6", R.color.libsquare_bg_fresh6, 7));
			resList.add(initItem("bg_fresh7", R.color.libsquare_bg_fresh7, 8));
			resList.add(initItem("bg_fresh8", R.color.libsquare_bg_fresh8, 9));
			resList.add(initItem("bg_fresh9", R.color.libsquare_bg_fresh9, 10));
			resList.add(initItem("bg_fresh10", R.color.libsquare_bg_fresh10, 11));
			resList.add(initItem("bg_fresh11", R.color.libsquare_bg_fresh11, 12));
			resList.add(initItem("bg_fresh12", R.color.libsquare_bg_fresh12, 13));
			resList.add(initItem("bg_fresh13", R.color.libsquare_bg_fresh13, 14));
			resList.add(initItem("bg_fresh14", R.color.libsquare_bg_fresh14, 15));
			resList.add(initItem("bg_fresh15", R.color.libsquare_bg_fresh15, 16));
			resList.add(initItem("bg_fresh16", R.color.libsquare_bg_fresh16, 17));
			resList.add(initItem("bg_fresh17", R.color.libsquare_bg_fresh17, 18));
			resList.add(initItem("bg_fresh18", R.color.libsquare_bg_fresh18, 19));
			resList.add(initItem("bg_fresh19", R.color.libsquare_bg_fresh19, 20));
			resList.add(initItem("bg_fresh20", R.color.libsquare_bg_fresh20, 21));
			resList.add(initItem("bg_fresh21", R.color.libsquare_bg_fresh21, 22));
			resList.add(initItem("bg_fresh22", R.color.libsquare_bg_fresh22, 23));
			resList.add(initItem("bg_fresh23", R.color.libsquare_bg_fresh23, 24));
			resList.add(initItem("bg_fresh24", R.color.libsquare_bg_fresh24, 25));
			resList.add(initItem("bg_fresh25", R.color.libsquare_bg_fresh25, 26));
			resList.add(initItem("bg_fresh27", R.color.libsquare_bg_fresh27, 27));
			resList.add(initItem("bg_fresh28", R.color.libsquare_bg_fresh28, 28));
			resList.add(initItem("bg_fresh29", R.color.libsquare_bg_fresh29, 29));
		}else if(mMode==1)
		{
			// White and black become C1 and C2 here, the same labels as the first two mode-0
			// colours.
			resList.add(initItem("bg_fresh0", R.color.white, 2));
			resList.add(initItem("bg_fresh30", R.color.black, 3));
			// The -1 index makes initAssetItem label this entry Color instead of a P number. Its
			// icon and full image are the same asset file.
			resList.add(initAssetItem("basic_color", WBImageRes.FitType.TITLE,
					"common_bg/color_icon.png",
					"common_bg/color_icon.png", -1));
			// Every remaining entry shares the name basic_01, so getRes(String) with that name
			// returns only the first of them. They are told apart by position and by their labels
			// P1 to P29, which come from the indices 0 to 28.
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_61_i.png",
					"common_bg/basic/basic_61.jpg", 0));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_62_i.png",
					"common_bg/basic/basic_62.jpg", 1));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_7_i.png",
					"common_bg/basic/basic_7.jpg", 2));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_70_i.png",
					"common_bg/basic/basic_70.jpg", 3));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_71_i.png",
					"common_bg/basic/basic_71.jpg", 4));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_16_i.png",
					"common_bg/basic/basic_16.jpg", 5));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_33_i.png",
					"common_bg/basic/basic_33.jpg", 6));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_32_i.png",
					"common_bg/basic/basic_32.jpg", 7));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_50_i.png",
					"common_bg/basic/basic_50.jpg", 8));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_51_i.png",
					"common_bg/basic/basic_51.jpg", 9));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_52_i.png",
					"common_bg/basic/basic_52.jpg", 10));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_53_i.png",
					"common_bg/basic/basic_53.jpg", 11));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.TITLE,
					"common_bg/basic/basic_60_i.png",
					"common_bg/basic/basic_60.jpg", 12));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_20_i.png",
					"common_bg/basic/basic_20.jpg", 13));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_21_i.png",
					"common_bg/basic/basic_21.jpg", 14));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_22_i.png",
					"common_bg/basic/basic_22.jpg", 15));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_23_i.png",
					"common_bg/basic/basic_23.jpg", 16));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_24_i.png",
					"common_bg/basic/basic_24.jpg", 17));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_25_i.png",
					"common_bg/basic/basic_25.jpg", 18));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_26_i.png",
					"common_bg/basic/basic_26.jpg", 19));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_31_i.png",
					"common_bg/basic/basic_31.jpg", 20));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_40_i.png",
					"common_bg/basic/basic_40.jpg", 21));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_41_i.png",
					"common_bg/basic/basic_41.jpg", 22));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_42_i.png",
					"common_bg/basic/basic_42.jpg", 23));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_43_i.png",
					"common_bg/basic/basic_43.jpg", 24));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_44_i.png",
					"common_bg/basic/basic_44.jpg", 25));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_45_i.png",
					"common_bg/basic/basic_45.jpg", 26));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_46_i.png",
					"common_bg/basic/basic_46.jpg", 27));
			resList.add(initAssetItem("basic_01", WBImageRes.FitType.SCALE,
					"common_bg/basic/basic_30_i.png",
					"common_bg/basic/basic_30.jpg", 28));
		}
	}

	/**
	 * Builds an image entry whose icon and full image are both loaded from app assets with the
	 * given fit type. The index sets the label: -1 gives Color and any other i gives P(i+1), so 0
	 * becomes P1. The strip colour is read from resources on each call, so the context must be
	 * usable while the constructor runs.
	 */
	protected BgRes initAssetItem(String name, WBImageRes.FitType fittype,
			String iconName, String imageName, int i) {
		BgRes item = new BgRes();
		item.setContext(this.mContext);
		item.setName(name);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setScaleType(fittype);
		
		if(i==-1)
			item.setShowText("Color");
		else
			item.setShowText("P"+(i+1));
		
		item.setIsShowText(true);
		item.setTextColor(Color.WHITE);
		item.setTextBgColor(mContext.getResources().getColor(R.color.new_text_bg_color));
		return item;
	}

	/**
	 * Builds a solid-colour entry from a colour resource ID, labelled C(i-1), so an argument of 2
	 * becomes C1. Its text colour and strip colour match the asset entries.
	 */
	protected WBColorRes initItem(String name,int colorID,int i) {
		WBColorRes item = new WBColorRes();
		item.setContext(this.mContext);
		item.setName(name);
		item.setColorID(colorID);
		
		item.setShowText("C"+(i-1));
		item.setIsShowText(true);
		item.setTextColor(Color.WHITE);
		item.setTextBgColor(mContext.getResources().getColor(R.color.new_text_bg_color));
		return item;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String fileName) {
		WBRes ret = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(fileName) == 0) {
				ret = res;
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean isRes(String fileName) {
		return false;
	}
}
