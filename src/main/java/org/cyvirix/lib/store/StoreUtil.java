package org.cyvirix.lib.store;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

/**
 * The same string store as PreferencesUtil, under the name the collage screens use.
 */
public class StoreUtil extends PreferencesUtil {
}
