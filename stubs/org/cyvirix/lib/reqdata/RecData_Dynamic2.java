package org.cyvirix.lib.reqdata;

import android.app.Activity;

/**
 * Stand-in for the maker's online recommendation service: loads no data.
 */
public class RecData_Dynamic2 {
	public static void loadRecData(String key, Activity activity) {
	}
}
