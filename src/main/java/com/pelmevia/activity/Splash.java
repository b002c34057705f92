/*
 * Shows the welcome layout and, one second later, either logs in automatically with stored
 * credentials or opens the login screen. onCreate posts a delayed message through a static handler
 * that holds the activity weakly, and that handler calls autoLogin. autoLogin reads the saved user
 * name and password, and only when both are non-blank does it log in through LoginUtil. Otherwise
 * it starts LoginActivity and finishes.
 */
package com.pelmevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.model.UserInfo;
import com.pelmevia.util.StringUtil;

import java.lang.ref.WeakReference;

public class Splash extends Activity {
	
	

	/**
	 * The only message what-value the handler acts on. It is posted by setListener.
	 */
	private static final int loginFlag = 100;
	private Handler handler = new MyHandler(this);
	private boolean isClosed = false;
	
	/**
	 * Static, holding the activity only through a WeakReference, so the pending message does not
	 * keep the activity reachable. If the activity has already been collected, the message is
	 * dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<Splash> weakReference;

		private MyHandler(Splash activity) {
			weakReference = new WeakReference<Splash>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Splash activityInstance = weakReference.get();
			if (activityInstance == null) {
				return;
			}
			switch (msg.what){
			case loginFlag:
				activityInstance.autoLogin();
				break;
		 
			}
		}

	}
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        init();
        setListener();
    }

    @Override
	protected void onDestroy() {
		// Removing the pending message keeps autoLogin from running after the screen is destroyed.
		handler.removeMessages(loginFlag);
		super.onDestroy();
	}
    


	/**
	 * Marks the splash as closed. The activity finishes at its next onResume rather than here.
	 */
	public void splashFinish(SplashFinishEvent event){
		isClosed = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isClosed){
			try {
				finish();
			} catch (Exception e) {
			}
		}
	}
    
    private void setListener(){
    	// Delays autoLogin by 1000 ms so that the welcome layout stays visible.
    	handler.sendEmptyMessageDelayed(loginFlag, 1000);
    }
    
    private void autoLogin(){
    	
    	UserInfo info = UserPredfsUtil.getUserSharedPreferencesInfo(this);
    	String userName = info.getUserName();
    	String pasword = info.getPassword();
    	if (StringUtil.isNotBlank(userName)
				&& StringUtil.isNotBlank(pasword)) {
			MyApplication app = (MyApplication) getApplication();
			// LoginUtil.getLoginPassword turns the stored value into an array, and doLogin
			// receives element 1 and then element 0.
			String[] passwordArray = LoginUtil.getLoginPassword(pasword);
			LoginUtil.doLogin(this,userName,passwordArray[1],passwordArray[0],app,this,true);
		} else {
			
			Intent intent = new Intent(this, LoginActivity.class);
	      	startActivity(intent);//ログイン画面に遷移
	      	overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
	      	this.finish();//自分自身を破棄
		}
    }
    
    
    private void init(){
    	initAnim();
    }
    
    private void initAnim(){

    }
    
    public static class SplashFinishEvent{}
    
}
