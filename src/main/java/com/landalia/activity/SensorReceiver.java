/*
 * A BroadcastReceiver for the answers to the sensor commands; it maps the "result" extra to one
 * toast, with FAILED when the extra is missing.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.conring.R;
import com.p2p.core.P2PLink;

/**
 * The camera's answers to the sensor commands: tells the user of success, failure or a wrong
 * password.
 */
class SensorReceiver extends BroadcastReceiver {
	private final ModifySensorActivity activity;

	SensorReceiver(ModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", P2PLink.FAILED);
		// Any code other than SUCCESS or WRONG_PASSWORD keeps the set_failed text.
		int text = R.string.set_failed;
		if (result == P2PLink.SUCCESS) {
			text = R.string.set_success;
		} else if (result == P2PLink.WRONG_PASSWORD) {
			text = R.string.password_error;
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
