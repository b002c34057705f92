/*
 * Hosts the app's five main tabs as layout fragments and swaps between them by hiding all five and
 * showing one. Startup extras can trigger a permission-gated update check, a dialog that offers to
 * change the gateway, or a notice that the gateway is inactive. Change notices from the
 * ChangableActivity base class and bus events are routed to the matching fragment's refresh method
 * by array index. While the activity is in the foreground, it runs the music player receive
 * thread, player search and query timer. A second back press within two seconds exits.
 */
package com.pelmevia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UpdateManager;
import com.pelmevia.bus.event.DeviceBusEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.devices.DevicesFragment;
import com.pelmevia.home.HomeFragment;
import com.pelmevia.more.MoreChangeGateWay;
import com.pelmevia.room.RoomFragment;
import com.pelmevia.scene.SceneFragment;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.BoShengMusicPlayerUtil;
import com.pelmevia.util.PermissionUtils;

public class HomeActivity extends ChangableActivity{

	@Override
	protected DeviceController getDeviceController() {
		// Supplies the main_fragment layout to the base class, with an empty array of device
		// status click views.
		return new DeviceController(false, R.layout.main_fragment, -1, -1, new DeviceStatusClickView[0]);
	}
	
	
	private ImageView noticeMessageIV;
	private RelativeLayout noticeMessageRL;
	
	private RadioButton homeRB;
	private RadioButton senceRB;
	private RadioButton deviceRB;
	private RadioButton roomRB;
	private RadioButton moreRB;

	
	/**
	 * Set by the first back press and reset after 2000 ms; onBackPressed only passes through while
	 * it is true.
	 */
	private Boolean doubleBackToExitPressedOnce = false;
	
	
	private FragmentTransaction fragmentTransaction;
	
	/**
	 * Slots by index: 0 home, 1 devices, 2 scenes, 3 rooms, 4 settings. The index fields below
	 * must match this order, because the refresh methods cast each slot to a specific fragment
	 * type.
	 */
	public Fragment[] mFragments;
	private FragmentManager fragmentManager;
	
	
	/** 当前显示的Fragment下标及各Fragment的下标 */
	private int showFragmentIndex = 0;
	private int showHomeFragmentIndex = 0;
	private int showScenesFragmentIndex = 2;
	private int showDevicesFragmentIndex = 1;
	private int showRoomsFragmentIndex = 3;
	private int showMoreFragmentIndex = 4;
	
	private boolean changeGateWay = false;
	
