/*
 * Reads the SSID of the current Wi-Fi connection through the application's WifiManager; the
 * constructor is private because no instance holds state.
 */
package com.landalia.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.global.MyApp;

public class SettingsUtils {
	private SettingsUtils() {
	}

	/** The SSID of the current Wi-Fi connection as the system gives it, "" when there is none. */
	public static String getCurrentSsid() {
		WifiManager wifi = (WifiManager) MyApp.instance.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// A missing service, missing connection info and a missing SSID all lead to the same empty
		// result.
		if (info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID();
	}
}
