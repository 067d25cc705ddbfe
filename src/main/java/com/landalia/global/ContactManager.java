/*
 * Static helpers that save and load the active contact as four strings in the private
 * "active_contact" preferences. The constructor is private because no instance holds state.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.ContactInfo;

/**
 * Keeps the active contact in the "active_contact" shared preferences.
 */
public class ContactManager {
	private ContactManager() {
	}

	/** The stored active contact, or null when none is stored. */
	public static ContactInfo getActiveInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("active_contact", Context.MODE_PRIVATE);
		// The presence of accountId alone decides; the other fields come back null when they were
		// never stored.
		if (!prefs.contains("accountId")) {
			return null;
		}
		ContactInfo info = new ContactInfo();
		info.accountId = prefs.getString("accountId", null);
		info.sessionKey = prefs.getString("sessionKey", null);
		info.verifyCode = prefs.getString("verifyCode", null);
		info.sessionId = prefs.getString("sessionId", null);
		return info;
	}

	public static void setActiveInfo(Context context, ContactInfo info) {
		SharedPreferences.Editor editor = context.getSharedPreferences("active_contact", Context.MODE_PRIVATE).edit();
		editor.putString("accountId", info.accountId);
		editor.putString("sessionKey", info.sessionKey);
		editor.putString("verifyCode", info.verifyCode);
		editor.putString("sessionId", info.sessionId);
		// commit writes before it returns, so a getActiveInfo that follows sees the new values.
		editor.commit();
	}
}
