package com.landalia.adapter;

/** Gets the taps on the rows of a SensorAdapter. */
public interface SensorItemListener {
	/** A tap on an item of a mode. */
	void onItemClick(int mode, int item);

	/** A tap on the sensor's own on/off. */
	void onSensorSwitch();
}
