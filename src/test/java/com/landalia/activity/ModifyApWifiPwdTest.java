/*
 * Drives ModifyApWifiPwd, which sends a new access-point Wi-Fi password for the camera named by
 * the contactId extra. A typed password reaches P2PLink, recorded per contact in apWifiPasswords.
 * The progress dialog then closes and MainActivity starts. An empty field only toasts pwd_empty,
 * while a password P2PLink refuses toasts set_failed and keeps the screen open.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.conring.R;
import com.landalia.global.MyApp;
import com.p2p.core.P2PLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyApWifiPwdTest {

	/**
	 * The contactId extra is the key under which P2PLink records the password, so each test uses
	 * its own id.
	 */
	private static ModifyApWifiPwd open(String contactId) {
		Intent intent = new Intent(MyApp.instance, ModifyApWifiPwd.class).putExtra("contactId", contactId);
		return Robolectric.buildActivity(ModifyApWifiPwd.class, intent).setup().get();
	}

	private static void typeAndSend(ModifyApWifiPwd screen, String typed) {
		((EditText) screen.findViewById(R.id.modify_pwd)).setText(typed);
		screen.findViewById(R.id.next).performClick();
		// Runs posted main-thread work so the reply has closed the dialog and shown its toast
		// before the asserts run.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void typedPasswordReachesCameraAndReturnsToMain() {
		ModifyApWifiPwd screen = open("ap1");
		typeAndSend(screen, "garden-42");
		assertEquals("garden-42", P2PLink.apWifiPasswords.get("ap1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emptyFieldSendsNothingAndRefusedPasswordStays() {
		ModifyApWifiPwd screen = open("ap2");
		typeAndSend(screen, "");
		// An empty field is rejected before any progress dialog is created.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());

		typeAndSend(screen, "short");
		assertFalse(P2PLink.apWifiPasswords.containsKey("ap2"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(screen.getString(R.string.set_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
