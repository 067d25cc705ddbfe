/*
 * Implements SensorItemListener for ModifySensorActivity. It changes the activity's shared sensor
 * in place, refreshes sensorAdapter and sends the whole settings after each change.
 */
package com.landalia.activity;

import com.landalia.adapter.SensorItemListener;
import com.landalia.entity.SensorInfo;

/**
 * The taps on the sensor rows: music opens its dialog, another item flips its bit, the sensor's
 * switch turns it on or off; each change is sent.
 */
class SensorAdapterListener implements SensorItemListener {
	private final ModifySensorActivity activity;

	SensorAdapterListener(ModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int mode, int item) {
		SensorInfo sensor = activity.sensor;
		// Item 0 is the music bit, which is set through the dialog and not flipped here.
		if (item == 0) {
			ModifySensorActivity.showMusicDialog(activity, sensor, mode);
			return;
		}
		// XOR flips one bit: item 2 in a mode value of 0x81 gives 0x81 ^ 0x04 = 0x85, and a second
		// tap gives 0x81 again.
		sensor.setModeValue(mode, sensor.getModeValue(mode) ^ (1 << item));
		activity.sensorAdapter.notifyDataSetChanged();
		ModifySensorActivity.sendSensorSettings(activity, sensor);
	}

	@Override
	public void onSensorSwitch() {
		ModifySensorActivity.toggleSensor(activity);
		ModifySensorActivity.sendSensorSettings(activity, activity.sensor);
	}
}
