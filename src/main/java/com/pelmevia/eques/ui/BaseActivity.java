/*
 * Activities extending this get _this, set in onCreate, for use inside their listeners.
 */
package com.pelmevia.eques.ui;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	protected BaseActivity _this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
	}

}
