/*
 * An abstract Activity whose subclasses each return a fixed page id; MainActivity, for example,
 * returns 1.
 */
package com.landalia.activity;

import android.app.Activity;

/**
 * The base of the app's screens; each screen names itself by its page id.
 */
public abstract class BaseActivity extends Activity {

	public abstract int getPageId();
}
