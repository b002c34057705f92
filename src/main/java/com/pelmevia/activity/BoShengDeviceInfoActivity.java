/*
 * An Android screen that shows device information such as model, hardware version, online time,
 * input voltage, communication mode, external device count and audio output. It also shows an
 * operation counter with a reset button. onCreate inflates the layout, looks up the views into
 * fields, attaches click listeners and then calls initStatus. Clicks route through onClick, which
 * either closes the screen or calls clearHandleTime.
 */
package com.pelmevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

/**
 * 简介: 设备信息
 */
public class BoShengDeviceInfoActivity extends Activity implements View.OnClickListener{

	private TextView device_type_TV;	//设备型号
	private TextView hardware_version_TV; //硬件版本
	private TextView online_time_TV;	//上线时间
	private TextView input_voltage_TV;	//输入电压
	private TextView communication_mode_TV;	//通信方式
	private TextView external_device_TV;	//外接设备数量
	private TextView audio_output_TV;	//音频输出口
	private TextView headLine_back_btn, headLine_titleTV, headLine_confirm_btn;
	
	private TextView handler_times_TV; //操作次数 
	private Button clear_to_zero_btn; //操作次数清零
	private int currentHandleTimes; //当前操作次数
	
	
	/**
	 * Each cast assumes the view with that id in the layout is a TextView or a Button; a different
	 * widget type would throw ClassCastException here.
	 */
	private void bindViews(){
		headLine_back_btn = (TextView) findViewById(R.id.headLine_back_btn);
		headLine_titleTV = (TextView) findViewById(R.id.headLine_titleTV);
		headLine_confirm_btn = (TextView) findViewById(R.id.headLine_confirm_btn);
		handler_times_TV = (TextView) findViewById(R.id.handler_times_TV);
		clear_to_zero_btn = (Button) findViewById(R.id.clear_to_zero_btn);
		
		device_type_TV = (TextView) findViewById(R.id.device_type_TV);
		hardware_version_TV = (TextView) findViewById(R.id.hardware_version_TV);
		online_time_TV = (TextView) findViewById(R.id.online_time_TV);
		input_voltage_TV = (TextView) findViewById(R.id.input_voltage_TV);
		communication_mode_TV = (TextView) findViewById(R.id.communication_mode_TV);
		external_device_TV = (TextView) findViewById(R.id.external_device_TV);
		audio_output_TV = (TextView) findViewById(R.id.audio_output_TV);
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById searches the inflated
        // content. bindViews must run before setListeners, or the listener calls would hit null
        // fields.
        setContentView(R.layout.bosheng_device_info_activity_layout);
        bindViews();
        setListeners();
        initStatus();
	}

	private void setListeners() {
		headLine_back_btn.setOnClickListener(this);
		clear_to_zero_btn.setOnClickListener(this);
	}
	
	
	/**
	 * Dispatches on the clicked view's id. Only the back and clear buttons are registered, so
	 * other ids fall through the switch without action.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.headLine_back_btn:
			finish();
			break;
		case R.id.clear_to_zero_btn:
			clearHandleTime();
			break;
		}
	}
	
	private void initStatus(){
		
	}
	
	private void clearHandleTime(){
		
	}

}
