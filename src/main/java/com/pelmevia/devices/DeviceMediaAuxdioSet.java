/*
 * Renames an Auxdio music player. The edit box is filled from the intent's "cname" extra; when
 * overTV is clicked, the trimmed text is passed with the "serialNumber" extra to
 * AuxdioMusicPlayerUtil.setDeviceAlias and the screen closes. An empty name keeps the screen open
 * and calls FocusAndEdit.show on the field instead.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.AuxdioMusicPlayerUtil;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

public class DeviceMediaAuxdioSet extends ChangableActivity {
	
	@IocView(id=R.id.name_writesET)
	private EditText name_writesET;
	/**
	 * The click attribute names overCommit, which is wired to this view by the base activity's
	 * annotation handling.
	 */
	@IocView(id=R.id.overTV, click="overCommit")
	private TextView overTV;
	
	private String serialNumber;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.device_media_auxdio_set, R.id.back, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		serialNumber = intent.getStringExtra("serialNumber");
		String name = intent.getStringExtra("cname");
		name_writesET.setText(name);
	}

	public void overCommit(View view) {
		
		String name = this.name_writesET.getText().toString().trim();
		
		if(StringUtil.isEmpty(name)) {
			FocusAndEdit.show(this.name_writesET);
		} else {
			AuxdioMusicPlayerUtil.setDeviceAlias(this, this.serialNumber, name);
			this.finish();
		}
	}
	

}
