/*
 * Edits one sensor's per-mode settings in an expandable list and returns the edited sensor to the
 * caller. The sensor, its contact and list position come from the launching intent. The adapter,
 * dialogs and broadcast receiver act on the shared sensor object through listener objects that
 * hold this activity. Settings go to the device as regular or special commands depending on sensor
 * type. Leaving through back or the back icon sets RESULT_OK with the sensor and its original
 * position.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.conring.R;
import com.landalia.storage.Contact;
import com.landalia.adapter.SensorAdapter;
import com.landalia.adapter.SensorItemListener;
import com.landalia.entity.SensorInfo;
import com.landalia.entity.SensorOption;
import com.landalia.net.DeviceCommandSender;
import com.landalia.utils.ResUtils;
import com.landalia.widget.DialogConfirmListener;
import com.landalia.widget.DialogListener;
import com.landalia.widget.PromptDialog;

public class ModifySensorActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Labels passed to the adapter; their order fixes which string each group or item shows.
	 */
	private int modeTextIds[] = { R.string.mode_text_home, R.string.mode_text_office, R.string.mode_text_sleep };
	private int sensorNameIds[] = { R.string.sensor_music, R.string.sensor_push, R.string.sensor_catchimage, R.string.sensor_recode };
	private TextView titleView;
	private Button okButton;
	private ExpandableListView sensorList;
	SensorInfo sensor;
	Contact contactInfo;
	SensorAdapter sensorAdapter;
	Context context;
	private boolean isReceiverRegistered = false;
	BroadcastReceiver sensorReceiver = new SensorReceiver(this);
	private ImageView backButton;
	/**
	 * Index of the mode whose music dialog was last opened.
	 */
	int selectedPosition;
	/**
	 * List position from the caller, or -1 when absent. It is returned unchanged in the result.
	 */
	private int position;

	/**
	 * Flips the enabled state in place and refreshes the adapter, which shares this same sensor
	 * object.
	 */
	static void toggleSensor(ModifySensorActivity activity) {
		if (activity.sensor.isEnabled()) {
			activity.sensor.setEnabled(false);
		} else {
			activity.sensor.setEnabled(true);
		}
		activity.sensorAdapter.notifyDataSetChanged();
	}

	/**
	 * The dialog starts from the mode's current value at index, and confirming it goes to
	 * dialogCallback.
	 */
	static void showMusicDialog(ModifySensorActivity activity, SensorInfo sensor, int index) {
		activity.selectedPosition = index;
		PromptDialog dialog = new PromptDialog(activity.context);
		dialog.setTitleRes(R.string.sensor_music);
		dialog.setConfirmText(ResUtils.getString(R.string.yes));
		SensorOption option = new SensorOption();
		option.setValue(sensor.getModeValue(index));
		dialog.setSensorOption(option, 1);
		dialog.setOnConfirmListener(activity.dialogCallback);
		dialog.show();
	}

	/**
	 * Type 0 uses the regular sensor command and any other type the special one; both send the
	 * same setting data with the contact's id and password.
	 */
	static void sendSensorSettings(ModifySensorActivity activity, SensorInfo sensor) {
		if (sensor.getType() == 0) {
			DeviceCommandSender.sendSensorSetting(activity.contactInfo.contactId, activity.contactInfo.contactPassword, sensor.getSettingData());
		} else {
			DeviceCommandSender.sendSpecialSensorSetting(activity.contactInfo.contactId, activity.contactInfo.contactPassword, sensor.getSettingData());
		}
	}

	@Override
	public final int getPageId() {
		return 73;
	}

	/**
	 * The result must be set before super.onBackPressed finishes the activity, or the caller would
	 * not receive it.
	 */
	@Override
	public void onBackPressed() {
		returnSensorResult();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled; btn_ok also uses this listener but is hidden and matches
		// no case.
		switch(v.getId()){
		case R.id.iv_back:
			returnSensorResult();
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_modifysensor);
		// A missing sensor extra leaves sensor null, and getName below then throws.
		sensor = (SensorInfo) getIntent().getSerializableExtra("sensor");
		contactInfo = (Contact)getIntent().getSerializableExtra("contact");
		position = getIntent().getIntExtra("position", -1);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tx_title);
		titleView.setText(sensor.getName());
		sensorList = (ExpandableListView) findViewById(R.id.elv_sensor);
		// The adapter gets this.sensor itself, so edits through it change the object returned in
		// the result.
		sensorAdapter = new SensorAdapter(context, modeTextIds, sensorNameIds, this.sensor);
		sensorList.setGroupIndicator(null);
		sensorList.setChildDivider(null);
		sensorList.setDivider(null);
		sensorList.setAdapter(sensorAdapter);
		sensorList.setOnGroupClickListener(this.groupClickListener);
		sensorAdapter.setItemListener(adapterListener);
		okButton = (Button)findViewById(R.id.btn_ok);
		okButton.setVisibility(View.GONE);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.conring.ACK_FISHEYE");
		filter.addAction("com.conring.RET_TURN_SENSOR");
		filter.addAction("com.conring.RET_SET_SENSER_WORKMODE");
		filter.addAction("com.conring.RET_SET_ONE_SPECIAL_ALARM");
		// One receiver covers all four reply actions and is unregistered in onDestroy.
		context.registerReceiver(sensorReceiver, filter);
		isReceiverRegistered = true;
		
		// Runs after setAdapter so the group count is known.
		expandGroups(sensor);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(isReceiverRegistered){
			unregisterReceiver(sensorReceiver);
			isReceiverRegistered = false;
		}
	}
	
	/**
	 * Group i is expanded when mode flag 7 of mode i is set and collapsed otherwise, so the list
	 * matches the sensor's state.
	 */
	final void expandGroups(SensorInfo sensor) {
		for (int i = 0; i < sensorAdapter.getGroupCount(); i++) {
			if (sensor.getModeFlag(i, 7)) {
				sensorList.expandGroup(i);
			} else {
				sensorList.collapseGroup(i);
			}
		}
	}
	/**
	 * Instance initializers run at construction, before onCreate, so these listeners exist when
	 * onCreate attaches them even though they are declared later.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new SensorGroupClickListener(this);
	private SensorItemListener adapterListener = new SensorAdapterListener(this);
	DialogListener dialogListener = new SensorDialogListener(this);
	DialogConfirmListener dialogCallback = new SensorDialogCallback(this);

	/**
	 * The whole sensor, with any changes, goes back under "sensor", and the unchanged position
	 * under "position".
	 */
	private void returnSensorResult() {
		Intent intent = new Intent();
		intent.putExtra("sensor", sensor);
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
	}
}
