/*
 * Shows one environment reading of a device as a large number, a rotating gauge needle, a row of
 * coloured level bands with an arrow on the current band, and a line chart of up to 24 hourly
 * values fetched over HTTP. The reading kind comes from the integer type extra of the launching
 * intent: 0 temperature, 1 humidity, 2 PM2.5, 3 illumination and 4 formaldehyde, as the screen
 * labels name them. onCreate binds the views and reads the extras into mType, the device ids and
 * the split current value. It then labels the screen, configures the chart and sends the data
 * request, and finally decides whether the scene row is shown. Later device pushes arrive through
 * propertiesChanged, which picks the band again and animates the needle from its last angle to the
 * new one; lastToDegree keeps the two in step.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.widget.UISwitchButton;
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
 * Overrides two hooks of ChangableActivity: propertiesChanged for live device updates, and
 * getDeviceController, which names the layout resource and the back view id.
 */
public class DeviceEnviromentChartActivity extends ChangableActivity {
	
	/**
	 * Reading kind 0 to 4 from the type extra. It stays -1 until initData runs, and any value
	 * outside 0 to 4 only logs in each switch below, leaving views and gauge untouched.
	 */
	private int mType = -1;
	/**
	 * Replaced in initData by the currentValue extra; initData calls indexOf on it right away, so
	 * that extra must be present.
	 */
	private String currentValue = " 尚未获取到";
	
	private TextView detectorTV;
	private ImageView back;
	private LineChart mChart;
	private TextView tempOrHumiLabelTV;
	private TextView tempOrHumiValueTV;
	private TextView tempunitTV;
	private TextView unitTv;
	private TextView dotTV;
	private ImageView tempIconIV;
	private ImageView tempIndicatorIV;
	private TextView leftIntegerTV;
	private RelativeLayout sceneLL;
	private ImageView to_right_arrow;
	private UISwitchButton scene_btn;
	private ImageView arrow_1,arrow_2,arrow_3,arrow_4,arrow_5;
	private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;
	private TextView tv_1,tv_2,tv_3,tv_4,tv_5;
	private ImageView chart_circle_bg;
	private RelativeLayout top;
	/**
	 * Integer part and first decimal digit of currentValue, split in initData; dotInt stays "0"
	 * when the value has no usable dot.
	 */
	private String leftInt = "0";
	private String dotInt = "0";
	private ImageView dotIv;
	private TextView tempOrHumiCaptainTV;
	
	private Intent mIntent;
	
