/*
 * Shows the crash text passed in the launching intent's "crashInfo" extra. When the intent has no
 * extras, the TextView keeps its content from the layout.
 */
package com.pelmevia.uibase.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

public class CrashActivity extends Activity {

	private TextView crashInfoTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_info);
		crashInfoTV = (TextView) findViewById(R.id.crashInfoTV);
		 Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		      String crashInfo = extras.getString("crashInfo");
		      crashInfoTV.setText(crashInfo);
		    }
	}

}
