/*
 * Handles an incoming call screen: reads the call's sid, bid and uid from the launching Intent,
 * binds SmartOfficeService, and rings and/or vibrates according to the current ringer mode. Once
 * connected, it registers for incoming events: "pic" loads a preview picture into a timestamped
 * file path and the image view, and "close" ends the screen. The buttons hang up through the
 * binder or open VideoCallActivity with or without video, and each of them then finishes this
 * screen. The lock branch instead starts OpenLock for a result and stays open so onActivityResult
 * can toast success. finish stops ringing and vibration and unbinds.
 */
package com.pelmevia.eques.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLock;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.eques.AppToast;
import com.pelmevia.eques.listener.InComingListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.tools.ImageLoaderTask;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.model.SmartLockUnlockList;
import com.pelmevia.orm.entity.DeviceInfo;
import com.eques.icvss.utils.ELog;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InComingCallsActivity extends BaseActivity implements View.OnClickListener, InComingListener
{

	public static final String TAG = "InComingCallsActivity";
	/**
	 * RESULT_UNLOCKED is the request code passed to OpenLock; RESULT_UNLOCKED_OK is the result
	 * code onActivityResult treats as success.
	 */
	public static final int RESULT_UNLOCKED = 0;
	public static final int RESULT_UNLOCKED_OK = 1;

	private SmartOfficeService.SmartOfficeBinder binder = null;

	private boolean isBound = false;

	private MyApplication mAppContext = null;

	private MediaPlayer mediaPlayer = null;

	private Vibrator vibrator = null;

	private ImageView ivInComingCallPreviewPicture;

	/**
	 * Filled from Intent extras in initData: sid is needed to hang up, bid to build the picture
	 * URL, and uid to start a call.
	 */
	private String incomingSid, incomingBid, incomingUid;

	/**
	 * Each screen instance gets its own file name because the current time in milliseconds is part
	 * of it.
	 */
	private String previewPicPath;
	private TextView tvSmartLock;

	/**
	 * The lock branch of onClick only shows a toast while this is null.
	 */
	private DeviceInfo deviceInfo;
	private int DEVICE_TYPE_ID = 7;

	private boolean finishAndRemoveTask = false;
	public static final String EVENTBUS_ACTION_INCOMINGCALL_PREVIEWPIC = "eventBusActionInComingCallPreviewPic";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		// 绑定服务并获取binder
		mAppContext = (MyApplication) getApplicationContext();
		// The binder arrives later through conn; the hang-up branch checks for null because a tap
		// can come first.
		isBound = mAppContext.bindSmartOfficeService(_this, conn);
		initUI();
		initData();
		// Ringing starts as soon as the screen is created, using the ringer mode at that moment.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		startHandleRingMode(am.getRingerMode());
	}

	@Override
	public void finish()
	{
		// Every exit path goes through finish, so sound and vibration are stopped here before
		// unbinding.
		stopHandlerRing();
		if (isBound)
		{
			isBound = false;
			mAppContext.unBindSmartOfficeService(_this, isBound, conn);
		}
		super.finish();
	}

	/**
	 * 初始化控件
	 */
	private void initUI()
	{
		ivInComingCallPreviewPicture = (ImageView) findViewById(R.id.tv_incomingDevImage);
		findViewById(R.id.tv_Hangup).setOnClickListener(this);
		findViewById(R.id.tv_VoiceCalls).setOnClickListener(this);
		findViewById(R.id.tv_VideoCall).setOnClickListener(this);
	}

	private void initData()
	{
		previewPicPath = FileHelper.getRootFilePath() + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator + "incoming" + File.separator + "incoming_call_preview_" + new Date().getTime() + ".jpg";
		Intent intent = getIntent();
		incomingSid = intent.getStringExtra("inComingSid");
		incomingBid = intent.getStringExtra("inComingBid");
		incomingUid = intent.getStringExtra("inComingUid");
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = null;
		switch (view.getId())
		{
		case R.id.tv_Hangup:
			// Without a sid no close request is sent, but the screen still finishes below.
			if (incomingSid == null)
			{
				ELog.e(TAG, "InComingCallsActivityLogs, incomingSid == null !!!!!");
			} else
			{
				ELog.i(TAG, "InComingCallsActivityLogs, equesCloseCall(incomingSid) start----->", incomingSid);
				if (binder != null)
				{
					binder.equesCloseCall(incomingSid);
				}
			}
			finishAndRemoveTask = true;
			break;
		case R.id.tv_SmartLock:

			// Returns before the finish check, so the call screen stays open.
			if (deviceInfo == null)
			{
				ToastUtil.showToast(this, "请先绑定中控锁");

				return;
			}
			// The lock's own password screen asks for the password; onActivityResult reports it.
			Intent lockIntent = new Intent(this, OpenLock.class);
			// Ids are passed as strings with password action 2, and RESULT_UNLOCKED is the request
			// code.
			lockIntent.putExtra("deviceTypeId", String.valueOf(deviceInfo.getDeviceTypeId()));
			lockIntent.putExtra("deviceId", String.valueOf(deviceInfo.getDeviceId()));
			lockIntent.putExtra(OpenLock.PASSWORD_ACTION, 2);
			startActivityForResult(lockIntent, RESULT_UNLOCKED);

			break;
		case R.id.tv_VoiceCalls:
			intent = new Intent(this, VideoCallActivity.class);
			intent.putExtra("uid", incomingUid);
			intent.putExtra("callHasVideo", false);
			break;
		case R.id.tv_VideoCall:
			intent = new Intent(this, VideoCallActivity.class);
			intent.putExtra("uid", incomingUid);
			intent.putExtra("callHasVideo", true);
			break;
		default:
			break;
		}
		// Only the voice and video branches create an intent.
		if (intent != null)
		{
			startActivity(intent);
		}
		// Every id except the lock finishes this screen, including hang-up and unknown views.
		if (view.getId() != R.id.tv_SmartLock)
		{
			finish();
		}

	}

	/**
	 * 开启默认铃声
	 */
	private void startAlarm()
	{
		try
		{
			// MediaPlayer.create returns null when the ringtone cannot be opened; in that case the
			// method returns without playing.
			mediaPlayer = MediaPlayer.create(this, mAppContext.getSystemDefultRingtoneUri());
			if (mediaPlayer == null)
				return;
			// A freshly created player is normally not playing; if it is, it is released and
			// replaced.
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(this, mAppContext.getSystemDefultRingtoneUri());
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mediaPlayer.start();
	}

	/**
	 * 停止播放默认铃声
	 */
	private void stopAlarm()
	{
		try
		{
			// Releasing and nulling the player lets a later startAlarm create a new one and makes
			// repeated calls harmless.
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
				{
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void startHandleRingMode(int ringerMode)
	{
		// Any previous sound and vibration are stopped first so repeated calls do not stack.
		// Normal mode rings and vibrates, vibrate mode only vibrates, and silent or unknown modes
		// do neither.
		stopAlarm();
		stopViberate();
		switch (ringerMode)
		{
		case AudioManager.RINGER_MODE_NORMAL:
			startAlarm();
			startVibrate();
			break;
		case AudioManager.RINGER_MODE_SILENT:
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			startVibrate();
			break;
		default:
			break;
		}
	}

	private void stopHandlerRing()
	{
		stopAlarm();
		stopViberate();
	}

	/**
	 * 震动
	 */
	private void startVibrate()
	{
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 1000 ms, vibrates for 1400 ms, and repeat index 0 loops it until
		// cancel.
		long[] pattern =
		{ 1000, 1400 };
		vibrator.vibrate(pattern, 0);
	}

	private void stopViberate()
	{
		// vibrator is set only by startVibrate, so null means vibration was never started.
		if (vibrator != null)
		{
			vibrator.cancel();
		}
	}

	@Override
	public void inCommingCallBack(String type, JSONObject json)
	{
		if ("pic".equals(type))
		{
			// The picture id from the event and the call's bid give the URL; the task loads it
			// into the preview view using the per-call file path.
			String fid = json.optString("fid");
			String picUrl = binder.equesGetRingPictureUrl(fid, incomingBid).toString();
			new ImageLoaderTask(this, ivInComingCallPreviewPicture, previewPicPath).execute(picUrl);
		} else if ("close".equals(type))
		{
			// A "close" event from the service ends the screen, stopping the ring and unbinding.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code.
		if (resultCode == RESULT_UNLOCKED_OK)
		{
			AppToast.show(this, R.string.open_lock_success);

		}
	}

	/**
	 * Requests the lock's record list limited to one entry and, when status is 0, parses it with
	 * Gson and reads the time, key id and key type of the first entry. It needs deviceInfo to be
	 * non-null.
	 */
	private void initLast()
	{
		Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(this);
		baseRequestParams.put("mobileLocale", LanguageUtil.getLocale());
		baseRequestParams.put("deviceId", String.valueOf(deviceInfo.getDeviceId()));
		baseRequestParams.put("deviceTypeId", String.valueOf(deviceInfo.getDeviceTypeId()));
		baseRequestParams.put("dataLimit", 1);
		HttpUtil.sendCommonHttpRequest(this, null, null, GlobalParams.getDeviceGetSmartLockRecordListByDeviceIdHttpRequestURL(this), baseRequestParams, new HttpUtil.HttpRequestCallBack()
		{

			@Override
			protected void onSuccess(String result) throws Exception
			{

				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				if (status == 0)
				{
					Gson gson = new Gson();
					Response response = gson.fromJson(result, Response.class);
					List<SmartLockUnlockList> smartLockUnlockListList = response.getSmartLockUnlockList();
					if (smartLockUnlockListList != null && smartLockUnlockListList.size() > 0)
					{

						SmartLockUnlockList smartLockUnlockini = smartLockUnlockListList.get(0);
						String recordTime = smartLockUnlockini.getRecordTime();
						String unLockKeyId = smartLockUnlockini.getUnLockKeyId();
						String unLockKeyType = smartLockUnlockini.getUnLockKeyType();

					}

				}
			}
		});
	}

	/**
	 * Sends the execute command "1" with the given ids. A non-zero status shows the server's
	 * responseText in a dialog; status 0 updates the stored first status of that device to its on
	 * value through HelperUtil.
	 */
	public void openThisLock(final Integer deviceTypeId, final Long deviceId)
	{
		Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(this);
		baseRequestParams.put("commandIdentification", "1");
		baseRequestParams.put("deviceTypeId", deviceTypeId);
		baseRequestParams.put("deviceId", deviceId);
		baseRequestParams.put("smartLockPassword", "000000");
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.device_offline_state, GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this), baseRequestParams, new HttpUtil.HttpRequestCallBack()
		{

			@Override
			protected void onSuccess(String result) throws Exception
			{

				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				String responseText = json.getString("responseText");
				if (status != 0) //failures
				{
					DialogUtil.showConfirmDialog(InComingCallsActivity.this, responseText);

				} else //成功了
				{
					String deviceStatusKey = DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField();
					Integer openIdentification = DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification();

					HelperUtil.updateDeviceStatus(InComingCallsActivity.this, deviceTypeId, deviceId, deviceStatusKey, openIdentification);
				}
			}
		});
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
			binder = (SmartOfficeService.SmartOfficeBinder) service;
			// After this call the service delivers "pic" and "close" events to inCommingCallBack,
			// which relies on this binder being set.
			binder.registerInComingListener(InComingCallsActivity.this);
		}
	};

}
