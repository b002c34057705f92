/*
 * Lets the user choose which weekdays a timer repeats on, and returns the choice as a string with
 * one "1" or "0" per listed day. onCreate reads the incoming string from the launching intent.
 * init turns it into day models through DeviceTimerUtil and shows them with WeekDayAdapter. backR,
 * which the back key also reaches, rebuilds the string from the models' selected flags and
 * finishes with it as the result.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.WeekDayAdapter;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.model.WeekDayModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DeviceTimerUtil;

import java.util.List;

public class WeekDayActivity extends ChangableActivity {

	@IocView(click ="backR", id = R.id.backR)
	private ImageView backR;
	@IocView(id = R.id.repeatTimeLV)
	private ListView repeatTimeLV;
	private static final int WEEK_DAYS_CHOSE_RESULT_CODE = 0;
	private List<WeekDayModel> weekDayModelList;
	private String weekExecBit = "0000000";

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.week_day, -1, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras. The "0000000" default is overwritten by whatever
		// the "weekExecBit" key holds.
		weekExecBit = getIntent().getExtras().getString("weekExecBit");
		init();
	}

	private void init() {
		weekDayModelList = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit).getWeekDayModelList();
		WeekDayAdapter weekDayAdapter = new WeekDayAdapter(this, weekDayModelList);
		repeatTimeLV.setAdapter(weekDayAdapter);
	}
	
	/**
	 * Builds the string from the models in list order, not from the incoming value. For example,
	 * with seven days where only the first and third are selected, the result is "1010000".
	 */
	private void setSelectedWeekExecBit() {
		weekExecBit = "";
		for(WeekDayModel weekDayModel : weekDayModelList){
			weekExecBit = weekExecBit + ( weekDayModel.isSelected() ? "1" : "0");
		}
	}

	public void backR(View view) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// Must run before the bundle is filled, or the caller gets the string that came in rather
		// than the current selection.
		setSelectedWeekExecBit();
		bundle.putString("weekExecBit", weekExecBit);
		data.putExtras(bundle);
		setResult(WEEK_DAYS_CHOSE_RESULT_CODE, data);
		this.finish();
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first back event returns the selection, so held-key repeats do not finish
	        // twice. Every other key returns false without calling the superclass.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	            backR(null);
	            return true;
	        }
	        return false;
	    }
}
