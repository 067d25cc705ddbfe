/*
 * A DialogListener for ModifySensorActivity; on close it only redraws the rows of sensorAdapter
 * from the sensor and sends nothing.
 */
package com.landalia.activity;

import com.landalia.widget.DialogListener;

/**
 * Refreshes the sensor list when a dialog of the screen closes.
 */
class SensorDialogListener implements DialogListener {
	private final ModifySensorActivity activity;

	SensorDialogListener(ModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClosed() {
		activity.sensorAdapter.notifyDataSetChanged();
	}
}
