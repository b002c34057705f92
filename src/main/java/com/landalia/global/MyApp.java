package com.landalia.global;

import android.app.Application;

/**
 * Application base of the camera part. It keeps the running application in a static field, so the
 * camera screens and their background tasks can send app-wide broadcasts without a context of
 * their own.
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	public static MyApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}
}
