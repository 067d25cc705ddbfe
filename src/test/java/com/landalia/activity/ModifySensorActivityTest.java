/*
 * Exercises ModifySensorActivity, which edits one sensor's per-mode settings for a camera contact.
 * Tapping a mode group collapses it and sends a byte array through P2PLink, then toasts the
 * outcome. Arrays go under workModes for sensor type 0 and under specialAlarms for type 3. A
 * contact password that differs from P2PLink.cameraPassword sends nothing and toasts
 * password_error. The music dialog and item taps change bits of the mode value, and the back
 * button returns the edited sensor with its list position.
 */
package com.landalia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.conring.R;
import com.landalia.entity.SensorInfo;
import com.landalia.global.MyApp;
import com.landalia.storage.Contact;
import com.p2p.core.P2PLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifySensorActivityTest {

	/** Home mode on with nothing set, office and sleep off. */
	private static ModifySensorActivity open(String contactId, String password, int type) {
		// Position 2 is echoed back in the result intent, which the last test checks.
		Contact contact = new Contact();
		contact.contactId = contactId;
		contact.contactPassword = password;
		Intent intent = new Intent(MyApp.instance, ModifySensorActivity.class)
				.putExtra("sensor", new SensorInfo("Door", type, 0x80, 0, 0))
				.putExtra("contact", contact).putExtra("position", 2);
		return Robolectric.buildActivity(ModifySensorActivity.class, intent).setup().get();
	}

	private static ExpandableListView tapHome(ModifySensorActivity screen) {
		ExpandableListView list = screen.findViewById(R.id.elv_sensor);
		// Clicks flat position 0, the first group header, which collapses the group and sends its
		// setting. The looper idle lets the reply's toast appear before the caller asserts.
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		return list;
	}

	private static void assertToast(int text) {
		assertEquals(MyApp.instance.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modeTapSendsByTypeAndShowsAnswer() {
		ModifySensorActivity screen = open("cam1", P2PLink.cameraPassword, 0);
		ExpandableListView list = screen.findViewById(R.id.elv_sensor);
		assertTrue(list.isGroupExpanded(0));
		tapHome(screen);
		assertFalse(list.isGroupExpanded(0));
		// For type 0 the array starts with the sensor type 0, then 1, then three zeros. The same
		// layout under type 3 starts with 3.
		assertArrayEquals(new byte[] { 0, 1, 0, 0, 0 }, P2PLink.workModes.get("cam1"));
		assertToast(R.string.set_success);

		tapHome(open("cam2", P2PLink.cameraPassword, 3));
		assertArrayEquals(new byte[] { 3, 1, 0, 0, 0 }, P2PLink.specialAlarms.get("cam2"));
		// Type 3 goes only to specialAlarms, so workModes has no entry for cam2.
		assertNull(P2PLink.workModes.get("cam2"));
	}

	@Test
	public void wrongContactPasswordIsReported() {
		tapHome(open("cam3", "guess", 0));
		assertNull(P2PLink.workModes.get("cam3"));
		assertToast(R.string.password_error);
	}

	@Test
	public void musicDialogAndItemTapsSendAndBackReturnsSensor() {
		ModifySensorActivity screen = open("cam4", P2PLink.cameraPassword, 0);
		ExpandableListView list = screen.findViewById(R.id.elv_sensor);
		ShadowLooper.idleMainLooper();
		// Child view 1 opens a dialog; ticking option and confirming sends 0x81, which is the
		// starting 0x80 with bit 0 set. Tapping child view 2 afterwards sends at once with no
		// dialog and adds bit 1, giving 0x83.
		list.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.option).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertArrayEquals(new byte[] { 0, 1, (byte) 0x81, 0, 0 }, P2PLink.workModes.get("cam4"));
		assertToast(R.string.set_success);
		list.getChildAt(2).performClick();
		assertArrayEquals(new byte[] { 0, 1, (byte) 0x83, 0, 0 }, P2PLink.workModes.get("cam4"));

		screen.findViewById(R.id.iv_back).performClick();
		// The back button sets RESULT_OK and returns the edited SensorInfo with the position it
		// came in with. Its mode 0 value is the last one sent, 0x83.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(0x83, ((SensorInfo) result.getSerializableExtra("sensor")).getModeValue(0));
		assertEquals(2, result.getIntExtra("position", -1));
	}
}
