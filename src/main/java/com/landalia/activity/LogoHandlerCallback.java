/*
 * A Handler.Callback that returns false for every message, so the handler's own handleMessage
 * still runs.
 */
package com.landalia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The callback of LogoActivity's callbackHandler; it leaves every message to the handler.
 */
class LogoHandlerCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
