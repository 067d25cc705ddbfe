/*
 * A callback interface for a closed dialog; SensorDialogListener uses it to refresh the sensor
 * list.
 */
package com.landalia.widget;

/** Told when a dialog is closed. */
public interface DialogListener {
	void onDialogClosed();
}
