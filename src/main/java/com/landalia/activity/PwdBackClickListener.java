/*
 * A click listener that holds its ModifyApWifiPwd; any click finishes that activity without
 * sending the password.
 */
package com.landalia.activity;

import android.view.View;

/**
 * The back button of ModifyApWifiPwd: a click closes the screen.
 */
class PwdBackClickListener implements View.OnClickListener {
	private final ModifyApWifiPwd activity;

	PwdBackClickListener(ModifyApWifiPwd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
