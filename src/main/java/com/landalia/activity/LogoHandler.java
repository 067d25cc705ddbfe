/*
 * A handler on the main looper, bound to one LogoActivity; any message other than 17 is ignored.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 17 ends the splash: it opens MainActivity and finishes the LogoActivity.
 */
class LogoHandler extends Handler {
	private final LogoActivity activity;

	LogoHandler(LogoActivity activity) {
		// The main looper means the activity is started and finished on the UI thread, whichever
		// thread built the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 17) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
