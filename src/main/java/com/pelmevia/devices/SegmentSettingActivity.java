/*
 * Edits the name of one air-conditioner segment code. onCreate reads the segment's ID, number and
 * name from the intent extras and shows the name in an editable field and the number as read-only
 * text. saveChanges sends the trimmed name and the segment ID to the air-conditioner control URL.
 * On status 0 it posts a bus event, sets result 1 and finishes; on any other status it shows the
 * server's responseText in a dialog. The timing row opens SegmentTimerList for the same segment
 * ID.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.bus.event.MessageBusEvent;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class SegmentSettingActivity extends ChangableActivity {
	
	@IocView(id = R.id.wordsContentET)
	private EditText wordsContentET;
	@IocView(id = R.id.segmentValueTV)
	private TextView segmentValueTV;
	@IocView(click="toTimingList",id=R.id.set_timingRL)
	private RelativeLayout set_timingRL;
	
	private Long airConditionerSegmentId; //当前要编辑的分段码的ID
	private String segmentName;//当前要编辑的分段码的名称
	private Integer segmentId;//当前要编辑的分段码的数字
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(true,
				R.layout.segment_control_command_item,
				R.id.back, -1);
	}
	
	@IocView(click = "saveChanges", id = R.id.wordsStoreBT)
	private Button wordsStoreBT;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong and getInt return 0 and getString returns null when a key is absent, so
		// missing extras give segment 0 and an empty name field rather than an exception.
		airConditionerSegmentId = bundle.getLong("airConditionerSegmentId");
		segmentId = bundle.getInt("segmentId");
		segmentName = bundle.getString("segmentName");
		
		// Must run after the extras are read, because it copies segmentName and segmentId into the
		// views.
		initUIView();//初始化界面的辅助函数
		
	}
	
	/**
	 * 初始化页面
	 */
	private void initUIView(){
		//填写该分段码的名称
		wordsContentET.setText(segmentName);
		
		//填写该分段码的数字
		segmentValueTV.setText(String.valueOf(segmentId));
		
	}
	
	
	/**
	 * Bound to wordsStoreBT through its IocView click attribute.
	 */
	public void saveChanges(View v){
		String cname = wordsContentET.getText().toString().trim();
		
		boolean requestAble = true;
		
		// A blank or whitespace-only name sends nothing and puts focus back on the name field
		// instead.
		if(StringUtil.isEmpty(cname)){
			requestAble = false;
			FocusAndEdit.show(wordsContentET);
		}
		
		if (requestAble)
		{
			String url = GlobalParams.getDeviceExecuteAirConditionerControlHttpRequestURL(this);
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			// deviceTypeId and deviceId are inherited fields of ChangableActivity, not set in this
			// class.
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("cname",cname);
			params.put("requestFlag", 2);
			params.put("airConditionerSegmentId", airConditionerSegmentId);

			HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params,
					new HttpUtil.HttpRequestCallBack() 
					{
						@Override
						protected void onSuccess(String responseText) throws Exception
						{
							JSONObject json = new JSONObject(responseText);
							// Any non-zero status counts as failure and keeps the screen open, so
							// the user can edit the name and save again.
							if (json.getInt("status") != 0)
							{
								DialogUtil.showConfirmDialog(SegmentSettingActivity.this,
										json.getString("responseText"));
								
							}
							else
							{
								// Posts event code 30 to EventBus subscribers, then returns result
								// code 1 to a caller that started this screen for a result.
								EventBus.getDefault().post(new MessageBusEvent(30, null));
								SegmentSettingActivity.this.setResult(1);
								SegmentSettingActivity.this.finish();
							}
						}
					},45);
		}
		
	}
	//跳转到定时设置界面
	public void toTimingList(View view)
	{
		// Only the segment ID is passed on, and SegmentTimerList reads it back under the same key.
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		bundle.putLong("airConditionerSegmentId", airConditionerSegmentId);
		
		intent.putExtras(bundle);
		
		intent.setClass(this, SegmentTimerList.class);
		
		startActivity(intent);
	}
	
	
}
