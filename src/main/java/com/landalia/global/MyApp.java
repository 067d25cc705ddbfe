/*
 * An Application subclass that publishes itself in instance on creation, for static helpers that
 * need a Context.
 */
package com.landalia.global;

import android.app.Application;

public class MyApp extends Application {
	public static MyApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
