/*
 * Launches LogoActivity under Robolectric with a faked Wi-Fi connection and checks what the start
 * does with the SSID. On "GW_IPC_123" it stores a contact with account id 0517401, copies that id
 * into GlobalSettings.currentAccountId, and sets isGwIpcDevice. It then starts MainActivity
 * exactly 2000 ms after setup and finishes itself. On any other network it stores no contact and
 * leaves the flag false.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.landalia.global.ContactManager;
import com.landalia.global.GlobalSettings;
import com.landalia.global.MyApp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** The app's start: LogoActivity launched as the launcher, printing each screen it goes through. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	/**
	 * Installs a WifiInfo carrying ssid as the shadow WifiManager's connection info, so the app's
	 * Wi-Fi service reports it. It must run before the activity is built, because the SSID is read
	 * during setup.
	 */
	private static void connectTo(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) MyApp.instance.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void startOnCameraWifiStoresContactAndOpensMain() {
		// the system hands the SSID over in quotes: "GW_IPC_123"
		connectTo("GW_IPC_123");
		// Taken before setup so the 2000 ms deadline counts from the moment the activity starts.
		long due = SystemClock.uptimeMillis() + 2000;
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		System.out.println("screen: " + logo.getClass().getSimpleName());
		assertEquals("0517401", ContactManager.getActiveInfo(MyApp.instance).accountId);
		assertEquals("0517401", GlobalSettings.currentAccountId);
		assertTrue(LogoActivity.isGwIpcDevice);

		// Idles the main looper up to one millisecond before the deadline (1999 ms if setup used
		// no clock) to prove nothing starts early. The following 1 ms idle then reaches the
		// deadline exactly.
		ShadowLooper.idleMainLooper(due - 1 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(logo).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("screen: " + Robolectric.buildActivity(MainActivity.class, next).setup().get().getClass().getSimpleName());
		// The logo screen ends itself when it hands over to MainActivity, so back does not return
		// to it.
		assertTrue(logo.isFinishing());
	}

	@Test
	public void startOnOtherWifiStoresNoContact() {
		connectTo("HomeNet");
		Robolectric.buildActivity(LogoActivity.class).setup();
		assertNull(ContactManager.getActiveInfo(MyApp.instance));
		assertFalse(LogoActivity.isGwIpcDevice);
	}
}
