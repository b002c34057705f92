/*
 * Shows and edits settings for the service's current device. It binds to SmartOfficeService,
 * registers itself as a listener, and fills its views from two JSON objects that the binder holds
 * for the device. Most setting changes show a LoadingDialog and send a request through the binder;
 * the matching result type arriving in onMeaasgeResponse dismisses that dialog and updates the
 * cached JSON and the views. initData runs on service connection, on window focus change and on
 * each "devst" message, so the screen reloads whenever device state may have changed. finish
 * unregisters and unbinds before closing.
 */
package com.pelmevia.eques.ui.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.dialog.ConfirmDialog;
import com.pelmevia.eques.dialog.InputDialog;
import com.pelmevia.eques.dialog.LoadingDialog;
import com.pelmevia.eques.dialog.RingDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.ui.AddDeviceActivity;
import com.pelmevia.eques.ui.BaseActivity;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		EquesListener {
	private static final String TAG = "SettingsActivity";
	private TextView tvDevDetailsName, tvWifiConfig, tvDoorbellRing, tvDevId;
	private CheckBox cbLight, cbMuteNotify;
	private ImageView devNotonlineBg;
	private RelativeLayout rlOnline;

	/**
	 * Assigned only when initData finds the device online. While the device is offline they keep
	 * their earlier values (null before the first online load), and onClick and the result
	 * handlers read and modify these cached copies.
	 */
	private JSONObject currentDocDevice;
	private JSONObject currentDevice;
	private SmartOfficeService.SmartOfficeBinder binder = null;
	private boolean isBound = false;
	private MyApplication mAppContext = null;
	/**
	 * Loading dialog for the request in flight; each new request replaces the reference, and each
	 * result handler dismisses it if it is still showing.
	 */
	private LoadingDialog handlerDialog = null;
	/**
	 * Ring chosen in RingDialog, held until set_doorbell_ring_result confirms it so it can be
	 * written into currentDevice.
	 */
	private int newRingIndex = 0;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (SmartOfficeService.SmartOfficeBinder) service;
			// Registering before initData lets state pushed after the first load reach
			// onMeaasgeResponse.
			binder.registerEquesListener(SettingsActivity.this);
			initData();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisconnected");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eques_activity_settings);
		mAppContext = (MyApplication) getApplicationContext();
		// Records whether binding started; finish relies on it to unregister and unbind at most
		// once.
		isBound = mAppContext.bindSmartOfficeService(_this, conn);

		TextView tv = (TextView) findViewById(R.id.back_btn);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
		((TextView) findViewById(R.id.chat_name))
				.setText(R.string.device_details);

		rlOnline = (RelativeLayout) findViewById(R.id.rl_online);
		devNotonlineBg = (ImageView) findViewById(R.id.dev_notonline_bg);
		// While the device is offline, this overlay consumes touches (returns true) and shows a
		// toast, blocking the setting rows beneath it; returning false when online lets touches
		// pass through.
		devNotonlineBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (binder != null && binder.isOnlineCurrentDevice()) {
					return false;
				} else {
					AppToast.show(_this, R.string.device_offline);
					return true;
				}
			}
		});

		findViewById(R.id.linear_updateDevName).setOnClickListener(this);
		tvDevDetailsName = (TextView) findViewById(R.id.tv_dev_detailsName);
		tvWifiConfig = (TextView) findViewById(R.id.tv_wifiConfig);

		findViewById(R.id.linear_setLight).setOnClickListener(this);
		cbLight = (CheckBox) findViewById(R.id.cb_light);

		findViewById(R.id.linear_doorbell_ring).setOnClickListener(this);
		tvDoorbellRing = (TextView) findViewById(R.id.tv_doorbell_ring);

		findViewById(R.id.linear_setAlarm).setOnClickListener(this);

		findViewById(R.id.linear_mute_notifications).setOnClickListener(this);
		cbMuteNotify = (CheckBox) findViewById(R.id.cb_muteNotify);

		tvDevId = (TextView) findViewById(R.id.tv_devId);

		findViewById(R.id.btn_restartDevice).setOnClickListener(this);

		findViewById(R.id.btn_delete_device).setOnClickListener(this);
	}

	@Override
	public void finish() {
		// isBound is cleared here, so a second call to finish skips unregistering and unbinding.
		if (isBound) {
			if (binder != null) {
				binder.unRegisterEquesListener(this);
			}
			isBound = false;
			mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		}
		super.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reloading on focus change refreshes the screen after returning from AlarmActivity or a
		// dialog, and runs after layout, so rlOnline has real dimensions when initView sizes the
		// overlay.
		initData();
	}

	@Override
	public void onMeaasgeResponse(String type, JSONObject msg) {
		if ("rmbdy_result".equals(type)) {
			if (null != handlerDialog && handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			int code = msg.optInt("code");
			// Only code 4000 is acted on: the device is gone, so the add-device screen opens and
			// this one closes. Any other code just leaves the screen open with no message.
			if (code == 4000) {
				Intent devicelistIntent = new Intent(_this,
						AddDeviceActivity.class);
				startActivity(devicelistIntent);

				finish();
			}
		} else if ("devst".equals(type)) {
			initData();
		} else if ("restart_device_result".equals(type)) {
			if (null != handlerDialog && handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			// A missing result field defaults to 0 and so counts as a failed restart.
			int code = msg.optInt("result", 0);
			if (code == 0) {
				AppToast.show(_this, R.string.restart_device_failed);
			} else {
				ConfirmDialog.show(_this, R.string.restart_device_success,
						new ConfirmDialog.OnConfirmListener() {

							@Override
							public void onPositive() {
								finish();
							}
						});

			}
		} else if ("db_light_enable_result".equals(type)) {
			if (null != handlerDialog && handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			int status = msg.optInt("result", 0);
			if (status == 0) {
				AppToast.show(_this, R.string.setting_failed);
				return;
			}

			// The reply carries only a status, so the new state comes from flipping the cached
			// value, the same flip onClick sent. A cached 0 becomes 1 and the box is checked; any
			// nonzero value becomes 0.
			int light = currentDevice.optInt("db_light_enable", 0);
			try {
				if (light == 0) {
					currentDevice.putOpt("db_light_enable", 1);
					cbLight.setChecked(true);
				} else {
					currentDevice.putOpt("db_light_enable", 0);
					cbLight.setChecked(false);
				}
				AppToast.show(_this, R.string.setting_success);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("set_doorbell_ring_result".equals(type)) {
			if (null != handlerDialog && handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			int status = msg.optInt("result", 0);
			if (status == 0) {
				AppToast.show(_this, R.string.setting_failed);
				return;
			}
			try {
				// Writes the index saved when the user confirmed in RingDialog, since the result
				// message does not carry it.
				currentDevice.put("doorbell_ring", newRingIndex);
				AppToast.show(_this, R.string.setting_success);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("setnick".equals(type)) {
			if (null != handlerDialog && handlerDialog.isShowing()) {
				handlerDialog.dismiss();
			}
			int code = msg.optInt("code", 0);
			if (code != 4000) {
				AppToast.show(_this, R.string.setting_failed);
				return;
			}

			try {
				// The label is filled from the cached device object, not from the text the user
				// entered.
				String nick = currentDocDevice.optString("nick", "");
				tvDevDetailsName.setText(nick);
				AppToast.show(_this, R.string.setting_success);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linear_updateDevName:
			final String oldNick = currentDocDevice.optString("nick", "");
			InputDialog.inputDialog(_this, R.string.input_device_name, oldNick,
					new InputDialog.OnConfirmListener() {
						@Override
						public void onPositive(String inputText) {
							// Names are checked in order: an empty name is rejected, then one over
							// 10 characters (an 11-character name fails), then one equal to the
							// old nick. Only a name that passes all three is sent.
							if (null == inputText || inputText.length() == 0) {
								AppToast.show(_this, R.string.device_name_not_empty);
							} else {
								int len = inputText.length();
								if (len > 10) {
									AppToast.show(_this, R.string.check_device_name_length);
								} else {
									if (oldNick.equals(inputText)) {
										AppToast.show(_this, R.string.device_name_already_exists);
									} else {
										handlerDialog = new LoadingDialog(
												_this,
												R.string.progress_is_loading_setting);
										handlerDialog.show();
										binder.equesSetDeviceNick(inputText);
									}

								}

							}
						}
					});
			break;
		case R.id.linear_setLight:
			handlerDialog = new LoadingDialog(_this,
					R.string.progress_is_loading_setting);
			handlerDialog.show();

			// Sends the opposite of the cached state, 0 becoming 1 and any nonzero becoming 0. The
			// cache itself changes only when db_light_enable_result succeeds.
			int lightInt = currentDevice.optInt("db_light_enable", 0);
			int status = (lightInt == 0) ? 1 : 0;
			binder.equesSetDoorbellLight(status);
			break;

		case R.id.linear_setAlarm:
			startActivity(new Intent(_this, AlarmActivity.class));
			break;
		case R.id.linear_mute_notifications:
			// Toggles at once with no request or loading dialog. The binder flag and the checkbox
			// are flipped separately, so they stay matched because initView sets the box from the
			// binder.
			binder.setNoDisturbing(!binder.isNoDisturbing());
			cbMuteNotify.setChecked(!cbMuteNotify.isChecked());

			break;
		case R.id.linear_doorbell_ring:
			RingDialog dlg = new RingDialog();
			// The dialog opens on the cached ring index, or 0 if none is stored.
			dlg.setCurrentPostion(currentDevice.optInt("doorbell_ring", 0));
			dlg.showDialog(_this, new RingDialog.OnConfirmListener() {

				@Override
				public void onPositive(int index) {
					handlerDialog = new LoadingDialog(_this,
							R.string.progress_is_loading_setting);
					handlerDialog.show();
					newRingIndex = index;
					binder.equesSetDoorbellRingtone(index);
				}
			});

			break;
		case R.id.btn_delete_device:
			ConfirmDialog.show(_this, R.string.delete_device_message_r22e,
					new ConfirmDialog.OnConfirmListener() {

						@Override
						public void onPositive() {
							handlerDialog = new LoadingDialog(_this,
									R.string.change_wifi_message);
							handlerDialog.show();
							binder.equesDelDevice();
						}
					});
			break;
		case R.id.btn_restartDevice:
			ConfirmDialog.show(_this, R.string.restart_devices_dialog_text,
					new ConfirmDialog.OnConfirmListener() {
						@Override
						public void onPositive() {

							handlerDialog = new LoadingDialog(_this,
									R.string.restart_devices_toast_text);
							handlerDialog.show();
							binder.equesRestartDevice();
						}
					});
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Before the service connects, binder is null and nothing happens. When the device is offline,
	 * empty JSON objects go to initView so every field shows its default, while the cached device
	 * objects stay unchanged.
	 */
	private void initData() {
		JSONObject dev = null;
		JSONObject doc_dev = null;
		if (binder == null) {
			return;
		}
		boolean isOnline = binder.isOnlineCurrentDevice();
		if (!isOnline) {
			AppToast.show(_this, R.string.device_offline);
			doc_dev = new JSONObject();
			dev = new JSONObject();
		} else {
			doc_dev = binder.getDocCurrentDevice();
			currentDocDevice = doc_dev;
			dev = binder.getCurrentDevice();
			currentDevice = dev;
		}
		initView(isOnline, doc_dev, dev);
	}

	private void initView(boolean isOnline, JSONObject doc_dev, JSONObject dev) {
		try {
			devNotonlineBg.setVisibility(isOnline ? View.GONE : View.VISIBLE);
			// Sizes the overlay to cover rlOnline; before layout, both dimensions are 0.
			devNotonlineBg.setLayoutParams(new RelativeLayout.LayoutParams(
					rlOnline.getWidth(), rlOnline.getHeight()));
			String nick = doc_dev.optString("nick", "");
			tvDevDetailsName.setText(nick);
			String wifiConfig = dev.optString("wifi_config", "");
			tvWifiConfig.setText(wifiConfig);
			int light = dev.optInt("db_light_enable", 0);
			boolean lightVisible = light != 0;
			cbLight.setChecked(lightVisible);

			int index = dev.optInt("doorbell_ring", 0);
			// Only indexes 0 to 2 are kept; any other value, such as 5 or -1, shows the first ring
			// name.
			index = (index < 0 || index > 2) ? 0 : index;
			String[] ringArray = getResources().getStringArray(R.array.ring_list);
			String doorbellRing = ringArray[index];
			tvDoorbellRing.setText(doorbellRing);
			// The mute box follows the binder's flag, which is what keeps the separate flips in
			// onClick in step.
			boolean isNoDisturbing = binder.isNoDisturbing();
			cbMuteNotify.setChecked(isNoDisturbing);
			String devid = doc_dev.optString("name", "");
			tvDevId.setText(devid);

		} catch (Exception e) {
			// Any exception stops filling at that point; fields already set keep their new values.
			e.printStackTrace();
		}
	}
}
