/*
 * Shows a static help screen from its layout, with the title set to the help string and a back
 * button that closes it.
 */
package com.pelmevia.eques.ui.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.ui.BaseActivity;

/**
 * 第三个listview介绍
 * 
 * 
 */
public class ThreeHelperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_r22_three_help);

		TextView back = (TextView) findViewById(R.id.back_btn);
		// The back button is made visible and only calls finish(), returning to the previous
		// screen.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设定title
		TextView name = (TextView) findViewById(R.id.chat_name);
		name.setText(R.string.help);
	}
}
