/*
 * A Dialog on the dialog_prompt layout; its option box and confirm button are looked up once, in
 * the constructor. setSensorOption and setOnConfirmListener must be called before confirm is
 * pressed, because the click reads both. A dialog with only a title, like the one
 * PwdNextClickListener makes, is closed by its owner.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.conring.R;
import com.landalia.entity.SensorOption;

/**
 * A dialog with a title, optionally a sensor option to change and a confirm button; with neither
 * it is a waiting dialog.
 */
public class PromptDialog extends Dialog {
	private final CheckBox optionView;
	private final Button confirmButton;
	private SensorOption option;
	private DialogConfirmListener confirmListener;

	public PromptDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_prompt);
		optionView = (CheckBox) findViewById(R.id.option);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The read-modify-write keeps every other bit: 0x85 with the box cleared becomes
				// 0x84, and with the box checked it stays 0x85.
				int value = option.getValue();
				// type 1: the box is the music choice, bit 0 of the value
				option.setValue(optionView.isChecked() ? value | 1 : value & ~1);
				confirmListener.onConfirm(option.getValue());
				dismiss();
			}
		});
	}

	public void setTitleRes(int resId) {
		setTitle(resId);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
		confirmButton.setVisibility(View.VISIBLE);
	}

	public void setSensorOption(SensorOption option, int type) {
		this.option = option;
		// Only type 1 shows the box; with other types the option is still kept, but the box stays
		// as the layout sets it.
		if (type == 1) {
			optionView.setChecked((option.getValue() & 1) != 0);
			optionView.setVisibility(View.VISIBLE);
		}
	}

	public void setOnConfirmListener(DialogConfirmListener listener) {
		confirmListener = listener;
	}
}
