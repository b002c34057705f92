/*
 * Sets up the process when the app starts. It loads the server network config, starts push, and
 * stores the push registration ID as the device token. It also installs a crash handler that shows
 * CrashActivity and kills the process, and listens for screen-off to update the lock state and
 * background time. Started activities are counted, so that when the app comes back to the
 * foreground and a SmartOfficeService binder has been set through setBinder, it logs in to EQUES
 * again. It also offers service bind and unbind helpers, an in-memory cache and network checks.
 */
package com.pelmevia.SmartHome;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.eques.listener.EquesListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.UserInfo;
import com.pelmevia.uibase.activity.CrashActivity;
import com.pelmevia.util.StringUtil;
import com.landalia.global.MyApp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

//应用程序Application
public class  MyApplication extends MyApp {
	
	private static final String TAG = "AppContext";
	
	private IntentFilter receiverIntentfilter;
	private MyApplicationReceiver myApplicationReceiver;
	/**
	 * Key-value store that lives only while the process does; getCache returns null for keys never
	 * added.
	 */
	private HashMap<String, Object> cache;
	// 已启动的Activity数量
	private int mFinalCount;
	/**
	 * Assigned at the end of onCreate, so bindSmartOfficeService and unBindSmartOfficeService work
	 * only after the application has been created.
	 */
	public static MyApplication ctx;
	// 屏幕是否是锁屏
	public boolean isLocked = false;
	// 进入后台(按Home键或锁屏)的时间, 0 表示未进入过后台
	public long backgroundTime = 0;
	
	/**
	 * Stays null until setBinder is called; the foreground login and MyEquesListener both call
	 * through it.
	 */
	public SmartOfficeService.SmartOfficeBinder binder=null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		cache = new HashMap<String, Object>();
		
