/*
 * Shows the state of the current device held by the bound SmartOfficeService: nickname, battery,
 * PIR state, do-not-disturb icon, alarm and ring record counts, and the number of locally stored
 * pictures. onCreate binds the service and shows a loading dialog. When the service connects, conn
 * stores the binder and registers this activity as a listener. It then either fills the screen
 * through initData or requests device info; that reply arrives in onMeaasgeResponse as
 * "deviceinfo_result" and triggers initData. initData in turn requests the alarm and ring lists,
 * whose replies come back as "almlist" and "ringlist". The binder stays null until the connection
 * completes, so any code using it depends on that order.
 */
package com.pelmevia.eques.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.DeviceModel;
import com.pelmevia.eques.bean.AlarmInfoBean;
import com.pelmevia.eques.dialog.ConfirmDialog;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.tools.DateUtils;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.ui.record.AlarmInfoActivity;
import com.pelmevia.eques.ui.record.MessageInfoActivity;
import com.pelmevia.eques.ui.record.SnapshotPicturesActivity;
import com.pelmevia.eques.ui.settings.SettingsActivity;
import com.pelmevia.ui.LoadingDialog;

import java.io.File;

import org.json.JSONObject;

public class EquesMainActivity extends BaseActivity implements View.OnClickListener, EquesListener
{
	/**
	 * Log tag used by initData and the service connection; the other log calls pass literal tags.
	 */
	protected static final String TAG = "MainActivity";

	/**
	 * Assigned only in onServiceConnected, so it is null from onCreate until the service connects.
	 */
	private SmartOfficeService.SmartOfficeBinder binder = null;

	/**
	 * Both are refreshed by initData: currentDevice supplies battery, alarm and light fields, and
	 * docCurrentDevice supplies the "nick" shown as the device name.
	 */
	private JSONObject currentDevice, docCurrentDevice;

	/**
	 * Records whether binding started, so finish unregisters and unbinds only once.
	 */
	private boolean isBound = false;

	private MyApplication mAppContext = null;

	private ImageView iv_batteryIcon, iv_DontDisturb, iv_slidingMoreMenu;

	private TextView device_nick, tv_batteryValue, tv_pirState, tv_photoInfoCount;

