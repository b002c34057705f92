/*
 * Drives a gesture-lock screen in one of four modes read from the launching intent: register a new
 * gesture, modify it, unlock the app, or cancel it. onCreate picks the mode, fills the title
 * texts, wires the back and bottom-title clicks, then listens to the GestureLock widget.
 * onBlockSelected appends "P" plus each touched block index to a buffer, and onGestureEvent checks
 * that buffer when the gesture ends, ignoring its matched flag. Both callbacks share
 * passwordAction, the two buffers and gestureChance. A successful modify check switches
 * passwordAction to register, so the next two gestures set the new one.
 */
package com.pelmevia.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.widget.GestureLock;

/**
 * 本地手势密码的设置、修改、解锁与取消
 */
public class ChangeLocalPassword extends ChangableActivity {
	

	/**
	 * Intent extra key whose int value selects one of the four action constants below; a missing
	 * key reads as 0, which is REGIST_NEW_PASSWORD.
	 */
	public static final String PASSWORD_ACTION = "PASSWORD_ACTION";

	public static final int REGIST_NEW_PASSWORD = 0;
	public static final int MODIFY_PASSWORD = 1;
	public static final int UNCLOCK_PASSWORD = 2;
	public static final int CANCEL_PASSWORD = 3;

	/**
	 * Current mode; set in onCreate and changed only when a modify check passes, from
	 * MODIFY_PASSWORD to REGIST_NEW_PASSWORD.
	 */
	private int passwordAction;
	
	private TextView detectorTV, titleMiddlePasswordTV, titleBottomPasswordTV;
	
	private ImageView back;
	
	/**
	 * Wrong gestures left before LoginUtil.clearPassowrdToLogin is called; starts at 5 and only
	 * falls on a full-length attempt that fails the compare.
	 */
	private int gestureChance;
	
	private GestureLock gestureLock;
	
	/**
	 * In register mode, the first drawn gesture; in the other modes, the stored gesture loaded in
	 * onCreate, which is length-checked there but never compared.
	 */
	private StringBuffer firstRegistedNewPassword;
	
