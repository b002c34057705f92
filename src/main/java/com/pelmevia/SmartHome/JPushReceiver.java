/*
 * Handles broadcasts from the push service and acts on the intent action. A registration stores
 * the push registration ID as the user's device token. A received notification vibrates the phone,
 * saves a DeviceEvent with event type 87 through HelperUtil, and rebroadcasts on the TCPPushAction
 * action so in-app listeners can react. An opened notification marks the open in preferences,
 * broadcasts type 93 and brings the app forward through UnlockPictureShowActivity. Other actions
 * are only logged; the vibrator is fetched once and kept in a field.
 */
package com.pelmevia.SmartHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.UnlockPictureShowActivity;
import com.pelmevia.model.UserInfo;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.util.DateUtil;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	//自定义action
    private static final String PUSH_IDENTIFICATION="cn.jpush.android.";
	/**
	 * Bundle keys for the notification title and message in the TCPPushAction rebroadcast; public
	 * so that its receivers can read them.
	 */
	public static final String JPUSH_INFO_TITLE="jpush_msg_title";
	public static final String JPUSH_INFO_MSG="jpush_msg_msg";
	 //震动器  
    Vibrator vibrator = null;  
	@Override  
	public void onReceive(Context context, Intent intent) {  
	    Bundle bundle = intent.getExtras();  
	    // Every extra is logged before the action is dispatched.
	    Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));        
	            
	    if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {            
	        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");  
	        Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);  
	        UserInfo user=new UserInfo();
    		user.setDeviceToken(regId);
    		// Only the device token is set on the new UserInfo before it is handed to the
    		// preferences store.
    		UserPredfsUtil.setUserSharedPreferences(context, user);
	    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {            
	        Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));  
	        processCustomMessage(context, bundle);              
	    } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {  
	    	try {
	    		// Waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400 ms, played once.
	    		mobileVibrator(new long[] {100, 400, 100, 400}, context);
	        	Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");  
	            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");  
	            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);  
	            // These are the same extras as in bundle above, fetched again.
	            Bundle rbundle = intent.getExtras();
                if(rbundle != null){
                	String title=rbundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                	String content=rbundle.getString("cn.jpush.android.ALERT");
                	// The extra payload is parsed as JSON; malformed JSON throws here, and the
                	// catch below then skips both the save and the broadcast.
                	JSONObject object=new JSONObject(rbundle.getString("cn.jpush.android.EXTRA"));
    				// 保存设备推送消息
    				DeviceEvent mDeviceEvent = UserPredfsUtil.getInitDeviceEvent(context);
    				if (mDeviceEvent != null) {
    					// The IDs arrive as strings. Missing keys become null, while non-numeric
    					// values throw NumberFormatException, which is caught below and also stops
    					// the broadcast.
    					mDeviceEvent.setDeviceTypeId(object.has("deviceTypeId")?Integer.valueOf(object.getString("deviceTypeId")):null);//设备类型
    					
    					mDeviceEvent.setDeviceId(object.has("deviceId")?Long.valueOf(object.getString("deviceId")):null);

    					mDeviceEvent.setEventType(87);// 事件类型
    					mDeviceEvent.setEventTitle(title);// 消息标题
    					mDeviceEvent.setEventContent(content);// 消息内容
    					mDeviceEvent.setEventTime(DateUtil.getSystemDateTime()); // 事件发生时间

    					// 0 marks the saved event as unread.
    					mDeviceEvent.setIsRead(0);

    					// 保存解析事件到数据库
    					HelperUtil.saveEntity(context, mDeviceEvent);
    				}
    				
					// The broadcast always carries type 87. Title and message are added only for
					// RF433_ROUTER or GATEWAY devices, or for a positive alarm level.
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 87);
					Intent broadCastIntent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
					if(object.has("deviceTypeId") && DeviceTypeHandlerEnum.RF433_ROUTER.getId() == Integer.valueOf(object.getString("deviceTypeId"))){
						bundle1.putString(JPUSH_INFO_TITLE, title);
						bundle1.putString(JPUSH_INFO_MSG, content);
					}else if(object.has("deviceTypeId") && DeviceTypeHandlerEnum.GATEWAY.getId() == Integer.valueOf(object.getString("deviceTypeId"))){
						bundle1.putString(JPUSH_INFO_TITLE, title);
						bundle1.putString(JPUSH_INFO_MSG, content);
					}
					// A positive alrm_level adds title and message whatever the device type; a
					// level of 0 or less adds nothing.
					if(object.has("alrm_level") && Integer.valueOf(object.getString("alrm_level"))>0){
						bundle1.putString(JPUSH_INFO_TITLE, title);
						bundle1.putString(JPUSH_INFO_MSG, content);
					}
					broadCastIntent.putExtras(bundle1);
					context.sendBroadcast(broadCastIntent);
                } 
	        }catch (Exception e) {
	        	e.printStackTrace();
			}             
	    } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {  
	    	Log.d(TAG, "[JPushReceiver] 用户点击打开了通知"); 
			// 已经点击了通知
			UserPredfsUtil.setOpenEvent(context, true);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 93);
			Intent broadCastIntent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
			broadCastIntent.putExtras(bundle1);
			context.sendBroadcast(broadCastIntent);
			UnlockPictureShowActivity.toApp(context);
	    } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {  
	    	Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));  
	          
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {  
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);      
            Log.e(TAG, "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);      
        } else {  
        	Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());  
	    }  
	}  
	private void mobileVibrator(long[] patter,Context context){  
        // The vibrator is looked up on first use and then reused, also by the cancel method.
        if (vibrator == null) {  
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
        }  
        // 震动以long型的数组为规律，第一个，第二个，参数是指静止与震动的时间，第三个参数是指循环的次数，-1为只执行一次，而0为一直循环  
        vibrator.vibrate(patter, -1);  
    }  
	/**
	 * Cancels only when a vibrator was obtained and the device has vibration hardware.
	 */
	protected void mobileVibratorCancel() {  
        if (vibrator != null && vibrator.hasVibrator())  
            vibrator.cancel();  
    }  
	 private void processCustomMessage(Context context, Bundle bundle) {    
	          
	    }  
	    
	// 打印所有的 intent extra 数据    
	    private static String printBundle(Bundle bundle) {    
	        StringBuilder sb = new StringBuilder();    
	        // NOTIFICATION_ID is read as an int and CONNECTION_CHANGE as a boolean; every other
	        // key is read as a String.
	        for (String key : bundle.keySet()) {    
	            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {    
	                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));    
	            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){  
	                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));    
	            } else {    
	                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));    
	            }    
	        }    
	        return sb.toString();    
	    }    
}
