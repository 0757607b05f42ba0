package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.WBRes;

/**
 * An indexed list of resources that can also be searched by name.
 */
public interface WBManager {
	int getCount();

	WBRes getRes(int index);

	WBRes getRes(String name);

	/**
	 * Lets a caller check a name before calling getRes(String).
	 */
	boolean isRes(String name);
}
