package org.cyvirix.lib.bitmap.output.save;

/**
 * Where a saved image goes. PICTURESAPPDIR: a folder named after the app in the public Pictures
 * folder.
 */
public enum SaveDIR {
	/**
	 * This is the only destination so far.
	 */
	PICTURESAPPDIR
}
