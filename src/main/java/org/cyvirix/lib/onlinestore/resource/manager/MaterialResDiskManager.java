package org.cyvirix.lib.onlinestore.resource.manager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.onlinestore.resource.WBMaterialRes;

/**
 * Keeps the shared lists of material packs found on disk, one per material type, and the pack
 * names the material server last offered for each type.
 */
public class MaterialResDiskManager {

	private static final String PREFS = "online_material";
	/**
	 * Static and shared: every caller gets the same list object for a type, refilled in place.
	 */
	private static Map<String, List<WBMaterialRes>> diskRess = new HashMap<String, List<WBMaterialRes>>();
	private static Map<String, List<String>> onlineNames = new HashMap<String, List<String>>();

	/**
	 * The folder packs of one type are unpacked into, one sub-folder per pack.
	 */
	public static File getMaterialDir(Context context, String type) {
		return new File(context.getFilesDir(), "material/" + type);
	}

	/**
	 * Reads the packs in the material folder into the shared list, in name order, and the names
	 * the server last offered.
	 */
	public static void UpdateDiskMaterialRes(Context context, String type) {
		// The list is cleared and refilled rather than replaced, so holders of it see the update.
		List<WBMaterialRes> list = getDisRess(type);
		list.clear();
		File[] dirs = getMaterialDir(context, type).listFiles();
		if (dirs != null) {
			// File sorts by path, which within one folder means by pack name.
			Arrays.sort(dirs);
			for (File dir : dirs) {
				if (dir.isDirectory()) {
					list.add(new WBMaterialRes(dir.getName(), dir.getPath()));
				}
			}
		}
		// When nothing is stored, the offer in memory stays as it is; an empty string means the
		// server offered nothing.
		String names = context.getSharedPreferences(PREFS, 0).getString(type, null);
		if (names != null) {
			onlineNames.put(type, names.isEmpty() ? new ArrayList<String>() : Arrays.asList(names.split("\n")));
		}
	}

	public static List<WBMaterialRes> getDisRess(String type) {
		List<WBMaterialRes> list = diskRess.get(type);
		if (list == null) {
			list = new ArrayList<WBMaterialRes>();
			diskRess.put(type, list);
		}
		return list;
	}

	/**
	 * Remembers the pack names the server offers for a type.
	 */
	public static void setOnlineNames(Context context, String type, List<String> names) {
		onlineNames.put(type, names);
		// Joined with newlines, the form UpdateDiskMaterialRes splits again; apply writes in the
		// background.
		context.getSharedPreferences(PREFS, 0).edit().putString(type, String.join("\n", names)).apply();
	}

	/**
	 * True while the server offers a pack that is not on disk; false when no offer is known.
	 */
	public static boolean isNotDownload(String type) {
		List<String> names = onlineNames.get(type);
		if (names == null) {
			return false;
		}
		for (String name : names) {
			boolean found = false;
			for (WBMaterialRes res : getDisRess(type)) {
				// Names must match exactly, case included.
				found |= res.getUniqueName().equals(name);
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops only the disk lists; offers stay. Later getDisRess calls make fresh lists, so earlier
	 * holders keep the old ones.
	 */
	public static void clearList() {
		diskRess.clear();
	}
}
