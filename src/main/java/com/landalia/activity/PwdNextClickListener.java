/*
 * The next button's click handler stores the typed text and a waiting PromptDialog on the
 * activity, then sends the command. ApPwdReceiver later dismisses that same dialog when the answer
 * comes.
 */
package com.landalia.activity;

import android.view.View;
import android.widget.Toast;

import com.conring.R;
import com.landalia.net.DeviceCommandSender;
import com.landalia.widget.PromptDialog;

/**
 * Sends the typed AP Wi-Fi password to the camera and waits for its answer; an empty field sends
 * nothing.
 */
class PwdNextClickListener implements View.OnClickListener {
	private final ModifyApWifiPwd activity;

	PwdNextClickListener(ModifyApWifiPwd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.pwdEdit.getText().toString();
		// Only the exact empty string is refused; a password made of spaces is sent as typed.
		if (text.equals("")) {
			Toast.makeText(activity, R.string.pwd_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is stored before the send, so the answer's receiver can find it.
		activity.password = text;
		activity.dialog = new PromptDialog(activity.context);
		activity.dialog.setTitleRes(R.string.waiting);
		activity.dialog.show();
		DeviceCommandSender.sendApWifiPassword(activity.contactId, activity.password);
	}
}
