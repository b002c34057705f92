/*
 * Base activity for device-control screens. A subclass supplies a DeviceController through
 * getDeviceController, and onCreate uses it to set the layout and to build maps that tie each
 * device status field and status identification to click views and background resources. A click
 * on a status view sends a command over HTTP, stores the new status locally and repaints.
 * onResume, the device-status reply and pushed broadcasts on statusChangeAction also end in
 * changeStatusBackground, which paints from the stored DeviceInfo. The same receiver drives alarm
 * sounds with confirm dialogs, device-activity hooks and the login-elsewhere prompt, and onResume
 * applies the gesture-password lock.
 */
package com.pelmevia.uibase.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.bus.event.DevicesEventUtil;
import com.pelmevia.bus.event.MessageBusEvent;
import com.pelmevia.bus.event.RF433AlertEvent;
import com.pelmevia.constant.DeviceStatusBackground;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.DeviceItemSet;
import com.pelmevia.devices.SmartLockChosePicture;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.more.ChangeLocalPassword;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.entity.SmartLockPicture;
import com.pelmevia.service.AlertSoundService;
import com.pelmevia.smartlock.constant.SmartLockKeyTypeEnum;
import com.pelmevia.ui.LoadingDialog;
import com.pelmevia.uibase.dialog.alert.SweetAlertDialog;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.ReflectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getDeviceController is first called from inside this class's onCreate, through
 * initViewController. A subclass override therefore runs before any code the subclass places after
 * super.onCreate, and must not depend on fields set there. initViewController keeps the first
 * non-null controller, while setDeviceTitle replaces the deviceController field on every call,
 * including each onStart.
 */
public class ChangableActivity extends BaseActivity {
	public static final String TO_EVENT_ACTIVITY_FLAG = "toEventActivityFlag";
	// ----设备更新状态广播事件--开始---
	public static final String statusChangeAction = "com.pelmevia.SmartHome.TCPPushAction";
	// ----设备更新状态广播事件--结束---

	protected String MY_SP_NAME = "mysp";
	protected String IS_FIRST_TIME_TAGString="is first time";
	
	/**
	 * Opened in onCreate from the preferences file named by MY_SP_NAME in private mode, so it is
	 * null until super.onCreate has run.
	 */
	protected SharedPreferences mySp;
	/**
	 * Created and started only in the same onCreate branch that builds the status receiver. Its
	 * home-press callbacks record the lock state and the time that onResume checks, and onDestroy
	 * stops it.
	 */
	private HomeWatcher mHomeWatcher=null;
	
	protected MyApplication myApplication=null;
	/**
	 * Obtained lazily in showProgressDialog to auto-dismiss the loading dialog. onPause clears its
	 * pending callbacks, and cancelProgressDialog drops the reference so the next call fetches a
	 * handler again.
	 */
	private Handler myHandler;
	/**
	 * Holds only the latest loading dialog; each showProgressDialog replaces it, so
	 * cancelProgressDialog can only close the newest one.
	 */
	private LoadingDialog ld;
	/**
	 * True between onStart and onStop. isTopActivity reports it, and it gates the sounds, the
	 * alert dialogs, the immediate login-elsewhere prompt and the event-page jump.
	 */
	private boolean isActived = true;
	
	protected  Vibrator vibrator=null;
  
	
	// ----定义轻触设备修改按钮的状态变量--开始---start
	public static final int STATUS_INT_DEVICE_FIRST_OFF = 0;
	public static final int STATUS_INT_DEVICE_FIRST_ON = 1;
	public static final int STATUS_INT_DEVICE_SECOND_OFF = 2;
	public static final int STATUS_INT_DEVICE_SECOND_ON = 3;
	
	/**
	 * Shares the value 2 with STATUS_INT_DEVICE_SECOND_OFF and STATUS_INT_GATEWAY_LOCKED, so these
	 * constants are told apart by the context they are used in, not by value.
	 */
	public static final int STATUS_INT_DEVICE_STOP = 2;

	public static final int STATUS_INT_SCENE_GO_HOME = 1;
	public static final int STATUS_INT_SCENE_LEAVE_HOME = 2;
	
	public static final int STATUS_INT_GATEWAY_OPEN_BIND = 0;
	public static final int STATUS_INT_GATEWAY_CLOSE_BIND = 1;
	
	public static final int STATUS_INT_GATEWAY_LOCKED = 2;
	public static final int STATUS_INT_GATEWAY_UNLOCKED = 3;
	// ----定义轻触设备修改按钮的状态变量--结束---END

	// ----定义设备修类型--开始---
	public static final int TYPE_NONE = -1;
	public static final int TYPE_TEMPERATRUE = 0;
	public static final int TYPE_HUMIDITY = 1;
	public static final int TYPE_PM = 2;
	public static final int TYPE_LIGHT = 3;
	public static final int TYPE_HCOHO = 4;
	// ----定义设备修类型---结束---
	protected Long deviceId =  null;
	/**
	 * Read from the intent in onCreate. changeStatusBackground also overwrites it with the stored
	 * type whenever it repaints this page's own device.
	 */
	protected Integer deviceTypeId = null;
	/**
	 * Resolved once in onCreate, and only when the intent carries a deviceTypeId; it stays null
	 * otherwise.
	 */
	protected DeviceTypeHandlerEnum deviceTypeHandlerEnum=null;
	// ---小提示、警告、错误等声音的index--开始---
    private static final int irWaveAlertSoundIndex=0;
    /**
     * These are keys into soundPoolMap, not SoundPool ids. initSoundPool maps index 0 to the alarm
     * clip and index 1 to the device-event clip, and callers pass these indexes to the play
     * methods.
     */
    private static final int deviceActiveChangedSoundIndex=1;
    	
	/**
	 * Maximum number of simultaneous streams in the pool, which lets a one-shot chime overlap a
	 * looping alarm.
	 */
	private static final int soundPoolSize=2;
	// ---小提示、警告、错误等声音的index--结束---
    
	private Map<String, List<Map<String, Object>>> statusFieldClickViewMap = null;
	/**
	 * For each status field, the identifications of its non-NONE backgrounds in declaration order.
	 * A switch click picks its command from this list.
	 */
	private Map<String, List<Integer>> statusFieldIdentificationsMap = null;
	/**
	 * Maps a status identification to every view/background entry to paint when a field holds that
	 * value. Entries carry their statusField so that changeStatusBackground can skip entries that
	 * belong to other fields.
	 */
	private Map<Integer,List<Map<String,Object>>> identificationViewBackgroundMap = null;
	/**
	 * Default backgrounds from NONE entries. They are painted after the per-status pass, onto
	 * views that pass did not paint.
	 */
	private List<Map<String,Object>> noneStatusViewBackgroundMapList =  null;
	/**
	 * Created only when some click view is not a switch. From then on, each click view processed
	 * later records its non-NONE identifications here, and the last one overwrites earlier ones as
	 * that view's command.
	 */
	private Map<Integer,Integer> viewCommandIdentificationMap =  null;
	private DeviceController deviceController =  null;
	/**
	 * Built once in onCreate and registered for statusChangeAction; onDestroy unregisters it and
	 * sets it to null.
	 */
	private BroadcastReceiver statusChangeReceiver = null;
	private SoundPool soundPool = null;
	private HashMap<Integer, Integer> soundPoolMap=null;
	/**
	 * Set by playSound and playAlertSound and cleared by stopSound. While it is true, pushes of
	 * types 22 and 12 do not start another alarm.
	 */
	protected boolean isSoundAlerted=false;
    /**
     * Stream id returned by the last looping play, which stopSound stops; it is -1 until something
     * plays. playOnceSound does not record its stream here.
     */
    public int playedSoundIndex=-1;
  	/**
  	 * Passed to soundChanged: PLAYED before a push alarm of type 22 or 12 starts, STOPED when an
  	 * alert is dismissed with sound.
  	 */
  	public  enum SoundEnum{
          IR_WAVE_DETECTOR_PLAYED,
          IR_WAVE_DETECTOR_PAUSED,
          IR_WAVE_DETECTOR_STOPED
    }
  	
  	// ----播放声音状态--开始---start
  	public static final int soundPlayed = 0;
  	public static final int soundPaused = 1;
  	public static final int soundStoped= 2;
  	// ----播放声音状态--结束---end
  	
  	
    private boolean isOtherLogined=false;
	
