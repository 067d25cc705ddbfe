/*
 * Screen for entering a new password for a device's access-point Wi-Fi. It reads the target
 * contactId from the launching intent, wires the next and back buttons to listeners that receive
 * this activity, and registers a receiver for SET_AP_DEVICE_WIFI_PWD broadcasts. The receiver
 * stays registered until onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.conring.R;
import com.landalia.widget.PromptDialog;

public class ModifyApWifiPwd extends BaseActivity{
	Context context;
	EditText pwdEdit;
	Button nextButton;
	String ssid;
	ImageView backButton;
	PromptDialog dialog;
	String password;
	String contactId;
	/**
	 * Tracks registration so onDestroy unregisters exactly once; unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	boolean isReceiverRegistered = false;
	BroadcastReceiver apPwdReceiver = new ApPwdReceiver(this);

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task,
	 * so this screen is closed as well.
	 */
	static void backToMain(ModifyApWifiPwd activity) {
		Intent intent = new Intent();
		intent.setClass(activity.context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public final int getPageId() {
		return 62;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_apwifi_pwd);
		context = this;
		// Null when the intent carries no contactId extra.
		contactId = getIntent().getStringExtra("contactId");
		Log.e("pwd", "contactId="+contactId);
		nextButton = (Button)findViewById(R.id.next);
		pwdEdit = (EditText)findViewById(R.id.modify_pwd);
		nextButton.setOnClickListener(new PwdNextClickListener(this));
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new PwdBackClickListener(this));
		IntentFilter filter = new IntentFilter();
		// Only this action reaches apPwdReceiver; it is registered in onCreate and removed in
		// onDestroy.
		filter.addAction("com.conring.SET_AP_DEVICE_WIFI_PWD");
		registerReceiver(apPwdReceiver, filter);
		isReceiverRegistered = true;		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(isReceiverRegistered){
			unregisterReceiver(apPwdReceiver);
			isReceiverRegistered = false;
		}
	}
}
