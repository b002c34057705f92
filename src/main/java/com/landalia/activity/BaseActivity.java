package com.landalia.activity;

/**
 * Base of the camera part's screens: the app's own base screen, with views injected from IocView
 * fields, and a number that names each screen.
 */
public abstract class BaseActivity extends com.pelmevia.uibase.activity.BaseActivity {

	/**
	 * The number that names this screen.
	 */
	public abstract int getActivityInfo_2();
}
