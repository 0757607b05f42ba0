package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Common base of the resource items: a name, an icon file and an optional caption.
 */
public class WBRes {

	/** Where a resource file lives: ASSERT and RES in the assets, CACHE on the file system. */
	public enum LocationType {
		ASSERT, CACHE, RES
	}

	/**
	 * Needed for non-CACHE loads: getResources throws NullPointerException without it.
	 */
	protected Context context;
	private String name;
	private String iconFileName;
	private LocationType iconType;
	private String showText;
	private boolean isShowText;
	private int textColor;
	private int textBgColor;
	private boolean isSetTextBgColor;

	public void setContext(Context context) {
		this.context = context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	/**
	 * Decodes the icon into a new bitmap the caller owns; null when there is no icon or it
	 * cannot be read.
	 */
	public Bitmap getIconBitmap() {
		return loadBitmap(iconType, iconFileName);
	}

	protected Bitmap loadBitmap(LocationType type, String file) {
		// A missing type or name gives null instead of a failed lookup.
		if (type == null || file == null) {
			return null;
		}
		// Only CACHE treats the name as a file path; ASSERT and RES both go through
		// getImageFromAssetsFile.
		if (type == LocationType.CACHE) {
			return BitmapFactory.decodeFile(file);
		}
		return BitmapUtil.getImageFromAssetsFile(getResources(), file);
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public boolean getIsShowText() {
		return isShowText;
	}

	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isSetTextBgColor() {
		return isSetTextBgColor;
	}

	public int getTextBgColor() {
		return textBgColor;
	}

	public void setTextBgColor(int textBgColor) {
		this.textBgColor = textBgColor;
		// Any value, 0 included, marks the colour as set, which tells it apart from the default 0.
		isSetTextBgColor = true;
	}
}
