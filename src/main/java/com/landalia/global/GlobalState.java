/*
 * Holds the key prefix as one app-wide mutable static.
 */
package com.landalia.global;

public class GlobalState {
	/** The current account's prefix of the per-account settings keys. */
	public static String keyPrefix = "";
}
