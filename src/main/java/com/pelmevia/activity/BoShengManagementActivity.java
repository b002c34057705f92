/*
 * Manages the locally stored sub music players: it polls the stored BoshengSubMusicPlayer records
 * into a list view and sends commands to each record whose actived value is 1. onResume starts the
 * player receive thread, the search and the query timer, rebuilds the list adapter and the source
 * popup, and starts a polling Runnable on mHandler. onPause stops the thread and timer and clears
 * mHandler's callbacks, which ends the polling. Tapping a source in the popup only records its
 * position. The chosen source is applied, and the open-main-player query sent, when the popup's
 * source_list_cancel_RL layout is clicked.
 */
package com.pelmevia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.BoShengCommenListAdapter;
import com.pelmevia.adapter.SubPlayerInfoListAdapter;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.BoshengPlayerEvent;
import com.pelmevia.model.SubPlayerComparator;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.BoShengMusicPlayerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoShengManagementActivity extends ChangableActivity implements View.OnClickListener {
	
	private static final Integer ROOM_TYPE_LIVINGROOM = 111;
	private static final Integer ROOM_TYPE_BEDROOM = 112;
	private static final Integer ROOM_TYPE_CHILDRENROOM = 113;
	
	/**
	 * Shared by the polling task and onPause; onPause removes all of its callbacks and messages,
	 * so nothing posted here survives a pause.
	 */
	private Handler mHandler = HandlerUtil.getBaseHandler(this);
	/**
	 * Repeat interval of updateTask after its first run, which onResume posts with a 1000 ms
	 * delay, so refreshes fall at 1000, 1500, 2000 ms and so on while resumed.
	 */
	private long delayMillis = 500;
	private boolean auto = true;
	
	// Reloads the stored sub players and reschedules itself
	private final Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			// The list is refilled in place rather than replaced because this same object was
			// handed to the adapter's constructor; each tick rebuilds it fully from storage.
			subPlayerInfoList.clear();
			
			List<BoshengSubMusicPlayer> boshengSubMusicPlayerList = HelperUtil.findRecords(BoShengManagementActivity.this, BoshengSubMusicPlayer.class);
			Collections.sort(boshengSubMusicPlayerList, new SubPlayerComparator());
			for (int i = 0; i < boshengSubMusicPlayerList.size(); i++) {
				BoshengSubMusicPlayer temp = boshengSubMusicPlayerList.get(i);
				subPlayerInfoList.add(temp);
			}
			subPlayerInfoListAdapter.notifyDataSetChanged();
			// Reschedules itself, forming a loop that runs until onPause calls
			// removeCallbacksAndMessages.
			mHandler.postDelayed(this, delayMillis);
		}
	};
	
	private ImageView headLineBackBtn;
	private ImageView headLineSettingBtn;
	private TextView headLineTitle;
	private RelativeLayout headLineView;
	private Button activateAllBtn, inActivateAllBtn;
	private TextView allSourceTv;
	private RelativeLayout new_music2_sourceLL;
	private TextView noItemTV;
	private ListView subPlayerLv;
	
	private List<BoshengSubMusicPlayer> subPlayerInfoList = new ArrayList<BoshengSubMusicPlayer>();
	private SubPlayerInfoListAdapter subPlayerInfoListAdapter;

	private List<String> allSourceList;
	private BoShengCommenListAdapter allSourceListAdapter;
	/**
	 * Row last tapped in the source popup, in the index order of prepareAllSourceList; starts at
	 * 0, which changeSourceTypeAndSendCommand maps to FM2.
	 */
	private int currentSource = 0;
	/**
	 * Its getByte2cmd value seeds the list adapter, so the adapter starts with MP3 until a source
	 * is applied.
	 */
	private BoshengPlayerEvent.BoshengAllSouceType currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.MP3;
	
	private PopupWindow allSourcePopupWindow;
	private ListView allSourceLV;
	
	/**
	 * Order matters: sendGetOpenMainPlayerInfo sends whatever currentAllSourceType holds after the
	 * change step.
	 */
	private View.OnClickListener allSourceItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeSourceTypeAndSendCommand();
			sendGetOpenMainPlayerInfo();
			hideAllSourcePopWindow();
		}
	};
	
	private void hideAllSourcePopWindow() {
		if (allSourcePopupWindow != null) {
			if (allSourcePopupWindow.isShowing()) {
				allSourcePopupWindow.dismiss();
			}
		}
	}

	/**
	 * For each stored record with actived equal to 1, sends the query with that record's connect
	 * IP, main and sub player ids and the current source; other records are skipped.
	 */
	protected void sendGetOpenMainPlayerInfo() {
		List<BoshengSubMusicPlayer> boshengSubMusicPlayerList = HelperUtil.findRecords(this, BoshengSubMusicPlayer.class);
		if (boshengSubMusicPlayerList == null) {
			return;
		}
		for (BoshengSubMusicPlayer boshengMusicPlayer : boshengSubMusicPlayerList) {
			Integer actived = boshengMusicPlayer.getActived();
			if (actived == 1) {
				BoShengMusicPlayerUtil.sendGetOpenMainPlayerMessageCommand(this, boshengMusicPlayer.getConnectIp(), boshengMusicPlayer.getMainPlayerId(), boshengMusicPlayer.getSubPlayerId(), currentAllSourceType);
			}
		}
	}

	/**
	 * Maps currentSource by index in the popup's label order: tapping the fourth row, iPod, stores
	 * position 3 and so selects IPOD. A value of -1 or anything outside 0 to 7 returns before any
	 * command or view update. Otherwise the change command goes to active players first, then the
	 * adapter and the label are updated.
	 */
	protected void changeSourceTypeAndSendCommand() {
		if (currentSource == -1) {
			return;
		}
		if (currentSource == 0) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.FM2;
		} else if (currentSource == 1) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.FM1;
		} else if (currentSource == 2) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.MP3;
		} else if (currentSource == 3) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.IPOD;
		} else if (currentSource == 4) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.DVD;
		} else if (currentSource == 5) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.AUX;
		} else if (currentSource == 6) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.CLOUD;
		} else if (currentSource == 7) {
			currentAllSourceType = BoshengPlayerEvent.BoshengAllSouceType.NET_RADIO;
		} else {
			return;
		}
		sendChangeAllSourceCommandToAllSubPlayers();
		subPlayerInfoListAdapter.setCurrentSource(currentAllSourceType.getByte2cmd());
		updateAllSourceTV();
	}

	private void updateAllSourceTV() {
		if (allSourceTv != null) {
			// Shows the enum constant name, so the label reads NET_RADIO where the popup row reads
			// Net_Radio.
			allSourceTv.setText(currentAllSourceType.name());
		}
	}

	/**
	 * Reads the records fresh from storage rather than from subPlayerInfoList.
	 */
	private void sendChangeAllSourceCommandToAllSubPlayers() {
		List<BoshengSubMusicPlayer> boshengSubMusicPlayerList = HelperUtil.findRecords(this, BoshengSubMusicPlayer.class);
		if (boshengSubMusicPlayerList == null) {
			return;
		}
		for (BoshengSubMusicPlayer boshengMusicPlayer : boshengSubMusicPlayerList) {
			Integer actived = boshengMusicPlayer.getActived();
			if (actived == 1) {
				BoShengMusicPlayerUtil.sendChangeAllSourceCommand(this, boshengMusicPlayer.getConnectIp(), boshengMusicPlayer.getMainPlayerId(), boshengMusicPlayer.getSubPlayerId(), currentAllSourceType);
			}
		}
	}

	private void bindViews() {
		headLineView = (RelativeLayout) findViewById(R.id.head_line);
		headLineTitle = (TextView) headLineView.findViewById(R.id.detectorTV);
		
		headLineBackBtn = (ImageView) headLineView.findViewById(R.id.back);
		headLineSettingBtn = (ImageView) headLineView.findViewById(R.id.device_setIV);
		
		new_music2_sourceLL = (RelativeLayout) findViewById(R.id.new_music2_sourceLL);
		
		activateAllBtn = (Button) findViewById(R.id.new_music2_activate_all_btn);
		inActivateAllBtn = (Button) findViewById(R.id.new_music2_inactivate_all_btn);
		
		allSourceTv = (TextView) findViewById(R.id.all_source_tv);
		
		subPlayerLv = (ListView) findViewById(R.id.rooms_LV);
		noItemTV = (TextView) findViewById(R.id.rooms_no_item_tv);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bosheng_management_activity_layout);
		
		bindViews();
		
		initStatus();
		
		showProgressDialog(this, 2, this.getResources().getString(R.string.bosheng_manage_activity_channel_info_updating));
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoShengMusicPlayerUtil.startAuxdioMusicPlayerReceiveThread(this, null);
		BoShengMusicPlayerUtil.searchPlayers(this, false);
		BoShengMusicPlayerUtil.startQueryTimer(this, 0L, 2000L, 2000L);
		// Adapter, popup and listeners are rebuilt on every resume; the adapter takes the current
		// source, so an applied source survives a pause.
		initSubPlayerInfoAdapter();
		prepareAllSourceList();
		// Dismisses the window built on the previous resume before initAllSourcePopWindow replaces
		// the field, so an older popup is not left on screen.
		hideAllSourcePopWindow();
		initAllSourcePopWindow();
		setListeners();
		
		mHandler.postDelayed(updateTask, 1000);
	}

	private void initSubPlayerInfoAdapter() {
		subPlayerInfoListAdapter = new SubPlayerInfoListAdapter(this, subPlayerInfoList, currentAllSourceType.getByte2cmd());
		subPlayerLv.setAdapter(subPlayerInfoListAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
		BoShengMusicPlayerUtil.stopQueryTimer();

		if(mHandler != null) {
			// Passing null removes every pending callback and message, which stops the updateTask
			// loop while the screen is paused.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideAllSourcePopWindow();
	}
	
	private void initAllSourcePopWindow() {
		View popContentView = LayoutInflater.from(BoShengManagementActivity.this).inflate(R.layout.bosheng_all_source_powindow_layout, null);
		
		// Full-screen and focusable; the background is black with alpha 0xb0, dimming the screen
		// behind the list.
		allSourcePopupWindow = new PopupWindow(popContentView, getScreenWidth(), getScreenHeight(), true);
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        allSourcePopupWindow.setBackgroundDrawable(colorDrawable);
		
        allSourceLV = (ListView) popContentView.findViewById(R.id.source_list_LV);
		RelativeLayout temp = (RelativeLayout) popContentView.findViewById(R.id.source_list_cancel_RL);
		temp.setOnClickListener(allSourceItemClickListener);
		
		// Built from allSourceList, so prepareAllSourceList must run first; the 0 argument equals
		// currentSource's starting value.
		allSourceListAdapter = new BoShengCommenListAdapter(BoShengManagementActivity.this, allSourceList, 0);
		allSourceLV.setAdapter(allSourceListAdapter);
		
		allSourceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the choice and moves the check mark; no command is sent until the
				// source_list_cancel_RL click.
				allSourceListAdapter.updateCheckPosition(position);
				allSourceListAdapter.notifyDataSetChanged();
				currentSource = position;
			}
		});
	}

	private void initStatus() {
		headLineTitle.setText(this.getResources().getString(R.string.title_bar_bosheng_manage_activity_name));
	}

	/**
	 * A fresh list on each resume; its order fixes the position-to-type mapping in
	 * changeSourceTypeAndSendCommand, so reordering here needs the same change there.
	 */
	private void prepareAllSourceList() {
		allSourceList = new ArrayList<String>();
		allSourceList.add("FM2");
		allSourceList.add("FM1");
		allSourceList.add("MP3");
		allSourceList.add("iPod");
		allSourceList.add("DVD");
		allSourceList.add("AUX");
		allSourceList.add("Cloud");
		allSourceList.add("Net_Radio");
	}
	
	private void setListeners() {
		activateAllBtn.setOnClickListener(this);
		inActivateAllBtn.setOnClickListener(this);
		
		new_music2_sourceLL.setOnClickListener(this);
		headLineBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// overridePendingTransition directly after finish sets the slide animations for
				// this exit.
				BoShengManagementActivity.this.finish();
				BoShengManagementActivity.this.overridePendingTransition(R.anim.move_left_in_activity,
						R.anim.move_right_out_activity);
			}
		});
		headLineSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BoShengManagementActivity.this, BoShengManagementSettingActivity.class);
				startActivity(intent);
				BoShengManagementActivity.this.overridePendingTransition(R.anim.move_right_in_activity,
						R.anim.move_left_out_activity);
			}
		});
	}

	public void onEventMainThread(Object msg) {
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.new_music2_activate_all_btn:
			sendAllOnCommand();
			break;
		case R.id.new_music2_inactivate_all_btn:
			sendAllOffCommand();
			break;
		case R.id.new_music2_sourceLL:
			showAllSourcePopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the all-on command only to records with actived equal to 1; a null result sends
	 * nothing.
	 */
	private void sendAllOnCommand() {
		List<BoshengSubMusicPlayer> boshengSubMusicPlayerList = HelperUtil.findRecords(this, BoshengSubMusicPlayer.class);
		if (boshengSubMusicPlayerList == null) {
			return;
		}
		for (BoshengSubMusicPlayer boshengMusicPlayer : boshengSubMusicPlayerList) {
				Integer actived = boshengMusicPlayer.getActived();
				if (actived == 1) {
					BoShengMusicPlayerUtil.sendSubPlayersAllOnCommand(this, boshengMusicPlayer.getConnectIp(), boshengMusicPlayer.getMainPlayerId(), boshengMusicPlayer.getSubPlayerId());
			}
		}
	}

	private void sendAllOffCommand() {
		List<BoshengSubMusicPlayer> boshengSubMusicPlayerList = HelperUtil.findRecords(this, BoshengSubMusicPlayer.class);
		if (boshengSubMusicPlayerList == null) {
			return;
		}
		for (BoshengSubMusicPlayer boshengMusicPlayer : boshengSubMusicPlayerList) {
			Integer actived = boshengMusicPlayer.getActived();
			if (actived == 1) {
				BoShengMusicPlayerUtil.sendSubPlayersAllOffCommand(this, boshengMusicPlayer.getConnectIp(), boshengMusicPlayer.getMainPlayerId(), boshengMusicPlayer.getSubPlayerId());
			}
		}
	}
	
	private void showAllSourcePopWindow() {
		if (allSourcePopupWindow != null) {
			if (!allSourcePopupWindow.isShowing()) {
				// Drops the full-screen popup from the head_line header; a call while it is
				// already showing does nothing.
				allSourcePopupWindow.showAsDropDown(findViewById(R.id.head_line), 0 , 0, Gravity.TOP);
			}
		}
	}
}
