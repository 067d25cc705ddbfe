/*
 * The confirm listener of the music dialog. The value it receives replaces the whole mode value,
 * so it has to carry the other bits; PromptDialog's confirm does this by changing only bit 0.
 */
package com.landalia.activity;

import com.landalia.widget.DialogConfirmListener;

/**
 * Puts the value chosen in the music dialog into the mode at selectedPosition and sends it.
 */
class SensorDialogCallback implements DialogConfirmListener {
	private final ModifySensorActivity activity;

	SensorDialogCallback(ModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(int value) {
		activity.sensor.setModeValue(activity.selectedPosition, value);
		activity.sensorAdapter.notifyDataSetChanged();
		ModifySensorActivity.sendSensorSettings(activity, activity.sensor);
	}
}