	/**
	 * Shared listener for every status click view. It scans statusFieldClickViewMap for the entry
	 * whose view id equals the clicked view's id, reads that field's current value from the stored
	 * DeviceInfo by reflection, derives the command identification, and sends one request.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ChangableActivity me=ChangableActivity.this;
			
			for (final String statusField : statusFieldClickViewMap.keySet()) {
				List<Map<String,Object>> clickViewInfoList=statusFieldClickViewMap.get(statusField);
				for (Map<String, Object> clickViewInfo : clickViewInfoList) {
					View clickView = (View) clickViewInfo.get("clickView");
					boolean isSwitch = Boolean.valueOf(String.valueOf(clickViewInfo.get("isSwitch")));
					Integer clickViewId = clickView.getId();
					if (v.getId() == clickViewId) {
						Object statusTmpObject = ReflectionUtil.invokeGetterMethod(
								HelperUtil.getDeviceInfo(me, deviceTypeId, deviceId), 
								statusField);
						// A null field value skips this entry, and the scan goes on to the
						// remaining entries.
						if(statusTmpObject==null){
							continue;
						}
						
						// The value may be of any type whose text form is an integer: a stored
						// Integer 1 or a String "1" both become 1, and non-numeric text throws
						// NumberFormatException.
						Integer status = Integer.valueOf(String.valueOf(statusTmpObject));
						// 如果开关,设置相反的指令标识符数据
						Integer commandIdentification = -1;
						
						List<Integer> identifications=statusFieldIdentificationsMap.get(statusField);
						// For a switch the command is the opposite state. Each identification that
						// differs from the current status is assigned in turn, so the last one
						// wins. With identifications [0, 1] and status 1 the command is 0; if
						// every identification equals the status, it stays -1.
						if(isSwitch){
							for(int i=0;i<identifications.size();i++){
								Integer tmp = identifications.get(i);
								if(!status.equals(tmp)){
									commandIdentification=tmp;
								}
							}
						}else{
							// For a plain button the command is the identification recorded for
							// this view while the maps were built.
							commandIdentification=viewCommandIdentificationMap.get(clickViewId);
						}
						int messageStringId = R.string.space;
						int warningStringId = R.string.space ;
						
						boolean isRequestCordova = true;
						
						// Smart-lock types send with isRequestCordova false; all other types keep
						// true, which is passed as the last argument to sendCommonHttpRequest.
						DeviceTypeHandlerEnum  deviceTypeEnum= DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);
						switch (deviceTypeEnum) {
						case SMART_LOCK:
						case SMART_LOCK_PROBUCK:
						case SMART_LOCK_HLS:
							isRequestCordova = false;
							break;
						default:
							break;
						}
						
						// getRequestUrl and getRequestParams are overridable hooks. A subclass may
						// choose another URL per command or add fields to params, which already
						// hold deviceTypeId, deviceId and commandIdentification as strings.
						final String requestUrl = getRequestUrl(commandIdentification);
						Map<String, Object> params = HttpUtil.getBaseRequestParams(me);
						params.put("deviceTypeId", String.valueOf(deviceTypeId));
						params.put("deviceId", String.valueOf(deviceId));
						params.put("commandIdentification", String.valueOf(commandIdentification));
						
						getRequestParams(commandIdentification, params);
						
						// Copied into finals so that the anonymous success callback can capture
						// the field name and the command it sent.
						final String statusField2=statusField;
						final Integer finalSendStatus=commandIdentification;
						HttpUtil.sendCommonHttpRequest(me, messageStringId, null,
								warningStringId, requestUrl, 
								params,new HttpUtil.HttpRequestSuccessCallBack() {
									
									@Override
									public void success(JSONObject jsonObject)throws Exception  {
										// The local store takes the sent command as the new status
										// before the repaint. changeStatusBackground therefore
										// reads the requested value rather than the value from
										// before the click.
										HelperUtil.updateDeviceStatus(ChangableActivity.this, deviceTypeId, deviceId, statusField2, finalSendStatus);
										Log.e("TAG", "success---statusField==="+statusField2);
										Log.e("TAG", "success---finalSendStatus==="+String.valueOf(finalSendStatus));
										changeStatusBackground(-1,null,jsonObject, ChangeStatusEnum.BUTTON_CLICK);
									}
									
									
								},45,isRequestCordova);
						// Returning ends the whole scan after the first matching view, so each
						// click sends at most one request.
						return;
					}
				}
			}
		}

		
	};
	
	/**
	 * Tells the hooks where a repaint came from: a broadcast push, a completed click request, or a
	 * read of the local store on resume or after a device-status reply.
	 */
	public static enum ChangeStatusEnum{
		TCP_PUSH,
		BUTTON_CLICK,
		DB_QUERY
	}
	
	/**
	 * The base version ignores commandIdentification and always uses the execute-device URL.
	 */
	protected String getRequestUrl(Integer commandIdentification ) {
		return GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(ChangableActivity.this);
	}

	/**
	 * Returns empty text rather than null when either id is unset, when no stored device matches,
	 * or when the stored name is null.
	 */
	protected String getDeviceName(Context context) {
		if (deviceId == null || deviceTypeId == null) {
			return "";
		}
		DeviceInfo info = HelperUtil.getDeviceInfo(context, deviceTypeId,
				deviceId);
		if (info == null) {
			return "";
		}
		return info.getCname() == null ? "" : info.getCname();
	}

