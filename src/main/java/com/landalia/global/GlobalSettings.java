/*
 * Holds the current account id as one app-wide mutable static.
 */
package com.landalia.global;

public class GlobalSettings {
	public static String currentAccountId;
}
