/*
 * Shows a line chart of one device's hourly temperature or humidity readings, chosen by the
 * "tempHumiTypeId" intent extra (TEMPERATURE 0 or HUMIDITY 1). onCreate fills the header labels
 * from that type and the passed last reading, then configures the chart. Only after that does it
 * call setChartData, which posts a request and builds the chart from the "HourData0" to
 * "HourData23" keys inside the callback. The callback then sets the value precision per type and
 * shifts the visible window, so the chart itself has no data until the response arrives.
 */
package com.pelmevia.devices;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.ViewPortHandler;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.RoundValueFormatter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绘制温湿度折线图
 */
public class DeviceTempHumiLineChartActivity extends ChangableActivity {

	@IocView(id=R.id.temphumiLineChart)
	private LineChart mChart;
	
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	
	@IocView(id=R.id.tempOrHumiLabelTV)
	private TextView tempOrHumiLabelTV;
	
	@IocView(id=R.id.tempOrHumiValueTV)
	private TextView tempOrHumiValueTV;
	
	@IocView(id=R.id.tempOrHumiCaptainTV)
	private TextView tempOrHumiCaptainTV;
	
	@IocView(id=R.id.notice_tempOrHumiCaptainTV)
	private TextView noticeTV;
	
	@IocView(id=R.id.notice_tempOrHumiCaptainIV)
	private ImageView noticeIV;
	
	@IocView(id=R.id.tempunitTV)
	private TextView tempunitTV;
	
	public static final int TEMPERATURE = 0;
	public static final int HUMIDITY = 1;
	/**
	 * Number of hourly keys polled, HourData0 through HourData23; the loop stops at dataCount - 1.
	 */
	private int dataCount = 24;
	
	@Override
	protected DeviceController getDeviceController() {

		return new DeviceController(false,R.layout.device_temphumi_linechart,R.id.back,-1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String name = "";
		String label = "";
		String armValue = "";
		String captian = "";
		int tempHumiTypeId = -1;
		
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing type extra takes the TEMPERATURE
		// branch; a value other than 0 or 1 leaves all four header strings empty.
		tempHumiTypeId = bundle.getInt("tempHumiTypeId");
		
		switch (tempHumiTypeId) {
			case TEMPERATURE:
				name = getResources().getString(R.string.temperature_curve);
				label = getResources().getString(R.string.current_temperature);
				captian = getResources().getString(R.string.last_24h_temperature);
				armValue = bundle.getString("lastTemperature");
				tempunitTV.setVisibility(View.VISIBLE);
				noticeTV.setText(R.string.str_preference_temperature);
				break;
			case HUMIDITY:
				name = getResources().getString(R.string.humidity_curve);
				label = getResources().getString(R.string.current_humidity);
				captian = getResources().getString(R.string.last_24h_humidity);
				// The humidity reading gets a percent sign appended, while temperature instead
				// shows the separate unit view.
				armValue = bundle.getString("lastHumidity").concat("%");
				noticeIV.setBackgroundResource(R.drawable.humi_icon);
				noticeTV.setText(R.string.str_preference_humidity);
				tempunitTV.setVisibility(View.GONE);
				break;
		}
		
		detectorTV.setText(name);
		tempOrHumiLabelTV.setText(label);
		tempOrHumiValueTV.setText(armValue);
		tempOrHumiCaptainTV.setText(captian);
		
		//创建图形
		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setDoubleTapToZoomEnabled(false);
		// Zoom is set before data exists; the callback later adds a minimum x scale and a
		// translation on top of it.
		mChart.fitScreen(2.5f, 1);
		mChart.setPinchZoom(false);
		mChart.setHighlightIndicatorEnabled(false);
		
		// The line is revealed left to right over 2500 ms.
		mChart.animateX(2500);
		mChart.setDrawGridBackground(false);
		
		//设置图表内边距
		mChart.setViewPortOffsets(50, 50, 50, 50);
		
		
		//Y轴设置
		YAxis rightYAxis = mChart.getAxisRight();
		rightYAxis.setDrawGridLines(false);
		rightYAxis.setDrawAxisLine(false);
		rightYAxis.setEnabled(false);
		
		YAxis leftYAxis = mChart.getAxisLeft();
		leftYAxis.setDrawGridLines(false);
		leftYAxis.setDrawAxisLine(false);
		leftYAxis.setEnabled(false);
		
		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawGridLines(false);
		
		// Zero label spacing with auto-adjust off keeps every hour label on the X axis instead of
		// skipping some.
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setAdjustXLabels(false);
		
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.rgb(104, 104, 104));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Data is loaded last so that setData in the callback draws with all the settings above.
        setChartData(tempHumiTypeId,deviceId);
		
	}
	
