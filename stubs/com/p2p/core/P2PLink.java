/*
 * Stand-in for the P2P SDK and the cameras it reaches, which are not available here. Each contact
 * id is one camera: it keeps the sensor settings and the AP Wi-Fi password that it is sent and
 * answers each command at once with a result that it computes. cameraPassword is the password of
 * the cameras it plays.
 */
package com.p2p.core;

import java.util.HashMap;
import java.util.Map;

public class P2PLink {
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int WRONG_PASSWORD = 2;
	public static String cameraPassword = "123456";
	public static final Map<String, byte[]> workModes = new HashMap<String, byte[]>();
	public static final Map<String, byte[]> specialAlarms = new HashMap<String, byte[]>();
	public static final Map<String, String> apWifiPasswords = new HashMap<String, String>();

	public static int setSensorWorkMode(String contactId, String password, byte[] data) {
		return keep(workModes, contactId, password, data);
	}

	public static int setSpecialAlarm(String contactId, String password, byte[] data) {
		return keep(specialAlarms, contactId, password, data);
	}

	/** WPA takes a passphrase of 8 to 63 characters. */
	public static int setApWifiPassword(String contactId, String wifiPassword) {
		if (wifiPassword.length() < 8 || wifiPassword.length() > 63) {
			return FAILED;
		}
		apWifiPasswords.put(contactId, wifiPassword);
		return SUCCESS;
	}

	private static int keep(Map<String, byte[]> store, String contactId, String password, byte[] data) {
		if (!cameraPassword.equals(password)) {
			return WRONG_PASSWORD;
		}
		store.put(contactId, data);
		return SUCCESS;
	}
}