	/**
	 * The gesture being drawn now; null in register mode means the first entry is still pending,
	 * and once non-null, new blocks go here.
	 */
	private StringBuffer secondRegistedNewPassword;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.gesture_lock, -1, -1, new DeviceStatusClickView[0]);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored only in unlock mode, so the back key does not dismiss the unlock screen;
		// every other mode behaves as the base activity does.
		switch (passwordAction) {
		case REGIST_NEW_PASSWORD:
			super.onBackPressed();
			break;
		case MODIFY_PASSWORD:
			super.onBackPressed();
			break;
		case UNCLOCK_PASSWORD:
			break;
		case CANCEL_PASSWORD:
			super.onBackPressed();
			break;
		default:
			super.onBackPressed();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 标题
		back = (ImageView) findViewById(R.id.back);
		detectorTV = (TextView) findViewById(R.id.detectorTV);
		titleMiddlePasswordTV = (TextView) findViewById(R.id.titleMiddlePasswordTV);
		titleBottomPasswordTV = (TextView) findViewById(R.id.titleBottomPasswordTV);
		
		// 允许最多的猜测机会
		gestureChance = 5;
		
		// Change & Cancel & Clean Local Gesture Password
        passwordAction = getIntent().getExtras().getInt(PASSWORD_ACTION);
        // Register starts with an empty first buffer and a null second one; the other modes load
        // the stored gesture into the first and collect the attempt in the second.
        switch(passwordAction) {
        case REGIST_NEW_PASSWORD:

        	// 新注册
        	firstRegistedNewPassword = new StringBuffer();
        	secondRegistedNewPassword = null;
        	
        	// Register starts on the first entry, so the bottom title is hidden and back just
        	// closes the screen.
        	detectorTV.setText(R.string.open_to_use);
        	titleMiddlePasswordTV.setText(R.string.input_pwd);
        	
        	back.setVisibility(View.VISIBLE);
        	titleBottomPasswordTV.setVisibility(View.GONE);
        	
        	back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					ChangeLocalPassword.this.finish();
				}
			});

        	break;
        case MODIFY_PASSWORD:
        	
        	// 修改
        	firstRegistedNewPassword = new StringBuffer(UserPredfsUtil.getUserLocalGesturePassword(this));
        	secondRegistedNewPassword = new StringBuffer();
        	
        	detectorTV.setText(R.string.modify_pwd);
        	// Shows the remaining chances, 5 at this point, through the input_chance format
        	// string.
        	titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
			titleBottomPasswordTV.setVisibility(View.VISIBLE);
        	// The bottom title hands off to LoginUtil.clearLocalGesturePasswordToLogin and closes
        	// this screen; modify, unlock and cancel wire it the same way.
        	titleBottomPasswordTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LoginUtil.clearLocalGesturePasswordToLogin(myApplication, ChangeLocalPassword.this);
					ChangeLocalPassword.this.finish();
				}
			});

        	back.setVisibility(View.VISIBLE);
        	back.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				ChangeLocalPassword.this.finish();
    			}
    		});

        	break;
        case UNCLOCK_PASSWORD:
        	
        	// 解锁
        	firstRegistedNewPassword = new StringBuffer(UserPredfsUtil.getUserLocalGesturePassword(this));
        	secondRegistedNewPassword = new StringBuffer();
        	
        	detectorTV.setText(R.string.input_pwd);
        	titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
        	
        	// Unlock hides back, matching onBackPressed ignoring the back key in this mode.
        	back.setVisibility(View.GONE);
			titleBottomPasswordTV.setVisibility(View.VISIBLE);
        	titleBottomPasswordTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LoginUtil.clearLocalGesturePasswordToLogin(myApplication, ChangeLocalPassword.this);
					ChangeLocalPassword.this.finish();
				}
			});
        	
        	break;
		case CANCEL_PASSWORD:
        	
        	// 取消
        	firstRegistedNewPassword = new StringBuffer(UserPredfsUtil.getUserLocalGesturePassword(this));
        	secondRegistedNewPassword = new StringBuffer();
        	
        	detectorTV.setText(R.string.cancel);
        	titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
			titleBottomPasswordTV.setVisibility(View.VISIBLE);
        	titleBottomPasswordTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LoginUtil.clearLocalGesturePasswordToLogin(myApplication, ChangeLocalPassword.this);
					ChangeLocalPassword.this.finish();
				}
			});

        	back.setVisibility(View.VISIBLE);
        	back.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				ChangeLocalPassword.this.finish();
    			}
    		});

        	break;
        default:
        }
		
		// 主视图
		gestureLock = (GestureLock) findViewById(R.id.gestureLockGLV);
		gestureLock.setMode(1);
		gestureLock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
			
			public void onUnmatchedExceedBoundary() {
			}
			
			public void onGestureEvent(boolean matched) {
				
				// 清除当前密码请求状态
				gestureLock.clearState();
				
				// Each block adds "P" plus its index, so 8 characters is four single-digit blocks,
				// e.g. P0P1P2P3; shorter gestures are rejected here without using a chance. This
				// test runs on the first buffer in every mode, which outside register mode holds
				// the stored gesture.
				int firstLength = firstRegistedNewPassword.length();
				if(firstLength < 8) {
					titleMiddlePasswordTV.setText(R.string.gesture_password_length);
					firstRegistedNewPassword = new StringBuffer();
					return;
				}
				
				// Covers the confirmation in register mode and the attempt in the other modes;
				// only this buffer is emptied, so the first entry survives a too-short
				// confirmation.
				if(secondRegistedNewPassword != null && secondRegistedNewPassword.length() < 8) {
					titleMiddlePasswordTV.setText(R.string.gesture_password_length);
					secondRegistedNewPassword = new StringBuffer();
					return;
				}
				
				switch(passwordAction) {
				case REGIST_NEW_PASSWORD:

		        	// 新注册
		        	if(secondRegistedNewPassword == null) {

		        		// First gesture accepted: the non-null second buffer makes onBlockSelected
		        		// send the next gesture to the confirmation.
		        		titleMiddlePasswordTV.setText(R.string.input_confirm_pwd);
		        		// 跳转到二次确认
		        		secondRegistedNewPassword = new StringBuffer();
		        	} else {
		        		if(firstLength > 0) {
		        			
		        			// 二次确认
		        			String firstTime = firstRegistedNewPassword.toString();
		        			String secondTime = secondRegistedNewPassword.toString();
		        			
		        			// A match stores the first entry through UserPredfsUtil and closes; a
		        			// mismatch empties only the confirmation, so the user redraws it
		        			// without repeating the first gesture.
		        			if(firstTime.equals(secondTime)) {
		        				ToastUtil.showSuccessImageToast(ChangeLocalPassword.this, R.string.space);
		        				UserPredfsUtil.setUserLocalGesturePassword(ChangeLocalPassword.this, firstTime);
		        				ChangeLocalPassword.this.finish();
		        			} else {
		        				secondRegistedNewPassword = new StringBuffer();
		        				ToastUtil.showToast(ChangeLocalPassword.this, R.string.second_pwd_incorrect);
		        			}
		        		} 
		        	}
		        	break;
		        case MODIFY_PASSWORD:
		        	
		        	// 修改
		        	if(UserPredfsUtil.comparePlainGesturePassword(ChangeLocalPassword.this, secondRegistedNewPassword.toString())) {
		        		
		        		// Old gesture verified: reset to the register state, empty first and null
		        		// second, so the next two gestures go through the REGIST_NEW_PASSWORD path
		        		// as the new gesture and its confirmation.
		        		firstRegistedNewPassword = new StringBuffer();
		        		secondRegistedNewPassword = null;
		        		passwordAction = REGIST_NEW_PASSWORD;
		        		titleMiddlePasswordTV.setText(R.string.input_new_pwd);
		        	} else {
		        		
		        		// The count runs 5, 4, 3, 2, 1; the fifth wrong attempt takes it to 0,
		        		// which hands off to LoginUtil.clearPassowrdToLogin and closes the screen.
		        		gestureChance--;
						if(gestureChance > 0) {
							
							// 剩余猜测机会不为0时,仅作错误提示
							secondRegistedNewPassword = new StringBuffer();
							titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
						} else {
							
							LoginUtil.clearPassowrdToLogin(myApplication, ChangeLocalPassword.this);
							ChangeLocalPassword.this.finish();
						}
		        	}
		        	break;
		        case UNCLOCK_PASSWORD:
		        	
		        	// 解锁
		        	if(UserPredfsUtil.comparePlainGesturePassword(ChangeLocalPassword.this, secondRegistedNewPassword.toString())) {
		        		
		        		// Clears the lock flag on the shared application object before closing, so
		        		// code reading myApplication.isLocked sees the app unlocked.
		        		myApplication.isLocked = false;
		        		ChangeLocalPassword.this.finish();
		        	} else {
		        		
		        		gestureChance--;
						if(gestureChance > 0) {
							
							// 剩余猜测机会不为0时,仅作错误提示
							secondRegistedNewPassword = new StringBuffer();
							titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
						} else {
							
							LoginUtil.clearPassowrdToLogin(myApplication, ChangeLocalPassword.this);
							ChangeLocalPassword.this.finish();
						}
		        	}
		        	break;
		        case CANCEL_PASSWORD:
		        	if(UserPredfsUtil.comparePlainGesturePassword(ChangeLocalPassword.this, secondRegistedNewPassword.toString())) {
		        		
		        		myApplication.isLocked = false;
		        		// Besides unlocking, passes null to UserPredfsUtil as the new stored
		        		// gesture.
		        		UserPredfsUtil.setUserLocalGesturePassword(ChangeLocalPassword.this, null);
		        		ChangeLocalPassword.this.finish();
		        	} else {
		        		
		        		// Same five-chance rule as modify and unlock.
		        		gestureChance--;
						if(gestureChance > 0) {
							
							// 剩余猜测机会不为0时,仅作错误提示
							secondRegistedNewPassword = new StringBuffer();
							titleMiddlePasswordTV.setText(String.format(getResources().getString(R.string.input_chance), gestureChance));
						} else {
							
							LoginUtil.clearPassowrdToLogin(myApplication, ChangeLocalPassword.this);
							ChangeLocalPassword.this.finish();
						}
		        	}
		        	break;
				}
			}
			
			
			
			
			public void onBlockSelected(int i) {
				
				// In register mode, blocks go to the first buffer until the first gesture is
				// accepted, then to the second; in the other three modes they go to the second,
				// which holds the attempt compared against the stored gesture.
				switch(passwordAction) {
				case REGIST_NEW_PASSWORD:

		        	// 新注册
		        	if(secondRegistedNewPassword == null) {

						firstRegistedNewPassword.append("P" + i);
		        	} else {
		        		secondRegistedNewPassword.append("P" + i);
		        	}
		        	break;
		        case MODIFY_PASSWORD:
		        	secondRegistedNewPassword.append("P" + i);
		        	break;
		        case UNCLOCK_PASSWORD:
		        	secondRegistedNewPassword.append("P" + i);
		        	break;
		        case CANCEL_PASSWORD:
					secondRegistedNewPassword.append("P" + i);
		        	break;
				}
			}
		});
	}
}