		try {
			// Any failure in this block is only printed, and the steps after it in the block are
			// then skipped.
			GlobalParams.initServerNetworkConfig(this.getApplicationContext());
			JPushInterface.init(this);
			String rid = JPushInterface.getRegistrationID(this);
			if (rid != null) {
				// 存储设备ID
				UserInfo user = new UserInfo();
				user.setDeviceToken(rid);
				UserPredfsUtil.setUserSharedPreferences(this.getApplicationContext(), user);
			}
			// The app counts as locked whenever a local gesture password is stored.
			isLocked = !UserPredfsUtil.getUserLocalGesturePassword(getApplicationContext()).isEmpty();
			
			myApplicationReceiver = new MyApplicationReceiver();
			receiverIntentfilter = new IntentFilter();
			receiverIntentfilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(myApplicationReceiver, receiverIntentfilter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try block, so it is assigned even when initialization above fails.
		ctx=this;
		
		// 未捕获的异常: 打开崩溃页面显示异常信息, 然后结束进程
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter crashInfo = new StringWriter();
				ex.printStackTrace(new PrintWriter(crashInfo));
				Intent intent = new Intent(MyApplication.this, CrashActivity.class);
				// The activity is started from the application context, so it needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("crashInfo", crashInfo.toString());
				startActivity(intent);
				// The process is killed after the crash screen is launched, so it does not keep
				// running in a broken state.
				Process.killProcess(Process.myPid());
			}
		});
		
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				mFinalCount--;
				Log.i("onActivityStopped", "" + mFinalCount);
				if (mFinalCount == 0) {

				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Counts activities between start and stop. A move from 0 to 1 means the app is
				// coming to the foreground: for example, two activities stopped bring the count to
				// 0, and the next start makes it 1 and triggers the login.
				mFinalCount++;
				Log.e("onActivityStarted", "" + mFinalCount);
				// The login runs only after setBinder has supplied a binder.
				if (mFinalCount == 1&&binder!=null) {
					equesLogin();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}
		});
	}
 
	/**
	 * 
	 * @Title: equesLogin
	 * @Description: 登陆EQUES
	 * @return void
	 */
	private void equesLogin() {
		// Marks HomeFragment for its first-load handling before the login runs.
		HomeFragment.setFirst(true);
		UserInfo userInfo = UserPredfsUtil
				.getUserSharedPreferencesInfo(MyApplication.this);
		String username = userInfo.getUserName();
		// An empty stored user name falls back to a fixed account. Otherwise the name is trimmed
		// and suffixed, so " user " becomes "user_1".
		if (StringUtil.isEmpty(username)) {
			username = "sdk_demo_2";
		} else {
			username = username.trim() + "_1";
		}
		binder.equesLogin(username, "sdk_demo");
	}
	
	public void addCache(String key,Object value){
		cache.put(key, value);
	}
	public Object getCache(String key){
		return cache.get(key);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			try {
				// If onCreate failed before the receiver was registered, unregistering throws; the
				// error is caught and only printed.
				unregisterReceiver(myApplicationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {

		}
	}
	/**
	 * bindSmartOfficeService
	 * @param activity
	 * @param conn
	 * @return
	 */
	public boolean bindSmartOfficeService(Context activity,
			ServiceConnection conn) {
		Intent i = new Intent(ctx, SmartOfficeService.class);
		// Starting the service before binding keeps it running after every client unbinds.
		this.startService(i);
		boolean rel = ctx.bindService(i, conn, Context.BIND_AUTO_CREATE);
		Log.d(TAG, "bind " + activity + " " + rel);
		return rel;
	}

	/**
	 * 解除绑定 unBindSmartOfficeService
	 * @param activity
	 * @param isBind
	 * @param conn
	 * @return
	 */
	public boolean unBindSmartOfficeService(Context activity,
			boolean isBind, ServiceConnection conn) {
		Log.d(TAG, "unBind " + activity + " " + isBind);
		// Unbinds only when the caller reports it is bound. Errors, such as a connection that was
		// never bound, are logged and not rethrown.
		if (isBind) {
			try {
				ctx.unbindService(conn);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		// Returns false in every case, whether or not an unbind took place.
		return false;
	}
	
	/**
	 * setBinder
	 * @param binder
	 */
	public void setBinder(SmartOfficeService.SmartOfficeBinder binder) {
		this.binder = binder;
	}
	/**
	 * 锁屏广播接收器
	 * 
	 * 
	 */
	private class MyApplicationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					isLocked = !UserPredfsUtil
							.getUserLocalGesturePassword(getApplicationContext()).isEmpty();
					// Uses elapsed realtime, which keeps counting during sleep, so any comparison
					// with this time must use the same clock.
					backgroundTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}
	/**
	 * EQUES回调监听实现
	 * 
	 * 
	 */
	public class MyEquesListener implements EquesListener {
		@Override
		public void onMeaasgeResponse(String action, JSONObject param) {
			// optInt gives 0 when code is missing, so only a login response whose code is 4000
			// asks for the device list.
			int code = param.optInt("code");
			if ("login".equals(action) && code == 4000) {
				binder.equesGetDeviceList();// 获取设备列表
			}
		}
	}
	/**
	 * 
     * @Title: checkNetworkInfo 
     * @Description: 网络监测
     * @return boolean    
	 */
    public boolean checkNetworkInfo()
    {
    	ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //mobile 3G Data Network
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices without a mobile radio return no NetworkInfo, which leaves the state null and
        // moves the check on to Wi-Fi.
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

        //wifi
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        
        // 移动网络或wifi已连接或正在连接
        if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING)
            return true;
        // Connecting counts as online as well as connected, for either network.
        if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING)
            return true;
        
        return false;
    }
    /**
	 * 
     * @Title: checkWIFI 
     * @Description: 网络监测WIFI
     * @return boolean    
	 */
    public boolean checkWIFI()
    {
    	ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //wifi
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Returns true only for Wi-Fi that is connected or connecting; mobile data is ignored.
        if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING)
            return true;
        return false;
    }
    /**
	 * 
     * @Title: getSystemDefultRingtoneUri() 
     * @Description: 获取系统默认铃声的Uri
     * @return Uri    
	 */
	public Uri getSystemDefultRingtoneUri()
	{
		// Returns null when no default ringtone is set.
		return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes in secondary dex files can load
		// before any other app code runs.
		MultiDex.install(this);
	}
}
