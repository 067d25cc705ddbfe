/*
 * The sensor model is shared by the sensor screen, its adapter and its listeners, and they mutate
 * it in place. getSettingData turns it into the bytes the camera is sent.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * A sensor of a camera and its settings in each mode (home, office, sleep). A mode's value holds
 * its items as bits: 0 music, 1 push, 2 capture image, 3 record; bit 7 turns the mode on.
 */
public class SensorInfo implements Serializable {
	private final String name;
	private final int type;
	private boolean enabled = true;
	private final int[] modeValues;

	public SensorInfo(String name, int type, int... modeValues) {
		this.name = name;
		this.type = type;
		// The varargs array is kept, not copied: its length fixes the number of modes, and a
		// caller's own array sees later changes.
		this.modeValues = modeValues;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getModeValue(int mode) {
		return modeValues[mode];
	}

	public void setModeValue(int mode, int value) {
		modeValues[mode] = value;
	}

	public boolean getModeFlag(int mode, int bit) {
		// Shift, then mask: a value of 0x85 with bit 2 gives (0x85 >> 2) & 1 = 1, so the result is
		// true.
		return (modeValues[mode] >> bit & 1) == 1;
	}

	/** What the camera is sent: the type, the on/off state, then each mode's value. */
	public byte[] getSettingData() {
		// Two header bytes, then one byte per mode: three modes give 5 bytes.
		byte[] data = new byte[modeValues.length + 2];
		data[0] = (byte) type;
		data[1] = (byte) (enabled ? 1 : 0);
		for (int i = 0; i < modeValues.length; i++) {
			// The cast keeps only bits 0 to 7 of each mode value.
			data[i + 2] = (byte) modeValues[i];
		}
		return data;
	}
}
