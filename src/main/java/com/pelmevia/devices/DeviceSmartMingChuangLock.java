/*
 * Drives a smart lock screen. On create it starts the slide-hint arrow animation, shows the cached
 * battery level and asks the server for the current battery level and volume. On every resume it
 * asks the server again whether an admin password exists, whether a remote unlock is in progress,
 * what the latest unlock record is and, for non-child users, whether one-key unlocking is on.
 * Those replies set the issetPwd, prohibitLock and isSimpleOpenLock flags, which the slide
 * listener and openLock read when the user finishes the slide. The replies arrive asynchronously,
 * so a slide made before they arrive uses the field defaults. Either unlock path ends with the
 * opened-lock image, a reset after 5000 ms and a reload of the last record.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.LockData;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.bus.event.SmartLockEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Response;
import com.pelmevia.model.SmartLockUnlockList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.PropertyUtil;
import com.pelmevia.widget.PushSlideView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceSmartMingChuangLock extends ChangableActivity {

	/**
	 * getVoice writes the volume here as a decimal string.
	 */
	public static final String KeyVoice = "lock_voice"; // 保存音量在本地的Key
	@IocView(id = R.id.lastRecordLL)
	private LinearLayout lastRecordLL;
	@IocView(id = R.id.recordTimeTV)
	private TextView recordTimeTV;
	@IocView(id = R.id.unlockTypeTV)
	private TextView unlockTypeTV;
	@IocView(id = R.id.unlockNameTV)
	private TextView unlockNameTV;
	@IocView(id = R.id.unlockIdTV)
	private TextView unlockIdTV;
	/** 滑动提示的动画箭头 */
	private AnimationDrawable animArrowDrawable = null;

	@IocView(id = R.id.getup_arrow)
	private ImageView getupArrow;
	@IocView(id = R.id.device_setIV)
	private ImageView device_setIV;
	
	@IocView(id = R.id.lock)
	private ImageView lock;
	/**
	 * Finishing the slide on this view calls the onFinish listener registered in onCreate, which
	 * is the only way the slide starts an unlock.
	 */
	@IocView(id = R.id.slidePSV)
	private PushSlideView slidePSV;

	/**
	 * The click attribute names the lastOpenLockRL(View) method below, which opens the full unlock
	 * record list.
	 */
	@IocView(id = R.id.lastOpenLockRL, click = "lastOpenLockRL")
	private RelativeLayout lastOpenLockRL;

	/**
	 * Holds the last battery percentage as text, so onCreate can show a value before the server
	 * replies; "100" is shown when nothing has been stored yet.
	 */
	private String KeyElec = "lock_electricity"; // 保存电池电量在本地的Key
	/**
	 * checkSmartLockUserManagerPwd resets this on each resume: status 0 gives true and any other
	 * status gives false.
	 */
	private boolean issetPwd = true; // 用于判断是否设置过密码，默认设置过
	/**
	 * This is true while the server reports isRemUnlocking as 1, and then every slide only shows
	 * the prohibit dialog.
	 */
	private boolean prohibitLock = false;
	private String setPwdRsult;
	/**
	 * Passed as the request code to startActivityForResult; onActivityResult does not compare it.
	 */
	public static final int RESULT_UNLOCKED = 0; // 开锁界面的requestCode
	/**
	 * onActivityResult treats only this result code as a successful unlock.
	 */
	public static final int RESULT_UNLOCKED_OK = 1; // 开锁成功的resultCode

	/**
	 * Carries the delayed resetLockRunnable; onPause removes anything still pending on it.
	 */
	final Handler myHandler = HandlerUtil.getBaseHandler(this);
	/**
	 * Restores the idle lock image; each unlock attempt posts it with a 5000 ms delay.
	 */
	Runnable resetLockRunnable = new Runnable() {
		public void run() {
			lock.setBackgroundResource(R.drawable.smart_lock_unpressed);
		}
	};

	@Override
	protected DeviceController getDeviceController() {

		return new DeviceController(true, R.layout.device_smart_lock, R.id.back, R.id.detectorTV, R.id.device_setIV);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast below needs slider_tip_anim to be an animation drawable, or it throws
		// ClassCastException.
		getupArrow.setImageResource(R.drawable.slider_tip_anim);
		animArrowDrawable = (AnimationDrawable) getupArrow.getDrawable();
		animArrowDrawable.start();

		slidePSV.setPushSlideListener(new PushSlideView.PushSlideListener() {
			@Override
			public void onFinish() {
				// The checks run in order: a remote unlock in progress blocks everything, child
				// users skip the password-set check, and other users without an admin password are
				// sent to set one first.
				if (prohibitLock) {
					// The click listener is empty, so the dialog only informs the user and starts
					// nothing.
					DialogUtil.showConfirmDialog(DeviceSmartMingChuangLock.this, R.string.prohibit_open_locked, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if (UserPredfsUtil.isChildUser(DeviceSmartMingChuangLock.this)) {
					// In openLock, child users always take the password-screen branch, because
					// one-key unlocking requires a non-child user.
					openLock(null);
				} else {
					if (issetPwd) {
						openLock(null);
					} else {
						setLockAdminPassword();
					}
				}
			}
		});

		findViewById(R.id.electricity_ll).setVisibility(View.VISIBLE);
		// The cached value is shown until getElectricity replaces it with the server value.
		String electricity = PropertyUtil.getProperty(DeviceSmartMingChuangLock.this, KeyElec, "100");
		((TextView) findViewById(R.id.electricity)).setText(electricity + "%");
		getElectricity();
		getVoice();
	}

	/** 设置锁密码 */
	public void setLockAdminPassword() {
		// This starts the screen with startActivity, not for a result, so onActivityResult never
		// sees it; issetPwd is refreshed by the next onResume instead.
		Intent intent = new Intent();
		intent.setClass(this, OpenLockMingChuang.class);
		Bundle bundle = new Bundle();
		bundle.putString("deviceTypeId", String.valueOf(this.deviceTypeId));
		bundle.putString("deviceId", String.valueOf(this.deviceId));
		bundle.putInt("PASSWORD_ACTION", 7);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Fetches only the newest unlock record (dataLimit 1) and fills the last-record panel. The
	 * panel becomes visible only when the list is non-empty and is otherwise left as it was. It
	 * runs on resume, after each successful unlock and on an update event.
	 */
	private void initLast() {
		final String url = GlobalParams.getDeviceGetSmartLockRecordListByDeviceIdHttpRequestURL(this);
		String mobileLocale = LanguageUtil.getLocale();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("mobileLocale", mobileLocale);
		// Here the ids are sent as strings; the other requests put the raw fields.
		params.put("deviceId", String.valueOf(deviceId));
		params.put("deviceTypeId", String.valueOf(deviceTypeId));
		params.put("dataLimit", 1);

		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonobject = new JSONObject(responseText);
				int status = jsonobject.getInt("status");
				if (status == 0) {
					Gson gson = new Gson();
					Response sendMessage = gson.fromJson(responseText, Response.class);
					List<SmartLockUnlockList> list = sendMessage.getSmartLockUnlockList();

					if (list != null && list.size() > 0) {
						SmartLockUnlockList entityResult = list.get(0);

						String recordTime = entityResult.getRecordTime();
						String unLockKeyId = entityResult.getUnLockKeyId();
						String unLockKeyType = entityResult.getUnLockKeyType();

						String unLockUserName = entityResult.getUnLockUserName();


						lastRecordLL.setVisibility(View.VISIBLE);
						// 设置数据
						recordTimeTV.setText(recordTime);
						// Gives "Type : value" with the value drawn in green through an HTML font
						// tag.
						unlockTypeTV.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s : <font color='#26A837'>%s</font>", getString(R.string.type),
								unLockKeyType)));
						unlockIdTV.setText(Html
								.fromHtml(String.format(Locale.getDefault(), "%s : %s", getString(R.string.id), unLockKeyId)));
						// A null or empty user name hides the name row rather than showing a
						// blank.
						if (TextUtils.isEmpty(unLockUserName)) {
							unlockNameTV.setVisibility(View.GONE);
						} else {
							unlockNameTV.setVisibility(View.VISIBLE);
							unlockNameTV.setText(String.format("%s", unLockUserName));
						}
					}
				}
			}
		});
	}

	/**
	 * Asks the server whether the lock's admin password is set, sending requestFlag 0 and
	 * isChildUser as 1 or 0.
	 */
	private void checkSmartLockUserManagerPwd() {
		String url = GlobalParams.getcheckSmartLockUserManagerHttpRequestURL(this);
		String mobileLocale = LanguageUtil.getLocale();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", mobileLocale);
		params.put("requestFlag", 0);
		int isChild = UserPredfsUtil.isChildUser(this) ? 1 : 0;
		params.put("isChildUser", isChild);
		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonobject = new JSONObject(responseText);
				// If the response has no responseText key, getString throws here, before issetPwd
				// is touched, so the previous value stays.
				setPwdRsult = jsonobject.getString("responseText");
				int status = jsonobject.getInt("status");
				if (status != 0) {
					issetPwd = false;
				} else {
					issetPwd = true;
				}
			}
		});
	}

	/**
	 * Sets prohibitLock from the server's isRemUnlocking text. A value of "1" blocks the slide and
	 * any other number allows it; a non-numeric value throws in parseInt and the flag keeps its
	 * old value.
	 */
	private void checkRemUnlock() {
		String url = GlobalParams.getSmartLockUserIsRemUnlockingHttpRequestURL(this);
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonobject = new JSONObject(responseText);
				String result = jsonobject.getString("isRemUnlocking");
				int isUnlocking = Integer.parseInt(result);
				if (isUnlocking == 1) {
					prohibitLock = true;
				} else {
					prohibitLock = false;
				}
			}
		});
	}

	/** 获取电量值 */
	private void getElectricity() {
		// Sends command 18 to the lock-command endpoint and reads the voltage field as a
		// whole-number percentage.
		String url = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
		String mobileLocale = LanguageUtil.getLocale();
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", mobileLocale);
		params.put("commandIdentification", 18);

		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			@Override
			protected void onSuccess(String responseText) throws Exception {
				JSONObject jsonobject = new JSONObject(responseText);
				int status = jsonobject.getInt("status");
				if (status == 0) {
					String data = jsonobject.getString("voltage");
					int electric = Integer.parseInt(data);
					findViewById(R.id.electricity_ll).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.electricity)).setText(electric + "%");
					// The value is stored so the next onCreate starts from it.
					PropertyUtil.saveProperty(DeviceSmartMingChuangLock.this, KeyElec, electric + "");
					// The bars are cumulative thresholds. For 35, bars 5, 4 and 3 are hidden and
					// bars 2 and 1 stay in normal colour; for 25 the remaining bars and the
					// outline also turn red; for 15 bar 2 is hidden too, leaving only red bar 1.
					// This method only hides or reddens bars and never restores them.
					if (electric <= 80) {
						findViewById(R.id.dian_liang_5).setVisibility(View.INVISIBLE);
					}

					if (electric <= 60) {
						findViewById(R.id.dian_liang_4).setVisibility(View.INVISIBLE);
					}

					if (electric <= 40) {
						findViewById(R.id.dian_liang_3).setVisibility(View.INVISIBLE);
					}

					if (electric <= 30) {
						findViewById(R.id.dian_liang_2).setBackgroundColor(getResources().getColor(R.color.smart_switch_red));
						findViewById(R.id.dian_liang_1).setBackgroundColor(getResources().getColor(R.color.smart_switch_red));
						findViewById(R.id.dian_liang).setBackgroundResource(R.drawable.electricity_red);
					}

					if (electric <= 20) {
						findViewById(R.id.dian_liang_2).setVisibility(View.INVISIBLE);
					}
				}
			}
		});

	}

	/** 读取音量的值 */
	public void getVoice() {
		// Only non-child users query the volume, with command 10; the result is only stored under
		// KeyVoice and nothing is displayed here.
		if (!UserPredfsUtil.isChildUser(this)) {
			String url = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
			String mobileLocale = LanguageUtil.getLocale();
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("mobileLocale", mobileLocale);
			params.put("commandIdentification", 10);

			HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String responseText) throws Exception {
					JSONObject jsonobject = new JSONObject(responseText);
					int status = jsonobject.getInt("status");
					if (status == 0) {
						int voice = jsonobject.getInt("volume");
						PropertyUtil.saveProperty(DeviceSmartMingChuangLock.this, KeyVoice, voice + "");
					}
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These requests run independently and their replies can arrive in any order, so each one
		// updates only its own flag or view.
		checkSmartLockUserManagerPwd();
		checkRemUnlock();
		initLast();
		
		// Child users never run this check, and openLock ignores isSimpleOpenLock for them.
		if (!UserPredfsUtil.isChildUser(DeviceSmartMingChuangLock.this)) {
			String url = GlobalParams.getDeviceCheckSmartLockUserOnekeyUnlockingExistHttpRequestURL(this);
			String mobileLocale = LanguageUtil.getLocale();
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("mobileLocale", mobileLocale);
			
			HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String responseText) throws Exception {
					JSONObject jsonobject = new JSONObject(responseText);
					int status = jsonobject.getInt("status");
					// A non-zero status leaves isSimpleOpenLock unchanged; with status 0, only the
					// text "1" turns one-key unlocking on.
					if (status == 0) {
						String result = jsonobject.getString("onekeyUnlocking");
						int code = Integer.parseInt(result);
						if (code == 1) {
							isSimpleOpenLock = true;
						} else {
							isSimpleOpenLock = false;
						}
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending image reset so that it does not run while the screen is paused.
		if (myHandler != null && resetLockRunnable != null) {
			myHandler.removeCallbacks(resetLockRunnable);
		}
	}
	
	/**
	 * The false default makes a slide that comes before the one-key reply open the password
	 * screen.
	 */
	boolean isSimpleOpenLock = false;
	
	/** 开锁 */
	public void openLock(View v) {
		// One-key path: sends command 1 with openLockMethod 1 and onekeyUnlocking 1, with no
		// password, and handles the reply right here.
		if (isSimpleOpenLock && !UserPredfsUtil.isChildUser(this)) {
			Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
			params.put("commandIdentification", 1); // 开锁命令标识为1
			params.put("deviceTypeId", deviceTypeId);
			params.put("deviceId", deviceId);
			params.put("openLockMethod", 1); // 开锁方式为应用开锁
			params.put("onekeyUnlocking", 1); // 固定值，一键开锁
			HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.device_offline_state, GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this), params,
					new HttpUtil.HttpRequestCallBack() {
						@Override
						protected void onSuccess(String responseText) throws Exception {
							JSONObject jsonobject = new JSONObject(responseText);
							int status = jsonobject.getInt("status");
							String tip = jsonobject.getString("responseText"); // 提示信息
							// On failure the server's message is shown and the lock stays on the
							// idle image; the reset is still scheduled.
							if (status != 0) {
								DialogUtil.showConfirmDialog(DeviceSmartMingChuangLock.this, tip);

								lock.setBackgroundResource(R.drawable.smart_lock_unpressed);
								myHandler.postDelayed(resetLockRunnable, 5000);

							} else {
								// On success the opened image is shown for 5000 ms, and the last
								// record is reloaded so it includes this unlock.
								DialogUtil.showConfirmDialog(DeviceSmartMingChuangLock.this, R.string.open_lock_success);

								lock.setBackgroundResource(R.drawable.smart_lock_opened);
								myHandler.postDelayed(resetLockRunnable, 5000);

								initLast();
							}
						}
					});
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OpenLockMingChuang.class);
			Bundle bundle = new Bundle();
			bundle.putString("deviceTypeId", String.valueOf(this.deviceTypeId));
			bundle.putString("deviceId", String.valueOf(this.deviceId));
			// Action 2 makes the next screen ask for the unlock password; its result returns
			// through onActivityResult.
			bundle.putInt("PASSWORD_ACTION", 2);// 开锁密码

			intent.putExtras(bundle);
			startActivityForResult(intent, RESULT_UNLOCKED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity that finishes with result code 1 gets the same success handling as a
		// one-key unlock.
		if (resultCode == RESULT_UNLOCKED_OK) {
			DialogUtil.showConfirmDialog(DeviceSmartMingChuangLock.this, R.string.open_lock_success);
			lock.setBackgroundResource(R.drawable.smart_lock_opened);
			myHandler.postDelayed(resetLockRunnable, 5000);
			initLast();
		}
	}

	/** 上次开锁记录 */
	public void lastOpenLockRL(View v) {
		// Passes the ids as strings, plus from = 1, to the record list screen.
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", deviceId + "");
		bundle.putString("deviceTypeId", deviceTypeId + "");
		bundle.putInt("from", 1);

		Intent intent = new Intent(DeviceSmartMingChuangLock.this, LockData.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Ignores events other than SmartLockEvent, and among those only isUpdate ones reload the last
	 * record.
	 */
	public void onEvent(Object event) {
		if (event instanceof SmartLockEvent) {
			SmartLockEvent wifiEvent = (SmartLockEvent) event;
			if (wifiEvent.isUpdate) { // 刷新列表
				initLast();
			}
		}
	}

}
