/*
 * Static wrappers that call P2PLink synchronously and turn the returned code into a broadcast sent
 * through MyApp.instance, so the Application must be created first. Receivers such as
 * SensorReceiver and ApPwdReceiver read the code from "result".
 */
package com.landalia.net;

import android.content.Intent;

import com.landalia.global.MyApp;
import com.p2p.core.P2PLink;

/**
 * Hands commands to the camera through the P2P SDK and broadcasts the camera's answer, with its
 * result code in the extra "result", as the action that the screens listen for.
 */
public class DeviceCommandSender {
	private DeviceCommandSender() {
	}

	public static void sendSensorSetting(String contactId, String password, byte[] data) {
		// Normal and special sensor settings differ only in the SDK call and in the action used
		// for the answer.
		answerSensor(P2PLink.setSensorWorkMode(contactId, password, data), "com.conring.RET_SET_SENSER_WORKMODE");
	}

	public static void sendSpecialSensorSetting(String contactId, String password, byte[] data) {
		answerSensor(P2PLink.setSpecialAlarm(contactId, password, data), "com.conring.RET_SET_ONE_SPECIAL_ALARM");
	}

	public static void sendApWifiPassword(String contactId, String wifiPassword) {
		broadcast("com.conring.SET_AP_DEVICE_WIFI_PWD", P2PLink.setApWifiPassword(contactId, wifiPassword));
	}

	/** A sensor command that the camera refuses is answered by its delivery ack, any other by its result. */
	private static void answerSensor(int result, String action) {
		// Only the action changes: the SDK's code, WRONG_PASSWORD included, still goes out
		// unchanged in "result".
		broadcast(result == P2PLink.WRONG_PASSWORD ? "com.conring.ACK_FISHEYE" : action, result);
	}

	private static void broadcast(String action, int result) {
		MyApp.instance.sendBroadcast(new Intent(action).putExtra("result", result));
	}
}
