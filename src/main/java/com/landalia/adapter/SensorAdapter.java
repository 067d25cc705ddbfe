/*
 * An expandable-list adapter over one SensorInfo. Groups are the modes, named by modeTextIds, and
 * children are the items, named by sensorNameIds. Each row's check state is read live from the
 * sensor's bits, and the adapter keeps no row state of its own, so callers change the sensor and
 * then call notifyDataSetChanged. Taps go to the SensorItemListener given by setItemListener,
 * which has to be set before the first tap.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import com.conring.R;
import com.landalia.entity.SensorInfo;

/**
 * One group per mode, with its name, its state and the sensor's own on/off; one child per item of
 * the mode, with its state.
 */
public class SensorAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final int[] modeTextIds;
	private final int[] sensorNameIds;
	private final SensorInfo sensor;
	private SensorItemListener itemListener;

	public SensorAdapter(Context context, int[] modeTextIds, int[] sensorNameIds, SensorInfo sensor) {
		this.context = context;
		this.modeTextIds = modeTextIds;
		this.sensorNameIds = sensorNameIds;
		this.sensor = sensor;
	}

	public void setItemListener(SensorItemListener listener) {
		itemListener = listener;
	}

	/**
	 * Inflates a new item_sensor row on every call and ignores convertView, so a row never carries
	 * an old listener or check state.
	 */
	private View row(int textId, boolean checked, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_sensor, parent, false);
		CheckBox item = (CheckBox) view.findViewById(R.id.item);
		item.setText(textId);
		item.setChecked(checked);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group's box shows bit 7, the mode's on bit, while the separate switch shows the
		// sensor-wide enabled flag, which is the same in every group.
		View view = row(modeTextIds[groupPosition], sensor.getModeFlag(groupPosition, 7), parent);
		CheckBox sensorSwitch = (CheckBox) view.findViewById(R.id.sensor_switch);
		sensorSwitch.setChecked(sensor.isEnabled());
		sensorSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onSensorSwitch();
			}
		});
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child position is used as the bit number, so sensorNameIds must follow the bit
		// order: child 2 reads bit 2.
		View view = row(sensorNameIds[childPosition], sensor.getModeFlag(groupPosition, childPosition), parent);
		view.findViewById(R.id.sensor_switch).setVisibility(View.GONE);
		// A left padding of 48 pixels indents the children under their group.
		view.setPadding(48, 0, 0, 0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onItemClick(groupPosition, childPosition);
			}
		});
		return view;
	}

	@Override
	public int getGroupCount() {
		return modeTextIds.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every mode has the same items, so the count does not depend on the group.
		return sensorNameIds.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return modeTextIds[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sensorNameIds[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
