package org.cyvirix.lib.resource.view;

import org.cyvirix.lib.resource.WBRes;

/**
 * Reports a resource picked from a selector strip, with a tag, the item count and its position.
 */
public interface WBOnResourceChangedListener {
	/**
	 * count is the strip's item total; position is the picked index within it.
	 */
	void resourceChanged(WBRes res, String tag, int count, int position);
}