	/**版本更新*/
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch(requestCode){
				case 100:
					// 版本检测和更新
					UpdateManager manager = new UpdateManager(HomeActivity.this);
					manager.checkUpdate(false);
					break;
			}
		}
	};
	private boolean inactivedGateWay = false;
	



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("checkVersion")) {
			boolean isCheckVersion = bundle.getBoolean("checkVersion");
			if (isCheckVersion) {
				//配置检查版本更新
				PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
			}
		}
		
		// Because of the else-if, the inactive-gateway notice is shown only when the changeGateWay
		// extra is missing.
		if (bundle != null && bundle.containsKey("changeGateWay")) {
			changeGateWay = bundle.getBoolean("changeGateWay");
			if (changeGateWay) {
				//切换网关
				DialogUtil.showCancelConfirmDialog(HomeActivity.this, R.string.want_change_gateway, new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivity.this, MoreChangeGateWay.class);
						startActivity(intent);
					}
				});
			}
		} else if (bundle != null && bundle.containsKey("inactivedGateWay")) {
			inactivedGateWay = bundle.getBoolean("inactivedGateWay");
			if (inactivedGateWay) {
				//禁用网关
				DialogUtil.showConfirmDialog(HomeActivity.this, R.string.inactived_gateway, new OnClickListener(){
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		}
		
	
		mFragments = new Fragment[5];
		
		fragmentManager = getSupportFragmentManager();

		/**
		 * 底部五个组件的获取资源
		 */
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragment_home);
		mFragments[2] = fragmentManager.findFragmentById(R.id.fragment_scene);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragment_devices);
		mFragments[3] = fragmentManager.findFragmentById(R.id.fragment_room);
		mFragments[4] = fragmentManager.findFragmentById(R.id.fragment_setting);

		// Every tab fragment is hidden, and only the one at showFragmentIndex, home at start, is
		// shown.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]).hide(mFragments[4]);
		
		fragmentTransaction.show(mFragments[showFragmentIndex]).commit();

		// Binds the tab buttons and the message badge; it must precede messageStateChange, which
		// uses those views.
		setFragmentIndicator();
		
		messageStateChange();
		
		// Runs the initP2pConnect step of MainActivity for this activity.
		com.landalia.activity.MainActivity.initP2pConnect(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Sends results back to PermissionUtils with the same grant callback, so the update check
		// can run once permission is granted.
		PermissionUtils.requestPermissionsResult(this,requestCode, permissions, grantResults, mPermissionGrant);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Started in onResume and stopped in onPause, so the receive thread and the 1000 ms query
		// timer run only while this screen is in front.
		BoShengMusicPlayerUtil.startAuxdioMusicPlayerReceiveThread(this, null);
		
		BoShengMusicPlayerUtil.searchPlayers(this,true);
		
		BoShengMusicPlayerUtil.startQueryTimer(this, 0L, 1000L, 1000L);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		
		BoShengMusicPlayerUtil.stopQueryTimer();
	}
	
	
	public void messageStateChange(){
		try {
			// Both views are null-checked because this can be called before setFragmentIndicator
			// binds them.
			if(noticeMessageRL!=null){
				noticeMessageRL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//去消息设备
						HomeFragment.toHomeDeviceEvent(HomeActivity.this);
						
						if(noticeMessageIV!=null){
							noticeMessageIV.setVisibility(View.GONE);
						}
					}
				});
				
			}
			
			if(noticeMessageIV!=null){
				// The badge is visible only for a count above zero. Any exception while reading
				// the count is printed and the badge is left unchanged.
				long messageCount = HomeFragment.getMessageCount(HomeActivity.this);
				if(0 < messageCount){
					noticeMessageIV.setVisibility(View.VISIBLE);
				}else {
					noticeMessageIV.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setFragmentIndicator() {
		homeRB = (RadioButton) findViewById(R.id.homeRB);
		homeRB.setChecked(true);
		senceRB = (RadioButton) findViewById(R.id.senceRB);
		deviceRB = (RadioButton) findViewById(R.id.deviceRB);
		roomRB = (RadioButton) findViewById(R.id.roomRB);
		moreRB = (RadioButton) findViewById(R.id.moreRB);
		
		noticeMessageRL = (RelativeLayout) findViewById(R.id.noticeMessageRL);
		noticeMessageIV =(ImageView) findViewById(R.id.noticeMessageIV);
		
		OnClickListener mOnClick = new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				// Clicks arrive on the frame around each radio button. Tapping the tab that is
				// already shown returns early, so no transaction is made.
				case R.id.homeRBFL:
					if (showFragmentIndex == showHomeFragmentIndex) {
						return;
					}
					showFragmentIndex = showHomeFragmentIndex;
					homeRB.setChecked(true);
					senceRB.setChecked(false);
					deviceRB.setChecked(false);
					roomRB.setChecked(false);
					moreRB.setChecked(false);
					break;
				case R.id.senceRBFL:
					if (showFragmentIndex == showScenesFragmentIndex) {
						return;
					}
					showFragmentIndex = showScenesFragmentIndex;
					homeRB.setChecked(false);
					senceRB.setChecked(true);
					deviceRB.setChecked(false);
					roomRB.setChecked(false);
					moreRB.setChecked(false);
					break;
				case R.id.deviceRBFL:
					if (showFragmentIndex == showDevicesFragmentIndex) {
						return;
					}
					showFragmentIndex = showDevicesFragmentIndex;
					homeRB.setChecked(false);
					senceRB.setChecked(false);
					deviceRB.setChecked(true);
					roomRB.setChecked(false);
					moreRB.setChecked(false);
					break;
				case R.id.roomRBFL:
					if (showFragmentIndex == showRoomsFragmentIndex) {
						return;
					}
					showFragmentIndex = showRoomsFragmentIndex;
					homeRB.setChecked(false);
					senceRB.setChecked(false);
					deviceRB.setChecked(false);
					roomRB.setChecked(true);
					moreRB.setChecked(false);
					break;
				case R.id.moreRBFL:
					if (showFragmentIndex == showMoreFragmentIndex) {
						return;
					}
					showFragmentIndex = showMoreFragmentIndex;
					homeRB.setChecked(false);
					senceRB.setChecked(false);
					deviceRB.setChecked(false);
					roomRB.setChecked(false);
					moreRB.setChecked(true);
					break;
				default:
					break;
				}
				
				// Every switch hides all five fragments and shows only the chosen one, so the
				// fragments are kept and never re-created.
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
						.hide(mFragments[3]).hide(mFragments[4]);
				fragmentTransaction.show(mFragments[showFragmentIndex]).commit();
			}
		};

		findViewById(R.id.homeRBFL).setOnClickListener(mOnClick);
		findViewById(R.id.senceRBFL).setOnClickListener(mOnClick);
		findViewById(R.id.deviceRBFL).setOnClickListener(mOnClick);
		findViewById(R.id.roomRBFL).setOnClickListener(mOnClick);
		findViewById(R.id.moreRBFL).setOnClickListener(mOnClick);
	}
	
	
	/**
	 * 父类触发函数
	 * @param type
	 * @param gatewayId
	 */
	@Override
	protected void deviceActiveChanged(int type, Long gatewayId) {
		//刷新设备列表
		DevicesFragment mDevicesFg = (DevicesFragment) mFragments[showDevicesFragmentIndex];
		// Refreshes three tabs whether or not they are visible: the device list, the home list
		// with its badge, and the room list.
		mDevicesFg.dataListChanged(true);
		
		//刷新首页系统消息
		HomeFragment mHomeFg = (HomeFragment) mFragments[showHomeFragmentIndex];
		mHomeFg.dataListChanged(true,true,noticeMessageIV);
		
		//刷新房间
		RoomFragment mRoomFg = (RoomFragment) mFragments[showRoomsFragmentIndex];
		mRoomFg.dataListChanged(true);
	}
	
	public void onEvent(DeviceBusEvent devEvent) {
		// The type and gateway arguments are not read by deviceActiveChanged, so fixed placeholder
		// values are passed.
		deviceActiveChanged(0, 0L);
	}

	/**
	 * 消息刷新
	 */
	@Override
	protected void pushInfoReceived(int type,Bundle bundle) {
		// The base class handles the push first; only the listed push types then update the home
		// message badge.
		super.pushInfoReceived(type,bundle);
		
		switch (type) {
		case 7:
		case 8:
		case 12:
		case 13:
		case 50:
		case 87:
			HomeFragment mHomeFg = (HomeFragment) mFragments[showHomeFragmentIndex];
			mHomeFg.messageStateChange(noticeMessageIV); //处理首页消息推送变化
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 首页工具变化时刷新首页
	 */
	@Override
	protected void homePageToolChanged(){
		HomeFragment mHomeFg = (HomeFragment) mFragments[showHomeFragmentIndex];
		// Same home refresh as in deviceActiveChanged, but with false as its second argument.
		mHomeFg.dataListChanged(true,false,noticeMessageIV);
	}
	
	/**
	 * 场景修改
	 */
	@Override
	protected void sceneChanged() {
		//刷新场景列表
		SceneFragment mScenesFg = (SceneFragment) mFragments[showScenesFragmentIndex];
		mScenesFg.dataListChanged(true);
	}
	
	/**
	 * 房间修改
	 * */
	@Override
	protected void roomChanged(){
		RoomFragment mRoomFg = (RoomFragment) mFragments[showRoomsFragmentIndex];
		mRoomFg.dataListChanged(true);
	}
	
	@Override
	public void onBackPressed() {
		// A first press shows a toast and arms the flag. Pressing again within 2000 ms lets the
		// default back behavior close the activity, and a later press starts over.
		if (this.doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		ToastUtil.showToast(this, R.string.click_again_exit_app);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}
	
}