	/**
	 * Hook called at the start of every changeStatusBackground, before the status-map check, so it
	 * runs even on pages without click views. type is -1 except for pushes. responseJSONObject is
	 * set only for click replies and device-status replies.
	 */
	protected void propertiesChanged(int type, DeviceInfo deviceInfo,
			JSONObject responseJSONObject, ChangeStatusEnum changeStatusEnum) {

	}
	/**
	 * Overridable. The base answer is isActived, which is true from onStart until onStop.
	 */
	protected boolean isTopActivity(){
		return isActived;
	}
	/**
	 * Compares exact runtime class names, so a subclass of ChangeLocalPassword does not count; the
	 * two checks below work the same way.
	 */
	protected boolean isGestureLockPage(){		
		return ChangeLocalPassword.class.getName().equals(this.getClass().getName())?true:false;
	}
	protected boolean isLoginPage(){		
		return LoginActivity.class.getName().equals(this.getClass().getName())?true:false;
	}
	protected boolean isMainActivity(){		
		return com.pelmevia.activity.MainActivity.class.getName().equals(this.getClass().getName())?true:false;
	}
	/**
	 * Internal checks go through this private method, so a subclass override of isTopActivity
	 * still applies to them.
	 */
	private boolean isTopActivity_() {
		return isTopActivity();
	}
	@SuppressLint("UseSparseArrays")
	private void initSoundPool(){
		// Creates the pool only once. onDestroy releases it and nulls both fields, so a later call
		// would build a new pool. SoundPool.load returns a sample id at once while decoding
		// continues in the background, and playAlertSound waits on OnLoadCompleteListener instead
		// of playing immediately.
		if(soundPool==null){
	        soundPool = new SoundPool(soundPoolSize, AudioManager.STREAM_MUSIC, 0);//第一个参数为同时播放数据流的最大个数，第二个为数据流类型，第三个为声音质量
	        soundPoolMap = new HashMap<Integer, Integer>();  
	        soundPoolMap.put(irWaveAlertSoundIndex, soundPool.load(this, R.raw.alarm, 1)); 
	        soundPoolMap.put(deviceActiveChangedSoundIndex, soundPool.load(this, R.raw.device_event, 2)); 
		}
	}
	/**
	 * Acts only when this page is on top. It stops the previous looping stream, marks an alarm as
	 * active, plays the clip, posts RF433AlertEvent on the EventBus and shows the confirm dialog
	 * whose button stops the sound.
	 */
	protected void playSound(final int sound, final int loop,String title,String body) {
		if (this.isTopActivity_() ) {
			stopSound();
			isSoundAlerted=true;
			initSoundPool();
			AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			final float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume is a ratio from 0 to 1: at stream volume 9 of a maximum of 15, the clip plays
			// at 0.6 on both channels.
			final float volume = streamVolumeCurrent/streamVolumeMax;
			// With loop -1, which every caller in this class passes, SoundPool repeats the clip
			// until stopSound stops this stream id.
			playedSoundIndex=soundPool.play(soundPoolMap.get(sound),volume, volume, loop, loop, 1);
			Log.e("DIALOG", "  title=  "+title+"  msg=  "+body);
			
			EventBus.getDefault().post(new RF433AlertEvent());
			showAlertDialog(title,body);
		}
	}
	/**
	 * Works like playSound, but playback starts from an OnLoadCompleteListener. Nothing plays
	 * until a sample finishes loading after this call, and the listener plays the requested clip
	 * whichever sample's completion triggered it. It shows no dialog and posts no event.
	 */
	protected void playAlertSound(final int sound, final int loop,String title,String body) {
		if (this.isTopActivity_() ) {
			stopSound();
			isSoundAlerted=true;
			initSoundPool();
			AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			final float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final float volume = streamVolumeCurrent/streamVolumeMax;
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
					playedSoundIndex=soundPool.play(soundPoolMap.get(sound),volume, volume, loop, loop, 1);
				}
			});
			
		}
	}
	/**
	 * Plays a clip once with loop 0, without stopping the alarm stream or touching isSoundAlerted,
	 * so a device-event chime can sound while an alarm is running.
	 */
	private void playOnceSound(int sound) {
		if (this.isTopActivity_() ) {
			initSoundPool();
			AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			final float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final float volume = streamVolumeCurrent/streamVolumeMax;
			soundPool.play(soundPoolMap.get(sound),volume, volume, 2, 0, 1);
		}
	}
	
	public AlertSoundService alertSoundService;
	public AlertConnector conn;
	/**
	 * onDestroy unbinds conn from the application context only when conn is non-null and isPlay is
	 * true, and it resets isPlay first.
	 */
	public boolean isPlay=false;
	
	/**
	 * Casts the binder to AlertSoundService.MyBinder, so it fits only a binding to that service;
	 * the service reference is nulled when the connection is lost.
	 */
	private class AlertConnector implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder binder) {

			//如果服务与活动绑定，那么此方法被调用
			alertSoundService = ((AlertSoundService.MyBinder)binder).getService();

		}

		public void onServiceDisconnected(ComponentName name) {
			//如果服务连接丢失，那么此方法被调用
			alertSoundService = null;
		}
	}
	/**
	 * Does nothing while the pool is null. Otherwise it stops the stream in playedSoundIndex,
	 * ignoring any error, and clears isSoundAlerted so the next push alarm can play.
	 */
	protected void stopSound() {
		if (soundPool!=null) {
			try {
				 soundPool.stop(playedSoundIndex);
			} catch (Exception e) {
			}
		    isSoundAlerted=false;
	        
		}
	}
	/**
	 * Empty hook that receives the PLAYED and STOPED notifications described at SoundEnum.
	 */
	protected void soundChanged(SoundEnum newSoundEnum){
		
	}
	
	
	/**
	 * On the login page it only clears the pending-event flag. Elsewhere, except on the main
	 * activity and the gesture-lock page, it opens HomeDeviceEvent with recordType 92 when an
	 * event is flagged as pending and this page is on top or isSetTop is true. The flag is cleared
	 * before starting, so each flag opens the page once.
	 */
	protected void openEventActivity(boolean isSetTop){
		if (isLoginPage()) {
			UserPredfsUtil.setOpenEvent(ChangableActivity.this, false);
		} else {
			
			if (!isMainActivity()) {
				if ((isSetTop||isTopActivity())&&UserPredfsUtil.isOpenEvent(ChangableActivity.this)) {
					if (!isGestureLockPage()) {
						UserPredfsUtil.setOpenEvent(ChangableActivity.this, false);
						Bundle bundle = new Bundle();
						bundle.putInt("recordType", 92);
						Intent intent = new Intent();
						intent.setClass(ChangableActivity.this, com.pelmevia.home.HomeDeviceEvent.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	}
	/**
	 * Order matters. Preferences, EventBus registration and the sound pool are set up before the
	 * receiver. deviceId and deviceTypeId are parsed from the intent before initViewController,
	 * which needs them for the title and for the settings and click handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mySp = getSharedPreferences(MY_SP_NAME, MODE_PRIVATE);
		
		// Paired with unregister in onDestroy; events arrive through onEvent methods such as
		// onEvent(MessageBusEvent).
		EventBus.getDefault().register(ChangableActivity.this);
		
		myApplication=(MyApplication) getApplication();
		isSoundAlerted=false;
	    //obtain scaled alert sound
		initSoundPool();
	
		// Always null on a fresh instance, so the receiver and the home watcher are set up once
		// per activity instance.
		if (statusChangeReceiver == null) {
			// ------注册广播接收器--开始----
			statusChangeReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(final Context context, Intent intent) {
                   
					// A push without extras is ignored. A push without a type key goes straight to
					// the repaint check, which stays false.
					Bundle bundle = intent.getExtras();
					if (bundle == null) {
						return;
					}
					boolean isPropertiesChanged = false;
					int type = -1;
					DeviceInfo deviceInfo = null;
					if (bundle.containsKey("type")) {
						 type = bundle.getInt("type");
						// pushInfoReceived sees every typed push before the built-in handling,
						// including pushes that then finish the page.
						pushInfoReceived(type,bundle);
						switch (type) {
						case 87:
							Log.e("CHANGE_ACTIVITY", "接收到PUSH_INFO类型的推送");
							// Shows an alarm whose body joins the pushed title and message with a
							// newline; it plays only when both are present.
							String title = bundle.getString("jpush_msg_title");
							String body = bundle.getString("jpush_msg_msg");
							if (title != null && body != null) {
								playSound(irWaveAlertSoundIndex, -1, context.getResources().getString(R.string.alarm), (title + "\n" + body));
							}
							break;
						case 7:
							isTopActivity_();
							break;
						case 8:
							isTopActivity_();
							break;
						case 30:
							break;
						case 88:
						case 89:
						{
							// Both types play a chime and report device id 0 to the hook, rather
							// than reading an id from the extras.
							playOnceSound(deviceActiveChangedSoundIndex);
							deviceActiveChanged(type,0L);
							break;
						}
						case 82: {
							homePageToolChanged();
							break;
						}
						case 84: {
							roomChanged();
							break;
						}
						case 83:{
							sceneChanged();
							break;
						}
						// Closes this page and returns before the repaint check.
						case 86:
							finish();
							return;
						case 85:
						{
							// Plays a chime and notifies the hook only when the push names a
							// device; without deviceId nothing happens.
							if(bundle.containsKey("deviceId")){
								Long tmpDeviceId = bundle.getLong("deviceId");
								
								playOnceSound(deviceActiveChangedSoundIndex);
								deviceActiveChanged(type,tmpDeviceId);
							}
							break;
						}
						case 1:
						case 9:
						case 11:
						case 50:
						case 90:
						case 99:
						case 100:
						case 120:
						case 300:{
							// Same rule as above for this group of types: only a push that carries
							// deviceId gives a chime and a deviceActiveChanged call.
							if(bundle.containsKey("deviceId")){
								Long tmpDeviceId = bundle.getLong("deviceId");
								playOnceSound(deviceActiveChangedSoundIndex);
								deviceActiveChanged(type,tmpDeviceId);
							}
							break;
						}
						case 108:
						{
							// The alarm text joins cname and msg with a space, and it plays only
							// when both are present.
							if(bundle.containsKey("cname")){
								String cname = bundle.getString("cname");
								String msg = bundle.getString("msg");
								if (cname != null && msg != null) {
									playSound(irWaveAlertSoundIndex, -1, context.getResources().getString(R.string.alarm), (cname+" "+msg));
								}
							}

							break;
						}
						case 93:
							// isSetTop is false here, so the event page opens only if this page is
							// on top.
							openEventActivity(false);
							break;
						case 500:{
		                   // 判断是否在最前面的Activity
							if(isTopActivity_()){
								UserPredfsUtil.removeUserSharedPreferences(context, "password", "logined");
								DialogUtil.showConfirmDialog(context,
										R.string.user_logined,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
													LoginUtil.clearPassowrdToLogin(null, context);
											}
										}, null);
							}else{
				                isOtherLogined=true;
							}
							break;
						}
						default:
							// Other types act only when they name a device. A missing deviceTypeId
							// reads as 0, because Bundle.getInt defaults to 0.
							if(bundle.containsKey("deviceId")){
								Long tmpDeviceId = bundle.getLong("deviceId");
								Integer tmpDeviceTypeId = bundle.getInt("deviceTypeId");
								
								// 如果是红外波探测报警
								if (type == 22) {
									// Types 22 and 12 each raise an alarm that names the device
									// from the local store. This happens only when the device is
									// known and no alarm is already active, and soundChanged runs
									// before playSound.
									DeviceInfo tmpdeviceInfo = HelperUtil.getDeviceInfo(
											context, tmpDeviceTypeId,
											tmpDeviceId);
									if (tmpdeviceInfo != null
											&& !isSoundAlerted) {
											String smart_device_red_wave =context.getResources().getString(R.string.alarm);
											// For a device named Hall the text is "[ Hall ] "
											// followed by the alarm string; the dialog title is
											// null.
											String alarm_text = "[ "+ tmpdeviceInfo.getCname() + " ] "+smart_device_red_wave;
											soundChanged(SoundEnum.IR_WAVE_DETECTOR_PLAYED);
											playSound(irWaveAlertSoundIndex, -1, null,alarm_text);
									}
								}
								if (type == 12) {
									DeviceInfo tmpdeviceInfo = HelperUtil.getDeviceInfo(
											context, tmpDeviceTypeId,
											tmpDeviceId);
									if (tmpdeviceInfo != null
											&& !isSoundAlerted) {
											String msg = getResources().getString(R.string.warning);
											String postfixString = getResources().getString(R.string.warning_prefix_str);
											// The type 12 text is a space, the warning prefix
											// string, the device name and two spaces; the title is
											// the warning string.
											String warningStr = " "+postfixString + tmpdeviceInfo.getCname()+"  ";
											soundChanged(SoundEnum.IR_WAVE_DETECTOR_PLAYED);
											playSound(irWaveAlertSoundIndex, -1, msg,warningStr);
									}
								}
								// 当前设备或子类接收的设备，则刷新状态
								if (acceptPropertiesChanged(tmpDeviceTypeId,
										tmpDeviceId)
										|| tmpDeviceId.equals(deviceId)) {
									// A repaint is queued when a subclass accepts this device
									// through acceptPropertiesChanged, or when it is this page's
									// device. If the page has no deviceId, the equality test is
									// false and only the hook decides. The repaint uses the pushed
									// device's stored record.
									isPropertiesChanged = true;
									deviceInfo = HelperUtil.getDeviceInfo(
											context, tmpDeviceTypeId,
											tmpDeviceId);
								}
							}
							break;
						}
					}
					// deviceInfo is null when the store has no such device; changeStatusBackground
					// then falls back to this page's own record.
					if (isPropertiesChanged) {
						changeStatusBackground(type, deviceInfo, null, ChangeStatusEnum.TCP_PUSH);
					}
				}
			};
			IntentFilter statusChangeIntentFilter = new IntentFilter();
			statusChangeIntentFilter.addAction(statusChangeAction);
			statusChangeIntentFilter.setPriority(Integer.MAX_VALUE);
			// Goes through registerAppReceiver, and onDestroy undoes it with unregisterReceiver.
			registerAppReceiver(this, statusChangeReceiver, statusChangeIntentFilter);
			
			// ------注册广播接收器--结束----
			mHomeWatcher=new HomeWatcher(this);
			// On a home press it records whether a gesture password is set and when the app left
			// the foreground. onResume compares that time with the configured minutes to decide
			// whether to ask for the gesture password.
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {       
	            
				@Override    
	            public void onHomePressed() {    
					// 已设置手势密码时，设置isLocked为true
					myApplication.isLocked=UserPredfsUtil.getUserLocalGesturePassword(getApplicationContext()).isEmpty()?false:true;
					// elapsedRealtime counts from boot, including deep sleep, so changes to the
					// wall clock do not affect the lock timer.
					myApplication.backgroundTime = SystemClock.elapsedRealtime();
	            }    
	            
		        @Override    
		        public void onHomeLongPressed() {  
		        	// 已设置手势密码时，设置isLocked为true
					myApplication.isLocked=UserPredfsUtil.getUserLocalGesturePassword(getApplicationContext()).isEmpty()?false:true;
					myApplication.backgroundTime = SystemClock.elapsedRealtime();
		        }
			});    
			mHomeWatcher.startWatch(); 
			
		}
		
		// deviceId and deviceTypeId may arrive as any type, and their text form is parsed. A Long
		// 42 or a String "42" both give 42, while non-numeric text throws NumberFormatException
		// during onCreate.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("deviceId")) {
				Object deviceIdTmpObject = bundle.get("deviceId");
				if (deviceIdTmpObject != null) {
					this.deviceId = Long.parseLong(deviceIdTmpObject
							.toString());
				}
			}
			if (bundle.containsKey("deviceTypeId")) {
				Object deviceTypeIdTmpObject = bundle.get("deviceTypeId");
				if (deviceTypeIdTmpObject != null) {
					this.deviceTypeId = Integer
							.parseInt(deviceTypeIdTmpObject
									.toString());
				}
			}
			if (this.deviceTypeId!=null) {
				deviceTypeHandlerEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(this.deviceTypeId);
			}
		}
		// Runs even when the intent has no extras, in which case the bundle is null and
		// setDeviceTitle skips the name fallback.
		initViewController(bundle);
	}

	
	
	
	/**
	 * Called on every onResume. It asks getDeviceController afresh rather than using the field.
	 * The status request runs only with a deviceId and a controller that asks for it, while
	 * getLightNames is called after that branch either way.
	 */
	protected void requestDeviceInfo() {
		DeviceController deviceController = getDeviceController();
		if (deviceId != null && deviceController != null && deviceController.isRequestDeviceInfo() ) {
			final String deviceGetDeviceStatusByDeviceId = GlobalParams.getDeviceGetDeviceStatusByDeviceIdHttpRequestURL(this);
			Map<String, Object> params2 = HttpUtil.getBaseRequestParams(this);
			params2.put("deviceTypeId", deviceTypeId);
			params2.put("deviceId", deviceId);
			HttpUtil.sendCommonHttpRequest(
					this, null,null,null, deviceGetDeviceStatusByDeviceId,
					params2, new HttpUtil.HttpRequestSuccessCallBack() {
						@Override
						protected void success(JSONObject jsonObject) throws Exception {

							// Without a deviceInfo key in the reply, an empty JSON object goes to
							// modifyEntitiesByFilterMap. Otherwise the object gains a local
							// selfLastUpdateTime before being merged into the row with this
							// deviceId.
							JSONObject deviceInfo = new JSONObject();
							if(jsonObject.has("deviceInfo")){
								deviceInfo = jsonObject.getJSONObject("deviceInfo");
								deviceInfo.put("selfLastUpdateTime", DateUtil.getSystemDateTime());
							}
							Map<String,Object> filterMap = new HashMap<String,Object>();
							filterMap.put("deviceId", deviceId);
							HelperUtil.modifyEntitiesByFilterMap(ChangableActivity.this, DeviceInfo.class, deviceInfo, filterMap);
							
							// The repaint reads the row just written and passes the full reply to
							// the hooks; onGetNewDeviceInfo runs after it.
							changeStatusBackground(-1,null,jsonObject, ChangeStatusEnum.DB_QUERY);
							onGetNewDeviceInfo();
						}
					});
		}
		getLightNames();
	}
	protected void onGetNewDeviceInfo() {
		
	}
	/**
	 * Hook for device-activity pushes. tmpDeviceId is 0 for types 88 and 89, and the pushed id for
	 * the other types.
	 */
	protected void deviceActiveChanged(int type,Long tmpDeviceId) {
		
	}


	/**
	 * Needs the deviceController field and a deviceId. It fills the controller's name TextViews in
	 * order from the reply's lampInfo array, showing the unnamed label with a coloured edit link
	 * for empty names. It saves each entry's postionIde so that later renames address the right
	 * position.
	 */
	private void getLightNames() {
		if (deviceId != null && deviceController != null && deviceController.isRequestDeviceName() ) {
			final String deviceGetDeviceNameByDeviceId = GlobalParams.getDeviceGetDeviceNameByDeviceIdHttpRequestURL(this);
			Map<String, Object> params2 = HttpUtil.getBaseRequestParams(ChangableActivity.this);
			params2.put("deviceTypeId", deviceTypeId);
			params2.put("deviceId", deviceId);
			final int[] namesId = deviceController.getDeviceNames();
			HttpUtil.sendCommonHttpRequest(ChangableActivity.this,
					null,null,null, deviceGetDeviceNameByDeviceId,
					params2, new HttpUtil.HttpRequestSuccessCallBack() {
						@Override
						protected void success(JSONObject jsonObject) throws Exception {

							if (jsonObject.has("lampInfo")) {
								JSONArray lampJSONArray = jsonObject.getJSONArray("lampInfo");
								String unnamed2=getResources().getString(R.string.unnamed);
								String modify=getResources().getString(R.string.edit);
								final int[] postionIdes = new int[lampJSONArray.length()];
								for (int i = 0; i < lampJSONArray.length(); i++) {
									JSONObject lampJSONObject = (JSONObject) lampJSONArray.get(i);
									String lamp_name = lampJSONObject.getString("name");
									postionIdes[i]= lampJSONObject.getInt("postionIde");
									// The guard keeps i inside namesId: with 3 name views and 4
									// lamps, the fourth lamp sets postionIdes[3] but no text.
									if(namesId.length>i){
										TextView nameTextView = (TextView) findViewById(namesId[i]);
										if(TextUtils.isEmpty(lamp_name)){
											nameTextView.setText(Html.fromHtml(unnamed2+"<font color='#0391eb'>"+modify+"</font>"));
										}else{
											nameTextView.setText(lamp_name);
										} 
									}
								}
								// Replaces the controller's positions with the ones from this
								// reply, in array order.
								deviceController.setPostionIde(postionIdes);
							}
						}
					});
		}
	}

	/**
	 * Looks for this package's process among the running processes. It returns true only when its
	 * importance is exactly IMPORTANCE_BACKGROUND, and false when the process is not listed.
	 */
	protected static boolean isBackgroundRun(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Return a list of the application processes that are currently running
		List<ActivityManager.RunningAppProcessInfo> recentTasks = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ar : recentTasks) {
			if (ar.processName.equals(context.getPackageName())) {
				return ar.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}
	/**
	 * Vibrates once with the given pattern, since repeat -1 means no repeat, unless the process is
	 * reported as in the background. The Vibrator is fetched lazily and kept for
	 * mobileVibratorCancel.
	 */
	protected void mobileVibrator(long[] duration ){

		if(vibrator==null){
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		
			boolean isInBackGround=isBackgroundRun(this);
			if (isInBackGround) {
				// application is in background
			}else {
				vibrator.vibrate(duration, -1);
			}
	}
	/**
	 * Cancels only when a Vibrator was fetched and the device reports having one.
	 */
	protected void mobileVibratorCancel() {
		// 取消震动
		if (vibrator != null&&vibrator.hasVibrator() ) {
			vibrator.cancel();
		}
	}
	
	/**
	 * The popup is inflated on first use and reused until dismissPicturePopupWindow nulls it,
	 * which makes the next show inflate and bind these views again.
	 */
	private PopupWindow picturePopupWindow;
	private LinearLayout pop_pic_keyIdLL,pop_pic_userLL;
	private TextView value_time_item,value_keytype_item,value_keyid_item,value_user_item,value_cname_item;
	private ImageView pop_item_picIV;
	private LinearLayout ll_popup_top;
	/**
	 * Picture size is computed when the popup is built. Example: a 1080x1920 px visible frame at
	 * density 3 with a 300 px top block gives a width of 1080 - 60 = 1020 and a height of 1920 -
	 * 300 - 228 = 1392.
	 */
	private int imgWidth=0,imgHeight=0;
	@SuppressLint("InflateParams") 
	private void showPicturePopupWindow(Bundle bundle){
		try {
			if (!bundle.containsKey("keyType")) {
				throw new Exception();
			}
			Long timestamp = bundle.getLong("timestamp");
			Integer keyType = bundle.getInt("keyType");
			Integer deviceTypeId = bundle.getInt("deviceTypeId");
			Long deviceId = bundle.getLong("deviceId");
			if(picturePopupWindow==null){
				View view = LayoutInflater.from(this).inflate(R.layout.pop_piclist_readonly, null);
				picturePopupWindow = new PopupWindow(view);
				picturePopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				picturePopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				ColorDrawable dw = new ColorDrawable(0000000000);
				picturePopupWindow.setBackgroundDrawable(dw);
				picturePopupWindow.setFocusable(true);
				picturePopupWindow.setTouchable(true);
				picturePopupWindow.setOutsideTouchable(false);
				
				ll_popup_top=(LinearLayout) view.findViewById(R.id.ll_popup_top);
				
				view.findViewById(R.id.itemConfirmBT).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismissPicturePopupWindow();
					}
				});
				
				value_time_item = (TextView) view.findViewById(R.id.value_time_item);
				// The timestamp is in milliseconds and is written only while the popup is being
				// built.
				value_time_item.setText(DateUtil.getDateTime(new Date(timestamp)));
				// 得到keyid的ll
				pop_pic_keyIdLL=(LinearLayout) view.findViewById(R.id.pop_pic_keyIdLL);
				// 得到user_name的ll
				pop_pic_userLL=(LinearLayout) view.findViewById(R.id.pop_pic_userLL);
				
				value_keytype_item = (TextView) view.findViewById(R.id.value_keytype_item);
				
				value_keyid_item = (TextView) view.findViewById(R.id.value_keyid_item);
				value_user_item= (TextView) view.findViewById(R.id.value_user_item);
				value_cname_item = (TextView) view.findViewById(R.id.value_cname_item);
				
				pop_item_picIV = (ImageView) view.findViewById(R.id.pop_item_picIV);
				Rect frame = new Rect();
				// getWindowVisibleDisplayFrame gives the part of the window not covered by system
				// bars, so the picture fits the visible area.
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

				// 得到布局控件的所有高度和
				ll_popup_top.measure(0,0);
		    	
		    	imgWidth=frame.width()-DensityUtil.dip2px(this, 20);
				imgHeight=frame.height()-ll_popup_top.getMeasuredHeight()-DensityUtil.dip2px(this, 76);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
				pop_item_picIV.setLayoutParams(layoutParams);
			}
			SmartLockKeyTypeEnum keyTypeEnum = SmartLockKeyTypeEnum.getSmartLockKeyTypeEnumByIdentification(keyType);
			// Looks up a string resource named sl_keytype_ plus the key type code lowercased with
			// the root locale, so a code ABC maps to sl_keytype_abc no matter what the device
			// locale is.
			value_keytype_item.setText(HelperUtil.getStringResId(this,getResources(),
					String.format(Locale.getDefault(), "sl_keytype_%s", keyTypeEnum.getCode().toLowerCase(Locale.ROOT))));
			
			switch (keyTypeEnum) {
			case FINGERPRINT:
			case RFIDCARD:
				pop_pic_keyIdLL.setVisibility(View.VISIBLE);
				pop_pic_userLL.setVisibility(View.GONE);
				String keyId = bundle.getString("keyId");
				value_keyid_item.setText(String.valueOf(keyId));
				
				HashMap<String,Object> filterMap = new HashMap<String,Object>();
				filterMap.put("deviceTypeId", deviceTypeId);
				filterMap.put("deviceId", deviceId);
				filterMap.put("keyType", keyType);
				filterMap.put("keyId", keyId);
				
				SmartLockPicture smartLockPicture = HelperUtil.getEntityByfilterMap(ChangableActivity.this,
						SmartLockPicture.class, filterMap);
				String cname=null;
				String pictureFilePath=null;
				if (smartLockPicture != null) {
					cname = smartLockPicture.getCname();
					pictureFilePath = smartLockPicture.getPictureFilePath();
				} 
				value_cname_item.setText(cname);
				SmartLockChosePicture.updateImage(pop_item_picIV, pictureFilePath,imgWidth,imgHeight,-1);
				break;
			case REMOTE:
				pop_pic_keyIdLL.setVisibility(View.GONE);
				pop_pic_userLL.setVisibility(View.VISIBLE);
				String userName = bundle.getString("userName");
				Long userId = bundle.getLong("userId");
				
				// Bundle.getString returns null when userName is absent, which sends this case to
				// the fallback alert.
				if(userName==null||userId==null){
					throw new Exception();
				}
				String userRealName = bundle.getString("userRealName");
				value_user_item.setText(SmartLockChosePicture.getUserInfo(userName, userRealName));

				filterMap = new HashMap<String,Object>();
				filterMap.put("deviceTypeId", deviceTypeId);
				filterMap.put("deviceId", deviceId);
				filterMap.put("keyType", keyType);
				filterMap.put("userId", userId);
				filterMap.put("userName", userName);
				
				smartLockPicture = HelperUtil.getEntityByfilterMap(ChangableActivity.this,
						SmartLockPicture.class, filterMap);
				cname=null;
				pictureFilePath=null;
				if (smartLockPicture != null) {
					cname = smartLockPicture.getCname();
					pictureFilePath = smartLockPicture.getPictureFilePath();
				} 
				value_cname_item.setText(cname);
				SmartLockChosePicture.updateImage(pop_item_picIV, pictureFilePath,imgWidth,imgHeight,-1);
				break;
			
			default:
				throw new Exception();
			}
			
			
			picturePopupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			picturePopupWindow.update();
			
			
		} catch (Exception e) {
			// The fallback first dismisses any half-built popup, so the next call inflates a fresh
			// one, then shows the bundle's title and msg.
			dismissPicturePopupWindow();
			String alertTitle=bundle.getString("title");
			String alertText =bundle.getString("msg");
			showAlertDialog(alertTitle,alertText);
		}
	}
	/**
	 * Nulling the window after dismiss is what makes the next showPicturePopupWindow rebuild it.
	 */
	private void dismissPicturePopupWindow() {
		try {
			if (picturePopupWindow != null) {
				picturePopupWindow.dismiss();
				picturePopupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The alert currently shown by showAlertDialog, captured through DialogUtil's callback.
	 */
	private SweetAlertDialog sweetAlertDialog=null;
	/**
	 * Always closes the shown alert, if there is one. With isPlayAlert it also reports STOPED,
	 * stops the alarm stream and posts DismissAlarmingEvent. showAlertDialog passes false, so
	 * replacing an alert does not stop the sound playSound just started.
	 */
	private void hideAlertDialog(boolean isPlayAlert){
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.dismiss();
			sweetAlertDialog=null;
		}
		if (isPlayAlert) {
			soundChanged(SoundEnum.IR_WAVE_DETECTOR_STOPED);
			stopSound();
			EventBus.getDefault().post(new DevicesEventUtil.DismissAlarmingEvent());
		}
	}
	/**
	 * Acts only when this page is on top. The confirm button calls hideAlertDialog(true), so
	 * confirming the dialog is what ends a looping alarm.
	 */
	protected void showAlertDialog(String title,String body) {
		if (this.isTopActivity_() ) {
				hideAlertDialog(false);
			    DialogUtil.showConfirmDialogWithTitle(ChangableActivity.this,
					title, 
					body,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideAlertDialog(true);
						}
					}, new DialogUtil.DialogCallback() {

						@Override
						public void callback(SweetAlertDialog sweetAlertDialog) {
							ChangableActivity.this.sweetAlertDialog=sweetAlertDialog;
						}
					});
		}
	}
	/**
	 * Hook for pushes of type 83; the two below handle types 84 and 82.
	 */
	protected void sceneChanged() {
		
	}
	protected void roomChanged() {
		
	}
	protected void homePageToolChanged() {
		
	}
	/**
	 * Returning true for a pushed device makes the receiver repaint with that device's record,
	 * even when it is not this page's device.
	 */
	protected boolean acceptPropertiesChanged(Integer tmpDeviceTypeId,
			Long tmpDeviceId) {
		// 默认不后台接收数据,子类需要时在进行数据变更
		return false;
	}

	/**
	 * Called after the base params are filled and before sending, so a key put here replaces a
	 * base key of the same name.
	 */
	protected void getRequestParams(Integer commandIdentification,
			Map<String, Object> params) {

	}

	protected void pushInfoReceived(int type,Bundle bundle) {

	}

	/**
	 * Runs once per instance. The first non-null controller sets the layout (skipped when -1),
	 * binds the back view to finish, fills the title, binds the settings view and builds the
	 * status maps. setContentView must come before the findViewById calls that follow. With a null
	 * controller the maps stay null.
	 */
	private void initViewController(Bundle bundle) {
		if(this.deviceController ==null){
			this.deviceController = getDeviceController();
			if (deviceController == null) {
				return;
			}
			int layoutResId = deviceController.getLayoutResId();
			if (-1 != layoutResId) {
				setContentView(layoutResId);
			}
			int backResourceId = deviceController.getBackResId() ;
			if(-1 !=backResourceId){
				View view=findViewById(backResourceId);
				if (view!=null) {
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
			
			setDeviceTitle(bundle);
			int deviceItemSetResId = deviceController.getDeviceItemSetResId();
			// The settings view opens DeviceItemSet with the stored device's name, ids, room and
			// scene data. Nullable values are left out when null, because putLong takes a
			// primitive long.
			if (-1 != deviceItemSetResId) {
				View view = findViewById(deviceItemSetResId);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(ChangableActivity.this, deviceTypeId, deviceId);
							String roomName = deviceInfo.getRoomName();
							String cname = deviceInfo.getCname();
							Long roomId = deviceInfo.getRoomId();
							Bundle bundle = new Bundle();
							bundle.putString("cname", cname);
							bundle.putLong("deviceId", deviceId);
							bundle.putInt("deviceTypeId", deviceTypeId);
							bundle.putString("roomName",roomName);
							if (roomId!=null) {
								bundle.putLong("roomId", roomId);
							}
							
							Long leftOnSceneId = deviceInfo.getLeftOnSceneId() ;
							String leftOnSceneName=deviceInfo.getLeftOnSceneName();
							Long rightOnSceneId= deviceInfo.getRightOnSceneId();
							String rightOnSceneName = deviceInfo.getRightOnSceneName() ;
							Long onSceneId =deviceInfo.getOnSceneId();
							String onSceneName = deviceInfo.getOnSceneName();
							
							
							if (leftOnSceneId!=null) {
								bundle.putLong("leftOnSceneId", leftOnSceneId);
							}
							if (leftOnSceneName!=null) {
								bundle.putString("leftOnSceneName", leftOnSceneName);
							}
							
							
							if (rightOnSceneId!=null) {
								bundle.putLong("rightOnSceneId", rightOnSceneId);
							}
							if (rightOnSceneName!=null) {
								bundle.putString("rightOnSceneName", rightOnSceneName);
							}
							
							if (onSceneId!=null) {
								bundle.putLong("onSceneId", onSceneId);
							}
							if (onSceneName!=null) {
								bundle.putString("onSceneName", onSceneName);
							}
							Intent deviceItemSetIntent = new Intent(ChangableActivity.this,DeviceItemSet.class);
							deviceItemSetIntent.putExtras(bundle);
							startActivity(deviceItemSetIntent);
						}
					});
				}
			}
			DeviceStatusClickView[] deviceStatusClickViews=deviceController.getDeviceStatusClickViews();
			// The maps are built only when the controller declares click views; otherwise they
			// stay null and changeStatusBackground paints no views.
			if (deviceStatusClickViews!=null) {
				statusFieldClickViewMap = new HashMap<String,List<Map<String,Object>>>();
				statusFieldIdentificationsMap = new HashMap<String,List<Integer>>();
				identificationViewBackgroundMap = new HashMap<Integer, List<Map<String,Object>>>();
				for (DeviceStatusClickView deviceStatusClickView : deviceStatusClickViews) {
				    Integer clickViewId = deviceStatusClickView.getClickViewId();
				    String statusField= deviceStatusClickView.getDeviceStatusFieldEnum().getStatusField();
				    DeviceStatusBackground[] deviceStatusBackgrounds = deviceStatusClickView.getDeviceStatusBackgrounds();
				    boolean isSwitch = deviceStatusClickView.isSwitch();
				    // The command map is created at the first non-switch view, so switch views
				    // processed before it record no command.
				    if (!isSwitch&&this.viewCommandIdentificationMap==null) {
				    	this.viewCommandIdentificationMap=new HashMap<Integer, Integer>();
				    }
				    View clickView = findViewById(clickViewId);
				    
				    
				    Map<String, Object> clickViewInfo =new HashMap<String,Object>();
				    clickViewInfo.put("clickView", clickView);
				    clickViewInfo.put("isSwitch", isSwitch);
				    
				    // Several click views may share one status field, and each adds its own entry
				    // to that field's list.
				    List<Map<String,Object>> clickViewInfoList = statusFieldClickViewMap.get(statusField);
				    if (clickViewInfoList==null) {
				    	clickViewInfoList =new ArrayList<Map<String,Object>>();
				    	statusFieldClickViewMap.put(statusField, clickViewInfoList);
				    }
				    clickViewInfoList.add(clickViewInfo);
					
				   // Each click view gets its own identifications list. The put after the loop
				   // replaces any earlier list for the same field, so the last click view of a
				   // field decides its switch commands.
				   List<Integer> identifications=new ArrayList<Integer>();
					for (DeviceStatusBackground deviceStatusBackground : deviceStatusBackgrounds) {
						DeviceStatusEnum statusEnum = deviceStatusBackground.getDeviceStatusEnum();
						DeviceStatusEnum status = statusEnum;
						Integer identification;
						List<Map<String, Object>> viewBackgroundViewMapList;
						switch (status) {
						// NONE entries go to the shared default list with identification -1 and
						// are never offered as commands.
						case NONE:
							if(this.noneStatusViewBackgroundMapList==null){
								this.noneStatusViewBackgroundMapList =new ArrayList<Map<String,Object>>();
							}
							viewBackgroundViewMapList=noneStatusViewBackgroundMapList;
							identification=-1;
							break;
						default:
							// Any other status adds its identification as a possible command and,
							// when the command map exists, becomes this view's command, with the
							// last such status of the view winning.
							identification=status.getIdentification();
							identifications.add(identification);
							
							if (this.viewCommandIdentificationMap!=null) {
								this.viewCommandIdentificationMap.put(clickViewId, identification);
							}
							// Identification keys are shared across all status fields. Entries with
							// the same identification are added to one list, each tagged with its
							// status field.
							if (!this.identificationViewBackgroundMap.containsKey(identification)) {
								this.identificationViewBackgroundMap.put(identification, new ArrayList<Map<String,Object>>());
							}
							viewBackgroundViewMapList=identificationViewBackgroundMap.get(identification);
							break;
						}
						
						
					    ViewBackground[] viewBackgrounds = deviceStatusBackground.getViewBackgrounds();
					    
					    for (ViewBackground viewBackground : viewBackgrounds) {
						     Map<String, Object> viewBackgroundViewMap =new HashMap<String,Object>();
						    
						     int viewBackgroundViewId = viewBackground.getViewId();
						     
						     View view=null;
						     // When the background target is the click view itself, the view
						     // already found is reused instead of being looked up again.
						     if (clickViewId==viewBackgroundViewId) {
								view = clickView;
							} else {
								view = findViewById(viewBackgroundViewId);
							}
						     viewBackgroundViewMap.put("view", view);
						     viewBackgroundViewMap.put("viewBackgroundResId", viewBackground.getViewBackgroundResId());
						     viewBackgroundViewMap.put("statusField", statusField);
						     // Each entry holds the view, its background resource id (a status
						     // entry with -1 is skipped when painting) and its status field.
						     viewBackgroundViewMapList.add(viewBackgroundViewMap);
					    }
					}
					
					statusFieldIdentificationsMap.put(statusField, identifications);
					
					// The shared listener is attached only when the layout actually contains the
					// click view.
					if (clickView!=null) {
						clickView.setOnClickListener(this.viewOnClickListener);
					}
				}
			}
			
			// Each name TextView opens an input dialog prefilled with its current text. A
			// non-empty name is sent with that view's position, and on success the names are
			// fetched again.
			final int[] namesId = deviceController.getDeviceNames();
			if (namesId!=null&&namesId.length>0) {
				for (int i = 0; i < namesId.length; i++) {
					final int position = i;
					final TextView nameTextView=(TextView) findViewById(namesId[i]);
					nameTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
                            final SweetInputAlertDialog sweetAlertDialog = new SweetInputAlertDialog(ChangableActivity.this);
							
							sweetAlertDialog.setCancelable(false);
							sweetAlertDialog.setCanceledOnTouchOutside(false);
							sweetAlertDialog.setConfirmText(getResources().getString(R.string.confirm));
							sweetAlertDialog.setTitleText(getResources().getString(R.string.update_device_name));
							sweetAlertDialog.showCancelButton(true);
							sweetAlertDialog.setCancelText(getResources().getString(R.string.cancel));
							sweetAlertDialog.setCancelClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetInputAlertDialog sweetAlertDialog, View v) {
									sweetAlertDialog.dismiss();
								}
							});
							sweetAlertDialog.setConfirmClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(final SweetInputAlertDialog sweetAlertDialog, View v) {
									EditText inputEditText = sweetAlertDialog.getInputEditText();
									String lightName=inputEditText.getText().toString().trim();
									
									// An empty or all-blank name shows a toast and keeps the
									// dialog open.
									if (TextUtils.isEmpty(lightName)) {
										ToastUtil.showToast(ChangableActivity.this, R.string.input_contact_name);
										return;
									}
									
									final String deviceEditDeviceNameByDeviceId = GlobalParams.editDeviceGetDeviceNameByDeviceIdHttpRequestURL(ChangableActivity.this);
									Map<String, Object> params = HttpUtil.getBaseRequestParams(ChangableActivity.this);
									params.put("deviceTypeId", deviceTypeId);
									params.put("deviceId", deviceId);
									// Tapping the second name view (position 1) before any names
									// have loaded sends postionIde 2. After getLightNames has run,
									// it sends postionIdes[1] from that reply.
									int postionIde = deviceController.getPostionIde() == null ? position+1: deviceController.getPostionIde()[position];
									params.put("postionIde", postionIde);
									params.put("lampName",lightName);
									String updating = getResources().getString(R.string.logining);
									HttpUtil.sendCommonHttpRequest(
											ChangableActivity.this,
											updating,null,null,deviceEditDeviceNameByDeviceId,
											params, new HttpUtil.HttpRequestSuccessCallBack() {
												@Override
												protected void success(JSONObject jsonObject) throws Exception {
													
													String responseText = jsonObject.getString("responseText");
													
													
													ToastUtil.showToast(ChangableActivity.this,R.string.modify_success);
													sweetAlertDialog.dismiss();
													// Fetching again replaces the shown names and
													// positions with what the server now holds.
													getLightNames();
												}
												
											});
								}
							});
							sweetAlertDialog.show();
							
							// The field is prefilled after show, inside a try, with the cursor
							// placed at the end of the text.
							try {
								EditText inputEditText = sweetAlertDialog.getInputEditText();
								String nametmp=((TextView)v).getText().toString();
								inputEditText.setText(nametmp);
								inputEditText.setSelection(nametmp.length());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		
	}

	/**
	 * Undoes onCreate's setup: EventBus, the receiver and the home watcher. It cancels vibration,
	 * dialogs and the popup, stops the alarm and then releases the pool, and unbinds the alert
	 * service if bound. With the maps nulled, a late changeStatusBackground returns right after
	 * its hook.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(ChangableActivity.this);
		super.onDestroy();
		cancelProgressDialog();
		
		deviceId = null;
		statusFieldClickViewMap = null;
		statusFieldIdentificationsMap = null;
		identificationViewBackgroundMap = null;
		noneStatusViewBackgroundMapList =  null;
		viewCommandIdentificationMap =  null;
		deviceController =  null;
		
		if (statusChangeReceiver != null) {
			unregisterReceiver(statusChangeReceiver);
			statusChangeReceiver = null;
		}
		if (mHomeWatcher!=null) {
			mHomeWatcher.stopWatch();
			mHomeWatcher=null;
		}
		mobileVibratorCancel();
		// Must run before the pool is released below, because stopSound needs the pool to stop the
		// stream.
		hideAlertDialog(true);
		dismissPicturePopupWindow();
		
		isSoundAlerted=false;
		// Checks soundPoolMap but releases soundPool; initSoundPool always sets both together.
		if (soundPoolMap !=null) {
			soundPool.release();
			soundPool=null;
			soundPoolMap=null;
		}
		if (conn!=null&& isPlay) {
			isPlay = false;
			getApplicationContext().unbindService(conn);
		}
	}
	// ---设置Device标题--开始---
	public void setDeviceTitle(Bundle bundle){
		// The title comes from the stored device name. The bundle's name extra is used only while
		// the text is still the empty string, which means no deviceId, no stored record, or an
		// empty stored name.
		deviceController = getDeviceController();
		if (deviceController == null) {
			return;
		}
		int deviceTitleResId = deviceController.getDeviceTitleResId();
		if (-1 != deviceTitleResId) {
			View view = findViewById(deviceTitleResId);
			if (view != null && view instanceof TextView) {
				String deviceTitle = "";
				if (deviceId != null) {
					DeviceInfo info = HelperUtil.getDeviceInfo(this,
							deviceTypeId, deviceId);
					if (info != null) {
						deviceTitle = info.getCname();
					}
				}
				if ("".equals(deviceTitle) && bundle != null && bundle.containsKey("name")) {
					deviceTitle = bundle.getString("name");
				}
				((TextView) view).setText(deviceTitle);
			}
		}
	}
	// ---设置Device标题--结束---
	protected DeviceController getDeviceController() {
		// The default null gives the page no layout, click wiring or status painting from this
		// class.
		return null;
	}
	/**
	 * Empty EventBus handler for MessageBusEvent; subclasses can override it.
	 */
	public void onEvent(MessageBusEvent messageBusEvent) {
	}
	/**
	 * Shows a loading dialog and schedules its dismissal after seconds * 1000 ms, so 30 seconds
	 * becomes 30000 ms. onPause removes that pending dismissal and cancels the dialog.
	 */
	public void showProgressDialog(Context context, int seconds,String message){
		 ld = new LoadingDialog(context,message);
		 ld.setDismissSeconds(seconds);
		 ld.show();
		 
		 if (myHandler == null) {
			myHandler = HandlerUtil.getBaseHandler(context);
		 }
		 myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The runnable dismisses whichever dialog ld holds when it runs, which is the
				// newest one if showProgressDialog was called again.
				ld.dismiss();
			}
		}, seconds*1000);
	}
    protected void cancelProgressDialog(){
    	// The handler reference is dropped only when a dialog was still showing.
    	if (ld!=null&&ld.isShowing()) {
    		ld.dismiss();
    		myHandler=null;
    	}
   }
    /**
     * Reads the default display's size in pixels through Display.getHeight, and Display.getWidth
     * below.
     */
    protected int getScreenHeight(){
    	WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); 
    	return wm.getDefaultDisplay().getHeight();
    }
    protected int getScreenWidth(){
    	WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); 
    	return wm.getDefaultDisplay().getWidth();
   }
    
    /**
     * Marks the page as active before anything else and refreshes the title each time the page
     * becomes visible. It then shows the login-elsewhere prompt deferred while the page was
     * hidden, and clears the flag only when the user confirms.
     */
    @Override
    protected void onStart() {
    	isActived = true;
    	super.onStart();
    	Bundle bundle = getIntent().getExtras();
		setDeviceTitle(bundle);
    	if (isOtherLogined) {
    		UserPredfsUtil.removeUserSharedPreferences(this, "password", "logined");
            DialogUtil.showConfirmDialog(ChangableActivity.this,
    				R.string.user_logined,
    				new View.OnClickListener() {

    					@Override
    					public void onClick(View v) {
    						isOtherLogined=false;
							LoginUtil.clearPassowrdToLogin(null, ChangableActivity.this);
    					}
    				}, null);
		}
    }
    /**
     * Clearing isActived here stops sounds, dialogs and event jumps until the page is started
     * again.
     */
    @Override
    protected void onStop() {
    	isActived = false;
    	super.onStop();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Fresh device data is requested first; its reply repaints again after the store-based
    	// repaint at the end of this method.
    	requestDeviceInfo();

    	// 离开未满设定的分钟数时不需要手势密码
    	if (myApplication.isLocked && myApplication.backgroundTime > 0 && SystemClock.elapsedRealtime()
    			- myApplication.backgroundTime < UserPredfsUtil.getUserLocalGestureMinutes(this) * 60000L) {
    		// Minutes become milliseconds: with 5 configured minutes and 120000 ms since the home
    		// press, 120000 < 300000, so the lock is lifted. A backgroundTime of 0 means no home
    		// press was recorded, and the lock stays.
    		myApplication.isLocked = false;
    	}
    	// The gesture check takes precedence over opening events, but a pending event flag skips
    	// the gesture page here.
    	if (myApplication.isLocked&& !isLoginPage() && !isGestureLockPage() && !UserPredfsUtil.isOpenEvent(this)) {
			Intent intent = new Intent();
			intent.setClass(ChangableActivity.this, ChangeLocalPassword.class);// 手势密码验证页面
			Bundle bundle = new Bundle();
			bundle.putInt("PASSWORD_ACTION",2);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}else{
			openEventActivity(false);
		}
    	changeStatusBackground(-1,null,null, ChangeStatusEnum.DB_QUERY);
    	
    	try {
			// The JPush calls are wrapped so that an exception from the push library does not stop
			// onResume.
			JPushInterface.onResume(this);
		} catch (Exception e) {
		}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	try {
    		JPushInterface.onPause(this);
		} catch (Exception e) {
		}
    	
    	// Dropping all callbacks also drops the scheduled dismissal, so cancelProgressDialog then
    	// closes the dialog directly.
    	if (myHandler!=null) {
    		myHandler.removeCallbacksAndMessages(null);
		}
    	cancelProgressDialog();
    	
    }
	/**
	 * Uses the given device record, or else this page's stored one, and calls propertiesChanged.
	 * For each status field it reads the value and paints that field's entries whose
	 * identification equals it. Views painted this way are skipped by the final NONE pass, which
	 * paints the defaults on the rest.
	 */
	private void changeStatusBackground(int type,DeviceInfo tmpDeviceInfo,
			JSONObject responseJSONObject, ChangeStatusEnum changeStatusEnum) {
		List<Integer> changeViewIdList = new ArrayList<Integer>();
		DeviceInfo deviceInfo = tmpDeviceInfo!=null ? tmpDeviceInfo:HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		propertiesChanged(type,deviceInfo, responseJSONObject, changeStatusEnum);
		if (statusFieldClickViewMap == null) {
			return;
		}
		for (final String statusField : statusFieldClickViewMap.keySet()) {
			Object statusValue = ReflectionUtil.invokeGetterMethod(deviceInfo,
					statusField);
			// A null value skips the field entirely, including the lock handling below.
			if (statusValue == null) {
				continue;
			}
			Integer status = Integer.valueOf(String.valueOf(statusValue));
			
			// The lookup is by value alone, and the statusField check filters out other fields'
			// entries. Example: fields A and B both register identification 1; a value of 1 on A
			// fetches both entries and paints only A's.
			List<Map<String, Object>> identificationBackgroundViewList = identificationViewBackgroundMap.get(status);
			
			if (identificationBackgroundViewList != null) {
				for (Map<String,Object> tmp : identificationBackgroundViewList) {
					if (!statusField.equals(tmp.get("statusField"))) {
						continue;
					}
					int viewBackgroundResId = Integer.parseInt(String.valueOf(tmp.get("viewBackgroundResId")));
					// -1 means no background for this status; the view is not recorded, so the
					// NONE pass may still paint it.
					if (-1 == viewBackgroundResId) {
						continue;
					}
					View view = (View) tmp.get("view");
					view.setBackgroundResource(viewBackgroundResId);
					changeViewIdList.add(view.getId());
				}
				// statusChanged runs whenever any entry exists for the value, even if every entry
				// belonged to another field.
				statusChanged(type,deviceInfo,statusField, status, changeStatusEnum);
			}
			
			// The deviceTypeId field takes the type of the device just drawn only when that is
			// this page's own device. A pushed device that acceptPropertiesChanged let through
			// keeps its type local.
			final Long tmpDeviceId=deviceInfo.getDeviceId();
			Integer tmpDeviceTypeId = deviceInfo.getDeviceTypeId();
			if (deviceId != null && deviceId.equals(tmpDeviceId)) {
				deviceTypeId = tmpDeviceTypeId;
			}
			DeviceTypeHandlerEnum tmpDeviceTypeEnum = DeviceTypeHandlerEnum
					.getDeviceTypeEnumByID(tmpDeviceTypeId);
			
			switch (tmpDeviceTypeEnum) {
			case SMART_LOCK_PROBUCK:
			case SMART_LOCK_HLS:
			case SMART_LOCK:
			{
				// For lock types, a status equal to DEVICE_FIRST_ON starts a thread. It writes
				// DEVICE_FIRST_OFF for this page's device at once, waits, then broadcasts a type 2
				// push for the drawn device. The receiver's default branch then repaints from the
				// stored closed state.
				if (DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification() == status) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								int closeStatus = DeviceStatusEnum.DEVICE_FIRST_OFF.getIdentification();
								HelperUtil.updateDeviceStatus(ChangableActivity.this, deviceTypeId, deviceId, statusField, closeStatus);
								// 5000 ms, so the closed look appears about 5 seconds after the
								// open state was drawn.
								Thread.sleep(1000*5);
							} catch (InterruptedException e) {
								// On interruption the broadcast is still sent, only earlier.
								e.printStackTrace();
							}
							Bundle bundle = new Bundle();
							bundle.putLong("deviceId", tmpDeviceId);
							bundle.putInt("type", 2);
                            Intent intent=new Intent(ChangableActivity.statusChangeAction);
							intent.putExtras(bundle);
							// Sent from the worker thread; a receiver registered without a handler
							// still gets onReceive on the main thread.
							ChangableActivity.this.sendBroadcast(intent);
						}
					}).start();
				}
				break;
			}
			default:
				break;	
			
			}
			
		}
		// Default backgrounds are applied last, and only when some click view declared a NONE
		// entry.
		if (noneStatusViewBackgroundMapList!=null) {
			for (Map<String,Object> tmp : noneStatusViewBackgroundMapList) {
				int viewBackgroundResId = Integer.parseInt(String.valueOf(tmp.get("viewBackgroundResId")));
				View view = (View) tmp.get("view");
				// A view painted by a status entry during this call keeps that background, and
				// every other default view gets its NONE background.
				if (!changeViewIdList.contains(view.getId())) {
					view.setBackgroundResource(viewBackgroundResId);
				}
			}
		}
	}
	
    /**
     * Hook called after a field's matching views are painted, with that field's current value and
     * the source of the repaint.
     */
    protected void statusChanged(int type,DeviceInfo tmpDeviceInfo,String statusField,int status, ChangeStatusEnum changeStatusEnum) {
	}
	

	/**
	 * Registers a receiver of the app's own broadcasts so that only the app can send them. The
	 * flag-taking overload exists from Android 13, and not exported means only broadcasts from this
	 * app itself are delivered; before 13 the app's signature permission does so.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}
}
