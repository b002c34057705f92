/*
 * Flash mode page for a color light, with a speed slider and a tappable image. The slider maps to
 * lastTime in milliseconds, and a tap or a slider release sends lastTime to the device. A
 * background thread wakes every 500 ms and, while flashedTransition is true, posts to a Handler
 * that steps the image through four drawables. flashedTransition is true only when flashed and the
 * switch status are both 1. It is set from stored device info on resume, from status pushes, and
 * after a successful send. The fragment must have arguments holding deviceTypeId and deviceId.
 */
package com.pelmevia.devices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ColorLightFlashFragment extends ColorLightBaseFragment{
	private Long deviceId;
	private Integer deviceTypeId;
	/**
	 * The order of these ids is the order in which the animation shows the frames.
	 */
	private int[]  transitionDrawableIds = new int[]{R.drawable.color_light_flash_1, R.drawable.color_light_flash_4,
			R.drawable.color_light_flash_3, R.drawable.color_light_flash_2};
	private Drawable[] transitionDrawables;
	private ImageView color_light_flashIV;
	private SeekBar speedSB;
	private DeviceColorLightMagicBlue mainActivity;
	private int lastTime = 1000;
	private int changeIndex = 0;
	/**
	 * Shared between the UI thread, which sets it, and the animation thread, which reads it, so it
	 * is atomic. exitFlashed is volatile for the same cross-thread read.
	 */
	private AtomicBoolean flashedTransition = new AtomicBoolean(false);
	private volatile boolean exitFlashed = false;
	private int switchStatus = 1;
	private int flashed = 0;
	/**
	 * Slowest flash interval in milliseconds, and the scale for converting between lastTime and
	 * slider progress.
	 */
	private int maxLastTime = 20000;
	private int seekBarOffset = 1;

	/**
	 * Created on the thread that builds the fragment, so frame changes run there and not on the
	 * animation thread.
	 */
	private Handler mHandler = new MyHandler(this);

	/**
	 * The no-argument constructor lets Android recreate the fragment; the host is then looked up
	 * in onCreateView.
	 */
	public ColorLightFlashFragment() {
	}

	public ColorLightFlashFragment(DeviceColorLightMagicBlue mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (this.mainActivity == null) {
			this.mainActivity = (DeviceColorLightMagicBlue) getActivity();
		}

		Bundle bundle = getArguments();
		this.deviceTypeId = bundle.getInt("deviceTypeId");
		this.deviceId = bundle.getLong("deviceId");

        View mView = inflater.inflate(R.layout.fragment_color_light_flash, container, false);
		speedSB = (SeekBar) mView.findViewById(R.id.speedSB);
		speedSB.setMax(99);
		// ProgressBar clamps progress to the maximum of 99, so the initial 1000 shows as 99 until
		// onResume sets the real value.
		speedSB.setProgress(lastTime);
		speedSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				// Converts progress p to lastTime = 20000 - (p + 1) * 200. For example, p = 49
				// gives 10000, p = 0 gives 19800, and p = 99 gives 0. So further right means a
				// shorter interval.
				propertiesChanged(maxLastTime - ((seek.getProgress() + seekBarOffset) * maxLastTime /100), switchStatus, flashed);
				sendColorToLight();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
		initColorLightFlashed(mView);
		return mView;
	}

	public void initColorLightFlashed(View view) {
		this.color_light_flashIV = (ImageView)view.findViewById(R.id.color_light_flashIV);
		this.color_light_flashIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While the animation is already running, taps do nothing.
				if(!flashedTransition.get())
					sendColorToLight();
			}
		});

		transitionDrawables = new Drawable[transitionDrawableIds.length];
		try {
			// If decoding fails, the exception is only printed, so later entries stay null and
			// those frames clear the image.
			for(int index = 0; index < transitionDrawableIds.length; index++){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), transitionDrawableIds[index]);
				transitionDrawables[index] = new BitmapDrawable(getResources(), bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each call starts a new animation thread, which runs until onDestroy sets exitFlashed.
		Thread t=new Thread(new MyRunnable());
		t.start();
	}

	@Override
	public void onDestroy() {
		try{
			// Lets the animation loop end on its next check, within about 500 ms.
			exitFlashed = true;
		} catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 当前Fragment显示出来的时候初始化
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the stored device info so that the slider and animation state match it each time
		// the page becomes visible.
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(mainActivity, deviceTypeId, deviceId);
		propertiesChanged(deviceInfo.getLastTime(), deviceInfo.getStatus1Id(), deviceInfo.getFlashed());
	}

	@Override
	public void propertiesChanged(int deviceTypeId, DeviceInfo deviceInfo, JSONObject statusFields, ChangableActivity.ChangeStatusEnum changeStatusEnum) {
		propertiesChanged(deviceInfo.getLastTime(), deviceInfo.getStatus1Id(), deviceInfo.getFlashed());
	}

	public void propertiesChanged(int lastTime, int switchStatus, Integer flashed) {
		this.lastTime = lastTime;
		this.switchStatus = switchStatus;
		this.flashed = flashed;

		// The animation runs only when the light is both in flash mode and switched on. Any other
		// pair stops the frame stepping on the next tick.
		if(Integer.valueOf(1).equals(this.flashed) && Integer.valueOf(1).equals(this.switchStatus)){
			this.flashedTransition.set(true);
		} else {
			this.flashedTransition.set(false);
		}

		if(speedSB != null){
			// For example, lastTime 10000 gives 100 - (50 + 1) = 49. lastTime 0 gives 99.
			speedSB.setProgress(100 - ((this.lastTime * 100 /maxLastTime) + seekBarOffset));
		}
	}

	@Override
	public void sendColorToLight() {
		String flashedURL = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(mainActivity);
		Map<String,Object> params = HttpUtil.getBaseRequestParams(mainActivity);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("lastTime",this.lastTime);
		// The request carries DEVICE_STOP's identification together with the chosen lastTime.
		params.put("commandIdentification", DeviceStatusEnum.DEVICE_STOP.getIdentification());

		HttpUtil.sendCommonHttpRequest(mainActivity, null, null, 
				flashedURL, params, new HttpUtil.HttpRequestCallBack(){
					@Override
					protected void onSuccess(String response) throws Exception {
						// On success the fragment stores flash mode, lastTime and the first status
						// set to on. It tells the host to refresh its switch display and then
						// starts the animation.
						flashed = 1;
						switchStatus = 1;
						JSONObject statusFields = new JSONObject();
						statusFields.put("lastTime",lastTime);
						statusFields.put("flashed",flashed);
						statusFields.put(DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField(),
                                DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification());
						HelperUtil.updateDeviceStatus(mainActivity, deviceTypeId, deviceId, statusFields);
						mainActivity.setCurrentStatus(DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification());
						mainActivity.initLightSwitchStatus();
						flashedTransition.set(true);
					}
				});
	}

	@Override
	protected DeviceColorLightMagicBlue getMainActivity() {
		return mainActivity;
	}

	private class MyRunnable implements Runnable {
		@Override
		public void run()  {
			// Polls at a fixed 500 ms whatever lastTime is, so the on-screen frame rate is
			// independent of the device's flash speed.
			while(!exitFlashed){
				if(flashedTransition.get()){
					Message msg = mHandler.obtainMessage();
					msg.arg1 = 500;
					mHandler.sendMessage(msg);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the fragment only through a WeakReference, so queued messages do not keep it
	 * reachable.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ColorLightFlashFragment> colorLightFlashFragmentWR;

		private MyHandler(ColorLightFlashFragment mainActivity) {
			colorLightFlashFragmentWR = new WeakReference<>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ColorLightFlashFragment colorLightFlashFragment = colorLightFlashFragmentWR.get();
			// changeIndex modulo the four ids picks the next frame, cycling 1, 2, 3, 0 starting
			// from the initial 0.
			colorLightFlashFragment.changeIndex++;
			colorLightFlashFragment.color_light_flashIV.setImageDrawable(colorLightFlashFragment.transitionDrawables[
					colorLightFlashFragment.changeIndex % colorLightFlashFragment.transitionDrawableIds.length]);
		}
	}
}
