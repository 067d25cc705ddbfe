/*
 * A group click listener on the sensor list. It changes the activity's sensor in place and leaves
 * the expanding to expandGroups.
 */
package com.landalia.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.landalia.entity.SensorInfo;

/**
 * A tap on a mode turns it on or off (bit 7), sends the settings and expands or collapses the mode.
 */
class SensorGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final ModifySensorActivity activity;

	SensorGroupClickListener(ModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		SensorInfo sensor = activity.sensor;
		// XOR with 0x80 flips bit 7 alone: 0x05 becomes 0x85, and 0x85 becomes 0x05.
		sensor.setModeValue(groupPosition, sensor.getModeValue(groupPosition) ^ 0x80);
		ModifySensorActivity.sendSensorSettings(activity, sensor);
		activity.expandGroups(sensor);
		// Returning true consumes the click, so the list does not also expand or collapse the
		// group by itself.
		return true;
	}
}
