/*
 * Checks SettingsStore's defaults and how GlobalState.keyPrefix scopes keys. The alarm interval
 * and auto-start are stored per prefix, so switching the prefix brings back their defaults. The
 * mall URL is shared across all prefixes.
 */
package com.landalia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	private final Context context = MyApp.instance;

	/**
	 * keyPrefix is a static field and would otherwise carry into later tests in the same JVM, so
	 * it is put back after every test.
	 */
	@After
	public void resetPrefix() {
		GlobalState.keyPrefix = "";
	}

	@Test
	public void defaultsWhenNothingIsStored() {
		assertTrue(SettingsStore.isRememberPass(context));
		assertTrue(SettingsStore.isShowNotify(context));
		assertEquals(-1, SettingsStore.getCallSystemBell(context));
		assertEquals(-1, SettingsStore.getAlarmSdBell(context));
		assertEquals(10, SettingsStore.getAlarmTimeInterval(context));
		assertNull(SettingsStore.getMallUrl(context));
		assertEquals("", SettingsStore.getStringPreference(context, "gwell", "absent"));
	}

	@Test
	public void prefixedKeysFollowTheAccountAndOthersDoNot() {
		GlobalState.keyPrefix = "abc";
		SettingsStore.setAlarmTimeInterval(context, 30);
		SettingsStore.setAutoStart(context, true);
		SettingsStore.setMallUrl(context, "http://mall.test/");
		assertEquals(30, SettingsStore.getAlarmTimeInterval(context));
		// isAutoStart takes the prefix as an argument rather than reading keyPrefix, so each check
		// passes the prefix that is current at that point.
		assertTrue(SettingsStore.isAutoStart(context, "abc"));

		GlobalState.keyPrefix = "other";
		assertEquals(10, SettingsStore.getAlarmTimeInterval(context));
		assertFalse(SettingsStore.isAutoStart(context, "other"));
		assertEquals("http://mall.test/", SettingsStore.getMallUrl(context));
	}
}
