/*
 * Keeps one shared push-server connection, sends length-prefixed encrypted JSON over it, and turns
 * pushed JSON into database changes, EventBus posts and a broadcast. initKeepAlivedTimer sets
 * isStart and a repeating alarm that sends SOCKET_KEEPALIVED_ACTION to TCPPushRecevier every 90
 * seconds. sendSocketMessage runs on a pool thread and, while isStart is set, reconnects through
 * getSocketClient before writing. Each successful connect starts at most one receive loop, guarded
 * by isCycled. When that loop ends it closes the client and sends a keep-alive, which reconnects;
 * stopTCP cancels the alarm and clears the flags.
 */
package com.pelmevia.socket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.bus.event.DevicesEventUtil;
import com.pelmevia.bus.event.SmartLockEvent;
import com.pelmevia.devices.UnlockPictureShowActivity;
import com.pelmevia.devices.curain.CurtainBeanStatus;
import com.pelmevia.model.MusicPlayStateBean;
import com.pelmevia.model.MusicStateBean;
import com.pelmevia.model.MusicVolBean;
import com.pelmevia.model.UserInfo;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.helper.DBHelper;
import com.pelmevia.recevier.TCPPushRecevier;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.MathUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.util.ThreadPoolUtil;
import com.pelmevia.util.UserMobileAESUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketUtil {

	/**
	 * Put in front of every outgoing message before encryption.
	 */
	private static final String MOBILECOMMAND = "00FF";
	// 1 = UDP, 2 = TCP
	private static int PROTOCOL = 2;
	/**
	 * Cleared on close or on a SocketException and refreshed after each reconnect; both writing
	 * and starting the receive loop check it.
	 */
	private static AtomicBoolean isConnected = new AtomicBoolean(false);
	/**
	 * Lets at most one receive loop run: initSocketConnection claims it with compareAndSet, and it
	 * is released when the loop ends or in stopTCP.
	 */
	private static AtomicBoolean isCycled = new AtomicBoolean(false);
	private static SocketClient socketClient = null;
	public static String SOCKET_KEEPALIVED_ACTION = "com.pelmevia.SmartHome.TCPKeepAlivedAction";
	private static AlarmManager alarmManager = null;
	private static PendingIntent sender = null;
	/**
	 * 90,000 ms, i.e. 90 seconds, used both as the first alarm delay and as the repeat interval.
	 */
	private static int keepAlivedCycleTime = 1000 * 90;
	/**
	 * True only between initKeepAlivedTimer and stopTCP; while it is false, sendSocketMessage
	 * never reconnects.
	 */
	private static boolean isStart = false;

	/**
	 * 关闭旧连接并按协议创建新的连接
	 * @param context
	 */
	private synchronized static void initSocket(Context context){
		try {
			// The old client is closed first, so a reconnect never leaves two sockets open.
			closeSocketClient();
			// PROTOCOL selects the transport; it defaults to 2, so a TCPSocketClient is built.
			switch (PROTOCOL) {
			case 1:
				socketClient = new UDPSocketClient(context);
				break;
			case 2:
				socketClient = new TCPSocketClient(context);
				break;
			default:
				break;
			}
			// This is where the connection is made; if it throws, the catch below leaves
			// isConnected false.
			socketClient.initSocketConfig();
			System.out.println("打开="+socketClient);
			// This goes through sendSocketMessage on a pool thread. That thread's getSocketClient
			// is synchronized on the class, so it waits until this reconnect finishes and
			// isConnected has been updated.
			sendKeepAlivedMsgToServer(context);//initSocket之后发送保活信息
		} catch (Exception e) {
			e.printStackTrace();
			isConnected.set(false);
		}
	}
	
	private synchronized static void getSocketClient(Context context){
		// Any sign of a missing, closed, unconnected or half-shut socket triggers a full
		// reconnect.
		if(null == socketClient ||
				socketClient.isClosed() ||
				!socketClient.isConnected() ||
				socketClient.isInputShutdown()||
				socketClient.isOutputShutdown()){
			// Without network no connection is attempted, so later writes are skipped.
			boolean netWorkAvailable = NetworkUtil.checkNetWorkAvailable(context);
			if(netWorkAvailable){
				initSocket(context);//initSocket会发送保活信息
				// The flag is taken from the new socket's own state, not assumed true.
				isConnected.set(socketClient.isConnected());
			} else{
				isConnected.set(false);
			}
		}
		// Called after every check while connected; the compareAndSet inside makes repeat calls
		// harmless when a loop already runs.
		if(isConnected.get()){
			initSocketConnection(context);
		}
		return ;
	}
	/**
	 * The client reference is kept rather than nulled, so getSocketClient later sees it as closed
	 * and builds a new one.
	 */
	public synchronized static void closeSocketClient(){
		isConnected.set(false);
		if(socketClient != null){
			socketClient.close();
		}
		return ;
	}
	
	/**
	 * 发送消息到服务器端
	 * @param context
	 * @param msg
	 */
	public static void sendSocketMessage(final Context context,final String msg){
		ThreadPoolUtil.threadExecute(new Runnable() {
			@Override
			public void run() {
				// Without isStart no reconnect is tried, so the write below happens only if a
				// connection is still flagged live.
				if (isStart) {
					getSocketClient(context);
				}
				if (isConnected.get() && !socketClient.isOutputShutdown()) {
					try {
						byte[] sendMsg = getSendUserMobileEncodeBytes(msg);
						socketClient.write(sendMsg);
					} catch (Exception e) {
						// Only a SocketException marks the link broken; any other failure just
						// drops this message.
						if(e instanceof SocketException){
							isConnected.set(false);
						}
						e.printStackTrace();
					}
				}
				return ;
			}
		});
	}
	// 加密后的消息前加4位长度前缀
	private static byte[] getSendUserMobileEncodeBytes(String msg){
		// The message is trimmed and prefixed with MOBILECOMMAND before encryption, so the prefix
		// is inside the ciphertext.
		byte[] encrypt = UserMobileAESUtil.encrypt((MOBILECOMMAND+msg.trim()).getBytes());
		int length = encrypt.length;
		String lengthStrValue = MathUtil.fillBeforeZero(length, 4);
		byte[] lengthBytesValue = lengthStrValue.getBytes();
		byte[] result = new byte[length+4];
		for (int i = 0; i < result.length; i++) {
			if (i < 4) {
				result[i] = lengthBytesValue[i];
			} else {
				result[i] = encrypt[i-4];
			}
		}
		return result;
	}
	/**
	 * 初始化循环接收服务器端消息的逻辑（建立和服务器端的长连接）
	 * @param context
	 */
	private static void initSocketConnection(final Context context) {
		// Only the caller that flips false to true starts a loop.
		if(isCycled.compareAndSet(false, true)){
			System.out.println("----------------循环开始");
			Log.e("SocketUtil", "----------------循环开始");
			ThreadPoolUtil.threadExecute(new Runnable(){
				@Override
				public void run() {
					try {
						// readAgain is computed once when the loop starts, so the loop does not
						// re-check isStart or isConnected afterwards. It ends only on end of
						// stream or an exception.
						socketClient.cycleReceive(context, 
								isStart && isConnected.get() && !socketClient.isInputShutdown());
						return ;
					} catch (Exception e) {
						if(e instanceof SocketException){
							isConnected.set(false);
						}
						e.printStackTrace();
					} finally {
						System.out.println("----------------循环结束");
						Log.e("SocketUtil", "----------------循环结束");
						closeSocketClient();
						isCycled.set(false);
						sendKeepAlivedMsgToServer(context);//重新打开连接后发送保活信息
					}
				}
				
			});
		}
	}
	
	/**
	 * 发送创建者消息到服务器端
	 * @param context
	 */
	public static void sendCreateMsgToServer(Context context){
		// Type 0 is the creator message; sendKeepAlivedMsgToServer uses type 150 with the same
		// body.
		sendBasicKeepAlivedMsgToServer(context, Integer.valueOf(0));
	}
	
	/**
	 * 发送保活信息给服务器
	 * @param context
	 */
	public static void sendKeepAlivedMsgToServer(Context context){
		sendBasicKeepAlivedMsgToServer(context, Integer.valueOf(150));
	}
	
	@SuppressWarnings("deprecation")
	private static void sendBasicKeepAlivedMsgToServer(Context context, int type) {
		JSONObject msgJsonObject = new JSONObject();
		try {
			UserInfo userSharedPreferencesInfo = 
					UserPredfsUtil.getUserSharedPreferencesInfo(context);
			String userId = userSharedPreferencesInfo.getUserId();
			String mobileId = userSharedPreferencesInfo.getMobileId();
			String deviceToken = userSharedPreferencesInfo.getDeviceToken();
			String logined = userSharedPreferencesInfo.getLogined();
			msgJsonObject.put("type", type);
			if (userId == null || mobileId == null || logined == null) {
				return;
			}
			msgJsonObject.put("userId", userId);
			msgJsonObject.put("mobileId", mobileId);
			if (deviceToken != null) {
				msgJsonObject.put("deviceToken", deviceToken);
			}
			msgJsonObject.put("mobileLocale", LanguageUtil.getLocale());
			msgJsonObject.put("timeZone", TimeZone.getDefault().getID());
			msgJsonObject.put("mobileOS", "android" + android.os.Build.VERSION.RELEASE);
			msgJsonObject.put("isMultiple", "1");
			sendSocketMessage(context, msgJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动定期 socket 保活的定时器
	 * @param context
	 */
	public static void initKeepAlivedTimer(Context context){
		try {
			// Checked again inside the lock so that concurrent first calls register only one
			// alarm.
			if(null == sender){
				synchronized (SocketUtil.class) {
					if(null == sender){
						isStart = true;
						alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(context, TCPPushRecevier.class);
						intent.setAction(SocketUtil.SOCKET_KEEPALIVED_ACTION);
						sender = PendingIntent.getBroadcast(context, 0, intent, 0);
						// --开启重复
						alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
								SystemClock.elapsedRealtime() + keepAlivedCycleTime, 
								keepAlivedCycleTime, sender);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 停止保活定时器并关闭连接
	 */
	public static void stopTCP(){
		// Does nothing unless the timer was started. Nulling sender lets initKeepAlivedTimer start
		// it again later.
		if(null != alarmManager && null != sender){
			isStart = false;
			alarmManager.cancel(sender);
			closeSocketClient();
			isCycled.set(false);
			alarmManager = null;
			sender = null;
		}
	}
	
	
	/**
	 * 服务端推送
	 * @param context
	 * @param jsonString
	 */
	public static void storageDeviceSocketPushInfo(Context context, String jsonString){
		// Handles one pushed JSON message. It acknowledges the message, reacts by type (events,
		// database writes, a lock-picture screen), then broadcasts TCPPushAction with a bundle
		// holding at least the type.
		Log.e("SOCKET_UTIL", "storageDeviceSocketPushInfo===jsonString==="+jsonString);
		DBHelper dbHelper = HelperUtil.getDBHelper(context);
		try {
			JSONObject jsonObject_ = new JSONObject(jsonString);
			// Messages without a type are ignored and get no acknowledgment.
			if(!jsonObject_.has("type")){
				return;
			}
			// A missing msgResKey throws and lands in the catch, so no receipt and no broadcast
			// are sent.
			String mkey = jsonObject_.getString("msgResKey");
			//客户端回执成功推送信息
			JSONObject oneSuccessReceivedInfo = new JSONObject();
			// Example: msgResKey "k" produces {"type":10,"msgResKey":"k","k":1}. It is sent before
			// any processing, so the server gets a receipt even if handling fails later.
			oneSuccessReceivedInfo.put("type", Integer.valueOf(10));
			oneSuccessReceivedInfo.put("msgResKey", mkey);
			oneSuccessReceivedInfo.put(mkey, Integer.valueOf(1));
			sendSocketMessage(context, oneSuccessReceivedInfo.toString());
			Bundle bundle = new Bundle();
			int type = jsonObject_.getInt("type");
			Log.e("SOCKET_UTIL", "type="+type);
			// 火灾报警时发送报警事件
			if(type == 12){
				EventBus.getDefault().post(new DevicesEventUtil.AlarmingEvent(jsonString));
			}
			bundle.putInt("type", type);
			// Every type needs a non-empty info array, even those that parse the whole message;
			// otherwise the exception skips the broadcast.
			JSONArray jsonArray = jsonObject_.getJSONArray("info");
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			switch (type) {
			case 30: {
				String title = jsonObject.getString("title");
				String msg = jsonObject.getString("msg");
				bundle.putString("title", title);
				bundle.putString("msg", msg);
				break;//只通过广播处理,不写数据库
			}
			case 109:
				bundle.putString("device", jsonObject.toString());
				break;
			case 112: {
				// Type 112 is parsed from the first info element, while 303, 304 and 306 parse the
				// whole message.
				CurtainBeanStatus curtainBeanStatus = new Gson().fromJson(jsonObject.toString(), CurtainBeanStatus.class);
				EventBus.getDefault().post(curtainBeanStatus);
				break;
			}
			case 303: {
				MusicStateBean musicStateBean = new Gson().fromJson(jsonString, MusicStateBean.class);
				EventBus.getDefault().post(musicStateBean);
				break;
			}
			case 304: {
				MusicPlayStateBean musicPlayStateBean = new Gson().fromJson(jsonString, MusicPlayStateBean.class);
				EventBus.getDefault().post(musicPlayStateBean);
				break;
			}
			case 306: {
				MusicVolBean musicVolBean = new Gson().fromJson(jsonString, MusicVolBean.class);
				EventBus.getDefault().post(musicVolBean);
				break;
			}
			case 106:
			case 115:
				// The device id and the raw info element are passed on without touching the
				// database.
				bundle.putLong("deviceId", jsonObject.getLong("deviceId"));
				bundle.putString("result", jsonObject.toString());
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
			case 12:
			case 13:
			case 15:
			case 17:
			case 18:
			case 20:
			case 22:
			case 45:
			case 50:
			case 60:
			case 90:
			case 99:
			case 100:
			case 102:
			case 107:
			case 108:
			case 110:
			case 113:
			case 120:
			case 300:
				// Optional display fields are copied first; execution then falls through into the
				// shared 103–105 handling.
				if(jsonObject.has("title")){
					bundle.putString("title", jsonObject.getString("title"));
				}
				if(jsonObject.has("msg")){
					bundle.putString("msg", jsonObject.getString("msg"));
				}
				if(jsonObject.has("cname")){
					bundle.putString("cname", jsonObject.getString("cname"));
				}
				if(jsonObject.has("solenoidCreatetime")){
					// When solenoidCreatetime is present, the device status is updated through
					// HelperUtil with it as the extras.
					String solenoidCreatetime = jsonObject.getString("solenoidCreatetime");
					//带有电磁参数的电磁阀状态修改
					JSONObject extrasJsonObject = new JSONObject();
					extrasJsonObject.put("solenoidCreatetime", solenoidCreatetime);
					HelperUtil.updateDeviceStatus(context, 
							Integer.valueOf(jsonObject.getInt("deviceTypeId")), 
							Long.valueOf(jsonObject.getLong("deviceId")), extrasJsonObject);
				}
				// 继续处理设备信息
			case 103:
			case 104:
			case 105:
				// Both ids are required here; a missing one throws and aborts the whole message.
				Integer deviceTypeId = jsonObject.getInt("deviceTypeId");
				Long deviceId = jsonObject.getLong("deviceId");
				bundle.putInt("deviceTypeId", deviceTypeId);
				bundle.putLong("deviceId", deviceId);
				Map<String, Object> filterMap_ = new HashMap<>();
				filterMap_.put("deviceTypeId", deviceTypeId);
				filterMap_.put("deviceId", deviceId);
				// For types 1 and 11, a stored row with the same non-empty ieeeAddress is deleted
				// and the full device is saved again. The filter map is cleared and reused for
				// that delete.
				if(type == 1 || type == 11){
					// 先按ieeeAddress删除旧记录再保存
					if(jsonObject.has("ieeeAddress")){
						String temp_ = jsonObject.getString("ieeeAddress");
						if(!StringUtil.isEmpty(temp_)){
							filterMap_.clear();
							filterMap_.put("ieeeAddress", temp_);
							dbHelper.deleteEntitiesByFilterMap(DeviceInfo.class, filterMap_);
						}
					}
					DeviceInfo osdo_ = new Gson().fromJson(jsonObject.toString(), DeviceInfo.class);
					osdo_.setSelfLastUpdateTime(DateUtil.getSystemDateTime());//更新数据库更新时间
					dbHelper.saveEntity(osdo_);
				} else if(type == 50 || type == 300){
					// Types 50 and 300 remove the device row that matches the type and id.
					dbHelper.deleteEntitiesByFilterMap(DeviceInfo.class, filterMap_);
				} else if(type == 103){
					// 不修改数据库
				} else if(type == 104){
					// Type 104 updates one segment chosen by deviceId and segmentId; 105 updates
					// every segment of the device.
					if(jsonObject.has("segmentId")){
						int segmentId = jsonObject.getInt("segmentId");
						bundle.putInt("segmentId", segmentId);
						Map<String, Object> filterMap2_ = new HashMap<>();
						filterMap2_.put("deviceId", deviceId);
						filterMap2_.put("segmentId", segmentId);
						dbHelper.modifyEntitiesByFilterMap(AirConditionerSegment.class, jsonObject, filterMap2_);
					}
				} else if(type == 105){
					//修改区段信息
					Map<String, Object> filterMap2_ = new HashMap<>();
					filterMap2_.put("deviceId", deviceId);
					dbHelper.modifyEntitiesByFilterMap(AirConditionerSegment.class, jsonObject, filterMap2_);
				} else{
					switch (type) {
					case 7:
					case 8:
						// Types 7 and 8 need title and msg, open UnlockPictureShowActivity with
						// the collected bundle, and then still fall to the device update below.
						String title = jsonObject.getString("title");
						String msg = jsonObject.getString("msg");
						bundle.putString("title", title);
						bundle.putString("msg", msg);
						if(jsonObject.has("keyType")){
							bundle.putInt("keyType", jsonObject.getInt("keyType"));
						}
						if(jsonObject.has("keyId")){
							bundle.putString("keyId", jsonObject.getString("keyId"));
						}
						if(jsonObject.has("userId")){
							bundle.putLong("userId", jsonObject.getLong("userId"));
						}
						if(jsonObject.has("userName")){
							bundle.putString("userName", jsonObject.getString("userName"));
						}
						if(jsonObject.has("userRealName")){
							bundle.putString("userRealName", jsonObject.getString("userRealName"));
						}
						if(jsonObject.has("timestamp")){
							bundle.putLong("timestamp", jsonObject.getLong("timestamp"));
						}
						
						EventBus.getDefault().post(new SmartLockEvent(true));
						Intent intent = new Intent();
						// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not
						// be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, UnlockPictureShowActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
						break;
					}
					// The listed fields of the matching DeviceInfo rows are overwritten from the
					// JSON, stamped with the current time.
					jsonObject.put("selfLastUpdateTime", DateUtil.getSystemDateTime());
					dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class, jsonObject, filterMap_);
				}
				//保存设备事件
				if((type == 1 
						|| type == 9 
						|| type == 11 
						|| type == 13 
						|| type == 50 
						|| type == 90 
						|| type == 120 
						|| type == 300 
						|| type == 99 
						|| type == 100) 
						&& jsonObject.has("cname")){
					// An event is saved only if a template event is stored in preferences. Type 13
					// adds arming, and 50/300 add operUser when present.
					DeviceEvent initDeviceEvent = UserPredfsUtil.getInitDeviceEvent(context);
					if(null != initDeviceEvent){
						initDeviceEvent.setEventType(type);
						initDeviceEvent.setDeviceName(jsonObject.getString("cname"));
						initDeviceEvent.setDeviceTypeId(jsonObject.has("deviceTypeId")?
								Integer.valueOf(jsonObject.getInt("deviceTypeId")):null);
						initDeviceEvent.setDeviceId(jsonObject.has("deviceId")?
								Long.valueOf(jsonObject.getLong("deviceId")):null);
						initDeviceEvent.setEventTime(DateUtil.getSystemDateTime());
						initDeviceEvent.setIsRead(Integer.valueOf(0));
						switch (type) {
						case 13:{
							JSONObject extrasJsonObject = new JSONObject();
							extrasJsonObject.put("arming", jsonObject.getString("arming"));
							initDeviceEvent.setEventExtras(extrasJsonObject.toString());
							dbHelper.saveEntity(initDeviceEvent);
							break;
						}
						case 50:
						case 300:{
							JSONObject extrasJsonObject = new JSONObject();
							if(jsonObject.has("operUser")){
								extrasJsonObject.put("operUser", jsonObject.getString("operUser"));
							}
							initDeviceEvent.setEventExtras(extrasJsonObject.toString());
							dbHelper.saveEntity(initDeviceEvent);
							break;
						}
						default:
							dbHelper.saveEntity(initDeviceEvent);
							break;
						}
					}
				}
				break;
			default:
				// 其他类型只发送广播
				break;
			}
			// Reached by every type that did not throw, including the default case.
			Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			System.out.println("错误的json："+jsonString);
			e.printStackTrace();
		} finally{
			// The database is closed even when parsing or a write fails.
			dbHelper.closeSQLiteDatabase();
		}
		return ;
	}
	
}
