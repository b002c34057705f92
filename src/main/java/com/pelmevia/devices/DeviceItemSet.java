/*
 * Settings screen for one device, covering renaming, room choice and a set of options that depends
 * on the device type. onCreate reads the launching extras (name, room, linked scenes, numeric room
 * number) and then calls init, which shows or hides rows and wires listeners according to the
 * inherited deviceTypeHandlerEnum, and loads the user's rooms from the server. Most rows either
 * send an HTTP request through HttpUtil or open another screen, and scene choices come back
 * through onActivityResult with request codes 1 to 3. Name, room, delays, alarm thresholds, valve
 * timer, local lock and scene ids collect in fields and are saved together only when overTV calls
 * DeviceUtil.modifyDeviceAliasAndRoom. Wireless passive binding starts a 20-second countdown that
 * push messages handled in pushInfoReceived can end early.
 */
package com.pelmevia.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLock;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.adapter.RoomListAdapter;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.mingchuang.LockIdManageActivity;
import com.pelmevia.devices.mingchuang.SelectAuthorizationTypeActivity;
import com.pelmevia.devices.mingchuang.SelectSceneActivity;
import com.pelmevia.devices.smartswtich.SelecteLightOrSceneActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.http.util.HttpUtil.HttpRequestCallBack;
import com.pelmevia.http.util.HttpUtil.HttpRequestSuccessCallBack;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Room;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.scene.SceneListActivity;
import com.pelmevia.ui.LoadingDialog;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog.OnSweetClickListener;
import com.pelmevia.util.CalculationListViewHeight;
import com.pelmevia.util.ComInPutFilter;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.PropertyUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.UISwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceItemSet extends ChangableActivity{
	
	/**
	 * Compared as a float with the parsed gateway firmware version, for example "5.2" gives 5.2F ≥
	 * 5.0F so the 433 sensor and arming rows are shown, while "4.9" hides them.
	 */
	private static final float GATEWAY_WITH_433_VERSION_CODE = 5.0F;//拥有433辐线的网关的最低版本号
	
	@IocView(id = R.id.name_writesET)
	private EditText name_writesET;
	
	@IocView(id = R.id.timePickerL)
	private NumberPicker timePickerL;
	
	@IocView(id = R.id.timePickerR)
	private NumberPicker timePickerR;
	
	@IocView(click = "toggleUpLastTimeRL",id = R.id.setUpLastTimeRL)
	private RelativeLayout setUpLastTimeRL; //上行时间设置
	
	@IocView(id = R.id.upLastTimeNumberPickerRL)
	private RelativeLayout upLastTimeNumberPickerRL; //上行时间NumberPickerRelativeLayout
	
	@IocView(id = R.id.upLastTimeNumberPicker)
	private NumberPicker upLastTimeNumberPicker; //上行时间NumberPicker
	
	@IocView(id = R.id.upLastTimeDropListIconIV)
	private ImageView upLastTimeDropListIconIV; //上行时间下拉ImageView
	
	@IocView(click = "toggleDownLastTimeRL",id = R.id.setDownLastTimeRL)
	private RelativeLayout setDownLastTimeRL; //下行时间设置
	
	@IocView(id = R.id.downLastTimeNumberPickerRL)
	private RelativeLayout downLastTimeNumberPickerRL; //下行时间NumberPickerRelativeLayout
	
	@IocView(id = R.id.downLastTimeNumberPicker)
	private NumberPicker downLastTimeNumberPicker; //下行时间NumberPicker
	
	@IocView(id = R.id.downLastTimeDropListIconIV)
	private ImageView downLastTimeDropListIconIV; //下行时间下拉ImageView
	
	@IocView(click = "set_RoomRL",id = R.id.set_RoomRL)
	private RelativeLayout setRoomRL; //房间设置
	
	@IocView(click = "set_RoomId",id = R.id.set_RoomId)
	private RelativeLayout set_RoomId; //设置房间号
	
	@IocView(id = R.id.roomName)
	private TextView roomNameTV;
	
	@IocView(id = R.id.roomId)
	private TextView roomIdTV;
	
	@IocView(id = R.id.roomLV)
	private ListView roomLV;
	
	/**
	 * Adapter over roomArrayList; its select listener writes the chosen room into roomId and
	 * roomNameTV, which overTV later sends.
	 */
	private RoomListAdapter roomListAdapter;
	/**
	 * Filled by the room-list response in init; set_RoomRL treats an empty list as no rooms and
	 * asks the user to add one.
	 */
	private List<Room> roomArrayList;
	/**
	 * Room the device belongs to. It is set from the "roomId" extra, replaced by a selection in
	 * the room list, and is used to preselect the matching room when the list arrives.
	 */
	private Long roomId;
	/**
	 * Numeric room number used by MEDIA_AUX devices; -1 means none was passed in, so the dialog
	 * shows a hint instead of a value.
	 */
	private int wiseRoomId = -1;
	
	@IocView(id = R.id.upLazyTimeTV)
	private TextView upLazyTimeTV; //上行延时Tv
	
	@IocView(id = R.id.downLazyTimeTV)
	private TextView downLazyTimeTV; //下行延时Tv
	
	@IocView(id = R.id.gateWayTimeSyncRL)
	private RelativeLayout gateWayTimeSyncRL; //时间同步RelativeLayout
	
	@IocView(click = "gateWayTimeSync", id = R.id.gateWayTimeSyncBT)
	private Button gateWayTimeSyncBT; //时间同步
	
	@IocView(click = "set_timingRL",id = R.id.set_timingRL)
	private RelativeLayout set_timingRL; //定时设置
	
	@IocView(click = "resetAllDevice",id = R.id.resetAllDeviceRL) 
	private RelativeLayout resetAllDeviceRL; //恢复出厂设置
	
	@IocView(id = R.id.timeTextTV)
	private TextView timeTextTV;
	
	@IocView(click = "smartLockChosePicture", id = R.id.smartLockChosePictureRL)
	private RelativeLayout smartLockChosePictureRL; //门锁图片选择
	
	@IocView(id = R.id.set_notice_dataRL)
	private LinearLayout set_notice_dataRL; //设置警报数据
	
	@IocView(id = R.id.set_noticeRL)
	private RelativeLayout noticeRL;
	
	@IocView(click = "voiceCtrlRL", id = R.id.voiceCtrlRL)
	private RelativeLayout voiceCtrlRL; //语音控制
	
	@IocView(click = "rf433SensorCtrlRL", id = R.id.rf433SensorCtrlRL)
	private RelativeLayout rf433SensorCtrlRL; //433传感器控制
	
	@IocView(id = R.id.set_time_close)
	private RelativeLayout set_time_close;//设备时间选择
	
	@IocView(id = R.id.device_noticeSwithBT)
	private UISwitchButton noticeSwithBT; //开启关闭警报开关
	
	@IocView(id = R.id.time_close_swithBT)
	private UISwitchButton time_close_swithBT;//电动阀时间开关
	
	@IocView(id = R.id.localLockRL)
	private RelativeLayout localLockRL;
	
	@IocView(id = R.id.localLockSwithBT)
	private UISwitchButton localLockSwithBT; //开启关闭本地锁开关
	
	@IocView(id = R.id.defenceRL)
	private RelativeLayout defenceRL;
	
	@IocView(id = R.id.defenceSwithBT)
	private UISwitchButton defenceSwitchButton; //网关布防开关
	
	@IocView(id = R.id.temp_high_seekSB)
	private SeekBar temp_high_seekSB; //温度最高
	
	@IocView(id = R.id.temp_low_seekSB)
	private SeekBar temp_low_seekSB; //温度最低
	
	@IocView(id = R.id.humi_high_seekSB)
	private SeekBar humi_high_seekSB; //湿度最高
	
	@IocView(id = R.id.humi_low_seekSB)
	private SeekBar humi_low_seekSB; //湿度最低
	
	@IocView(id = R.id.high_tempTV)
	private TextView high_tempTV; //温度最高值
	
	@IocView(id = R.id.low_tempTV)
	private TextView low_tempTV; //温度最低值

	@IocView(id = R.id.high_humiTV)
	private TextView high_humiTV; //湿度最高值
	
	@IocView(id = R.id.low_humiTV)
	private TextView low_humiTV; //湿度最低值
	
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV; //设备设置
	
	@IocView(id = R.id.elec_TimeLL)
	private LinearLayout elec_TimeLL; //电动阀时间布局
	
	@IocView(click = "overTV",id = R.id.overTV)
	private TextView overTV; //结束
	
	@IocView(id = R.id.prohibit_open_lock_rl)
	private View prohibitLockRL;
	
	@IocView(id = R.id.simple_open_lock_rl)
	private View simpleOpenLockRL;
	
	@IocView(id = R.id.prohibit_open_lock_sb)
	private UISwitchButton prohibitLockSB;
	
	@IocView(id = R.id.simple_open_lock_sb)
	private UISwitchButton simpleOpenLockSB;
	
	@IocView(click = "electricityInfoRL", id = R.id.electricityInfoRL)
	private RelativeLayout electricityInfoRL; //插座电量信息页面
	
	@IocView(id = R.id.change_passwordRL)
	private RelativeLayout change_passwordRL;
	
	@IocView(click = "managerPw", id = R.id.pw_manageRL)
	private View pw_manageRL;
	
	@IocView(click = "onCurtainReversalClick", id = R.id.set_curtain_reversal)
	private View curtainReversalView;
	
	@IocView(click = "wlpsExecuteAction", id = R.id.wlps_unbindRL)
	private RelativeLayout wlps_unbindRL;
	
	@IocView(click = "wlpsExecuteAction", id = R.id.wlps_bindRL)
	private RelativeLayout wlps_bindRL;
	
	@IocView(click = "synchSeneMoreDateTime", id = R.id.set_synchSeneMoreDateTimeRL)
	private RelativeLayout synchSeneMoreDateTime;
		
	/**
	 * Trimmed text of the name field, captured in overTV just before saving.
	 */
	private String deviceName;
	/**
	 * Scene ids and names for the single, left and right scene links. They start from the extras,
	 * are replaced in onActivityResult, and are passed to the save call as they stand, so null
	 * means no scene chosen.
	 */
	private Long onSceneId = null;
	private String onSceneName = null;
	private Long leftOnSceneId = null;
	private String leftOnSceneName = null;
	private Long rightOnSceneId = null;
	private String rightOnSceneName = null;
	private String nameString;	
	/**
	 * Alarm flag and threshold strings for the temperature and humidity sensor. "1" means the
	 * alarm is on; thresholds are plain integers with no unit, read from the cache in init and
	 * from the label texts in overTV.
	 */
	private String tempHumiIsWarn = null;
	private String tempWarnMaxValue = null;
	private String tempWarnMinValue = null;
	private String humiWarnMaxValue = null;
	private String humiWarnMinValue = null;

	/**
	 * Electric valve timer state: solenoidStatusTiming is 1 when timed closing is on,
	 * solenoidTimerOffMinute is the total minutes (hours * 60 + minutes), and
	 * commandIdentification is only set for the valve, so other types save it as null.
	 */
	private Integer solenoidStatusTiming = null;	
	private Integer solenoidTimerOffMinute = null;
	private Integer commandIdentification = null;
	
	/**
	 * 1 when the socket's local buttons are locked, 0 otherwise; it stays null for device types
	 * that never show the local lock row.
	 */
	private Integer localLocked;
	
	@IocView(click = "choseDeviceOnScene", id = R.id.sceneOnRL)
	private RelativeLayout sceneOnRL;
	
	@IocView(id = R.id.sceneOnNameTV)
	private TextView sceneOnNameTV;
	
	@IocView(click = "choseLeftOnScene", id = R.id.leftSceneOnRL)
	private RelativeLayout leftSceneOnRL;
	
	@IocView(id = R.id.leftSceneOnNameTV)
	private TextView leftSceneOnNameTV;
	
	@IocView(click = "choseRightOnScene", id = R.id.rightSceneOnRL)
	private RelativeLayout rightSceneOnRL;
	
	@IocView(id = R.id.rightSceneOnNameTV)
	private TextView rightSceneOnNameTV;
	
	@IocView(id = R.id.voice_setting_rl)
	private View voiceSettingView;
	
	@IocView(id = R.id.lock_voice_sb)
	private UISwitchButton lockVoiceSB;
	
	@IocView(click = "set_infoRL",id = R.id.set_infoRL)
	private RelativeLayout set_infoRL;
	
	@IocView(click = "syncPassword", id = R.id.lock_admin_password_rl)
	private View lock_admin_password_rl;
	
	
	@IocView(click = "authorization", id = R.id.authorization_rl)
	private View authorizationView;
	
	
	@IocView(click = "pathIdentify", id = R.id.device_curtain_motor_identify_path)
	private TextView pathIdentifyTv;
	
	@IocView(click = "openIdManage", id = R.id.open_id_manage_rl)
	private View openIdManageView;
	
	@IocView(click = "associateScene", id = R.id.associate_scene_rl)
	private View associateSceneView;
	
	@IocView(click = "wxwyClick3", id = R.id.wu_xian_wu_yuan_3)
	private RelativeLayout wxwy3;	
	
	@IocView(click = "wxwyClick2", id = R.id.wu_xian_wu_yuan_2)
	private RelativeLayout wxwy2;
	
	@IocView(click = "wxwyClick1", id = R.id.wu_xian_wu_yuan_1)
	private RelativeLayout wxwy1;
	
	@IocView(id = R.id.wu_xian_wu_yuan_bind)
	private RelativeLayout wxwyBind;
	
	@IocView(id = R.id.scene_name)
	private TextView sceneNameTextView;
	
	@IocView(click = "edit", id = R.id.edit)
	private View editView;
	
	@IocView(id = R.id.wxwy_bind_tv)
	private TextView wxwy_bind_tv;	
	
	/**
	 * Never assigned in this class, so it stays null.
	 */
	private TextView voiceSettingTextView;

	
	/**
	 * Supplies the base activity with this screen's layout and back button id; the empty
	 * status-view array means no device status views are bound here.
	 */
	@Override
	protected DeviceController getDeviceController() {
		// The false flag and -1 are passed through to DeviceController exactly as given.
		return new DeviceController(false, R.layout.device_set, R.id.back, -1, new DeviceStatusClickView[0]);
	}
	
	/**
	 * Sends curtain command 55 with option 1 to the device's gateway, reading the ids again from
	 * the launch extras rather than the inherited fields. Nothing is sent when the extras or the
	 * cached DeviceInfo are missing.
	 */
	public void onCurtainReversalClick(View view) {
		Bundle bundle = this.getIntent().getExtras();
		Long deviceId = null;
		Integer deviceTypeId = null;
		if (null != bundle) {
			if (bundle.containsKey("deviceId")) {
				deviceId = bundle.getLong("deviceId");
			}
			if (bundle.containsKey("deviceId")) {
				deviceTypeId = bundle.getInt("deviceTypeId");
			}
			
			DeviceInfo deviceInfo = null;
			// The assignment inside the condition also loads the cached device, so gateWayId is
			// read only when both ids and a cached record exist.
			if (deviceId != null && deviceTypeId != null && (deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId)) != null) {
				final String gateWayId = deviceInfo.getGateWayId();
				
		  		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);					
		  		params.put("gateWayId", gateWayId);
		  		params.put("deviceId", deviceId);
		  		params.put("deviceTypeId", deviceTypeId);
		  		params.put("commandIdentification", 55);
		  		params.put("commandOption", 1);
		  		
		  		String url  = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		  		
		  		// The three strings are the waiting, success and failure texts shown by HttpUtil;
		  		// on success the server's own responseText is shown as a toast as well.
		  		HttpUtil.sendCommonHttpRequest(this, getResources().getString(R.string.requesting_and_wait), getResources().getString(R.string.request_success), getResources().getString(R.string.request_failed), url, params, new HttpUtil.HttpRequestSuccessCallBack() {						
		  			protected void success(JSONObject result) throws Exception {							
		  				String responseText = result.getString("responseText");
		  				com.pelmevia.base.uibase.util.ToastUtil.showToast(DeviceItemSet.this, responseText);
		  			}		  			
		  		});
			}
		}
	}
	
	/**
	 * 无线无源三联开关/双联开关/单联开关网关绑定与解绑操作请求函数
	 * @param view
	 */
	public void wlpsExecuteAction(View view){
		String url;
		int title;
		int requestFlag;
		
		// Every view other than the unbind row is treated as bind, so bind sends requestFlag 1 and
		// unbind sends 2; both use the same URL and differ only in flag and dialog title.
		if (view.getId() != R.id.wlps_unbindRL) {
			url = GlobalParams.getDeviceExecuteWirelessPassiveControlHttpRequestURL(this);
			title = R.string.bind_switch;
			requestFlag = 1;
		} else {
			url = GlobalParams.getDeviceExecuteWirelessPassiveControlHttpRequestURL(this);
			title = R.string.unbind_switch;
			requestFlag = 2;
		}
		
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);					
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("requestFlag", requestFlag);
		
		// On success the server's responseText is shown in a confirm dialog whether the operation
		// succeeded or not; the status field is not checked.
		HttpUtil.sendCommonHttpRequest(this, Integer.valueOf(title), null, url, params, new HttpUtil.HttpRequestCallBack() {
			protected void onSuccess(String result) throws Exception {	
				JSONObject jsonObject = new JSONObject(result);
				String responseText = jsonObject.getString("responseText");
				DialogUtil.showConfirmDialog(DeviceItemSet.this, responseText);
			}
		});
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled child screen may return no Intent; without this early return getExtras below
		// would fail.
		if (data == null) {
			return;
		}
		
		Bundle bundle = data.getExtras();
			
		// Both values stay null when the scene list returns no key, and a null id is then stored
		// so the link is cleared on save.
		Long prevCheckedSceneId = null;
		if (bundle.containsKey("prevCheckedSceneId")) {
			prevCheckedSceneId = bundle.getLong("prevCheckedSceneId");
		}
		
		String prevCheckedSceneName = null;
		if (bundle.containsKey("prevCheckedSceneName")) {
			prevCheckedSceneName = bundle.getString("prevCheckedSceneName");
		}
		
		// Request codes match the ones choseLeftOnScene (1), choseRightOnScene (2) and
		// choseDeviceOnScene (3) pass to startActivityForResult; other codes, such as 9 from
		// associateScene, are ignored here.
		switch (requestCode) {
			case 1:					
				leftOnSceneId = prevCheckedSceneId;
				leftOnSceneName = prevCheckedSceneName;
				
				// A blank name clears the text so the not_res hint shows, which marks the link as
				// empty.
				if (StringUtil.isNotBlank(prevCheckedSceneName)) {
					leftSceneOnNameTV.setText(prevCheckedSceneName);
				} else {
					leftSceneOnNameTV.setText(null);
					leftSceneOnNameTV.setHint(R.string.not_res);
				}
			break;
			case 2:
				rightOnSceneId = prevCheckedSceneId;
				rightOnSceneName = prevCheckedSceneName;
				
				if (StringUtil.isNotBlank(prevCheckedSceneName)) {
					rightSceneOnNameTV.setText(prevCheckedSceneName);
				} else {
					rightSceneOnNameTV.setText(null);
					rightSceneOnNameTV.setHint(R.string.not_res);
				}
			break;
			
			case 3:
				onSceneId = prevCheckedSceneId;
				onSceneName = prevCheckedSceneName;

				if (StringUtil.isNotBlank(prevCheckedSceneName)) {
					sceneOnNameTV.setText(prevCheckedSceneName);
				} else {
					sceneOnNameTV.setText(null);
					sceneOnNameTV.setHint(R.string.not_res);
				}
			break;
		}
	}
	
	public void choseDeviceOnScene(View view) {
		choseOnScene(view, onSceneId, 3);
	}
	
	public void choseLeftOnScene(View view) {
		choseOnScene(view, leftOnSceneId, 1);
	}
	
	public void choseRightOnScene(View view) {
		choseOnScene(view, rightOnSceneId, 2);
	}
	
	/**
	 * Opens the scene list for this device, passing the current selection so it can be
	 * preselected; the request code tells onActivityResult which of the three links to update.
	 */
	public void choseOnScene(View view, Long checkedSceneId, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", deviceId);
		
		// The key is omitted rather than written as null because Bundle.putLong takes a primitive.
		if (checkedSceneId != null) {
			bundle.putLong("prevCheckedSceneId", checkedSceneId);
		}
		
		Intent intent = new Intent();
		intent.setClass(DeviceItemSet.this, SceneListActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Asks for confirmation and, after OK, sends the reset request with deviceId used as the
	 * gateway id, since this row is only shown for GATEWAY devices.
	 */
	public void resetAllDevice(View view) {
		String title = getResources().getString(R.string.reset_all_device) + " ? ";
		
		final String url = GlobalParams.getDeviceResetAllDeviceByGateWayIdHttpRequestURL(this);
		final Map<String, Object> params = HttpUtil.getBaseRequestParams(this);					
		params.put("gateWayId", deviceId);			
		
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(title)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface arg0, int arg1) {
		// Status 0 means the reset succeeded: the device cache is reloaded from the server, and
		// only after that finishes is a broadcast of type 89 sent on the TCP push action so
		// listening screens refresh. The server message is shown in both cases.
		HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestSuccessCallBack() {						
			public void success(JSONObject result) throws Exception {		
				Integer status = result.getInt("status"); 
				if (status == 0) {
					DeviceUtil.getDevices(getApplicationContext(),new DeviceUtil.AcquireDeviceSuccessCallBack() {				

						public void callback() throws Exception {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 89);
							Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
							intent.putExtras(bundle);
							
							getApplicationContext().sendBroadcast(intent);
						}
					});
				}
				String responseText = result.getString("responseText");
				com.pelmevia.base.uibase.util.ToastUtil.showToast(DeviceItemSet.this, responseText);
			}
		});		
		  }
		})
		.setNegativeButton(R.string.cancel, null)
		.show();
	}

	/**
	 * Asks the server to sync the gateway clock; a non-zero status shows the server's message in a
	 * dialog, and zero shows an image toast.
	 */
	public void gateWayTimeSync (View view) {
		String url  = GlobalParams.getSyncRTCTimeHttpRequestURL(this);
		
		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
		
		HttpRequestCallBack callback = new HttpRequestCallBack() {	
			
			protected void onSuccess(String result) throws Exception {
				JSONObject jsonObject = new JSONObject(result);
				
				Integer status = jsonObject.getInt("status");
				
				if (status != 0) {// 失败
					String responseText = jsonObject.getString("responseText");
					DialogUtil.showConfirmDialog(DeviceItemSet.this, responseText);
				} else {
					ToastUtil.showSuccessImageToast(DeviceItemSet.this, R.string.space);
				}
			}			
		};
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, url, params, callback);
	}
	
	
	/**
	 * Reads the launch extras and fills the name, room and scene fields before init runs, because
	 * init and its listeners rely on these values already being in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Assumes the launching screen always passes extras; a null bundle would fail at the first
		// containsKey.
		Bundle bundle = this.getIntent().getExtras();
		detectorTV.setText(R.string.setting);	
		// Kept for pathIdentify and synchSeneMoreDateTime, which read the ids from these extras
		// again when clicked.
		myBundle = bundle;
		
		if (bundle.containsKey("WISE_ROOM_ID")) {
			wiseRoomId = bundle.getInt("WISE_ROOM_ID");
		}
		
		if (bundle.containsKey("onSceneId")) {
			onSceneId = bundle.getLong("onSceneId");
		}
		if (bundle.containsKey("onSceneName")) {
			// Only the text view is set here; onSceneName stays null until a new scene is picked,
			// so the save call sends the id with a null name unless the user changes it.
			sceneOnNameTV.setText(bundle.getString("onSceneName"));
		}
		
		if (bundle.containsKey("leftOnSceneId")) {
			leftOnSceneId = bundle.getLong("leftOnSceneId");
		}
		if (bundle.containsKey("leftOnSceneName")) {
			leftSceneOnNameTV.setText(bundle.getString("leftOnSceneName"));
		}
		
		if (bundle.containsKey("rightOnSceneId")) {
			rightOnSceneId = bundle.getLong("rightOnSceneId");
		}
		if (bundle.containsKey("rightOnSceneName")) {
			rightSceneOnNameTV.setText(bundle.getString("rightOnSceneName"));
		}		
		
		String roomName = bundle.getString("roomName");
		nameString = bundle.getString("cname");	
		
		if (bundle.containsKey("roomId")) {		
			roomId = bundle.getLong("roomId");
		}		
		
		name_writesET.setText(nameString);
		//名称过滤数字，字母，中文
		ComInPutFilter.setEtFilter(name_writesET);
		
		if (!StringUtil.isBlank(roomName)) {
			roomNameTV.setText(roomName);
		}
		
		//添加房间
		this.roomArrayList = new ArrayList<Room>();

		// The adapter wraps the same list object that the room-list callback in init later fills,
		// so calling notifyDataSetChanged is enough to show new rooms.
		this.roomListAdapter = new RoomListAdapter(this, roomArrayList);
		
		this.roomListAdapter.setOnSelectListener(new RoomListAdapter.OnSelectListener() {
			public void onSelected(String checkedRoomName, Long checkedRoomId,
					int position) {
				roomId = checkedRoomId;
				roomNameTV.setText(checkedRoomName);
			}
		});
		
		roomLV.setAdapter(this.roomListAdapter);
		// Measures the list height from its current rows; it runs while the list is still empty,
		// before the server response arrives.
		CalculationListViewHeight.setListViewHeightBasedOnChildren(roomLV);
		
		// Shows the numeric room number when one was passed; values above 200 are outside the
		// range set_RoomId allows, so the user is warned straight away.
		if (wiseRoomId != -1) {
			roomIdTV.setText(wiseRoomId + "");
			if (wiseRoomId > 200) {
				com.pelmevia.base.uibase.util.ToastUtil.showToast(this, R.string.room_no_range);
			}
		}

		init();
	}

	/**
	 * Property change pushes are ignored: the switch has only a default branch, so it returns for
	 * every device type.
	 */
	@Override
	protected void propertiesChanged(int deviceId, DeviceInfo deviceInfo,
			JSONObject jsonObject, ChangeStatusEnum changeStatusEnum) {		
		switch (deviceTypeHandlerEnum) {
			default:
				return;
		}
	}

	/**
	 * For the lock handled by SMART_MING_CHUANG_LOCK, non-child users get two requests each time
	 * the screen resumes: one for the one-key unlock setting and one for the remote unlock
	 * setting. The switches are set from the answers.
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		
		switch (deviceTypeHandlerEnum) {
			case SMART_MING_CHUANG_LOCK:
				if (!UserPredfsUtil.isChildUser(this)) {
					String url = GlobalParams.getDeviceCheckSmartLockUserOnekeyUnlockingExistHttpRequestURL(this);
			      	
			      	String locale = LanguageUtil.getLocale();
			      	    	
					Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
					params.put("deviceTypeId", deviceTypeId);
					params.put("deviceId", deviceId);
					params.put("mobileLocale", locale);
					
					HttpRequestCallBack callback = new HttpRequestCallBack() {
						protected void onSuccess(String result) throws Exception {
							JSONObject jsonObject = new JSONObject(result); 
							
							// The flag is raised while setChecked runs so the switch listener from
							// init does not send the value straight back to the server; it is
							// lowered afterwards and in onFailure so later user taps do reach the
							// server.
							openLockSBFirst = true;
							
							int status = jsonObject.getInt("status");
							if (status == 0) {
								// The server sends onekeyUnlocking as a string, so it is parsed;
								// any value other than 1 turns the switch off.
								int onekeyUnlocking = Integer.parseInt(jsonObject.getString("onekeyUnlocking"));
								if (onekeyUnlocking == 1) {
									simpleOpenLockSB.setChecked(true);
								} else {
									simpleOpenLockSB.setChecked(false);
								}
							} 
							
							openLockSBFirst = false;
						}
						
						@Override
						protected void onFailure(Context context, String msg,
								String title, Request request, Response response,
								Exception e) throws Exception {
							openLockSBFirst = false;
						}
					};
					
					HttpUtil.sendCommonHttpRequest(this, null, null, url, params, callback);
					
					url = GlobalParams.getSmartLockUserIsRemUnlockingHttpRequestURL(this);
					params = HttpUtil.getBaseRequestParams(this);
					params.put("deviceTypeId", deviceTypeId);
					params.put("deviceId", deviceId);
					callback = new HttpRequestCallBack() {
						protected void onSuccess(String result) throws Exception {
							JSONObject jsonObject = new JSONObject(result); 
							
							openRemLockSBFirst = true;
							
							// No status check here: isRemUnlocking is read directly, so a response
							// without it throws inside the callback.
							int isRemUnlocking = Integer.parseInt(jsonObject.getString("isRemUnlocking"));
							if (isRemUnlocking == 1) {
								prohibitLockSB.setChecked(true);
							} else {
								prohibitLockSB.setChecked(false);
							}
							
							openRemLockSBFirst = false;
						}
						
						protected void onFailure(Context context, String msg, String title, Request request, Response response, Exception e) throws Exception {
							openRemLockSBFirst = false;
						}
					};
					
					HttpUtil.sendCommonHttpRequest(this, null, null, url, params, callback);
				}			
			break;
		}	
	}
	
	
	/**
	 * Both flags start true, so the lock switch listeners ignore changes until the matching
	 * onResume request has answered at least once.
	 */
	boolean openLockSBFirst = true;
	boolean openRemLockSBFirst = true;
	/**
	 * False only while code sets lockVoiceSB, so that programmatic changes do not call
	 * voiceSetting.
	 */
	boolean voiceSB = true;
	/**
	 * Lock voice setting kept in step with the "lock_voice" property: 0 is off, anything else is
	 * on.
	 */
	int volume = 0;
	/**
	 * Loading dialog shown by wxwyBind; the countdown runnable and pushInfoReceived dismiss it.
	 */
	LoadingDialog mDialog = null;
	Handler handler = new Handler();
	/**
	 * Seconds left in the binding countdown, set back to 20 whenever the countdown ends.
	 */
	int count = 20;
	// 绑定等待超时倒计时，每秒一次
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Each run removes one second and posts itself again after 1000 ms, so from 20 the
			// timeout dialog appears about 20 seconds after wxwyBind started the countdown, for
			// example 20 → 19 … → 0.
			count -= 1;
			if (count == 0 || count == 20) {
				count = 20;
				if (mDialog != null) {
					mDialog.dismiss();
					DialogUtil.showConfirmDialog(DeviceItemSet.this, R.string.time_out);
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Launch extras saved in onCreate.
	 */
	private Bundle myBundle;
	
	
	/**
	 * Sets up the rows for the current device type: most branches only change visibility, while
	 * the lock, valve, screen or projector, temperature and humidity sensor, gateway and socket
	 * branches also attach listeners or load values. After the switch it always requests the room
	 * list. It is called only from onCreate, once the inherited deviceTypeId, deviceId and
	 * deviceTypeHandlerEnum are available.
	 */
	@SuppressWarnings("static-access")
	private void init() {
		Map<String, Object> params;
		DeviceInfo deviceInfo;
		
		switch (deviceTypeHandlerEnum) {
			case SMART_MING_CHUANG_LOCK:
				
				set_timingRL.setVisibility(View.GONE);
				
				// Child users get none of the lock management rows, and their switches get no
				// listeners.
				if (!UserPredfsUtil.isChildUser(this)) {
					authorizationView.setVisibility(View.VISIBLE);
					openIdManageView.setVisibility(View.VISIBLE);
					sceneOnRL.setVisibility(View.VISIBLE);
					voiceSettingView.setVisibility(View.VISIBLE);
					simpleOpenLockRL.setVisibility(View.VISIBLE);
					prohibitLockRL.setVisibility(View.VISIBLE);
					pw_manageRL.setVisibility(View.VISIBLE);
					
					// The switch starts from the locally saved "lock_voice" property, which
					// defaults to "0", not from a server query.
					volume = Integer.parseInt(PropertyUtil.getProperty(this, "lock_voice", "0"));
					
					voiceSB = false;
					if (volume == 0) {
						lockVoiceSB.setChecked(false);
					} else {
						lockVoiceSB.setChecked(true);
					}
					voiceSB = true;
					
					lockVoiceSB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (voiceSB) {
								voiceSetting();
							}
						}
					});
					
					// Saves the one-key unlock choice with requestFlag 1. The change is ignored
					// while onResume is setting the switch, as shown by openLockSBFirst.
					simpleOpenLockSB.setOnCheckedChangeListener(
							new OnCheckedChangeListener() {
			
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (openLockSBFirst) {
							} else {
								Integer deviceTypeIdObj = deviceTypeId;
						        Long deviceIdObj = deviceId;
						        
								String url = GlobalParams.getDeviceSaveSmartLockUserOnekeyUnlockingHttpRequestURL(DeviceItemSet.this);
						      	
						      	String locale = LanguageUtil.getLocale();
						      	    	
								Map<String,Object> params = HttpUtil.getBaseRequestParams(DeviceItemSet.this);
								params.put("deviceTypeId", deviceTypeIdObj);
								params.put("deviceId", deviceIdObj);
								params.put("mobileLocale", locale);
								// The remote unlock listener below uses the same URL with
								// requestFlag 2 and an isRemUnlocking field, so this flag is what
								// tells the two settings apart.
								params.put("requestFlag", 1);
								params.put("onekeyUnlocking", isChecked ? 1 : 0);
								
								HttpRequestCallBack callback = new HttpRequestCallBack() {
									// The reply is parsed, but both status branches are empty, so
									// no result is shown to the user.
									public void onSuccess(String result) throws Exception {
										JSONObject jsonObject = new JSONObject(result); 
										
										int status = jsonObject.getInt("status");//0成功；1失败；
										String responseText = jsonObject.getString("responseText");
										if (status == 0) {
											
										} else {						
											
										}
									}
								};
								
								HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, null, url, params, callback);
								
							}
						}
					});

					// Remote unlock switch: the same save URL as the one-key switch, but with
					// requestFlag 2, and guarded by openRemLockSBFirst.
					prohibitLockSB.setOnCheckedChangeListener(
							new OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (openRemLockSBFirst) {
								
							} else {
								Integer deviceTypeIdObj = deviceTypeId;
						        Long deviceIdObj = deviceId;
						        
								String url = GlobalParams.getDeviceSaveSmartLockUserOnekeyUnlockingHttpRequestURL(DeviceItemSet.this);
						      	
						      	String locale = LanguageUtil.getLocale();
						      	    	
								Map<String,Object> params = HttpUtil.getBaseRequestParams(DeviceItemSet.this);
								params.put("deviceTypeId", deviceTypeIdObj);
								params.put("deviceId", deviceIdObj);
								params.put("mobileLocale", locale);
								params.put("requestFlag", 2);
								params.put("isRemUnlocking", isChecked ? 1 : 0);
								
								HttpRequestCallBack callback = new HttpRequestCallBack() {
									public void onSuccess(String result) throws Exception {
										JSONObject jsonObject = new JSONObject(result); 
										
										int status = jsonObject.getInt("status");//0成功；1失败；
										String responseText = jsonObject.getString("responseText");
										if (status == 0) {
											
										} else {						
											
										}
									}
								};
								
								HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, null, url, params, callback);
								
							}
						}
					});
					
				}
			break;
			
			case SCENE_DOUBLE_CUSTOM:
				
				if (!UserPredfsUtil.isChildUser(this)) {
					leftSceneOnRL.setVisibility(View.VISIBLE);
					rightSceneOnRL.setVisibility(View.VISIBLE);
				}
				
				set_timingRL.setVisibility(View.GONE);
			break;
			
			case MANIPULATOR:
			case RF433_LOVO:
				set_timingRL.setVisibility(View.GONE);
			break;
			case TYPE_ELECTRIC_VALVE:
				//缓存里获取电动阀值
				deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
				
				solenoidStatusTiming = deviceInfo.getSolenoidStatusTiming();
				solenoidTimerOffMinute = deviceInfo.getSolenoidTimerOffMinute();
				
				// Missing cached values count as timer off with zero minutes, so the unboxing in
				// the switch check and in overTV is always safe.
				if (solenoidStatusTiming == null) {
					solenoidStatusTiming = 0;
				}
				
				if (solenoidTimerOffMinute == null) {
					solenoidTimerOffMinute = 0;
				}
				
				// Command identifier passed to the save call only for the valve; other device
				// types leave the field null.
				commandIdentification = 0x45;
				
				// Splits the stored minutes into hours and minutes, for example 90 gives hour 1
				// and min 30. A stored 0 is shown as 0 h 01 min because the pickers allow no zero
				// duration.
				int hour = 0;
				int min = 1;
				if (deviceInfo.getSolenoidTimerOffMinute() != null) {
					hour = deviceInfo.getSolenoidTimerOffMinute()/60;
					min = deviceInfo.getSolenoidTimerOffMinute()%60;
					
					if (hour == 0 && min == 0) {
						min = 1;
					}
				}
				// The hour picker is limited to 0 to 3 and the minute picker to 0 to 59; with the
				// listeners below, the duration can range from 1 minute to 3 h 00 min.
				timePickerL.setMinValue(0);
				timePickerL.setMaxValue(3);
				timePickerL.setValue(hour);
				timePickerL.setFocusable(true);
				timePickerL.setFocusableInTouchMode(true);
				
				timePickerR.setMinValue(0);
				timePickerR.setMaxValue(59);
				timePickerR.setValue(min);
				timePickerR.setFocusable(true);
				timePickerR.setFocusableInTouchMode(true);		
				
				String[] displayedDataSourceHour = new String[4];
				String[] displayedDataSourceMin = new String[60];
				String tempStr = null;
				
				// One loop fills both label arrays; only indexes 0 to 3 get an hour label, which
				// matches the hour picker's range.
				for (int i = 0; i <= 59; i++) {
					tempStr = String.format("%02d", i);
					
					if (3 >= i) {
						displayedDataSourceHour[i] = tempStr + "   " + getResources().getString(R.string.hour_text);
					}
					
					displayedDataSourceMin[i] = tempStr + "   " + getResources().getString(R.string.minute_text);
				}
				
				
				timePickerL.setDisplayedValues(displayedDataSourceHour);
				timePickerR.setDisplayedValues(displayedDataSourceMin);
				
				timePickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						
						// Keeps the total between 1 and 180 minutes: choosing 0 hours forces 1
						// minute, and choosing 3 hours forces 0 minutes.
						if (newVal == 0) {
							timePickerR.setValue(1);
						}
						if (newVal == 3) {
							timePickerR.setValue(0);
						}
						
						
						
						// The total is recalculated after any correction, for example 2 h and 15
						// min give 135.
						solenoidTimerOffMinute = newVal*60 + timePickerR.getValue();
					}
				});
				
				timePickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// While the hour picker is at 3, any minute change snaps back to 0,
						// keeping the maximum at 180.
						if (timePickerL.getValue() == 3) {
							timePickerR.setValue(0);
						}
						
						
						solenoidTimerOffMinute = timePickerL.getValue()*60 + timePickerR.getValue();
						
					}
				});

				
				set_timingRL.setVisibility(View.GONE);
				set_time_close.setVisibility(View.VISIBLE);
				if (!UserPredfsUtil.isChildUser(this)) {
					wxwy_bind_tv.setText(R.string.wu_xian_wu_yuan_bind);
					wxwy1.setVisibility(View.VISIBLE);
				}
				
				// The listener is attached before the initial setChecked below, so a stored "on"
				// state runs it and recalculates the minutes from the pickers.
				time_close_swithBT.setOnCheckedChangeListener(new OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {	
						
						// Turning the timer on takes the minutes shown in the pickers; turning it
						// off resets them to 0, which is what overTV saves.
						if (isChecked) {//开启
							solenoidStatusTiming = 1;
							solenoidTimerOffMinute = timePickerL.getValue()*60 + timePickerR.getValue();
							elec_TimeLL.setVisibility(View.VISIBLE);
						} else {
							solenoidStatusTiming = 0;
							solenoidTimerOffMinute = 0;
							elec_TimeLL.setVisibility(View.GONE);
						}
					}
				});
				
				// The panel visibility is also set directly, because setChecked(false) on a switch
				// that is already off does not call the listener.
				if (solenoidStatusTiming.intValue() == 0) {
					time_close_swithBT.setChecked(false);
					elec_TimeLL.setVisibility(View.GONE);
				} else {
					time_close_swithBT.setChecked(true);
					elec_TimeLL.setVisibility(View.VISIBLE);
				}

				break;
				
			case SCENE_EIGHT:
				synchSeneMoreDateTime.setVisibility(View.VISIBLE);
				set_timingRL.setVisibility(View.GONE);
				break;
				
			case CURTAIN_MOTOR:
				// Null check because the injected view may be missing from the layout; the row
				// then stays hidden.
				if (pathIdentifyTv != null) {
					pathIdentifyTv.setVisibility(View.VISIBLE);
				}
				break;
			case SMART_LOCK:
			case SMART_LOCK_PROBUCK:
			case SMART_LOCK_HLS:
				// Child users cannot open the timer row. For other users the row is relabelled as
				// change password, and set_timingRL sends lock types to OpenLock.
				if (UserPredfsUtil.isChildUser(this)) {
					set_timingRL.setVisibility(View.GONE);
				} else {
					timeTextTV.setText(R.string.modify_pwd);
					sceneOnRL.setVisibility(View.VISIBLE);
				}
				
				smartLockChosePictureRL.setVisibility(View.VISIBLE);
			break;
			
			case SCREEN:
			case PROJECTOR:
			
			// Only the down-time row is made visible here; the up-time picker is filled as well,
			// and overTV reads both pickers for every device type.
			setDownLastTimeRL.setVisibility(View.VISIBLE);
			
			// This map is filled but not used afterwards.
			Map<String,Object> upLastTimeParams = new HashMap<String,Object>();
			upLastTimeParams.put("deviceId", deviceId);
		
			deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
	
			// Travel times are stored in milliseconds and shown in whole seconds, for example
			// 15000 becomes 15 s. Integer division drops fractions, so 15500 also shows and is
			// later saved as 15 s = 15000.
			Integer upLastTime = 0;
			if (deviceInfo != null && deviceInfo.getUpLastTime() != null) {
				upLastTime = deviceInfo.getUpLastTime();
			}
			
			upLastTimeNumberPicker.setMinValue(0);
			upLastTimeNumberPicker.setMaxValue(200);
			upLastTimeNumberPicker.setValue(upLastTime / 1000);
			upLastTimeNumberPicker.setFocusable(true);
			upLastTimeNumberPicker.setFocusableInTouchMode(true);
			
			// 201 labels cover picker values 0 to 200 inclusive.
			String[] upLastTimeDisplayedDataSource = new String[201];
	
			for (int i = 0; i <= 200; i++) {
				upLastTimeDisplayedDataSource[i] = i + " s";
			}
			
			// The label next to the row follows the picker through the change listener.
			upLazyTimeTV.setText(String.format("%d s", upLastTime/1000));
			upLastTimeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					upLazyTimeTV.setText(String.format("%d s", newVal));
				}
			});
			upLastTimeNumberPicker.setDisplayedValues(upLastTimeDisplayedDataSource);
	
			//下行行时间设置
			Integer downLastTime = 0;
			if (deviceInfo != null && deviceInfo.getLastTime() != null) {
				downLastTime = deviceInfo.getLastTime();
			}
			
			downLastTimeNumberPicker.setMinValue(0);
			downLastTimeNumberPicker.setMaxValue(200);
			downLastTimeNumberPicker.setValue(downLastTime / 1000);
			downLastTimeNumberPicker.setFocusable(true);
			downLastTimeNumberPicker.setFocusableInTouchMode(true);
			
			String[] downLastTimeDisplayedDataSource = new String[201];
			
			for (int i = 0; i <= 200; i++) {
				downLastTimeDisplayedDataSource[i] = i + " s";
			}
			
			downLazyTimeTV.setText(String.format("%d s", downLastTime/1000));
			downLastTimeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					downLazyTimeTV.setText(String.format("%d s", newVal));
					
				}
			});
			downLastTimeNumberPicker.setDisplayedValues(downLastTimeDisplayedDataSource);		
			break;
			
			case SHUTTER:
				if (!UserPredfsUtil.isChildUser(this)) {
					sceneOnRL.setVisibility(View.VISIBLE);
				}				
			break;
			
			case IR_WAVE_DETECTOR:
				if (UserPredfsUtil.isChildUser(this)) {
					set_timingRL.setVisibility(View.GONE);
					sceneOnRL.setVisibility(View.GONE);
				} else {
					sceneOnRL.setVisibility(View.VISIBLE);
					timeTextTV.setText(R.string.safe_time);
				}
			break;
			case GAS_LEAK_DETECTOR:
			case SMOKE_LEAK_DETECTOR:	
			case SOS_DETECTOR:
			case DOOR_SENSOR:
			case WATER_LEAK_DETECTOR:	
				
				set_timingRL.setVisibility(View.GONE);
				sceneOnRL.setVisibility(View.VISIBLE);
			
				break;
			
			case TEMPHUMISENSOR:			
				timeTextTV.setText(R.string.auto_warm);
				noticeRL.setVisibility(View.VISIBLE);
				
				// The branch assumes a cached DeviceInfo; a missing alarm flag defaults to "0",
				// meaning off.
				deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
				
				tempHumiIsWarn = StringUtil.emptyOpt(deviceInfo.getTempHumiIsWarn(), "0");
				
				// When the alarm is on, the header row becomes clickable and toggles the threshold
				// panel; when it is off, the click is removed and the panel hidden. The listener
				// is attached before setChecked so a stored "1" runs it.
				noticeSwithBT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {					
						tempHumiIsWarn = isChecked ? "1" : "0";
						if (isChecked) {
							noticeRL.setClickable(true);
							noticeRL.setBackgroundResource(R.drawable.remote_list_press);
							noticeRL.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									toggleNotice(v);
								}
							});
							set_notice_dataRL.setVisibility(View.VISIBLE);
						} else {
							noticeRL.setClickable(false);
							noticeRL.setBackgroundColor(getResources().getColor(R.color.white));
							noticeRL.setOnClickListener(null);
							set_notice_dataRL.setVisibility(View.GONE);
						}
					}
				});
				
				noticeSwithBT.setChecked("1".equals(tempHumiIsWarn));
				
				// Shown here as well because the listener ran after being attached and has already
				// made the panel visible, but this keeps it visible for a switch already in the
				// checked state.
				if (noticeSwithBT.isChecked()) {
					set_notice_dataRL.setVisibility(View.VISIBLE);
				}
				
				if (deviceInfo.getTempWarnMaxValue() != null) {
					tempWarnMaxValue = deviceInfo.getTempWarnMaxValue();
				}
				
				if (deviceInfo.getTempWarnMinValue() != null) {
					tempWarnMinValue = deviceInfo.getTempWarnMinValue();
				}
				
				if (deviceInfo.getHumiWarnMaxValue() != null) {
					humiWarnMaxValue = deviceInfo.getHumiWarnMaxValue();
				}
				
				if (deviceInfo.getHumiWarnMinValue() != null) {
					humiWarnMinValue = deviceInfo.getHumiWarnMinValue();
				}
				
				// Temperature thresholds run from 0 to 50 °C and humidity from 0 to 100 %. Cached
				// values must be integer strings, because Integer.parseInt would throw on anything
				// else.
				temp_high_seekSB.setMax(50);
				temp_high_seekSB.setProgress(tempWarnMaxValue == null ? 0 : Integer.parseInt(tempWarnMaxValue));
				high_tempTV.setText((tempWarnMaxValue == null ? "0" : tempWarnMaxValue) + "℃");
				temp_high_seekSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Keeps high ≥ low: if the low bar is at 20 and the high bar is dragged to
						// 15, the high bar is set back to 20 and shows "20℃".
						if (progress < temp_low_seekSB.getProgress()) {
							temp_high_seekSB.setProgress(temp_low_seekSB.getProgress());
							high_tempTV.setText(temp_high_seekSB.getProgress() + "℃");
						} else {
							high_tempTV.setText(progress + "℃");
						}
					}
				});
				
				temp_low_seekSB.setMax(50);
				temp_low_seekSB.setProgress(tempWarnMinValue == null ? 0 : Integer.parseInt(tempWarnMinValue));
				low_tempTV.setText((tempWarnMinValue == null ? "0" : tempWarnMinValue) + "℃");
				temp_low_seekSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Mirror rule keeping low ≤ high: dragging low above the high bar pins it
						// to the high value.
						if (progress > temp_high_seekSB.getProgress()) {
							temp_low_seekSB.setProgress(temp_high_seekSB.getProgress());
							low_tempTV.setText(temp_high_seekSB.getProgress() + "℃");
						} else {
							low_tempTV.setText(progress + "℃");
						}
					}
				});
				
				humi_high_seekSB.setMax(100);
				humi_high_seekSB.setProgress(humiWarnMaxValue == null ? 0 : Integer.parseInt(humiWarnMaxValue));
				high_humiTV.setText((humiWarnMaxValue == null ? "0" : humiWarnMaxValue) + "%");
				humi_high_seekSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Humidity uses the same high ≥ low rule as temperature, with "%" labels.
						if (progress < humi_low_seekSB.getProgress()) {
							humi_high_seekSB.setProgress(humi_low_seekSB.getProgress());
							high_humiTV.setText(humi_low_seekSB.getProgress() + "%");
						} else {
							high_humiTV.setText(progress + "%");
						}
					}
				});
				
				humi_low_seekSB.setMax(100);
				humi_low_seekSB.setProgress(humiWarnMinValue == null ? 0 : Integer.parseInt(humiWarnMinValue));
				low_humiTV.setText((humiWarnMinValue == null ? "0" : humiWarnMinValue) + "%");
				humi_low_seekSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Humidity low is pinned to the high bar when dragged above it.
						if (progress > humi_high_seekSB.getProgress()) {
							humi_low_seekSB.setProgress(humi_high_seekSB.getProgress());
							low_humiTV.setText(humi_high_seekSB.getProgress() + "%");
						} else {
							low_humiTV.setText(progress + "%");
						}
					}
				});
				

				break;
			case GATEWAY://网关
				
				set_timingRL.setVisibility(View.GONE);
				
				if (!UserPredfsUtil.isChildUser(this)) {
					 resetAllDeviceRL.setVisibility(View.VISIBLE);
				} else {
					resetAllDeviceRL.setVisibility(View.GONE);
				}
				
				// The branch assumes a cached gateway record with a version string; a null version
				// or one that is not a number would fail when parsed below.
				deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
				
				Log.e("DEVICE_ITEM_SET", deviceInfo.getDeviceVersion());
				
				final String deviceVersion = deviceInfo.getDeviceVersion();
					
				String  url = GlobalParams.getDeviceGateInforHttpRequestURL(this);
				params = HttpUtil.getBaseRequestParams(this);
				params.put("gateWayId", deviceInfo.getGateWayId());
				
				final DeviceInfo tempDeviceInfo = deviceInfo;
				// Loads gateway details: the server name replaces the name field, and for firmware
				// of version 5.0 or higher the arming switch is shown with its current state.
				HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpRequestCallBack() {
					
					protected void onSuccess(String result) throws Exception {
						JSONObject jsonObject = new JSONObject(result);
						
						Integer status = jsonObject.getInt("status");
						if (status == 0) {
							JSONObject gateWayInfoJO = jsonObject.getJSONObject("gateWayInfo");
							String gateWayName = gateWayInfoJO.getString("gateWayName");
							
							name_writesET.setText(gateWayName);
							
							String onArmingStatus = gateWayInfoJO.getString("arming");
							
							if (GATEWAY_WITH_433_VERSION_CODE <= Float.parseFloat(deviceVersion)) {
								defenceRL.setVisibility(View.VISIBLE);
								// The state is set before the listener is attached, so filling in
								// the current arming state sends no request.
								defenceSwitchButton.setChecked("1".equals(onArmingStatus));
								defenceSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									
									@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {
										// Each toggle sends the new arming state right away ("1"
										// on, "0" off), apart from the overTV save; only failures
										// are reported, using the server text.
										Map<String, Object> params = HttpUtil.getBaseRequestParams(DeviceItemSet.this);					
										params.put("gateWayId", tempDeviceInfo.getGateWayId());
										params.put("arming", isChecked ? "1" : "0");
										String url = GlobalParams.getDeviceModifyGateWayArmHttpRequestURL(DeviceItemSet.this);
										
										HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, null, null, url, params, new HttpRequestCallBack() {	
											
											protected void onSuccess(String result) throws Exception {
												JSONObject jsonObject = new JSONObject(result);
												
												Integer status = jsonObject.getInt("status");
												if (status == 0) {
													
												} else {
													//失败
													ToastUtil.showToast(DeviceItemSet.this, jsonObject.getString("responseText"));
												}
											}
										});
										
									}
								});
							}
						}						
					}
				});
				
				// Uses the same version threshold as the arming switch to show or hide the 433
				// sensor row.
				if (GATEWAY_WITH_433_VERSION_CODE <= Float.parseFloat(deviceVersion)) {
					rf433SensorCtrlRL.setVisibility(View.VISIBLE);
				} else {
					rf433SensorCtrlRL.setVisibility(View.GONE);
				}				
			break;
			case IR_REMOTE_LOCAL:
			case IR_REMOTE:
				set_timingRL.setVisibility(View.GONE);
				resetAllDeviceRL.setVisibility(View.GONE);
			break;
			case MEDIA_AUX:
			case MEDIA_AUX2:
				set_RoomId.setVisibility(View.VISIBLE);
				set_timingRL.setVisibility(View.GONE);
			break;
			
			case VOICE_CONTROLLER:
				if (!UserPredfsUtil.isChildUser(this)) {
					this.voiceCtrlRL.setVisibility(View.VISIBLE);
				}				
			break;
			
			case RF433_ROUTER:
				rf433SensorCtrlRL.setVisibility(View.VISIBLE);
				set_timingRL.setVisibility(View.GONE);
			break;
			case WIRELESS_PASSIVE_THREE_GANG:
			case WIRELESS_PASSIVE_TWO_GANG:
			case WIRELESS_PASSIVE_ONE_GANG:
				if (!UserPredfsUtil.isChildUser(this)) {
					wlps_bindRL.setVisibility(View.VISIBLE);
					wlps_unbindRL.setVisibility(View.VISIBLE);
				}
				break;
			case AIR_CONDITIONER:
				set_timingRL.setVisibility(View.GONE);
				break;
			case TYPE_WLPL_1_MIX:
				if (!UserPredfsUtil.isChildUser(this)) {
					wxwy1.setVisibility(View.VISIBLE);
					wxwyBind.setVisibility(View.VISIBLE);
				}
				break;
				
			case TYPE_WLPL_2_MIX:
				if (!UserPredfsUtil.isChildUser(this)) {
					wxwy1.setVisibility(View.VISIBLE);
					wxwy2.setVisibility(View.VISIBLE);
					wxwyBind.setVisibility(View.VISIBLE);
				}
				break;
				
			case TYPE_WLPL_3_MIX:
				if (!UserPredfsUtil.isChildUser(this)) {
					wxwy1.setVisibility(View.VISIBLE);
					wxwy2.setVisibility(View.VISIBLE);
					wxwy3.setVisibility(View.VISIBLE);
					wxwyBind.setVisibility(View.VISIBLE);
				}
				break;		
				
			case SMART_SWITCH_ONE:
					set_timingRL.setVisibility(View.GONE);
					editView.setVisibility(View.VISIBLE);
					break;
			case CURTAIN_2:
				curtainReversalView.setVisibility(View.VISIBLE);
				break;
				
			case SMART_SOCKET:
			case SMART_SOCKET_USB:
				deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
				
				// Local lock is offered only when DeviceUtil accepts the cached device's version;
				// otherwise localLocked stays null for the save.
				if (DeviceUtil.isLocalLockedVersion(deviceInfo)) {
					localLockRL.setVisibility(View.VISIBLE);
					
					// A missing value counts as unlocked (0); the switch listener then keeps
					// localLocked as 1 or 0.
					localLocked = deviceInfo.getLocalLocked() == null ? 0 : deviceInfo.getLocalLocked();
						
					localLockSwithBT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton button, boolean isChecked) {		
							localLocked = isChecked ? 1 : 0;
						}
					});
					
					localLockSwithBT.setChecked(Integer.valueOf(1).equals(localLocked));
				}
				
				// The USB socket shares the local lock handling but has no electricity info row.
				switch (deviceTypeHandlerEnum) {
					case SMART_SOCKET:
						electricityInfoRL.setVisibility(View.VISIBLE);
						break;
					default:
				}				
				break;
			
			case SMART_NEW_SOCKET:			
				// Unlike the older sockets, the new socket always shows the local lock row, with
				// no version check; the branch then falls through to the empty default.
				deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
				localLockRL.setVisibility(View.VISIBLE);
				
				localLocked = deviceInfo.getLocalLocked() == null ? 0 : deviceInfo.getLocalLocked();
					
				localLockSwithBT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {		
						localLocked = isChecked ? 1 : 0;
					}
				});
				
				localLockSwithBT.setChecked(Integer.valueOf(1).equals(localLocked));
				
				switch (deviceTypeHandlerEnum) {
					case SMART_NEW_SOCKET:
						electricityInfoRL.setVisibility(View.VISIBLE);
						break;						
				}
			
			default:
		}
		
		
		// Runs for every device type after the switch. Each room in a status-0 response is added
		// to the shared list, and the one whose id equals roomId is marked selected, with its name
		// shown.
		String url = GlobalParams.getRoomGetRoomListHttpRequestURL(this);
		params = HttpUtil.getBaseRequestParams(this);
		
		HttpUtil.sendCommonHttpRequest(this, 
				null, 
				null, 
				url, 
				params, 
				new HttpUtil.HttpRequestCallBack() {
					
					@Override
					protected void onSuccess(String result) throws Exception {
						JSONObject jsonObject = new JSONObject(result);
						
						Integer status = jsonObject.getInt("status");
						
						if (status == 0) {
							JSONArray roomListJA = jsonObject.getJSONArray("roomList");
							
							for (int i = 0; i < roomListJA.length(); i++) {
								JSONObject roomJO = roomListJA.getJSONObject(i);
								
								Long roomId = roomJO.getLong("roomId");
								Integer roomTypeId = null;
								if (roomJO.has("roomTypeId")) {
									roomTypeId = roomJO.getInt("roomTypeId");
								}
								String roomName = roomJO.getString("roomName");
								
								Room room = new Room();
								room.setRoomId(roomId);
								room.setRoomTypeId(roomTypeId);
								room.setRoomName(roomName);		
								
								// Long.equals is used because roomId is boxed; a null roomId never
								// matches, so no room is preselected.
								if (roomId.equals(DeviceItemSet.this.roomId)) {
									room.setIsSelected(true);
									roomNameTV.setText(roomName);
								} else {
									room.setIsSelected(false);
								}						
								
								roomArrayList.add(room);
								// The list is sorted and the adapter refreshed after each added
								// room, so the final order is Room's natural order. The list is
								// not cleared first, so it depends on init running only once.
								Collections.sort(roomArrayList);
								roomListAdapter.notifyDataSetChanged();	
							}					
						}
					}
				});
	}
		
	/**
	 * Toggles the threshold panel only while the alarm is on; with the alarm off the panel stays
	 * hidden.
	 */
	private void toggleNotice(View view) {
		if (noticeSwithBT.isChecked()) {
			set_notice_dataRL.setVisibility(set_notice_dataRL.isShown() ? View.GONE : View.VISIBLE); 
		}		
	}
	
	/**
	 * Shows or hides the room list, or asks the user to add a room when the server has returned
	 * none.
	 */
	public void set_RoomRL(View view) {
		if (roomArrayList == null || roomArrayList.isEmpty()) {
			com.pelmevia.base.uibase.util.ToastUtil.showToast(this, R.string.add_room);
		} else {
			if (roomLV.isShown()) {
				roomLV.setVisibility(View.GONE);
			} else {
				roomLV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Expands or collapses the up-time picker and swaps the arrow icon to match; the down-time
	 * toggle below works the same way.
	 */
	public void toggleUpLastTimeRL(View view) {		
		if (!upLastTimeNumberPickerRL.isShown()) {			
			upLastTimeDropListIconIV.setBackgroundResource(R.drawable.to_down);
			upLastTimeNumberPickerRL.setVisibility(View.VISIBLE);
		} else {
			upLastTimeDropListIconIV.setBackgroundResource(R.drawable.to_right);
			upLastTimeNumberPickerRL.setVisibility(View.GONE);
		}
	}
	
	public void toggleDownLastTimeRL(View view) {
		if (!downLastTimeNumberPickerRL.isShown()) {
			downLastTimeDropListIconIV.setBackgroundResource(R.drawable.to_down);
			downLastTimeNumberPickerRL.setVisibility(View.VISIBLE);
		} else {
			downLastTimeDropListIconIV.setBackgroundResource(R.drawable.to_right);
			downLastTimeNumberPickerRL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the screen behind the timing row, which depends on the device type. Lock types open
	 * OpenLock with PASSWORD_ACTION 1 and expect a result; the temperature and humidity sensor
	 * opens TemperatureAutoControlActivity; all other types open DeviceTimerList.
	 */
	public void set_timingRL(View view){
		Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    bundle.putLong("deviceId", deviceId);
	    boolean needResult = false;   
		
		Class<?> cls = DeviceTimerList.class;
		
		switch(deviceTypeHandlerEnum) {
			
			case SMART_LOCK:
			case SMART_LOCK_PROBUCK:
			case SMART_LOCK_HLS:
				cls = OpenLock.class;
				bundle.putInt("PASSWORD_ACTION", 1);
				needResult = true;
			break;
			// Screens, projectors and the listed detectors keep DeviceTimerList, but without the
			// timerObjectId extra that the default branch adds.
			case SCREEN:
			case PROJECTOR:
			
				
			case IR_WAVE_DETECTOR:
			case GAS_LEAK_DETECTOR:		
			case SMOKE_LEAK_DETECTOR	:		
			case SOS_DETECTOR			:
			case DOOR_SENSOR			:
			case WATER_LEAK_DETECTOR:	
				
			break;
			case TEMPHUMISENSOR:
				cls = TemperatureAutoControlActivity.class;
				break;
			default:
				bundle.putString("timerObjectId", String.valueOf(deviceId));
			break;
		}
		
	    intent.putExtras(bundle);
	    intent.setClass(this, cls);
	    
	    if (needResult) {
	    	// Request code 1 is also the left-scene code in onActivityResult, so a result from
	    	// OpenLock that carries extras goes through that branch.
	    	startActivityForResult(intent, 1);
	    } else {
	    	startActivity(intent);
	    }
	}	
	
	
	public void smartLockChosePicture(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    bundle.putLong("deviceId", deviceId);
	    intent.putExtras(bundle);
	    intent.setClass(this, SmartLockChosePicture.class);
	    startActivity(intent);
	}
	
	public void voiceCtrlRL(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    bundle.putLong("deviceId", deviceId);
	    intent.putExtras(bundle);
	    intent.setClass(this, VoiceControlCommandList.class);
	    startActivity(intent);
	}
	
	public void rf433SensorCtrlRL(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    bundle.putLong("deviceId", deviceId);
	    intent.putExtras(bundle);
	    intent.setClass(this, RF433SensorList.class);
	    startActivity(intent);
	}
	
	public void electricityInfoRL(View view) {
		Intent intent = new Intent(this, ElectricityInfoActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putLong("deviceId", deviceId);
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
	
	public void set_infoRL(View view) {
		Intent intent = new Intent(this, DeviceInfoActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putLong("deviceId", deviceId);
	    bundle.putInt("deviceTypeId", deviceTypeId);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
	
	/**
	 * Marks the first-time flag as false in the inherited shared preferences, creating the
	 * preferences handle if needed. commit writes synchronously before returning.
	 */
	protected void updateSpData() {
		if (null == mySp) {
			mySp =   getSharedPreferences(MY_SP_NAME,   MODE_PRIVATE);  
		}
		SharedPreferences.Editor editor = mySp.edit();  
		editor.putBoolean(IS_FIRST_TIME_TAGString, false);  
		editor.commit();
	} 
	
	/**
	 * Saves every edited value in one call. It first checks that the name is not empty and the
	 * room name is at most 20 characters, and that a valve with timing on has a non-zero duration.
	 */
	public void overTV(View view) {
		deviceName = name_writesET.getText().toString().trim();	
		
		if (StringUtil.isEmpty(deviceName)) {
			FocusAndEdit.show(name_writesET);
			com.pelmevia.base.uibase.util.ToastUtil.showToast(this, R.string.device_name_empty);
		} else {
			String roomName = roomNameTV.getText().toString();			
			Integer upLastTime = null;
			Integer downLastTime = null;
			
			if (roomName.length() > 20) {
				com.pelmevia.base.uibase.util.ToastUtil.showToast(this, R.string.str_too_length);
				return;
			}

			// Pickers hold seconds and the server expects milliseconds, for example 15 becomes
			// 15000. The values are read for every device type, not only screens and projectors.
			upLastTime = upLastTimeNumberPicker.getValue() * 1000;
			
			downLastTime = downLastTimeNumberPicker.getValue() * 1000;
			
			// Labels end in a one-character unit, so dropping the last character gives the number,
			// for example "25℃" → "25" and "60%" → "60". A failure keeps the values loaded in
			// init.
			if (noticeSwithBT.isChecked()) {
				try {
					tempWarnMaxValue = high_tempTV.getText().toString().substring(0, high_tempTV.getText().toString().length() - 1);
					tempWarnMinValue = low_tempTV.getText().toString().substring(0, low_tempTV.getText().toString().length() - 1);
					humiWarnMaxValue = high_humiTV.getText().toString().substring(0, high_humiTV.getText().toString().length() - 1);
					humiWarnMinValue = low_humiTV.getText().toString().substring(0, low_humiTV.getText().toString().length() - 1);
				} catch (Exception e) {
					
				}
			}
			
			// A valve with timing on and 0 minutes is rejected before saving; the picker rules
			// normally keep the minimum at 1, so this guards the total.
			if (DeviceTypeHandlerEnum.TYPE_ELECTRIC_VALVE == deviceTypeHandlerEnum &&
					solenoidStatusTiming.intValue() == 1 && solenoidTimerOffMinute.intValue() == 0) {
				ToastUtil.showToast(DeviceItemSet.this, R.string.date_time_title);
				return;
			}
			
			// The last argument passes this activity to DeviceUtil, and the save result is handled
			// there, not here.
			DeviceUtil.modifyDeviceAliasAndRoom(this, 
					roomId, 
					roomName, 
					deviceTypeId, 
					deviceId, 
					deviceName, 
					upLastTime, 
					downLastTime, 
					tempHumiIsWarn,
					tempWarnMaxValue,
					tempWarnMinValue,
					humiWarnMaxValue,
					humiWarnMinValue,
					leftOnSceneId,
					leftOnSceneName,
					rightOnSceneId,
					rightOnSceneName,
					onSceneId,
					onSceneName,
					localLocked,
					solenoidStatusTiming,
					solenoidTimerOffMinute,
					commandIdentification,
					this
					);			
		}	
	}
	
	/**
	 * Sends command 3 to the curtain motor through its gateway, using ids from the saved launch
	 * extras; on success it records in preferences that the first-time step is done.
	 */
	public void pathIdentify(View view) {
		if (myBundle != null)
		{
			Long deviceId = null;
			Integer deviceTypeId = null;
			if (myBundle.containsKey("deviceId")) {
				deviceId = myBundle.getLong("deviceId");
			}
			
			if (myBundle.containsKey("deviceId")) {
				deviceTypeId = myBundle.getInt("deviceTypeId");
			}
			
			DeviceInfo deviceInfo = null;
			if (deviceId != null && deviceTypeId != null && (deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId)) != null) {
				final String gateWayId = deviceInfo.getGateWayId();
				
		  		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);					
		  		params.put("gateWayId", gateWayId);
		  		params.put("deviceId", deviceId);
		  		params.put("deviceTypeId", deviceTypeId);
		  		params.put("commandIdentification", 3);
		  		
		  		String url  = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		  		
		  		HttpUtil.sendCommonHttpRequest(this, "执行中请稍后", "执行成功", "请求失败", url, params, new HttpUtil.HttpRequestSuccessCallBack() {						
		  			protected void success(JSONObject result) throws Exception {
		  				updateSpData();
		  			}		  			
		  		});
			}
		}
	}
	/**
	 * Lets non-child users set a numeric room number between 1 and 200 that differs from the
	 * current one, and sends it to the device's gateway. The shown value and wiseRoomId change
	 * only once the server answers status "0".
	 */
	public void set_RoomId(View view) {
		
		if (UserPredfsUtil.isChildUser(this)) {
			return;
		}
		
		final EditText et = new EditText(DeviceItemSet.this);
		// The number keypad limits input to digits, so parseInt normally receives only a digit
		// string.
		et.setInputType(InputType.TYPE_CLASS_NUMBER);//设置为数字键盘
		if (wiseRoomId == -1) {			
			et.setHint(R.string.input_room_no);  
		} else {
			et.setText(wiseRoomId + "");
			et.selectAll();
		}
		
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		  
		.setTitle(R.string.set_room_no)  
		  
		.setView(et)  
		  
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
		  
		  public void onClick(DialogInterface arg0, int arg1) {  
					if (TextUtils.isEmpty(et.getText())) {
						ToastUtil.showToast(DeviceItemSet.this, R.string.input_room_no);
					} else {						
						int roomId = Integer.parseInt(et.getText().toString());
						
						// For example, 0 and 201 are rejected with the range message, and entering
						// the current number gives the "different" message with no request sent.
						if (roomId > 200 || roomId == 0) {
 							ToastUtil.showToast(DeviceItemSet.this, R.string.room_no_range);
 						} else if (roomId == wiseRoomId) {
 							ToastUtil.showToast(DeviceItemSet.this, R.string.room_no_different);
 						} else {
 							sendModifyRoomIdCommand(String.valueOf(roomId), new HttpRequestCallBack() {				
 								@Override
 								protected void onSuccess(String result) throws Exception {
 									JSONObject jsonObject = new JSONObject(result);
 									// The status is cast to String, so this branch expects the
 									// server to send status as a JSON string, not a number.
 									if(jsonObject.has("status")&&"0".equals((String)jsonObject.get("status"))) {
 										roomIdTV.setText(roomId + "");
 	 									wiseRoomId = roomId;
 									} else {
	 									String responseText = jsonObject.getString("responseText");
			 							DialogUtil.showConfirmDialog(DeviceItemSet.this, responseText);
 									}		
 								}
 							});
 						} 						
					}   
		  }  
		  
		})  
		  
		.setNegativeButton("取消", null)  
		  
		.show();  			
		
	}
	
	/**
	 * Sends the modify-room-number request. If the device is not in the cache, the gateway id is
	 * sent as an empty string.
	 */
	private void sendModifyRoomIdCommand(String roomId, HttpRequestCallBack callback) {
		String url = GlobalParams.getDeviceModifyRoomIdHttpRequestURL(this);
		Integer requestingRes = R.string.loading;
		Integer request_failure = R.string.request_failure;
		
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String gateWayId = "";
		if (deviceInfo != null) {
			gateWayId = deviceInfo.getGateWayId();
		}
		
		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);					
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("gateWayId", gateWayId);
		params.put("modifyroomid", roomId);
		
		HttpUtil.sendCommonHttpRequest(this, requestingRes, request_failure, url, params, callback);
	}
	
	/**
	 * After the user confirms the clear prompt, asks the server to delete every scene linked to
	 * the device, using ids from the launch extras and the cached gateway id.
	 */
	public void synchSeneMoreDateTime(View view){
		DialogUtil.showCancelConfirmDialog(this, R.string.clear_code_prompt, new OnClickListener() {
			public void onClick(View v) {
				if (myBundle != null) {
					Long deviceId = null;
					Integer deviceTypeId = null;
					if (myBundle.containsKey("deviceId")) {
						deviceId = myBundle.getLong("deviceId");
					}
					
					if (myBundle.containsKey("deviceId")) {
						deviceTypeId = myBundle.getInt("deviceTypeId");
					}
					
					DeviceInfo deviceInfo = null;
					if (deviceId != null && deviceTypeId != null && (deviceInfo = HelperUtil.getDeviceInfo(DeviceItemSet.this, deviceTypeId, deviceId)) != null) {
						String gateWayId = deviceInfo.getGateWayId();
						
						Map<String, Object> params = HttpUtil.getBaseRequestParams(DeviceItemSet.this);					
						params.put("gateWayId", gateWayId);
						params.put("deviceId", deviceId);			
						
						String url = GlobalParams.getDelAllSenceByDeviceIdHttpRequestURL(DeviceItemSet.this);
						
						HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, R.string.space, R.string.space, url, params, new HttpUtil.HttpRequestSuccessCallBack() {						
							protected void success(JSONObject result) throws Exception {
								com.pelmevia.base.uibase.util.ToastUtil.showToast(DeviceItemSet.this, R.string.clear_success);
							}
						});
					}
				}
			}
		});
		

	}
	
	/**
	 * Opens the authorization type screen with the device's cached name and room. It assumes the
	 * device is in the cache; roomId is added only when present because putLong takes a primitive.
	 */
	public void authorization(View view){
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String roomName = deviceInfo.getRoomName();
		String cname = deviceInfo.getCname();
		Long roomId = deviceInfo.getRoomId();
		
		Bundle bundle = new Bundle();
		bundle.putString("cname", cname);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);		
		bundle.putString("roomName", roomName);
		if (roomId != null)
			bundle.putLong("roomId", roomId);		
		
		Intent intent = new Intent(this,SelectAuthorizationTypeActivity.class);		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Same extras as authorization, sent to the lock id management screen.
	 */
	public void openIdManage(View view){
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		String roomName = deviceInfo.getRoomName();
		String cname = deviceInfo.getCname();
		Long roomId = deviceInfo.getRoomId();
		
		Bundle bundle = new Bundle();
		bundle.putString("cname", cname);
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);		
		bundle.putString("roomName", roomName);
		if (roomId != null)
			bundle.putLong("roomId", roomId);		
		
		Intent intent = new Intent(this,LockIdManageActivity.class);		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Request code 9 matches no case in onActivityResult, so any result from the scene selection
	 * screen is ignored.
	 */
	public void associateScene(View view){
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);		
		
		Intent intent = new Intent();
		intent.setClass(this, SelectSceneActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Before the admin password screen opens, asks for the account login password and checks it
	 * with the server. Status 0 opens setLockAdminPassword; otherwise the server message is shown.
	 */
	public void syncPassword(View view){
		final SweetInputAlertDialog sweetAlertDialog = new SweetInputAlertDialog(this);
		
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setCanceledOnTouchOutside(false);
		
		sweetAlertDialog.setConfirmText(getResources().getString(R.string.confirm));
		sweetAlertDialog.setTitleText(getResources().getString(R.string.input_login_pwd_ver));		
		sweetAlertDialog.showCancelButton(true);
		
		sweetAlertDialog.setCancelText(getResources().getString(R.string.cancel));
		
		// The password masking and hint are applied in onShow, when the dialog's input field is
		// available.
		sweetAlertDialog.setOnShowListener(new OnShowListener() {					
			
			@Override
			public void onShow(DialogInterface arg0) {
				final EditText inputEditText = sweetAlertDialog.getInputEditText();
				inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				inputEditText.setHint(getResources().getString(R.string.input_login_pwd));
			}
		});
		
		sweetAlertDialog.setCancelClickListener(new OnSweetClickListener() {					
			@Override
			public void onClick(SweetInputAlertDialog sweetAlertDialog, View view) {
				sweetAlertDialog.dismiss();
			}
		});
		
		sweetAlertDialog.setConfirmClickListener(new OnSweetClickListener() {					
			 
			@Override
			public void onClick(SweetInputAlertDialog sweetAlertDialog, View view) {
				final EditText inputEditText = sweetAlertDialog.getInputEditText();
				// An empty password keeps the dialog open with a prompt; otherwise the dialog
				// closes before the request is sent.
				if (TextUtils.isEmpty(inputEditText.getText().toString())) {
					ToastUtil.showToast(DeviceItemSet.this, R.string.input_password);
				} else {
					sweetAlertDialog.dismiss();	
					
					//判断密码是否正确
					String locale = LanguageUtil.getLocale();
			      	    	
					Map<String,Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
					params.put("deviceTypeId", deviceTypeId);
					params.put("deviceId", deviceId);
					params.put("mobileLocale", locale);
					
					params.put("password", inputEditText.getText().toString());
					
					HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, R.string.space, null, GlobalParams.getLockCheckUserNameHttpRequestURL(getApplicationContext()), params,  new HttpRequestSuccessCallBack() {
						
						@Override
						protected void success(JSONObject result) throws Exception {
							int status = result.getInt("status");//0成功；1失败；
							
							if (status == 0) {
								setLockAdminPassword();
							} else {
								String responseText = result.getString("responseText");
								ToastUtil.showToast(DeviceItemSet.this, responseText);
							}
						}
						
						@Override
						protected void onFailure(Context context, String msg,
								String title, Request request, Response response,
								Exception e) throws Exception {
							ToastUtil.showToast(DeviceItemSet.this, R.string.request_failed);
						}
					});
				}
			}
		});					
		sweetAlertDialog.show();
	}
	
	/**
	 * Opens the lock password management screen with PASSWORD_ACTION 8. The ids are passed as
	 * String extras, unlike the int and long extras used elsewhere in this class.
	 */
	public void managerPw(View view){
		Intent intent = new Intent();
        intent.setClass(this, OpenLockMingChuang.class);
        Bundle sd = new Bundle();
        sd.putString("deviceTypeId", deviceTypeId + "");
        sd.putString("deviceId", deviceId + "");
        sd.putInt("PASSWORD_ACTION", 8);       

        intent.putExtras(sd);
        startActivity(intent);
	}
	
	/**
	 * Same screen with PASSWORD_ACTION 7, reached only after the login password check in
	 * syncPassword.
	 */
	public void setLockAdminPassword() {		
	    Intent intent = new Intent();
	    intent.setClass(this, OpenLockMingChuang.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("deviceTypeId", deviceTypeId + "");
	    bundle.putString("deviceId", deviceId + "");
	    bundle.putInt("PASSWORD_ACTION", 7);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
	
	/**
	 * Flips volume first and sends the new value with command 11. On status 0 it is saved to
	 * "lock_voice"; on any other status it is flipped back. The switch is then set to match, with
	 * voiceSB lowered so no new request starts.
	 */
	public void voiceSetting() {
		volume = volume == 0 ? 1 : 0;
		String locale = LanguageUtil.getLocale();
      	    	
		Map<String,Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("mobileLocale", locale);
		params.put("commandIdentification", 11);
		params.put("volume", volume);
		params.put("language", 0);
		params.put("mode", 0);
		
		HttpUtil.sendCommonHttpRequest(DeviceItemSet.this, R.string.space, R.string.space, null, GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(getApplicationContext()), params,  new HttpRequestSuccessCallBack() {
			
			@Override
			protected void success(JSONObject result) throws Exception {
				int status = result.getInt("status");//0成功；1失败；
				if (status == 0) {
					PropertyUtil.saveProperty(DeviceItemSet.this, "lock_voice", volume + "");
				} else {
					volume = volume == 0 ? 1 : 0;
					
					String responseText = result.getString("responseText");
					ToastUtil.showToast(DeviceItemSet.this, responseText);
				}
				
				voiceSB = false;			
				if (volume == 0) {
					lockVoiceSB.setChecked(false);
				} else {
					lockVoiceSB.setChecked(true);
				}
				voiceSB = true;
			}
			
			@Override
			protected void onFailure(Context context, String msg,
					String title, Request request, Response response,
					Exception e) throws Exception {
				ToastUtil.showToast(DeviceItemSet.this, R.string.request_failed);
			}
		});
	}
	
	/**
	 * The three click handlers differ only in the lampIndex they pass: 60, 61 or 62.
	 */
	public void wxwyClick3 (View view) {
		wxwyBind(62);
	}
	
	public void wxwyClick2 (View view) {
		wxwyBind(61);
	}
	
	public void wxwyClick1 (View view) {
		wxwyBind(60);
	}
	
	/**
	 * Starts binding one channel with requestFlag 3. The loading dialog and 20-second countdown
	 * begin before the request is sent, and the HTTP reply is ignored because pushInfoReceived
	 * handles the outcome.
	 */
	private void wxwyBind (int lampIndex) {
		String url = GlobalParams.getDeviceExecuteWirelessPassiveControlHttpRequestURL(this);
		
		Map<String,Object> params = HttpUtil.getBaseRequestParams(this);					
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("requestFlag", 3);
		params.put("lampIndex", lampIndex);
		
		mDialog = new LoadingDialog(this, R.string.space);
		mDialog.show();
		handler.postDelayed(runnable, 1000);
		
		HttpUtil.sendCommonHttpRequest(this, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
			
			protected void onSuccess(String result) throws Exception {						
			
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes pending countdown runs so the runnable does not show a dialog after the activity
		// is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Handles binding push messages of type 106 or 115 for this device. Statuses 1, 2 and 4 close
	 * the loading dialog and show their own tip, and any status above 0 stops the countdown and
	 * sets it back to 20.
	 */
	@Override
	protected void pushInfoReceived(int type, Bundle data) {
		if (type == 106 || type == 115) {
			Long deviceId = data.getLong("deviceId");
				
			// The inherited deviceId is a Long, so equals compares values; pushes for other
			// devices are ignored.
			if (this.deviceId.equals(deviceId)) {
				String result = data.getString("result");
			
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						DialogUtil.showConfirmDialog(DeviceItemSet.this, R.string.bind_tip_1);
					} else if (status == 2) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						DialogUtil.showConfirmDialog(DeviceItemSet.this, R.string.bind_tip_2);
					} else if (status == 4) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						DialogUtil.showConfirmDialog(DeviceItemSet.this, R.string.bind_tip_3);
					}
					
					if (status > 0) {
						handler.removeCallbacks(runnable);
						count = 20;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			
		}
	}

	
	/**
	 * Opens the light-or-scene selection screen for the smart switch, with switchKey "1".
	 */
	public void edit(View view){
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", deviceTypeId);	
		bundle.putString("switchKey", "1");

		Intent intent=new Intent(this, SelecteLightOrSceneActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
