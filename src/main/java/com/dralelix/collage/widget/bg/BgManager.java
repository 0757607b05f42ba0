/*
 * Builds the list of background choices for one mode and serves it through the WBManager lookup
 * methods. The constructor picks the list by mode: 0 gives solid colour items, 1 gives gradient
 * items with asset icons, 2 gives image items read from assets, and higher modes give image items
 * read from a downloaded package directory. Each item comes from one of the init helpers, which
 * attach the shared context and set where the icon and image live. The list is filled only while
 * the constructor runs and is afterward only read through getCount and the two getRes overloads.
 */
package com.dralelix.collage.widget.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.dralelix.libsquare.manager.res.GradientRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.WBMaterialRes;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes.FitType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.WBRes.LocationType;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.text.R;

public class BgManager implements WBManager {
	
	/**
	 * Items in insertion order; getRes(int) indexes into this order, so moving an add call changes
	 * which item each index returns.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * Context handed to every item built by initItem, initAssetItem and both initGradientItem
	 * overloads; the overload taking two ids also uses it to resolve colours, so it must be
	 * assigned before any helper runs, as the constructor does first.
	 */
	private Context mContext;
	private int mMode;
	
	/**
	 * wbRes is read only when mode is 3 or more, so it may be null for modes 0 to 2; with 2
	 * packages, mode 3 loads index 0, mode 4 loads index 1, and mode 5 leaves the list empty so
	 * getCount returns 0.
	 */
	public BgManager(Context context, int mode, List<WBMaterialRes> wbRes) {
		mContext = context;
		resList.clear();
		mMode = mode;
		if(mMode == 0) {
			// Mode 0 adds 30 solid colours, white and black first, each stored as a colour
			// resource id drawn from one of three R classes rather than as a resolved colour
			// value.
			resList.add(initItem("bg_fresh0", R.color.white));
			resList.add(initItem("bg_fresh30", R.color.black));
			resList.add(initItem("bg_fresh1", R.color.bg_fresh1));
			resList.add(initItem("bg_fresh2", R.color.bg_fresh2));
			resList.add(initItem("bg_fresh3", R.color.bg_fresh3));
			resList.add(initItem("bg_fresh4", R.color.bg_fresh4));
			resList.add(initItem("bg_fresh5", R.color.bg_fresh5));
			resList.add(initItem("bg_fresh6", R.color.bg_fresh6));
			resList.add(initItem("bg_fresh7", com.dralelix.lidowlib.R.color.bg_fresh7));
			resList.add(initItem("bg_fresh8", com.dralelix.lidowlib.R.color.bg_fresh8));
			resList.add(initItem("bg_fresh9", com.dralelix.lidowlib.R.color.bg_fresh9));
			resList.add(initItem("bg_fresh10", com.dralelix.lidowlib.R.color.bg_fresh10));
			resList.add(initItem("bg_fresh11", com.dralelix.lidowlib.R.color.bg_fresh11));
			resList.add(initItem("bg_fresh12", com.dralelix.snapicsticker.R.color.bg_fresh12));
			resList.add(initItem("bg_fresh13", com.dralelix.snapicsticker.R.color.bg_fresh13));
			resList.add(initItem("bg_fresh14", com.dralelix.snapicsticker.R.color.bg_fresh14));
			resList.add(initItem("bg_fresh15", com.dralelix.snapicsticker.R.color.bg_fresh15));
			resList.add(initItem("bg_fresh16", com.dralelix.snapicsticker.R.color.bg_fresh16));
			resList.add(initItem("bg_fresh17", com.dralelix.snapicsticker.R.color.bg_fresh17));
			resList.add(initItem("bg_fresh18", com.dralelix.snapicsticker.R.color.bg_fresh18));
			resList.add(initItem("bg_fresh19", com.dralelix.snapicsticker.R.color.bg_fresh19));
			resList.add(initItem("bg_fresh20", com.dralelix.snapicsticker.R.color.bg_fresh20));
			resList.add(initItem("bg_fresh21", com.dralelix.snapicsticker.R.color.bg_fresh21));
			resList.add(initItem("bg_fresh22", com.dralelix.snapicsticker.R.color.bg_fresh22));
			resList.add(initItem("bg_fresh23", com.dralelix.snapicsticker.R.color.bg_fresh23));
			resList.add(initItem("bg_fresh24", com.dralelix.snapicsticker.R.color.bg_fresh24));
			resList.add(initItem("bg_fresh25", com.dralelix.snapicsticker.R.color.bg_fresh25));
			resList.add(initItem("bg_fresh27", com.dralelix.snapicsticker.R.color.bg_fresh27));
			resList.add(initItem("bg_fresh28", com.dralelix.snapicsticker.R.color.bg_fresh28));
			resList.add(initItem("bg_fresh29", com.dralelix.snapicsticker.R.color.bg_fresh29));
		} else if(mMode == 1) {
			// Mode 1 adds 22 gradients through the overload that resolves two colour ids at once;
			// where the _2 id is passed before _1, as in gradient3, that swapped order is the
			// order in the colour array, and the last argument is 1 only for gradient5, gradient10
			// and gradient15.
			resList.add(initGradientItem("gradient1", "gradient/1.png", com.dralelix.libsquare.R.color.bg_gradient_1_1, com.dralelix.libsquare.R.color.bg_gradient_1_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient2", "gradient/2.png", com.dralelix.libsquare.R.color.bg_gradient_2_1, com.dralelix.libsquare.R.color.bg_gradient_2_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient3", "gradient/3.png", com.dralelix.snapicsticker.R.color.bg_gradient_3_2, com.dralelix.snapicsticker.R.color.bg_gradient_3_1, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient4", "gradient/4.png", com.dralelix.snapicsticker.R.color.bg_gradient_4_1, com.dralelix.snapicsticker.R.color.bg_gradient_4_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient5", "gradient/5.png", com.dralelix.snapicsticker.R.color.bg_gradient_5_2, com.dralelix.snapicsticker.R.color.bg_gradient_5_1, Orientation.TOP_BOTTOM, 1));
			resList.add(initGradientItem("gradient6", "gradient/6.png", com.dralelix.snapicsticker.R.color.bg_gradient_6_1, com.dralelix.snapicsticker.R.color.bg_gradient_6_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient7", "gradient/7.png", com.dralelix.libsquare.R.color.bg_gradient_7_1, com.dralelix.libsquare.R.color.bg_gradient_7_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient8", "gradient/8.png", com.dralelix.libsquare.R.color.bg_gradient_8_2, com.dralelix.libsquare.R.color.bg_gradient_8_1, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient9", "gradient/9.png", com.dralelix.snapicsticker.R.color.bg_gradient_9_1, com.dralelix.snapicsticker.R.color.bg_gradient_9_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient10", "gradient/10.png", com.dralelix.snapicsticker.R.color.bg_gradient_10_2, com.dralelix.snapicsticker.R.color.bg_gradient_10_1, Orientation.TOP_BOTTOM, 1));
			resList.add(initGradientItem("gradient11", "gradient/11.png", com.dralelix.snapicsticker.R.color.bg_gradient_11_1, com.dralelix.snapicsticker.R.color.bg_gradient_11_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient12", "gradient/12.png", com.dralelix.libsquare.R.color.bg_gradient_12_1, com.dralelix.libsquare.R.color.bg_gradient_12_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient13", "gradient/13.png", com.dralelix.libsquare.R.color.bg_gradient_13_2, com.dralelix.libsquare.R.color.bg_gradient_13_1, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient14", "gradient/14.png", com.dralelix.snapicsticker.R.color.bg_gradient_14_1, com.dralelix.snapicsticker.R.color.bg_gradient_14_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient15", "gradient/15.png", com.dralelix.snapicsticker.R.color.bg_gradient_15_2, com.dralelix.snapicsticker.R.color.bg_gradient_15_1, Orientation.TOP_BOTTOM, 1));
			resList.add(initGradientItem("gradient16", "gradient/16.png", com.dralelix.snapicsticker.R.color.bg_gradient_16_1, com.dralelix.snapicsticker.R.color.bg_gradient_16_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient17", "gradient/17.png", com.dralelix.snapicsticker.R.color.bg_gradient_17_1, com.dralelix.snapicsticker.R.color.bg_gradient_17_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient18", "gradient/18.png", com.dralelix.snapicsticker.R.color.bg_gradient_18_1, com.dralelix.snapicsticker.R.color.bg_gradient_18_2, Orientation.BL_TR, 0));
			resList.add(initGradientItem("gradient19", "gradient/19.png", com.dralelix.snapicsticker.R.color.bg_gradient_19_1, com.dralelix.snapicsticker.R.color.bg_gradient_19_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient20", "gradient/20.png", com.dralelix.snapicsticker.R.color.bg_gradient_20_1, com.dralelix.snapicsticker.R.color.bg_gradient_20_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient21", "gradient/21.png", com.dralelix.snapicsticker.R.color.bg_gradient_21_1, com.dralelix.snapicsticker.R.color.bg_gradient_21_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient22", "gradient/22.png", com.dralelix.snapicsticker.R.color.bg_gradient_22_1, com.dralelix.snapicsticker.R.color.bg_gradient_22_2, Orientation.BL_TR, 0));
		} else if(mMode == 2) {
			// Mode 2 adds 19 asset images with separate icon and full-image paths: the first 18
			// are PNGs with FitType.TITLE and the last is a JPG with FitType.SCALE.
			resList.add(initAssetItem("basic_main_1", FitType.TITLE, "bg/basic/basic_icon_1.png", "bg/basic/basic_main_1.png"));
			resList.add(initAssetItem("basic_main_2", FitType.TITLE, "bg/basic/basic_icon_2.png", "bg/basic/basic_main_2.png"));
			resList.add(initAssetItem("basic_main_3", FitType.TITLE, "bg/basic/basic_icon_3.png", "bg/basic/basic_main_3.png"));
			resList.add(initAssetItem("basic_main_4", FitType.TITLE, "bg/basic/basic_icon_4.png", "bg/basic/basic_main_4.png"));
			resList.add(initAssetItem("basic_main_5", FitType.TITLE, "bg/basic/basic_icon_5.png", "bg/basic/basic_main_5.png"));
			resList.add(initAssetItem("basic_main_6", FitType.TITLE, "bg/basic/basic_icon_6.png", "bg/basic/basic_main_6.png"));
			resList.add(initAssetItem("basic_main_7", FitType.TITLE, "bg/basic/basic_icon_7.png", "bg/basic/basic_main_7.png"));
			resList.add(initAssetItem("basic_main_8", FitType.TITLE, "bg/basic/basic_icon_8.png", "bg/basic/basic_main_8.png"));
			resList.add(initAssetItem("basic_main_9", FitType.TITLE, "bg/basic/basic_icon_9.png", "bg/basic/basic_main_9.png"));
			resList.add(initAssetItem("basic_main_10", FitType.TITLE, "bg/basic/basic_icon_10.png", "bg/basic/basic_main_10.png"));
			resList.add(initAssetItem("basic_main_11", FitType.TITLE, "bg/basic/basic_icon_11.png", "bg/basic/basic_main_11.png"));
			resList.add(initAssetItem("basic_main_12", FitType.TITLE, "bg/basic/basic_icon_12.png", "bg/basic/basic_main_12.png"));
			resList.add(initAssetItem("basic_main_13", FitType.TITLE, "bg/basic/basic_icon_13.png", "bg/basic/basic_main_13.png"));
			resList.add(initAssetItem("basic_main_14", FitType.TITLE, "bg/basic/basic_icon_14.png", "bg/basic/basic_main_14.png"));
			resList.add(initAssetItem("basic_main_15", FitType.TITLE, "bg/basic/basic_icon_15.png", "bg/basic/basic_main_15.png"));
			resList.add(initAssetItem("basic_main_16", FitType.TITLE, "bg/basic/basic_icon_16.png", "bg/basic/basic_main_16.png"));
			resList.add(initAssetItem("basic_main_17", FitType.TITLE, "bg/basic/basic_icon_17.png", "bg/basic/basic_main_17.png"));
			resList.add(initAssetItem("basic_main_18", FitType.TITLE, "bg/basic/basic_icon_18.png", "bg/basic/basic_main_18.png"));
			resList.add(initAssetItem("basic_018", FitType.SCALE, "bg/basic/basic_18_i.jpg", "bg/basic/basic_18.jpg"));
		} else {
			// Modes after the three built-in ones map to downloaded material packages
			if(wbRes != null && mMode < wbRes.size() + 3) {
				addMaterialItems(wbRes.get(mMode - 3));
			}
		}
	}

	/**
	 * Adds one image item for each numerically named entry under the package's content directory,
	 * in ascending numeric order. Nothing is added if the package reports no content or the
	 * directory cannot be listed, since File.list returns null then; names with any non-digit
	 * character are skipped.
	 */
	private void addMaterialItems(WBMaterialRes materialRes) {
		if(materialRes.isContentExist() == false) {
			return;
		}
		File file = new File(materialRes.getContentFilePath());
		String[] list = file.list();
		List<Integer> tlist = new ArrayList<Integer>();
		if(list != null) {
			for(String fileName : list) {
				if(isNumeric(fileName)) {
					tlist.add(Integer.valueOf(fileName));
				}
			}
			// Sorting as integers puts 9 before 10, which a string sort of the raw names would
			// not.
			Collections.sort(tlist);
		} else {
			return ;
		}
		for(int name : tlist) {
			// Any backup value other than the strings 0 or 1, including null, a non-string or an
			// empty array, keeps this SCALE default; the backups are re-read for each entry but
			// yield the same fit every time.
			FitType fit = FitType.SCALE;
			// The first backup value selects the fit: "0" scales, "1" tiles
			Object[] backup = materialRes.getBackups();
			if(backup != null && backup.length > 0) {
				if(backup[0] != null) {
					if(backup[0] instanceof String) {
						if(isNumeric((String) backup[0]) && Integer.valueOf((String)backup[0]) == 0) {
							fit = FitType.SCALE;
						} else if(isNumeric((String) backup[0]) && Integer.valueOf((String)backup[0]) == 1) {
							fit = FitType.TITLE;
						}
					}
				}
			}
			// For unique name U, entry 7 and content directory D, this gives item name U_name_7,
			// icon D/7/icon.pdata and image D/7/main.jdata.
			BgRes res = initAssetItem(materialRes.getUniqueName() + "_name_" + name, 
					fit, 
					materialRes.getContentFilePath()+"/"+name+"/"+"icon.pdata", 
					materialRes.getContentFilePath()+"/"+name+"/"+"main.jdata");
			// initAssetItem marks both paths as ASSERT, so these overrides must follow it; CACHE
			// makes BgRes open the paths as files instead of assets.
			res.setImageType(LocationType.CACHE);
			res.setIconType(LocationType.CACHE);
			resList.add(res);
		}
	}
	
	/**
	 * Returns true only when the string is not empty and every character is a digit.
	 */
	private boolean isNumeric(String str){
		 // Scans from the last character back to the first; the empty check comes first because
		 // the loop would not run and the method would return true.
		 int i = str.length();
		 if (i == 0) {
			 return false;
		 }
		 while (--i >= 0){
			 if (!Character.isDigit(str.charAt(i))){
		        return false;
			 }
		 }
		 return true;
	}
	
	/**
	 * Builds an image item whose icon and image are both asset paths; callers that need file paths
	 * change the location types afterward, as addMaterialItems does.
	 */
	protected BgRes initAssetItem(String name, FitType scaleType, String iconFileName, String imageFileName) {
		BgRes res = new BgRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setImageFileName(imageFileName);
		res.setImageType(LocationType.ASSERT);
		res.setScaleType(scaleType);		
		return res;
	}

	/**
	 * Builds a colour item from a resource id together with the context; initItemValue is the
	 * variant for an already resolved colour value.
	 */
	protected WBColorRes initItem(String name, int colorId) {
		WBColorRes res = new WBColorRes();
		res.setContext(mContext);
		res.setName(name);
		res.setColorID(colorId);
		return res;
	}
	
	/**
	 * Takes a literal colour value and attaches no context.
	 */
	protected WBColorRes initItemValue(String name, int color) {
		WBColorRes res = new WBColorRes();
		res.setName(name);
		res.setColorValue(color);
		return res;
	}
	
	/**
	 * Stores the given array unchanged as the item's colours, unlike the overload below, which
	 * first resolves two resource ids.
	 */
	protected GradientRes initGradientItem(String name, String iconFileName, int[] colorIds, Orientation orient, int graType) {
		GradientRes res = new GradientRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColors(colorIds);
		res.setOrientation(orient);
		res.setGraType(graType);
		return res;
	}
	
	/**
	 * Resolves both ids through Resources.getColor before building, so the item holds colour
	 * values with color1id's first; an unknown id makes getColor throw
	 * Resources.NotFoundException.
	 */
	protected GradientRes initGradientItem(String name, String iconFileName, int color1id, int color2id, Orientation orient, int graType) {
		int[] colorids = new int[2];
		colorids[0] = mContext.getResources().getColor(color1id);
		colorids[1] = mContext.getResources().getColor(color2id);
		GradientRes res = new GradientRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColors(colorids);
		res.setOrientation(orient);
		res.setGraType(graType);
		return res;
	}
	
	/**
	 * Reports no match for any name.
	 */
	@Override
	public boolean isRes(String filterName) {
		return false;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Direct list index; outside 0 to getCount() - 1, List.get throws IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Linear search for an exact name match; with duplicate names the earliest added item wins,
	 * and null is returned when nothing matches.
	 */
	@Override
	public WBRes getRes(String filterName) {
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes r = resList.get(i);
			if (r.getName().compareTo(filterName) == 0) {
				res = r;
				break;
			}
		}
		return res;
	}

	public int getMode() {
		return mMode;
	}
}