	private LoadingDialog loginDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eques_activity_main);
		mAppContext = (MyApplication) getApplicationContext();
		// 绑定服务并获取binder
		isBound = mAppContext.bindSmartOfficeService(_this, conn);
		findViewById(R.id.iv_deviceSetting).setOnClickListener(this);
		findViewById(R.id.iv_deviceImage).setOnClickListener(this);
		findViewById(R.id.layut_alarmInfoMune).setOnClickListener(this);
		findViewById(R.id.layut_callHistoryMune).setOnClickListener(this);
		findViewById(R.id.layut_photoInfoMune).setOnClickListener(this);
		device_nick = (TextView) findViewById(R.id.device_nick);
		tv_batteryValue = (TextView) findViewById(R.id.tv_batteryValue);
		iv_batteryIcon = (ImageView) findViewById(R.id.iv_batteryIcon);
		tv_pirState = (TextView) findViewById(R.id.tv_pirState);
		iv_DontDisturb = (ImageView) findViewById(R.id.iv_DontDisturb);
		iv_DontDisturb.setOnClickListener(this);
		tv_photoInfoCount = (TextView) findViewById(R.id.tv_photoInfoCount);
		iv_slidingMoreMenu = (ImageView) findViewById(R.id.iv_slidingMoreMenu);
		iv_slidingMoreMenu.setOnClickListener(this);
		iv_slidingMoreMenu.setVisibility(View.VISIBLE);
		// Stays visible until device data is available or the device is found offline; it is
		// dismissed in onServiceConnected or on "deviceinfo_result".
		loginDialog = new LoadingDialog(_this, R.string.progress_is_loading);
		loginDialog.show();
	}

	@Override
	public void finish()
	{
		// isBound is cleared before the unbind call, so that call receives false and a repeated
		// finish skips this block; the listener is unregistered first so the service stops calling
		// into this activity.
		if (isBound)
		{
			if (binder != null)
			{
				binder.unRegisterEquesListener(this);
			}
			isBound = false;
			mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		}
		super.finish();
	}

	@Override
	public void onMeaasgeResponse(String method, JSONObject json)
	{
		// Each reply from the service is dispatched on its method name; unknown names are ignored.
		Log.d("main", "method:" + method + ",,json:" + json.toString());
		if ("battery_status".equals(method))
		{
			changeBatteryStatus(json.optInt("level"), json.optInt("status"));
		} else if ("deviceinfo_result".equals(method))
		{
			loginDialog.dismiss();
			initData();
		} else if ("devst".equals(method))
		{
			// A device status change refreshes the screen only while the current device is online.
			if (binder.isOnlineCurrentDevice())
			{
				initData();
			}
		} else if ("setnick".equals(method))
		{
			// The nickname is read from docCurrentDevice as last loaded by initData, not from this
			// reply's json.
			device_nick.setText(docCurrentDevice.optString("nick", ""));
		}
		else if ("almlist".equals(method))
		{
			TextView tv_alarmInfoCount = (TextView) findViewById(R.id.tv_alarmInfoCount);
			Log.d("main", "json:" + json);
			try
			{
				// Shows the parsed list's max value as the count; any parse failure shows 0
				// instead.
				tv_alarmInfoCount.setText(String.valueOf(AlarmInfoBean.parse(json).getMax()));
			} catch (Exception e)
			{
				tv_alarmInfoCount.setText(String.valueOf(0));
				e.printStackTrace();
			}
		} else if ("ringlist".equals(method))
		{
			TextView tv_callHistoryCount = (TextView) findViewById(R.id.tv_callHistoryCount);
			Log.d("main", "json:" + json);
			try
			{
				// Ring records are parsed with the same AlarmInfoBean type as alarm records.
				tv_callHistoryCount.setText(String.valueOf(AlarmInfoBean.parse(json).getMax()));
			} catch (Exception e)
			{
				tv_callHistoryCount.setText(String.valueOf(0));
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_DontDisturb:
			// Ignored until initData has loaded a device.
			if (currentDevice == null)
			{
				return;
			}
			// The prompt matches the current state: if do-not-disturb is on, the dialog offers to
			// close it.
			int resId = binder.isNoDisturbing() ? R.string.close_dont_disturb : R.string.open_dont_disturb;
			ConfirmDialog.show(_this, resId, new ConfirmDialog.OnConfirmListener()
			{

				@Override
				public void onPositive()
				{
					boolean noDisturbing = binder.isNoDisturbing();
					binder.setNoDisturbing(!noDisturbing);
					// The state is read back after setting it, so the icon reflects what the
					// binder reports rather than the requested value.
					int resBg = binder.isNoDisturbing() ? R.drawable.icon_mainfragment_dontdisturb_open : R.drawable.icon_mainfragment_dontdisturb_close;
					iv_DontDisturb.setBackgroundResource(resBg);
				}
			});
			break;
		case R.id.iv_slidingMoreMenu:
			// Closing through finish also unregisters and unbinds.
			finish();
			break;
		case R.id.iv_deviceSetting:
			startActivity(new Intent(_this, SettingsActivity.class));
			break;
		case R.id.layut_alarmInfoMune:
			startActivity(new Intent(_this, AlarmInfoActivity.class));
			break;
		case R.id.layut_callHistoryMune:
			startActivity(new Intent(_this, MessageInfoActivity.class));
			break;
		case R.id.layut_photoInfoMune:
			startActivity(new Intent(_this, SnapshotPicturesActivity.class));
			break;
		case R.id.iv_deviceImage:
			// The uid for the call comes from the binder, so the tap does nothing before the
			// service connects.
			if (binder == null)
			{
				return;
			}
			DeviceModel deviceModel = binder.getDeviceModel();
			Intent intent = new Intent(this, VideoCallActivity.class);
			intent.putExtra("uid", deviceModel.getUid());
			intent.putExtra("callHasVideo", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns without touching any view when the binder has no current device; otherwise fills
	 * every status view and starts the two record requests.
	 */
	private void initData()
	{

		docCurrentDevice = binder.getDocCurrentDevice();
		currentDevice = binder.getCurrentDevice();
		if (currentDevice == null)
		{
			Log.i(TAG, "currentDevice is null ");
			return;
		}
		Log.d("null", "device_nick等于null：：" + (device_nick == null));
		Log.d("null", "docCurrentDevice等于null：：" + (docCurrentDevice == null));
		if (docCurrentDevice != null)
		{
			device_nick.setText(docCurrentDevice.optString("nick", ""));
		}

		Log.d("json", "json:" + currentDevice.toString());

		changeBatteryStatus(currentDevice.optInt("battery_level"), currentDevice.optInt("battery_status"));

		String pir = getString(R.string.device_details_pir);
		// A missing or 0 alarm_enable shows the off label, and any other value shows on; for
		// example alarm_enable=1 gives the PIR label, a space, then the on text.
		int state = currentDevice.optInt("alarm_enable", 0) == 0 ? R.string.monitor_state_off : R.string.monitor_state_on;
		tv_pirState.setText(pir + " " + getString(state));

		// Only db_light_enable exactly 1 selects the open icon.
		boolean bol = currentDevice.optInt("db_light_enable", 0) == 1 ? true : false;
		int bg = bol ? R.drawable.icon_mainfragment_dontdisturb_open : R.drawable.icon_mainfragment_dontdisturb_close;
		iv_DontDisturb.setBackgroundResource(bg);

		// Each request asks for 10 records from time 0 up to now; the answers arrive
		// asynchronously in onMeaasgeResponse.
		binder.equesGetAlarmMessageList(0, DateUtils.longTime(), 10);
		binder.equesGetRingRecordList(0, DateUtils.longTime(), 10);

		tv_photoInfoCount.setText(getPicCount() + "");
	}

	/**
	 * Counts every entry, directories included, in the incoming folder under the FileHelper root,
	 * the same folder InComingCallsActivity builds its preview path in. A missing folder makes
	 * listFiles return null, and any exception also yields 0.
	 */
	private int getPicCount()
	{
		try
		{
			String dir = FileHelper.getRootFilePath() + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator + "incoming";
			File pathFile = new File(dir);
			File[] files = pathFile.listFiles();
			if (files != null)
			{
				return files.length;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Status 2 always shows the charging icon; otherwise level picks a bucket of 20. For example,
	 * 35 shows battery_3 and 100 shows battery_6, while a level above 100 leaves the previous icon
	 * in place.
	 */
	private void changeBatteryStatus(int level, int status)
	{
		tv_batteryValue.setText(level + "%");
		// status 2: charging
		if (status == 2)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_7);
		} else if (level <= 20)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_2);
		} else if (level <= 40)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_3);
		} else if (level <= 60)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_4);
		} else if (level <= 80)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_5);
		} else if (level <= 100)
		{
			iv_batteryIcon.setBackgroundResource(R.drawable.ic_devices_battery_6);
		}
	}

	private ServiceConnection conn = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.d(TAG, "onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast assumes the binder comes from SmartOfficeService in this process.
			binder = (SmartOfficeService.SmartOfficeBinder) service;
			binder.registerEquesListener(EquesMainActivity.this);
			binder.registerRecordListener(EquesMainActivity.this);
			// For an offline device only a toast is shown and the dialog is closed; no data is
			// loaded.
			if (!binder.isOnlineCurrentDevice())
			{
				AppToast.show(_this, R.string.device_offline);
				loginDialog.dismiss();
				return;
			}
			JSONObject batteryStatus = binder.getBatteryStatus();
			if (batteryStatus != null)
			{
				// Shows the cached battery level before full device data is available.
				tv_batteryValue.setText(batteryStatus.optString("level", "0") + "%");
			}
			currentDevice = binder.getCurrentDevice();
			// If the device is already known, the screen is filled now; otherwise device info is
			// requested and initData runs on "deviceinfo_result".
			if (currentDevice != null)
			{
				loginDialog.dismiss();
				initData();
			} else
			{
				binder.equesGetDeviceInfo();
			}
		}
	};

}