	/**
	 * Must run after super.onCreate so the layout is in place; otherwise findViewById returns null
	 * and the later setters would fail.
	 */
	private void bindViews() {
		arrow_1 = (ImageView) findViewById(R.id.arrow_1);
		arrow_2 = (ImageView) findViewById(R.id.arrow_2);
		arrow_3 = (ImageView) findViewById(R.id.arrow_3);
		arrow_4 = (ImageView) findViewById(R.id.arrow_4);
		arrow_5 = (ImageView) findViewById(R.id.arrow_5);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		iv_5 = (ImageView) findViewById(R.id.iv_5);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		top = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) findViewById(R.id.back);
		detectorTV = (TextView) findViewById(R.id.detectorTV);
		tempOrHumiLabelTV = (TextView) findViewById(R.id.tempOrHumiLabelTV);
		tempOrHumiValueTV = (TextView) findViewById(R.id.tempOrHumiValueTV);
		tempunitTV = (TextView) findViewById(R.id.tempunitTV);
		tempOrHumiCaptainTV = (TextView) findViewById(R.id.tempOrHumiCaptainTV);
		mChart = (LineChart) findViewById(R.id.temphumiLineChart);
		sceneLL = (RelativeLayout) findViewById(R.id.sceneLL);
		to_right_arrow = (ImageView) findViewById(R.id.to_right_arrow);
		scene_btn = (UISwitchButton) findViewById(R.id.scene_btn);
		leftIntegerTV = (TextView) findViewById(R.id.leftIntegerTV);
		dotTV = (TextView) findViewById(R.id.dotTV);
		unitTv = (TextView) findViewById(R.id.unitTv);
		tempIndicatorIV = (ImageView) findViewById(R.id.tempIndicatorIV);
		dotIv = (ImageView) findViewById(R.id.dotIv);
		tempIconIV = (ImageView) findViewById(R.id.tempIconIV);
		chart_circle_bg = (ImageView) findViewById(R.id.chart_circle_bg);
	}
	
	/**
	 * Turns the needle image about its own centre from fromDegrees to degrees over one second at
	 * constant speed. Fill-after leaves it at the end angle, so the next call must start from that
	 * angle (kept in lastToDegree) or the needle would jump.
	 */
	private void initRotateAnimation(float fromDegrees,float degrees) {
        /*
         * float fromDegrees 旋转的开始角度。
         * float toDegrees 旋转的结束角度。
         * int pivotXType 动画在X轴相对于物件位置类型。
         * float pivotXValue 动画相对于物件的X坐标的开始位置。
         * int pivotYType 动画在Y轴相对于物件位置类型。
         * float pivotYValue 动画相对于物件的Y坐标的开始位置。
         **/
		RotateAnimation rotate = new RotateAnimation(fromDegrees, degrees, 
				Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(1000);//设置动画持续时间  
        rotate.setRepeatCount(0);//设置重复次数
        rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotate.setInterpolator(new LinearInterpolator());//动画效果
        tempIndicatorIV.startAnimation(rotate);
	}
	
	/**
	 * Maps a temperature onto the gauge's ±135 degree sweep, with 25 at the top (0 degrees). Only
	 * the upper end is clamped: 50 gives (50-25)/25*135 = 135, 60 also gives 135, 20 gives -27,
	 * but -5 gives -162, past the sweep. Float.parseFloat throws on null or non-numeric text.
	 */
	private float getTempToDegree(String tempValue){
		float temp = Float.parseFloat(tempValue);
		temp = temp > 50 ? 50 : temp;
		//50度->135度      0度->-135度
		// range checks without effect on the result
		if((temp > 18 && temp < 26.5f) || temp < 15){
		}else if(temp > 28 || temp == 28){
		}
		return (temp - 25)/25 * 135;
	}
	
	/**
	 * Same sweep with 50 at the top and no clamp at either end: 80 gives 30/50*135 = 81, 0 gives
	 * -135, 110 gives 162.
	 */
	private float getHumiToDegree(String humiValue){
		float humi = Float.parseFloat(humiValue);
		//100->135度，0->-135度
		// range checks without effect on the result
		if((humi > 35 && humi < 55) || humi < 20){
		}else if(humi > 70 || humi == 70){
		}
		return (humi - 50)/50 * 135;
	}
	
	/**
	 * Illumination is centred on 100 and clamped at 200: 200 and above give 135, 40 gives
	 * -60/100*135 = -81, 0 gives -135.
	 */
	private float getLightToDegree(String lightValue){
		float light = Float.parseFloat(lightValue);
		light = light > 200 ? 200 : light;
		// range checks without effect on the result
		if((light > 35 && light < 55) || light < 20){
		}else if(light > 70 || light == 70){
		}
		return (light - 100)/100 * 135;
	}
	
	/**
	 * PM2.5 is centred on 150 and clamped at 300: 75 gives -75/150*135 = -67.5, 300 and above give
	 * 135.
	 */
	private float getPmToDegree(String pmValue){
		float pm = Float.parseFloat(pmValue);
		pm = pm > 300 ? 300 : pm;
		// range checks without effect on the result
		if((pm > 35 && pm < 55) || pm < 20){
		}else if(pm > 70 || pm == 70){
		}
		return (pm - 150)/150 * 135;
	}
	
	/**
	 * Centred on 80 with no clamp: 40 gives -67.5, 160 gives 135, and anything above 160 turns
	 * past the sweep.
	 */
	private float getChohToDegree(String chohValue){
		float choh = Float.parseFloat(chohValue);
		// range checks without effect on the result
		if((choh > 35 && choh < 55) || choh < 20){
		}else if(choh > 70 || choh == 70){
		}
		return (choh - 80)/80 * 135;
	}
	
	/**
	 * Angle the needle was last animated to; it starts at 0, so the first update sweeps from the
	 * top of the gauge.
	 */
	private float lastToDegree = 0.0f;
	/**
	 * Raw text of the latest reading for whichever type is shown.
	 */
	private String lastTempValue = "";
	@Override
	protected void propertiesChanged(int devieTypeId, DeviceInfo deviceInfo,
			JSONObject jsonObject, ChangeStatusEnum DeviceChangePropertyMenu) {
		super.propertiesChanged(devieTypeId, deviceInfo, jsonObject,
				DeviceChangePropertyMenu);
		// Base handling runs first. Device type ids 63 and 64 are ignored here; every other id
		// with non-null device info refreshes the bands and the needle.
		switch (devieTypeId) {
		case 63:
			break;
		case 64:
			break;
		default:
			if(deviceInfo != null){
				getTempHumiReportInfo(deviceInfo);
			}
			break;
		}
	}
	
	/**
	 * Refreshes the band indicator first, then animates the needle for mType. Each case reads the
	 * same getter that initIndicator parsed, converts it with the matching mapping, animates from
	 * lastToDegree and stores the new end angle. Example for temperature: previous angle 0, new
	 * reading 30 gives 27 degrees, so the needle turns from 0 to 27 and lastToDegree becomes 27.
	 */
	private void getTempHumiReportInfo(DeviceInfo deviceInfo) {
		initIndicator(deviceInfo);
		switch (mType) {
		case 0:
			lastTempValue = deviceInfo.getTemperature();
			float fromDegrees = lastToDegree;
			float degrees = getTempToDegree(lastTempValue);
			initRotateAnimation(fromDegrees, degrees);
			lastToDegree = degrees;
			break;
		case 1:
			lastTempValue = deviceInfo.getHumidity();
			float fromDegrees1 = lastToDegree;
			float degrees1 = getHumiToDegree(lastTempValue);;
			initRotateAnimation(fromDegrees1, degrees1);
			lastToDegree = degrees1;
			break;
		case 2:
			// getPm25 is numeric rather than text, so it is turned into a string to share the
			// parse-and-map path of the other cases.
			lastTempValue = "" + deviceInfo.getPm25();
			float fromDegrees2 = lastToDegree;
			float degrees2 = getPmToDegree(lastTempValue);;
			initRotateAnimation(fromDegrees2, degrees2);
			lastToDegree = degrees2;
			break;
		case 3:
			lastTempValue = deviceInfo.getIllumination();
			float fromDegrees3 = lastToDegree;
			float degrees3 = getLightToDegree(lastTempValue);
			initRotateAnimation(fromDegrees3, degrees3);
			lastToDegree = degrees3;
			break;
		case 4:
			lastTempValue = deviceInfo.getChoh();
			float fromDegrees4 = lastToDegree;
			float degrees4 = getChohToDegree(lastTempValue);
			initRotateAnimation(fromDegrees4, degrees4);
			lastToDegree = degrees4;
			break;

		default:
			Log.e("TAG", "检查type");
			break;
		}
		
	}
	
	
	
	/**
	 * Sets the colour, label and arrow of each level band for mType. Row 1 is always the highest
	 * band and the last used row the lowest; rows a type does not use are hidden with GONE. For
	 * any value other than NaN exactly one arrow among the used rows is VISIBLE, and the others
	 * are INVISIBLE so their rows keep their space. The band chosen also picks the circle
	 * background drawable.
	 */
	private void initIndicator(DeviceInfo deviceInfo) {
		float value = 0.0f;
		switch (mType) {
		case 0:
			value = Float.parseFloat(deviceInfo.getTemperature());
			arrow_4.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			iv_4.setVisibility(View.GONE);
			
			arrow_5.setVisibility(View.GONE);
			tv_5.setVisibility(View.GONE);
			iv_5.setVisibility(View.GONE);
			
			//设置指标color
			iv_3.setBackgroundColor(Color.parseColor("#0000B2"));
			tv_3.setText(R.string.cold);
			
			iv_2.setBackgroundColor(Color.parseColor("#37B193"));
			tv_2.setText(R.string.comfort);
			
			iv_1.setBackgroundColor(Color.parseColor("#F05A24"));
			tv_1.setText(R.string.heat);
			
			// Up to 17 is row 3, above 17 up to 25 is row 2, above 25 is row 1. For 17.5 the
			// second test matches, so the comfort row gets the arrow.
			if(value <= 17){
				chart_circle_bg.setBackgroundResource(R.drawable.blue_bg);
				arrow_3.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
			}else if(value > 17 && value <= 25){
				chart_circle_bg.setBackgroundResource(R.drawable.green_bg);
				arrow_2.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
			}else if(value > 25){
				chart_circle_bg.setBackgroundResource(R.drawable.orange_bg);
				arrow_1.setVisibility(View.VISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			value = Float.parseFloat(deviceInfo.getHumidity());
			arrow_4.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			iv_4.setVisibility(View.GONE);
			
			arrow_5.setVisibility(View.GONE);
			tv_5.setVisibility(View.GONE);
			iv_5.setVisibility(View.GONE);
			
			//设置指标color
			iv_3.setBackgroundColor(Color.parseColor("#F05A24"));
			tv_3.setText(R.string.dry);
			
			iv_2.setBackgroundColor(Color.parseColor("#37B193"));
			tv_2.setText(R.string.comfort);
			
			iv_1.setBackgroundColor(Color.parseColor("#0000B2"));
			tv_1.setText(R.string.humi);
			
			// Up to 44 is the dry row 3, above 44 up to 65 is the comfort row 2, above 65 is the
			// humid row 1; 65 itself still counts as comfort.
			if(value <= 44){
				chart_circle_bg.setBackgroundResource(R.drawable.orange_bg);
				arrow_3.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
			}else if(value > 44 && value <= 65){
				chart_circle_bg.setBackgroundResource(R.drawable.green_bg);
				arrow_2.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
			}else if(value > 65){
				chart_circle_bg.setBackgroundResource(R.drawable.blue_bg);
				arrow_1.setVisibility(View.VISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			// All five rows are used for PM2.5, so this case hides none of them.
			value = deviceInfo.getPm25();
			//设置指标color
			iv_5.setBackgroundColor(Color.parseColor("#37B193"));
			tv_5.setText(R.string.excellent);
			
			iv_4.setBackgroundColor(Color.parseColor("#E0B902"));
			tv_4.setText(R.string.liang);
			
			iv_3.setBackgroundColor(Color.parseColor("#F05A24"));
			tv_3.setText(R.string.slightly_polluted);
			
			iv_2.setBackgroundColor(Color.parseColor("#D90000"));
			tv_2.setText(R.string.middle_level_polluted);
			
			iv_1.setBackgroundColor(Color.parseColor("#8500B2"));
			tv_1.setText(R.string.severe_pollution);
			
			// Limits are 50, 100, 150 and 200, each inclusive on the upper side: 120 lands in row
			// 3, 200 in row 2, 201 in row 1.
			if(value <= 50){
				chart_circle_bg.setBackgroundResource(R.drawable.green_bg);
				arrow_5.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
				arrow_4.setVisibility(View.INVISIBLE);
			}else if(value > 50 && value <= 100){
				chart_circle_bg.setBackgroundResource(R.drawable.yellow_bg);
				arrow_4.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
				arrow_5.setVisibility(View.INVISIBLE);
			}else if(value > 100 && value <= 150){
				chart_circle_bg.setBackgroundResource(R.drawable.orange_bg);
				arrow_3.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_4.setVisibility(View.INVISIBLE);
				arrow_5.setVisibility(View.INVISIBLE);
			}else if(value > 150 && value <= 200){
				chart_circle_bg.setBackgroundResource(R.drawable.red_bg);
				arrow_2.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
				arrow_4.setVisibility(View.INVISIBLE);
				arrow_5.setVisibility(View.INVISIBLE);
			}else if(value > 200){
				chart_circle_bg.setBackgroundResource(R.drawable.purple_bg);
				arrow_1.setVisibility(View.VISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
				arrow_4.setVisibility(View.INVISIBLE);
				arrow_5.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			value = Float.parseFloat(deviceInfo.getIllumination());
			arrow_4.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			iv_4.setVisibility(View.GONE);
			
			arrow_5.setVisibility(View.GONE);
			tv_5.setVisibility(View.GONE);
			iv_5.setVisibility(View.GONE);
			
			//设置指标color
			iv_3.setBackgroundColor(Color.parseColor("#0000B2"));
			tv_3.setText(R.string.dark);
			
			iv_2.setBackgroundColor(Color.parseColor("#37B193"));
			tv_2.setText(R.string.good);
			
			iv_1.setBackgroundColor(Color.parseColor("#F05A24"));
			tv_1.setText(R.string.lighter);
			
			// Up to 10 is row 3, above 10 up to 300 is row 2, above 300 is row 1. The needle
			// mapping clamps at 200, so a reading of 250 shows the needle at 135 degrees while the
			// arrow stays on row 2.
			if(value <= 10){
				chart_circle_bg.setBackgroundResource(R.drawable.blue_bg);
				arrow_3.setVisibility(View.VISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
			}else if(value > 10 && value <= 300){
				chart_circle_bg.setBackgroundResource(R.drawable.green_bg);
				arrow_2.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
			}else if(value > 300){
				chart_circle_bg.setBackgroundResource(R.drawable.orange_bg);
				arrow_1.setVisibility(View.VISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
				arrow_3.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			value = Float.parseFloat(deviceInfo.getChoh());
			arrow_4.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			iv_4.setVisibility(View.GONE);
			
			arrow_5.setVisibility(View.GONE);
			tv_5.setVisibility(View.GONE);
			iv_5.setVisibility(View.GONE);
			
			// Only two bands exist for this type, so row 3 is hidden as well.
			arrow_3.setVisibility(View.GONE);
			tv_3.setVisibility(View.GONE);
			iv_3.setVisibility(View.GONE);
			
			//设置指标color
			iv_2.setBackgroundColor(Color.parseColor("#37B193"));
			tv_2.setText(R.string.normal);
			
			iv_1.setBackgroundColor(Color.parseColor("#F05A24"));
			tv_1.setText(R.string.exceed_the_standard);
			
			// 80 and below is row 2, above 80 is row 1; 80 is also the reading that puts the
			// needle at 0 degrees.
			if(value <= 80){
				chart_circle_bg.setBackgroundResource(R.drawable.green_bg);
				arrow_2.setVisibility(View.VISIBLE);
				arrow_1.setVisibility(View.INVISIBLE);
			}else if(value > 80){
				chart_circle_bg.setBackgroundResource(R.drawable.orange_bg);
				arrow_1.setVisibility(View.VISIBLE);
				arrow_2.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			Log.e("DEVICE_ENVIROMENT", "请检查type的值");
			break;
		}
	}
	
	/**
	 * Intent extra key for the current reading text that initData reads.
	 */
	private static final String VALUE_TAG = "currentValue";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. Views must be bound before any setter runs. initData must fill
		// mType, the ids and the split value before initViews and initChart use them, and
		// initChart ends by sending the chart request.
		super.onCreate(savedInstanceState);
		bindViews();
		initData();
		initViews();
		initChart();
		canThisUserSetSceneAssociation();
	}
	
	/**
	 * 子用户（温度类型除外）及湿度类型不显示场景配置项
	 */
	private void canThisUserSetSceneAssociation(){
		// A flag value of 1 means a child user. A child user sees the scene row only for
		// temperature, humidity hides it for everyone, and every other type shows it for users who
		// are not children. For example, a child user on PM2.5 gets GONE and a regular user on
		// PM2.5 gets VISIBLE.
		int isChildUserInt = UserPredfsUtil.getUserSharedPreferencesInfo(this).getIsChildUser();
		boolean isChildUser = isChildUserInt == 1 ? true : false;
		if(isChildUser && mType != 0){
			sceneLL.setVisibility(View.GONE);
		}else{
			if(mType == 1){
				sceneLL.setVisibility(View.GONE);
			}else{
				sceneLL.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Configures the chart before any data exists: touch, drag and scale on, double-tap zoom off,
	 * a 2.5 second x animation, fixed 50-pixel content offsets, only the left y axis enabled, x
	 * labels at the bottom. It then hands the current type and the device id to setChartData,
	 * whose callback fills in the data later.
	 */
	private void initChart() {
		int type = mType;

        // no description text
        mChart.setDescription("");
        mChart.setNoDataTextDescription("");
        mChart.setHighlightEnabled(true);
        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.fitScreen(2.5f, 1);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setHighlightIndicatorEnabled(false);
        mChart.animateX(2500);
        mChart.setDrawGridBackground(false);
        mChart.setViewPortOffsets(50, 50, 50, 50);

        YAxis rightAxis = mChart.getAxisRight();
        
        rightAxis.setDrawGridLines(false); 
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        
        YAxis leftAxis = mChart.getAxisLeft();
        
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setEnabled(true);
       
        
        
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);
        
        xAxis.setAdjustXLabels(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.rgb(104, 104, 104));
	    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        
        setChartData(type,deviceId);
		
	}

	/**
	 * Number of hourly slots read from the response, keys HourData0 to HourData23.
	 */
	private int dataCount = 24;
	/**
	 * Pulls the ids, the type and the current value from the intent extras; getExtras must not
	 * return null. The value is split at its first dot only when the dot is not the first
	 * character. 23.56 gives leftInt 23 and dotInt 5, keeping one decimal digit; 23 gives leftInt
	 * 23 and leaves dotInt at 0; .5 is taken whole as leftInt. A trailing dot, as in 23., has no
	 * digit after it, so substring throws.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		deviceId = bundle.getLong("deviceId");
		deviceTypeId = bundle.getInt("deviceTypeId");
		mType = bundle.getInt("type");
		Log.e("DEVICE_ENVIROMENT", "mType=" + mType);
		currentValue = bundle.getString(VALUE_TAG);
		int dotIndex = currentValue.indexOf(".");
		if(dotIndex > 0){
			leftInt = currentValue.substring(0,dotIndex);
			dotInt = currentValue.substring(dotIndex + 1,dotIndex + 2);
		}else{
			leftInt = currentValue;
		}
	}
	

	/**
	 * Fills the title, labels, unit and icon for mType and wires the scene row. Only temperature
	 * keeps the decimal views; the other types hide them, so their large display shows just
	 * leftInt. The temperature row opens automatic temperature control, and PM2.5, illumination
	 * and formaldehyde open scene settings. Humidity hides the row here, and
	 * canThisUserSetSceneAssociation hides it again later.
	 */
	private void initViews() {
		switch (mType) {
		case 0:
			tempOrHumiLabelTV.setText("环境温度曲线");
			tempOrHumiValueTV.setText(currentValue);
			tempunitTV.setText(" °C");
			detectorTV.setText(R.string.temperatrue_chart);
			sceneLL.setOnClickListener(toTemperatrueAutoControlListener);
			
			leftIntegerTV.setText(leftInt);
			unitTv.setText(" °C");
			dotTV.setText(dotInt);
			tempIconIV.setImageResource(R.drawable.temp_sendcond_icon);
			break;
		case 1:
			dotIv.setVisibility(View.GONE);
			dotTV.setVisibility(View.GONE);
			tempunitTV.setText("%");
			tempOrHumiLabelTV.setText("环境湿度");
			tempOrHumiValueTV.setText(currentValue);
			detectorTV.setText(R.string.humi_chart);
			sceneLL.setVisibility(View.GONE);
			
			leftIntegerTV.setText(leftInt);
			unitTv.setText("%");
			dotTV.setText(dotInt);
			tempIconIV.setImageResource(R.drawable.humi_sendcond_icon);
			break;
		case 2:
			dotIv.setVisibility(View.GONE);
			dotTV.setVisibility(View.GONE);
			tempunitTV.setText("μg");
			tempOrHumiLabelTV.setText("环境中pm2.5含量");
			tempOrHumiValueTV.setText(currentValue);
			detectorTV.setText(R.string.pm25_chart);
			sceneLL.setOnClickListener(toSceneSettingListener);
			
			leftIntegerTV.setText(leftInt);
			unitTv.setText("μg");
			dotTV.setText(dotInt);
			tempIconIV.setImageResource(R.drawable.pm25_second_icon);
			break;
		case 3:
			dotIv.setVisibility(View.GONE);
			dotTV.setVisibility(View.GONE);
			tempunitTV.setText("lx");
			tempOrHumiLabelTV.setText("环境中光照量");
			tempOrHumiValueTV.setText(currentValue);
			detectorTV.setText(R.string.light_chart);
			sceneLL.setOnClickListener(toSceneSettingListener);
			
			leftIntegerTV.setText(leftInt);
			unitTv.setText("lx");
			dotTV.setText(dotInt);
			tempIconIV.setImageResource(R.drawable.light_sendcond_icon);
			break;
		case 4:
			dotIv.setVisibility(View.GONE);
			dotTV.setVisibility(View.GONE);
			tempunitTV.setText("μg/m³");
			detectorTV.setText(R.string.hcho_chart);
			tempOrHumiLabelTV.setText("环境中甲醛含量");
			tempOrHumiValueTV.setText(currentValue);
			sceneLL.setOnClickListener(toSceneSettingListener);
			
			leftIntegerTV.setText(leftInt);
			unitTv.setText("μg/m³");
			dotTV.setText(dotInt);
			tempIconIV.setImageResource(R.drawable.hchoh_second_icon);
			break;

		default:
			Log.e("DEVICE_ENVIROMENT", "请检查type的值");
			break;
		}
	}
	
	/**
	 * Posts the base request params plus deviceId, deviceTypeId and the type to the menu-data URL.
	 * The callback shows the server's responseText when status is non-zero, and otherwise builds
	 * the line chart. An exception inside onSuccess, such as a missing tempHumiSensorMean object,
	 * propagates to whatever calls onSuccess.
	 */
	private void setChartData(final int tempHumiTypeId,Long deviceId) {
		Log.e("DEVICE_ENVIROMENT", "tempHumiTypeId=" + tempHumiTypeId);
		Map<String, Object> map = HttpUtil.getBaseRequestParams(this);
		map.put("deviceId", deviceId);
		map.put("deviceTypeId", deviceTypeId);
		map.put("tempHumiTypeId", tempHumiTypeId);
		String url = GlobalParams.getDeviceGetTempHumiMenuDataByDeviceIdHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this,null, null,
				url, map, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String resJsonString)
							throws Exception {
						Log.e("DEVICE_ENVIROMENT", "resJsonString=" + resJsonString);
						JSONObject resJsonObject = new JSONObject(resJsonString);
						int resState = resJsonObject.getInt("status");
						if (resState != 0) {
							String responseText = resJsonObject.getString("responseText");
							DialogUtil.showConfirmDialog(DeviceEnviromentChartActivity.this, responseText);
						} else {
							ArrayList<String> xVals = new ArrayList<String>();
							ArrayList<Entry> yVals = new ArrayList<Entry>();
							JSONObject tempHumiSensorMean = resJsonObject.getJSONObject("tempHumiSensorMean");
							
							// Worked example of the loop below: values 0, 21.5, 0, 0, 22 plot as
							// 0, 21.5, 21.5, 21.5, 22. A leading zero stays 0 because preValue
							// starts at 0.
							float preValue = 0.00f;
							// Reads the keys HourData0 to HourData23. Missing keys are skipped,
							// and each entry's x index is the position of its label.
							for (int i = 0; i < dataCount; i++) {
								String mean = "HourData" + i;
								if(tempHumiSensorMean.has(mean)){
									String HourData = tempHumiSensorMean.getString(mean);
									// Each value must be text of the form value,time, because
									// split[1] throws when there is no comma; the time part
									// becomes the x label.
									String[] split = HourData.split(",");
									String dataStr = split[0];
									String timeStr = split[1];
									xVals.add(timeStr);
									float parseFloat = Float.parseFloat(dataStr);
									// a zero reading repeats the previous value
									float data = 0.00f != parseFloat ? parseFloat : preValue ;
									yVals.add(new Entry(data, xVals.size() - 1));
									// preValue keeps the plotted value, so zeros in a row all
									// repeat the last non-zero reading.
									preValue = data;
								}
							}

                                    // Styling for the single data set: line width 2, circle size
                                    // 5, and value labels drawn at size 12 with a one-decimal
                                    // formatter by default.
                                    int lineColor = Color.rgb(0, 188, 242);
					         		int circleColor = Color.rgb(244, 167, 75);
						         	int lt = Color.rgb(104, 104, 104);
					         		LineDataSet set;
						         	set = new LineDataSet(yVals, "DataSet 1");
							        set.setColor(lineColor);
							        set.setLineWidth(2f);
							        set.setCircleColor(circleColor);
							        set.setCircleSize(5f);
							        set.setFillColor(lineColor);
							        set.setDrawCubic(false);
							        set.setDrawValues(true);
							        set.setValueTextSize(12f);
							        set.setValueTextColor(lt);
							        
							        set.setValueFormatter(new DefaultValueFormatter(1));
						         
								    ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
								    sets.add(set);
								     
								    // Labels and entries share indexes, since each entry's x index
								    // was taken from xVals.size() - 1 right after its label was
								    // added. A response with no HourData keys gives two empty
								    // lists.
								    LineData data = new LineData(xVals, sets);
								    
								    mChart.setData(data);
								    
								    // Set after setData, this data-wide formatter takes over from
								    // the one given to the set: temperature keeps
								    // DefaultValueFormatter(1), and every other type uses
								    // RoundValueFormatter(1).
								    switch (tempHumiTypeId) {
									case 0:
										data.setValueFormatter(new DefaultValueFormatter(1));
										break;
									case 1:
										data.setValueFormatter(new RoundValueFormatter(1));
										break;
									case 2:
										data.setValueFormatter(new RoundValueFormatter(1));
										break;
									case 3:
										data.setValueFormatter(new RoundValueFormatter(1));
										break;
									case 4:
										data.setValueFormatter(new RoundValueFormatter(1));
										break;

									default:
										break;
									}
						         // The legend is turned off, so the form setting only shows if the
						         // legend is enabled again.
						         Legend l = mChart.getLegend();
				                 l.setEnabled(false);
				                 l.setForm(Legend.LegendForm.LINE);
								 mChart.invalidate();
								 // After the redraw request, zoom-out is limited to an x scale of
								 // 2.3, and the touch matrix is shifted by 1.5 times the
								 // difference between 100 and the measured width. That moves the
								 // view toward the right-hand, higher-index part of the data. A
								 // 1080-pixel chart gives (100 - 1080) * 1.5 = -1470; an
								 // unmeasured chart has width 0 and shifts by +150.
								 ViewPortHandler mViewPortHandler = mChart.getViewPortHandler();
								 int contentWidth = mChart.getMeasuredWidth();
								 
								 float minimumScaleX = 2.3f;
								 mViewPortHandler.setMinimumScaleX(minimumScaleX);
								 Matrix m = mViewPortHandler.getMatrixTouch();
								 m.postTranslate((int)((100 - contentWidth)  * 1.5f), 0.0f);
								 
						}
					}
				});
	
	}
	
	/**
	 * Scene row handler for PM2.5, illumination and formaldehyde, attached in initViews.
	 */
	private View.OnClickListener toSceneSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goEnviromentSceneSetting();
		}
	};
	
	
	
	/**
	 * Scene row handler attached only for temperature.
	 */
	private View.OnClickListener toTemperatrueAutoControlListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			goAutoTempControl();
		}
	};
	

    /**
     * Plays the slide-out transition once the default back handling has run.
     */
    @Override
    public void onBackPressed() {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_left_in_activity,
                    R.anim.move_right_out_activity);
    }
    
    
	/**
	 * Passes the type and both ids so the scene screen knows which reading and device it
	 * configures.
	 */
	public void goEnviromentSceneSetting() {
			Intent intent = new Intent(this,DeviceEnviromentSceneSetting.class);
			intent.putExtra("type", mType);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("deviceTypeId", deviceTypeId);
			startActivity(intent);
	}
	
	/**
	 * Only the two ids are passed, without the type; only the temperature row leads here.
	 */
	public void goAutoTempControl() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("deviceTypeId", deviceTypeId);
		bundle.putLong("deviceId", deviceId);
		intent.putExtras(bundle);
		intent.setClass(this, TemperatureAutoControlActivity.class);
		startActivity(intent);
	}

	
	/**
	 * Returns a new controller on each call, naming the device_enviroment_chart_new layout and the
	 * back view id whose views bindViews looks up.
	 */
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.device_enviroment_chart_new,
				R.id.back, -1,
				new DeviceStatusClickView[0]);
	}
	
	public void doNothing(String[] content){
		
	}

}
