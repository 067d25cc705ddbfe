/*
 * Receives the broadcast that answers the AP Wi-Fi password command and reads its "result" extra.
 * It uses the activity's dialog field, which PwdNextClickListener sets before sending, so a dialog
 * must be stored there when the answer arrives.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.conring.R;
import com.p2p.core.P2PLink;

/**
 * The camera's answer to the AP Wi-Fi password: closes the waiting dialog; on success the screen
 * returns to MainActivity, on failure it stays.
 */
class ApPwdReceiver extends BroadcastReceiver {
	private final ModifyApWifiPwd activity;

	ApPwdReceiver(ModifyApWifiPwd activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.dialog.dismiss();
		// A broadcast without the extra falls back to FAILED and takes the failure branch.
		if (intent.getIntExtra("result", P2PLink.FAILED) == P2PLink.SUCCESS) {
			Toast.makeText(activity, R.string.set_success, Toast.LENGTH_SHORT).show();
			ModifyApWifiPwd.backToMain(activity);
		} else {
			Toast.makeText(activity, R.string.set_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
