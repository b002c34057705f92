/*
 * Shows a countdown screen for an RF433 converter device: tapping the switch sends one execute
 * command, and on success a 20-second countdown runs and keeps further taps from doing anything
 * until it ends. A Handler reposts the shared runnable once per second, decrementing the shared
 * count and resetting the switch, label and status when it finishes. The press time is saved under
 * the key "lovo" plus the device id, so that onCreate can resume a countdown still running after
 * the screen is reopened. A push of type 109 for this device ends the countdown early and clears
 * the saved time.
 */
package com.pelmevia.devices;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.PropertyUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRF433LovoConverter extends ChangableActivity {

	/**
	 * Zero means idle and one means a countdown is running; the click listener reads it to ignore
	 * taps while counting.
	 */
	private AtomicInteger converterStatus = new AtomicInteger(0); //converterStatus 0 空闲 1 倒计时中
	/**
	 * Seconds left in the countdown; it starts at 20 and is reset to 20 whenever the countdown
	 * ends.
	 */
	private AtomicInteger count = new AtomicInteger(20);

	private ImageView switchBtn;
	private TextView countTextView;

	@Override
	protected DeviceController getDeviceController() {
		// The null passed as the last argument means this screen declares no status-driven click
		// views; the switch is wired by hand in onCreate.
		DeviceController deviceController = new DeviceController(true, R.layout.device_rf433_converter, R.id.back,
				R.id.detectorTV, R.id.device_setIV,null);
		return deviceController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switchBtn = (ImageView) findViewById(R.id.detector_bonIV);

		setSwitchBtnClickListener();

		countTextView = (TextView) findViewById(R.id.count);

		// Loads an LED-style font from the assets folder for the countdown digits; the file must
		// exist in assets, or the font cannot be created.
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "UnidreamLEDccj.ttf");
		countTextView.setTypeface(typeFace);

		// 恢复上次开启后未结束的倒计时
		String timeStr = PropertyUtil.getProperty(getApplicationContext(), "lovo" + deviceId);
		if (!TextUtils.isEmpty(timeStr)) {
			// The saved value is the press time in milliseconds; dividing by 1000 compares whole
			// seconds, for example a press 7 seconds ago gives differSeconds 7 and a resumed count
			// of 13.
			Long startSeconds = Long.parseLong(timeStr) / 1000;
			Long nowSeconds = System.currentTimeMillis() / 1000;
			Long differSeconds = nowSeconds - startSeconds;
			// Only a press less than 20 seconds old resumes; an older saved time is ignored and
			// the screen starts idle.
			if (differSeconds < 20) {
				count.set(20 - differSeconds.intValue());
				converterStatus.set(1);
				countTextView.setText("" + count);
				handler.postDelayed(runnable, 1000);
				switchBtn.setBackgroundResource(R.drawable.device_gateway_open_off);
			}
		}

	}


	private void setSwitchBtnClickListener() {
		switchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a countdown runs, so the command cannot be sent twice in one
				// cycle.
				if (converterStatus.get() == 1) {
					return;
				}
				Map<String, Object> params = HttpUtil.getBaseRequestParams(DeviceRF433LovoConverter.this);
				params.put("deviceId", deviceId);
				params.put("deviceTypeId", deviceTypeId);
				// Command number 40 is sent to the device execute endpoint together with the
				// device id and type.
				params.put("commandIdentification", 40);

				String requestUrl = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(DeviceRF433LovoConverter.this);
				HttpUtil.sendCommonHttpRequest(DeviceRF433LovoConverter.this, R.string.space, null, R.string.space, requestUrl, params,
						new HttpUtil.HttpRequestSuccessCallBack() {
							@Override
							protected void success(JSONObject jsonObject) throws Exception {

								// A status of 0 starts the countdown; any other status shows the
								// server's responseText and leaves the screen idle.
								if (jsonObject.getInt("status") == 0) {
									converterStatus.set(1);
									switchBtn.setBackgroundResource(R.drawable.device_gateway_open_off);
									handler.postDelayed(runnable, 1000);
									// Stores the start time so that a later onCreate can rebuild
									// the remaining seconds.
									PropertyUtil.saveProperty(getApplicationContext(), "lovo" + deviceId, System.currentTimeMillis() + "");
								} else {
									ToastUtil.showToast(DeviceRF433LovoConverter.this, jsonObject.getString("responseText"));
								}
							}

						});

			}
		});
	}

	Handler handler = new Handler();

	/**
	 * Runs once per second on the main thread; each pass decrements and shows the count, then
	 * either reposts itself or ends the cycle.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count.decrementAndGet();
			countTextView.setText("" + count);
			// At 0 the label, count, status and switch image all go back to their idle values, and
			// no further pass is posted.
			if (count.get() == 0 || count.get() == 20) {
				countTextView.setText(20 + "");
				count.set(20);
				converterStatus.set(0);
				switchBtn.setBackgroundResource(R.drawable.device_gateway_open_on);
				handler.removeCallbacks(runnable);
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Removes any pending tick so that the runnable does not touch views after the activity is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();	
	}

	@Override
	protected void pushInfoReceived(int pushInfoType, Bundle pushInfoData) {
		try {
			// Only pushes of type 109 whose device id matches this screen reset the countdown;
			// other pushes and other devices are ignored.
			if (pushInfoType == 109) {
				JSONObject device = new JSONObject(pushInfoData.getString("device"));
				if (device.getInt("deviceId") == deviceId.longValue()) {
					countTextView.setText(20 + "");
                    count.set(20);
                    converterStatus.set(0);
                    switchBtn.setBackgroundResource(R.drawable.device_gateway_open_on);
                    handler.removeCallbacks(runnable);
                    // Writing an empty string makes TextUtils.isEmpty true in onCreate, so no
                    // countdown is resumed later.
                    PropertyUtil.saveProperty(getApplicationContext(), "lovo" + deviceId, "");
				}
			}
		} catch (JSONException e) {
			// Malformed push JSON is only logged and the screen state is left unchanged.
			e.printStackTrace();
		}
	}
}
