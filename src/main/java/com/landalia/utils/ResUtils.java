/*
 * Looks up string resources through MyApp.instance, so it needs no Context argument but does need
 * the Application to exist.
 */
package com.landalia.utils;

import com.landalia.global.MyApp;

public class ResUtils {

	public static String getString(int id) {
		return MyApp.instance.getString(id);
	}
}