	/**
	 * 在图形中设置数据
	 */
	 private void setChartData(final int tempHumiTypeId,Long deviceId) {
		 
		 // Sends deviceId, deviceTypeId and the type id on top of the base request parameters;
		 // tempHumiTypeId is final because the callback reads it to pick the value formatter.
		 Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		 
		 params.put("deviceId", deviceId);
		 params.put("deviceTypeId", deviceTypeId);
		 params.put("tempHumiTypeId", tempHumiTypeId);
		 HttpUtil.sendCommonHttpRequest(this, null, null, 
				 GlobalParams.getDeviceGetTempHumiMenuDataByDeviceIdHttpRequestURL(
						 DeviceTempHumiLineChartActivity.this), params,
		 new HttpUtil.HttpRequestCallBack() {
			
			@Override
			protected void onSuccess(String resJsonString) throws Exception {
				Log.e("DEVICE_TEMP", "resJsonString="+resJsonString);
				JSONObject obj = new JSONObject(resJsonString);		
				int status = obj.getInt("status");
				// A nonzero status shows the server's responseText in a dialog and leaves the
				// chart empty.
				if(status != 0){
					String responseText = obj.getString("responseText");
					DialogUtil.showConfirmDialog(DeviceTempHumiLineChartActivity.this,responseText);
				}else{ //请求成功
					//返回每小时的数据
		        	ArrayList<String> xVals = new ArrayList<String>();
		        	ArrayList<Entry> yVals1 = new ArrayList<Entry>();
				    JSONObject data24hValueMap = obj.getJSONObject("tempHumiSensorMean");
			        // A missing key adds neither a point nor a label for that hour, and each entry
			        // takes the x index of its own label.
			        for (int i = 0; i < dataCount; i++) {
			            String key = "HourData"+i;
			            
			            if (data24hValueMap.has(key)) {
			            	String value = data24hValueMap.getString(key);
			            	// 格式: 数值,时间
			            	String[] split = value.split(",");
			            	String hourTemp = split[0];
			            	xVals.add(split[1]);
			            	float centiValue = Float.parseFloat(hourTemp);
			                // The parsed number is used as is; for example, 23.4 stays 23.4 and 0
			                // stays 0.
			                float val = 0 + (centiValue == 0 ? 0 : (centiValue) / 1);
			                // Example: if HourData0 is missing and HourData1 is present, that
			                // entry gets x index 0, matching the only label added so far.
			                yVals1.add(new Entry(val, xVals.size() - 1));
				 		}
			        }
			        
			        // Blue line and fill, orange point circles, and grey value text matching the
			        // X-axis text color.
			        int color1 = Color.rgb(0, 188, 242);
			        int color2 = Color.rgb(244, 167, 75);
			        int color3 = Color.rgb(104, 104, 104);
			        
			        LineDataSet lineDataSet1 = new LineDataSet(yVals1, "DataSet 1");
			        lineDataSet1.setColor(color1);
			        lineDataSet1.setLineWidth(3.5f);
			        lineDataSet1.setCircleColor(color2);
			        lineDataSet1.setCircleSize(6f);
			        lineDataSet1.setFillColor(color1);
			        lineDataSet1.setDrawCubic(false);
			        lineDataSet1.setDrawValues(true);
			        lineDataSet1.setValueTextSize(12f);
			        lineDataSet1.setValueTextColor(color3);
			        // This one-decimal formatter is overridden just below by the formatter set on
			        // the whole LineData.
			        lineDataSet1.setValueFormatter(new DefaultValueFormatter(1));
			        
			        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			        dataSets.add(lineDataSet1);
			        
			        LineData data = new LineData(xVals, dataSets);
			        mChart.setData(data);
			        
			        //设置数据文本框显示精度
			        switch (tempHumiTypeId) {
					case TEMPERATURE:
						data.setValueFormatter(new DefaultValueFormatter(1));
				        break;
					case HUMIDITY:
						data.setValueFormatter(new RoundValueFormatter(0));
				        break;
			        }
			        
			        Legend l = mChart.getLegend();
			        l.setEnabled(false);
			        l.setForm(Legend.LegendForm.LINE);
			        // Forces a redraw with the new data, since setData alone is followed here by
			        // further changes.
			        mChart.invalidate();
			        
			        ViewPortHandler viewPortHandler = mChart.getViewPortHandler();
		        	int screenWidth = mChart.getMeasuredWidth();
		        	int screenMinWidth = 100;
		        	
		        	// Stops the user from zooming out below 2.3 times horizontally, so only part
		        	// of the hours is visible at once.
		        	viewPortHandler.setMinimumScaleX(2.3f);
		        	Matrix matrixTouch = viewPortHandler.getMatrixTouch();
		        	// Pans the view horizontally by (100 - chart width) * 1.5; for a width of 1080
		        	// that is (100 - 1080) * 1.5 = -1470, a shift of 1470 to the left.
		        	matrixTouch.postTranslate((int)((screenMinWidth - screenWidth)*1.5f), 0);
				}
			}
			});
	 }

	 
	@Override
	public void onBackPressed() {
		// Adds a left-in and right-out slide to the return to the previous screen.
		super.onBackPressed();
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}
	
}
