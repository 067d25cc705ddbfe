/*
 * A screen with page id 1 that sets the activity_main layout in onCreate, after the superclass
 * call that Android requires.
 */
package com.landalia.activity;

import android.os.Bundle;

import com.conring.R;

/**
 * The screen that the splash hands on to.
 */
public class MainActivity extends BaseActivity {

	@Override
	public final int getPageId() {
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
