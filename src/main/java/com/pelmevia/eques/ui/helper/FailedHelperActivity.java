/*
 * Shows a static binding-failure help screen from its layout, with the title set to the binding
 * string and a back button that closes the screen.
 */
package com.pelmevia.eques.ui.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.ui.BaseActivity;

/**
 * 绑定失败界面
 * 
 * 
 */
public class FailedHelperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_r22_failed_help);

		TextView back = (TextView) findViewById(R.id.back_btn);
		// The back button is made visible and wired to finish(), so tapping it returns to the
		// screen that started this one.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设定title
		TextView name = (TextView) findViewById(R.id.chat_name);
		name.setText(R.string.binding);
	}
}
