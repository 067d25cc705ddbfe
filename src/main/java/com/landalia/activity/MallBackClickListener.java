/*
 * A click listener that holds its MallActivity; any click on the view finishes that activity and
 * sends nothing.
 */
package com.landalia.activity;

import android.view.View;

/**
 * The mall page's back button: a click closes the page.
 */
class MallBackClickListener implements View.OnClickListener {
	private final MallActivity activity;

	MallBackClickListener(MallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
