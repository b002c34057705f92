/*
 * Controls a networked multi-zone audio device from one screen. On every resume it requests the
 * device's full state and its song catalogue over HTTP, and it also applies state that arrives
 * later as event objects. User actions go out through small request builders, each posting base
 * parameters plus deviceTypeId, deviceId and command-specific values. Callbacks change the UI only
 * when the JSON reply's status is "0". The four popup windows for source, play mode, song list and
 * voice settings are built once in onCreate, and their adapters and seek bars are the targets that
 * the state handlers later write into. A self-reposting one-second Runnable advances the shown
 * progress locally while musicIsPlaying is set, and onDestroy clears it.
 */
package com.pelmevia.SmartHome;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pelmevia.adapter.BoShengCommenListAdapter;
import com.pelmevia.adapter.WiseAudioGridViewAdapter;
import com.pelmevia.adapter.WiseSongListAdapter;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum;
import com.pelmevia.bus.event.WiseAudioEvent.HERSMusicHandlerEnum;
import com.pelmevia.devices.DeviceItemSet;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.http.util.HttpUtil.HttpRequestCallBack;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.MusicPlayStateBean;
import com.pelmevia.model.MusicStateBean;
import com.pelmevia.model.MusicStateTotalBean;
import com.pelmevia.model.MusicVolBean;
import com.pelmevia.model.SongListBeanOutter;
import com.pelmevia.model.SongListBeanOutter.SongListBean;
import com.pelmevia.model.SongListBeanOutter.SongListBean.SongBean;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.TimeFormatUtil;
import com.pelmevia.util.WeakHandler;
import com.pelmevia.widget.AlwaysMarqueeTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every button in the layout and the header is routed to the single onClick below, which switches
 * on the view id.
 */
public class WiseAudioPlayerActivity2 extends ChangableActivity implements OnClickListener {
	private static final int UPDATE_UI = 0;
	private static final int UPDATE_TIMER = 1;
	private ImageView headLineBackBtn;
	private ImageView headLineSettingBtn;
	private TextView headLineTitle;
	private RelativeLayout headLineView;
	private ImageButton power_switch_btn;
	private TextView volume_bar;
	private RelativeLayout volume_rl;
	private TextView total_progress_tv;
	private SeekBar main_progress_sb;
	private TextView now_progress_tv;
	private TextView volumeNumberTv;
	private SeekBar mainVolumeSb;

	/**
	 * Gates every transport and popup button in onClick. It starts true and is flipped locally on
	 * each power tap whatever the request's outcome; no device state in this class ever writes it.
	 */
	private boolean powerStatus = true;// 模拟开关机器
	private AlwaysMarqueeTextView new_music_nameTV;
	private ImageView new_music_rotation_bg_bg;
	private ImageView new_music_rotation_bg;
	private ImageView new_music_rotation_center;
	private ImageView new_music_rotation_line;
	private ImageButton new_music_play_prevIB;
	private ImageButton new_music_playIB;
	private ImageButton new_music_play_nextIB;
	private LinearLayout new_music_controlLL;
	private ImageButton new_music_voice_sourceIB;
	private ImageButton new_music_play_modeIB;
	private ImageButton new_music_playlistIB;
	private ImageButton new_music_voice_settingIB;

	private PopupWindow sourcePopupWindow;
	private BoShengCommenListAdapter sourceAdapter;
	private List<String> sourceList;
	private ListView sourceLV;
	private PopupWindow playModePopupWindow;
	private BoShengCommenListAdapter playModeAdapter;
	private List<String> playModeList;
	private ListView playModeLV;
	private PopupWindow songListPopupWindow;
	private WiseSongListAdapter songListAdapter;
	private List<SongBean> songList;
	private FrameLayout new_music_contentContainerFL;
	private ListView playListLV;
	private FrameLayout no_item_fl;

	private PopupWindow voiceModePopupWindow;
	private WiseAudioGridViewAdapter voiceModeAdapter;
	private List<String> voiceModeList;
	private ImageView mute_iv;
	private SeekBar voice_mode_volume_SB;
	private SeekBar voice_mode_volume_SB_1;
	private SeekBar voice_mode_volume_SB_2;
	private SeekBar voice_mode_volume_SB_3;
	private SeekBar voice_mode_volume_SB_4;
	/**
	 * These starting rows are handed to the adapters when the popups are built. Only
	 * checkedVoiceModePosition is reassigned later, after a successful sound-mode change;
	 * checkedPlayModePosition stays 0, so initView always paints the first play-mode icon until
	 * device state arrives.
	 */
	private int checkedSourcePosition = 0;
	private int checkedPlayModePosition = 0;
	private int checkedSongListPosition = 0;
	private int checkedVoiceModePosition = 0;

	/**
	 * 音乐时间总长度，秒
	 */
	private int musicLength = 0;

	/**
	 * 音乐播放时间，秒
	 */
	private static int currentProgress;
	/**
	 * 当前设置对应的模块
	 */
	private DevicemusicInfoEnum currentDevicemusicInfoEnum = DevicemusicInfoEnum.PLAYRESOURCE_1;
	/**
	 * 是否静音
	 */
	private boolean muteStatus = false;

	/**
	 * Bundle key under which goToDeviceSet forwards wiseRoomId to DeviceItemSet.
	 */
	public static final String WISE_ROOM_ID = "WISE_ROOM_ID";
	/**
	 * Starts at 0 and is set only from the roomId in the initial state reply. goToDeviceSet skips
	 * it only when it equals -1, so 0 is still forwarded if that reply never arrived.
	 */
	private int wiseRoomId;

	private View popupWindowBG;

	// 旋转动画
	private ObjectAnimator mAnimation;

	// 歌曲信息
	SongListBeanOutter mSongListBeanOutter;

	/**
	 * Builds a linear rotation of the disc image from 0 to 360 degrees over 2000 ms. The repeat
	 * count of -1 (ValueAnimator.INFINITE) with RESTART gives one full turn every two seconds with
	 * no end; only pause or cancel stops it.
	 */
	private void initAnimation() {
		mAnimation = ObjectAnimator.ofFloat(new_music_rotation_bg, "rotation", new float[] { 0.0F, 360.0F });
		mAnimation.setDuration(2 * 1000);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(-1); // 设置重复次数
		mAnimation.setRepeatMode(ObjectAnimator.RESTART); // 设置重复模式
	}

	/**
	 * When no animator exists yet, this only creates one without starting it, so a paused or
	 * stopped report leaves the disc still. Otherwise pause freezes the disc at its current angle.
	 */
	private void stopRotateAnimation() {
		if (mAnimation == null) {
			initAnimation();
		} else {
			mAnimation.pause();
		}
	}

	/**
	 * Creates the animator lazily on first use, so whichever of start or stop runs first, the
	 * other finds a ready animator afterwards.
	 */
	private void startRotateAnimation() {
		if (mAnimation == null) {
			initAnimation();
			mAnimation.start();
		} else {
			mAnimation.start();
		}
	}

	/**
	 * 上一次的播放音乐标记
	 */
	private boolean musicIsPlaying;

	/**
	 * Dispatches device pushes by their runtime type: full music state, play progress, and zone
	 * volumes. Each branch acts only when the payload's deviceId equals this screen's deviceId, so
	 * reports about other devices are dropped. Every branch reads just the first element of the
	 * info list.
	 */
	public void onEventMainThread(Object event) {
		// 背景音乐状态
		if (event instanceof MusicStateBean) {
			final MusicStateBean eventObj = (MusicStateBean) event;

			// Only the first info entry is used; any further entries in the same push are ignored.
			MusicStateBean.InfoBean info = eventObj.getInfo().get(0);

			// A missing play mode, whether a Java null or the literal string "null", discards the
			// whole push before any field is parsed. The other fields are parsed as they stand.
			if (info.getPlaymode() == null || "null".equals(info.getPlaymode())) {
				return;
			}

			// 播放模式
			int playModeOld = Integer.parseInt(info.getPlaymode());
			// 声音模式
			int entertainmentmodeOld = Integer.parseInt(info.getSoundmode());
			// 播放资源
			int playResourceOld = Integer.parseInt(info.getPlayresource());
			// 播放状态
			int playStateOld = Integer.parseInt(info.getPlaystate());
			// 静音
			int silentmodeOld = Integer.parseInt(info.getSilentmode());
			// 音乐音量
			int soundleveOld = Integer.parseInt(info.getSoundlevel());
			// 音频资源状态
			int soundresourcestateOld = Integer.parseInt(info.getSoundresourcestate());
			// 播放序号
			int playMusicNumber = Integer.parseInt(info.getPlaymusicnumber());

			// The id arrives as a string and is parsed to long so it can be compared numerically
			// with the deviceId field.
			long deviceIdOld = Long.parseLong(info.getDeviceId());

			// The device reports play mode, sound mode and play source as 1-based codes, while the
			// adapters and the icon switch use 0-based positions, hence the minus one. For example,
			// play mode "2" selects list row 1.
			if (deviceId == deviceIdOld) {
				// 播放模式
				playModeAdapter.updateCheckPosition(playModeOld - 1);
				// Uses the same 0-based index as the adapter, so the icon and the highlighted list
				// row match.
				updatePlayModeBgImg(playModeOld - 1);
				// 声音模式
				updateVoiceMode(entertainmentmodeOld - 1);

				// 播放资源
				updateSourceMode(playResourceOld - 1);

				// 播放状态
				updatePlayState(playStateOld);

				// 静音
				updateSilentMode(silentmodeOld);

				// 音乐音量
				updateSoundLevel(soundleveOld);

				// 音频列表

				songListAdapter.updateCheckPositionByPlayMusicNumber(playMusicNumber);
			}
		}
		// 播放状态
		else if (event instanceof MusicPlayStateBean) {
			final MusicPlayStateBean eventObj = (MusicPlayStateBean) event;
			MusicPlayStateBean.InfoBean info = eventObj.getInfo()
					.get(0);
			// Parsed before the device check and kept final so the posted Runnable below can
			// capture it.
			final int currentProgressOld = Integer.parseInt(info.getCurrent_progress());
			// 文件名
			String filename = info.getFilename();
			// 音乐姓名
			String musicname = info.getMusicname();
			// 歌手姓名
			String singer = info.getSinger();
			// 设备id
			long deviceIdOld = Long.parseLong(info.getDeviceId());

			// Outside this check nothing changes, not even musicLength.
			if (deviceId == deviceIdOld) {
				// musicLength changes at once, but currentProgress is assigned inside a posted
				// Runnable and so changes on a later pass of the main looper. The ticker, which
				// reads both fields, runs on that same handler.
				musicLength = Integer.parseInt(info.getMusiclength());

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						currentProgress = currentProgressOld;
						updateUi();
					}
				});

				// Only the music name reaches the marquee; a null or empty name clears the label
				// instead of leaving the previous title.
				String musicnameStr = "";

				if (!TextUtils.isEmpty(musicname)) {
					musicnameStr += musicname;
				}

				new_music_nameTV.setText(musicnameStr);
			}
		}

		// 新的音量
		else if (event instanceof MusicVolBean) {
			// The volume push carries the device id as a number already, so no parsing is needed
			// here.
			MusicVolBean eventObj = (MusicVolBean) event;

			long deviceIdOld = eventObj.getInfo().get(0).getDeviceId();

			if (deviceId == deviceIdOld) {
				// Zone volumes go straight to the four zone seek bars. Setting progress in code
				// does not trigger their listeners' onStopTrackingTouch, so no command is sent
				// back to the device.
				updateSound(eventObj.getInfo().get(0).getPartitions_1(),
						eventObj.getInfo().get(0).getPartitions_2(),
						eventObj.getInfo().get(0).getPartitions_3(),
						eventObj.getInfo().get(0).getPartitions_4());
			}
		}
	}

	/**
	 * The master seek bar has a maximum of 15, so a larger reported level is shown clamped to 15
	 * by SeekBar itself.
	 */
	private void updateSoundLevel(int soundleveOld) {
		// 更新总音量
		voice_mode_volume_SB.setProgress(soundleveOld);
	}

	/**
	 * Code 1 means muted and 2 means unmuted, matching the SILENTMODE_1 and SILENTMODE_2 values
	 * the mute button sends. Any other code leaves muteStatus and the icon unchanged.
	 */
	private void updateSilentMode(int silentmodeOld) {
		if (1 == silentmodeOld) {
			muteStatus = true;
			mute_iv.setImageResource(R.drawable.wise_mute_on);
		} else if (2 == silentmodeOld) {
			muteStatus = false;

			mute_iv.setImageResource(R.drawable.wise_mute_off);
		}
	}

	/**
	 * Maps 1 to playing, and 2 (pause) and 3 (stop) to not playing, setting the button image, the
	 * disc rotation and musicIsPlaying together. Other codes change nothing, so the ticker keeps
	 * its previous behaviour.
	 */
	private void updatePlayState(int playStateOld) {
		Log.e("Music", playStateOld + "");
		if (1 == playStateOld) {
			// 播放状态
			new_music_playIB.setImageResource(R.drawable.bosheng_player_playbtn_pause_selector);
			// 背景播放旋转
			startRotateAnimation();
			// This flag is what lets the one-second ticker advance currentProgress, and it decides
			// whether the play button sends PLAY or PAUSE.
			musicIsPlaying = true;
		} else if (2 == playStateOld) {
			// 暂停状态
			new_music_playIB.setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
			// 背景播放旋转
			stopRotateAnimation();
			musicIsPlaying = false;
		} else if (3 == playStateOld) {
			// 停止状态
			new_music_playIB.setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
			// 背景播放旋转
			stopRotateAnimation();
			musicIsPlaying = false;
		}
	}

	/**
	 * Takes a 0-based row and adds one back to look up the source enum by its device id within the
	 * PLAYRESOURCE group. For example, a report of "3" arrives here as 2, looks up id 3 and
	 * highlights row 2. The song list is not refreshed here; that happens on the catalogue reply
	 * or on a source tap.
	 */
	private void updateSourceMode(int playResourceOld) {
		currentDevicemusicInfoEnum = DevicemusicInfoEnum.getDevicemusicInfoEnumById(playResourceOld + 1,
				DevicemusicInfoEnum.PLAYRESOURCE);
		// 播放资源
		sourceAdapter.updateCheckPosition(playResourceOld);
	}

	private void updateVoiceMode(int entertainmentmodeOld) {
		// 音乐模式
		voiceModeAdapter.updateCheckedPosition(entertainmentmodeOld);
	}

	/**
	 * Row 0 shows the order icon, 1 list loop, 2 single and 3 shuffle. Any other index leaves the
	 * current icon as it is.
	 */
	private void updatePlayModeBgImg(int musicPlayMode) {
		switch (musicPlayMode) {
		case 0:
			new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_order);
			break;
		case 1:
			new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_list_loop);
			break;
		case 2:
			new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_single);
			break;
		case 3:
			new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_shuffle);
			break;
		}
	}

	/**
	 * The order matters. bindViews must run first because every later step touches views.
	 * initPopWindowData must run before initPopWindow because the adapters are constructed from
	 * those lists. initTimer starts the ticker last, once the progress views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wise_audio_player);
		bindViews();
		initPopWindowData();
		setListeners();
		initPopWindow();
		initTimer();
	}

	private static boolean breakFlag = true;
	private Runnable mRunnable = null;
	private WeakHandler mHandler = new WeakHandler();

	/**
	 * Each tick adds one second only while musicIsPlaying is set and currentProgress is below
	 * musicLength, then reposts itself after 1000 ms either way, so the ticker keeps running while
	 * paused. For example, with length 200 and progress 198 the label shows 199, then 200, and
	 * then stays at 200. currentProgress is static, so it is shared by every instance of this
	 * activity.
	 */
	private void initTimer() {
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (musicIsPlaying) {
					if (currentProgress < musicLength) {
						currentProgress++;
						updateUi();
					}
				}

				mHandler.postDelayed(this, 1000);
			}
		};

		mHandler.post(mRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every callback ends the self-reposting ticker, along with any queued progress
		// update, once the activity is gone; the endless disc rotation ends too.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mAnimation != null) {
			mAnimation.cancel();
		}
	}

	/**
	 * This and the three listeners below are attached to cancel views that the popup builders set
	 * to GONE, so they fire only if those views are made visible.
	 */
	private OnClickListener voiceModeItemListener = new OnClickListener() {
		public void onClick(View v) {
			hideVoiceModePopWindow();
		}
	};

	private OnClickListener playListItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			hideSongListPopWindow();
		}

	};

	private OnClickListener sourceItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			hideSourcePopWindow();
		}
	};
	private OnClickListener playModeItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hidePlayModePopWindow();
		}
	};

	/**
	 * Each hide method is a no-op when its popup was never built or is not showing, so they are
	 * all safe to call at any time.
	 */
	private void hideSourcePopWindow() {
		if (sourcePopupWindow != null && sourcePopupWindow.isShowing()) {
			sourcePopupWindow.dismiss();
		}
	}

	private void hidePlayModePopWindow() {
		if (playModePopupWindow != null && playModePopupWindow.isShowing()) {
			playModePopupWindow.dismiss();
		}
	}

	protected void hideVoiceModePopWindow() {
		if (voiceModePopupWindow != null && voiceModePopupWindow.isShowing()) {
			voiceModePopupWindow.dismiss();
		}
	}

	private void hideSongListPopWindow() {
		if (songListPopupWindow != null && songListPopupWindow.isShowing()) {
			songListPopupWindow.dismiss();
		}
	}

	/**
	 * Each show method anchors its popup to the bottom of the bosheng_player_LL view, looked up
	 * afresh on every call; nothing happens if the popup was not built.
	 */
	private void showVoiceModePopWindow() {
		if (voiceModePopupWindow != null) {
			voiceModePopupWindow.showAtLocation((View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	private void showSongListPopWindow() {
		if (songListPopupWindow != null) {
			songListPopupWindow.showAtLocation((View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	private void showPlayModePopWindow() {
		if (playModePopupWindow != null) {
			playModePopupWindow.showAtLocation((View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	private void showSourcePopWindow() {
		if (sourcePopupWindow != null) {
			sourcePopupWindow.showAtLocation((View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Runs on every return to the screen, including coming back from DeviceItemSet. The title and
	 * the initial state are reloaded each time, so changes made elsewhere show up here.
	 */
	protected void onResume() {
		super.onResume();
		// 初始化标题
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		// A null device name shows as an empty title rather than the text "null".
		headLineTitle.setText(deviceInfo.getCname() == null ? "" : deviceInfo.getCname());
		initView();
		// 发送init指令
		requestInitData();
	}

	/**
	 * Paints the power icon from the local powerStatus flag and the play-mode icon from
	 * checkedPlayModePosition. Both are replaced by device data once the state reply or a push
	 * arrives.
	 */
	private void initView() {
		if (powerStatus) {
			power_switch_btn.setBackgroundResource(R.drawable.power_open);
		} else {
			power_switch_btn.setBackgroundResource(R.drawable.power_close);

		}

		updatePlayModeBgImg(checkedPlayModePosition);
	}

	/**
	 * The list order set here is the row order of each popup, and the item-click switches rely on
	 * it: row n of the source, play-mode and sound-mode lists maps to the enum value with suffix
	 * n+1.
	 */
	private void initPopWindowData() {
		sourceList = new ArrayList<String>();
		playModeList = new ArrayList<String>();
		voiceModeList = new ArrayList<String>();
		songList = new ArrayList<SongBean>();
		sourceList.addAll(DevicemusicInfoEnum.getDevicemusicInfoEnumRemarkList(DevicemusicInfoEnum.PLAYRESOURCE));
		playModeList.addAll(DevicemusicInfoEnum.getDevicemusicInfoEnumRemarkList(DevicemusicInfoEnum.PLAYMODEL));
		voiceModeList.addAll(DevicemusicInfoEnum.getDevicemusicInfoEnumRemarkList(DevicemusicInfoEnum.SOUNDMODE));

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The maximum must be set before the progress, because SeekBar clamps progress to its current
	 * maximum. For example, with an old maximum of 100 and a new 240-second song at 150 seconds,
	 * setting progress first would leave the bar at 100.
	 */
	private void updateUi() {
		now_progress_tv.setText(TimeFormatUtil.secToTime(currentProgress));
		total_progress_tv.setText(TimeFormatUtil.secToTime(musicLength));
		main_progress_sb.setMax(musicLength);
		main_progress_sb.setProgress(currentProgress);
	}

	/**
	 * Sends two independent requests whose replies can arrive in either order. The catalogue reply
	 * picks its song list from currentDevicemusicInfoEnum, which the state reply sets. If the
	 * catalogue arrives first, it uses the previous source, which starts as PLAYRESOURCE_1.
	 */
	private void requestInitData() {
		sendLoadMusicStateCommand(new HttpRequestCallBack() {

			@Override
			protected void onSuccess(String resJsonString) throws Exception {
				Log.e("WISE_AUDIO", "初始化数据resJsonString=" + resJsonString);
				Gson gson = new Gson();
				// The status field is a string that is parsed to int here; a non-zero status is
				// ignored without any toast.
				MusicStateTotalBean mMusicStateTotalBean = gson.fromJson(resJsonString, MusicStateTotalBean.class);
				int statusCode = Integer.parseInt(mMusicStateTotalBean.getStatus());
				if (statusCode == 0) {
					MusicStateTotalBean.DeviceMusicStateBean deviceMusicState = mMusicStateTotalBean
							.getDeviceMusicState();
					// 播放进度
					final int currentProgressOld = Integer.parseInt(deviceMusicState.getCurrent_progress());
					// 播放设备
					long deviceIdOld = Long.parseLong(deviceMusicState.getDeviceId());
					// 播放文件名
					String filename = deviceMusicState.getFilename();
					// 音乐时长
					musicLength = Integer.parseInt(deviceMusicState.getMusiclength());
					// 音乐名字
					String musicname = deviceMusicState.getMusicname();
					// 播放模式
					int playmode = Integer.parseInt(deviceMusicState.getPlaymode());
					// 播放序列
					int playmusicnumber = Integer.parseInt(deviceMusicState.getPlaymusicnumber());
					// 播放资源
					int playresource = Integer.parseInt(deviceMusicState.getPlayresource());
					// 播放状态
					int playstate = Integer.parseInt(deviceMusicState.getPlaystate());
					// 静音模式
					int silentmode = Integer.parseInt(deviceMusicState.getSilentmode());
					// 演唱者
					String singer = deviceMusicState.getSinger();
					// 声音级别
					int soundlevel = Integer.parseInt(deviceMusicState.getSoundlevel());
					// 分区音量
					int partitions_1 = deviceMusicState.getPartitions_1();
					int partitions_2 = deviceMusicState.getPartitions_2();
					int partitions_3 = deviceMusicState.getPartitions_3();
					int partitions_4 = deviceMusicState.getPartitions_4();
					int soundmode = Integer.parseInt(deviceMusicState.getSoundmode());
					int soundresourcestate = Integer.parseInt(deviceMusicState.getSoundresourcestate());
					// 房间Id
					wiseRoomId = Integer.parseInt(deviceMusicState.getRoomId());

					// The same 1-based to 0-based conversion as in onEventMainThread applies to
					// play mode, sound mode and source.
					if (deviceId == deviceIdOld) {
						// 播放模式
						playModeAdapter.updateCheckPosition(playmode - 1);
						updatePlayModeBgImg(playmode - 1);
						// 声音模式
						updateVoiceMode(soundmode - 1);

						// 播放资源
						updateSourceMode(playresource - 1);

						// 播放状态
						updatePlayState(playstate);

						// 静音
						updateSilentMode(silentmode);

						// 音乐音量 总
						updateSoundLevel(soundlevel);
						// 音乐音量 分
						updateSound(partitions_1, partitions_2, partitions_3, partitions_4);

						// 播放进度
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								currentProgress = currentProgressOld;
								updateUi();
							}
						});

						// 播放序列
						songListAdapter.updateCheckPositionByPlayMusicNumber(playmusicnumber);
						// 音乐名字
						String musicnameStr = "";

						if (!TextUtils.isEmpty(musicname)) {
							musicnameStr += musicname;
						}
						// A null or empty music name clears the marquee.
						new_music_nameTV.setText(musicnameStr);
					}
				}
			}

			@Override
			protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res, Exception e)
					throws Exception {
				// A failed state load leaves every control showing its previous or default values.
				ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
			}
		});

		// The catalogue is fetched on every resume and cached in mSongListBeanOutter, so later
		// source taps can switch lists without another request.
		sendLoadMusicAllSongCommand(new HttpRequestCallBack() {

			@Override
			protected void onSuccess(String resJsonString) throws Exception {
				Log.e("WISE_AUDIO", "resJsonString = " + resJsonString);
				JSONObject json = new JSONObject(resJsonString);
				String status = null;
				// A reply without a status field, or with any status other than "0", leaves the
				// song list and the cache untouched.
				if (json.has("status")) {
					status = (String) json.get("status");

					if ("0".equals(status)) {
						Gson gson = new Gson();
						mSongListBeanOutter = gson.fromJson(resJsonString, SongListBeanOutter.class);
						// Each source picks the catalogue entry at its position. For example,
						// PLAYRESOURCE_3 reads index 2. Any other value of
						// currentDevicemusicInfoEnum leaves the displayed list unchanged.
						switch (currentDevicemusicInfoEnum) {
						case PLAYRESOURCE_1:
							updateSongList(mSongListBeanOutter.getSongList().get(0));
							break;
						case PLAYRESOURCE_2:
							updateSongList(mSongListBeanOutter.getSongList().get(1));
							break;
						case PLAYRESOURCE_3:
							updateSongList(mSongListBeanOutter.getSongList().get(2));
							break;
						case PLAYRESOURCE_4:
							updateSongList(mSongListBeanOutter.getSongList().get(3));
							break;
						}

					}
				}
			}
		});
	}

	/**
	 * Each zone bar has a maximum of 15, so larger values are shown clamped.
	 */
	protected void updateSound(int partitions_1, int partitions_2, int partitions_3, int partitions_4) {
		voice_mode_volume_SB_1.setProgress(partitions_1);
		voice_mode_volume_SB_2.setProgress(partitions_2);
		voice_mode_volume_SB_3.setProgress(partitions_3);
		voice_mode_volume_SB_4.setProgress(partitions_4);
	}

	private void initPopWindow() {
		// 初始化音源列表弹出框
		initSourcePopupWindow();

		// 初始化播放模式弹出框
		initPlayModePopupWindow();

		// 初始化播放列表弹出框
		initSongListPopupWindow();

		// 初始化声音设置弹出框
		initVoiceModePopupWindow();

	}

	/**
	 * Builds the voice-settings panel. It covers the full screen width and the screen height minus
	 * the status bar, hides the header settings icon and the unused volume sections, and shows the
	 * mute toggle, a master volume bar and four zone bars, each with a 0–15 range. It also holds a
	 * grid of sound modes.
	 */
	private void initVoiceModePopupWindow() {

		int statusBarHeight = 0;
		// getIdentifier returns 0 when the platform dimension is missing, in which case the height
		// falls back to the full screen height.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		View contentView = LayoutInflater.from(this).inflate(R.layout.bosheng_voice_mode_popwindow_layout2, null);
		voiceModePopupWindow = new PopupWindow(contentView, getScreenWidth(),
				getScreenHeight() - statusBarHeight, true);
		contentView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceModePopupWindow.dismiss();

			}
		});
		contentView.findViewById(R.id.device_setIV).setVisibility(View.GONE);
		((TextView) contentView.findViewById(R.id.detectorTV)).setText(R.string.voice_setting);
		voiceModePopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_right_in_out_anim_style);

		// ARGB 0xb0000000 is black at alpha 0xB0 (176 of 255), roughly 69% opaque, behind the
		// popup content. The other popups use the same tint.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		voiceModePopupWindow.setBackgroundDrawable(dw);

		// 控制栏
		TextView volumeTv1 = (TextView) contentView.findViewById(R.id.volume_tv1);
		TextView volumeIndicator = (TextView) contentView.findViewById(R.id.volume_indicator);
		volumeTv1.setVisibility(View.GONE);
		volumeIndicator.setVisibility(View.GONE);

		final RelativeLayout voice_mode_cancel_RL = (RelativeLayout) contentView
				.findViewById(R.id.voice_mode_cancel_RL);

		LinearLayout high_ll = (LinearLayout) contentView.findViewById(R.id.high_ll);
		LinearLayout low_ll = (LinearLayout) contentView.findViewById(R.id.low_ll);
		LinearLayout btn_ll = (LinearLayout) contentView.findViewById(R.id.btn_ll);
		high_ll.setVisibility(View.GONE);
		btn_ll.setVisibility(View.GONE);
		low_ll.setVisibility(View.GONE);
		// The icon starts from whatever muteStatus holds when the panel is built; updateSilentMode
		// and the mute click keep it in step afterwards.
		mute_iv = (ImageView) contentView.findViewById(R.id.mute_iv);
		mute_iv.setVisibility(View.VISIBLE);
		if (muteStatus) {
			mute_iv.setImageResource(R.drawable.wise_mute_on);
		} else {
			mute_iv.setImageResource(R.drawable.wise_mute_off);
		}
		voice_mode_volume_SB = (SeekBar) contentView.findViewById(R.id.voice_mode_volume_SB);
		// 音量最大15
		voice_mode_volume_SB.setMax(15);

		voice_mode_volume_SB_1 = (SeekBar) contentView.findViewById(R.id.voice_mode_volume_SB_chanel_1);
		voice_mode_volume_SB_1.setMax(15);
		voice_mode_volume_SB_2 = (SeekBar) contentView.findViewById(R.id.voice_mode_volume_SB_chanel_2);
		voice_mode_volume_SB_2.setMax(15);
		voice_mode_volume_SB_3 = (SeekBar) contentView.findViewById(R.id.voice_mode_volume_SB_chanel_3);
		voice_mode_volume_SB_3.setMax(15);
		voice_mode_volume_SB_4 = (SeekBar) contentView.findViewById(R.id.voice_mode_volume_SB_chanel_4);
		voice_mode_volume_SB_4.setMax(15);

		GridView play_mode_list_LV = (GridView) contentView.findViewById(R.id.btn_gv);
		play_mode_list_LV.setVisibility(View.VISIBLE);
		// The adapter is created only once, so updateVoiceMode always writes into the same
		// instance the grid shows.
		if (voiceModeAdapter == null) {
			voiceModeAdapter = new WiseAudioGridViewAdapter(this, voiceModeList, checkedVoiceModePosition);
		}

		play_mode_list_LV.setAdapter(voiceModeAdapter);

		// 取消按钮
		voice_mode_cancel_RL.setVisibility(View.GONE);
		voice_mode_cancel_RL.setOnClickListener(voiceModeItemListener);

		// The command is sent only when the finger lifts, not on every progress change.
		// SET_SOUNDLEVEL carries the master level as modeTypeValue along with all four current
		// zone levels. The bar is not reverted if the request fails.
		voice_mode_volume_SB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				sendVoiceControlCommand(HERSMusicHandlerEnum.SET_SOUNDLEVEL, seekBar.getProgress(),
						voice_mode_volume_SB_1.getProgress(), voice_mode_volume_SB_2.getProgress(),
						voice_mode_volume_SB_3.getProgress(), voice_mode_volume_SB_4.getProgress(),
						new HttpRequestCallBack() {

							@Override
							protected void onSuccess(String resJsonString) throws Exception {

								JSONObject json = new JSONObject(resJsonString);
								String status = null;
								if (json.has("status")) {
									status = (String) json.get("status");

									// On a non-zero status the server's responseText is shown; the
									// volume bar keeps the value the user chose.
									if (!"0".equals(status)) {
										ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
												.get("responseText"));
									}
								}

								Log.e("WISE_AUDIO", "音量resJsonString=" + resJsonString);
							}

							@Override
							protected void onFailure(Context ctx, String resCode, String resText, Request req,
									Response res, Exception e) throws Exception {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);

							}
						});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// Zone bars send SET_SOUNDLEVEL_PARTION with the dragged bar's value as modeTypeValue and
		// all four zones as partitions, so the device always receives a complete set. For example,
		// dragging zone 2 to 9 with the others at 5 sends modeTypeValue 9, partition_1 5,
		// partition_2 9, partition_3 5 and partition_4 5.
		voice_mode_volume_SB_1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				sendVoiceControlCommand(HERSMusicHandlerEnum.SET_SOUNDLEVEL_PARTION, seekBar.getProgress(),
						voice_mode_volume_SB_1.getProgress(), voice_mode_volume_SB_2.getProgress(),
						voice_mode_volume_SB_3.getProgress(), voice_mode_volume_SB_4.getProgress(),
						new HttpRequestCallBack() {

							@Override
							protected void onSuccess(String resJsonString) throws Exception {

								JSONObject json = new JSONObject(resJsonString);
								String status = null;
								if (json.has("status")) {
									status = (String) json.get("status");

									if (!"0".equals(status)) {
										ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
												.get("responseText"));
									}
								}

								Log.e("WISE_AUDIO", "音量resJsonString=" + resJsonString);
							}

							@Override
							protected void onFailure(Context ctx, String resCode, String resText, Request req,
									Response res, Exception e) throws Exception {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);

							}
						});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Same as the zone 1 listener, for zone 2.
		voice_mode_volume_SB_2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				sendVoiceControlCommand(HERSMusicHandlerEnum.SET_SOUNDLEVEL_PARTION, seekBar.getProgress(),
						voice_mode_volume_SB_1.getProgress(), voice_mode_volume_SB_2.getProgress(),
						voice_mode_volume_SB_3.getProgress(), voice_mode_volume_SB_4.getProgress(),
						new HttpRequestCallBack() {

							@Override
							protected void onSuccess(String resJsonString) throws Exception {

								JSONObject json = new JSONObject(resJsonString);
								String status = null;
								if (json.has("status")) {
									status = (String) json.get("status");

									if (!"0".equals(status)) {
										ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
												.get("responseText"));
									}
								}

								Log.e("WISE_AUDIO", "音量resJsonString=" + resJsonString);
							}

							@Override
							protected void onFailure(Context ctx, String resCode, String resText, Request req,
									Response res, Exception e) throws Exception {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);

							}
						});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Same as the zone 1 listener, for zone 3.
		voice_mode_volume_SB_3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				sendVoiceControlCommand(HERSMusicHandlerEnum.SET_SOUNDLEVEL_PARTION, seekBar.getProgress(),
						voice_mode_volume_SB_1.getProgress(), voice_mode_volume_SB_2.getProgress(),
						voice_mode_volume_SB_3.getProgress(), voice_mode_volume_SB_4.getProgress(),
						new HttpRequestCallBack() {

							@Override
							protected void onSuccess(String resJsonString) throws Exception {

								JSONObject json = new JSONObject(resJsonString);
								String status = null;
								if (json.has("status")) {
									status = (String) json.get("status");

									if (!"0".equals(status)) {
										ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
												.get("responseText"));
									}
								}

								Log.e("WISE_AUDIO", "音量resJsonString=" + resJsonString);
							}

							@Override
							protected void onFailure(Context ctx, String resCode, String resText, Request req,
									Response res, Exception e) throws Exception {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);

							}
						});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Same as the zone 1 listener, for zone 4.
		voice_mode_volume_SB_4.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				sendVoiceControlCommand(HERSMusicHandlerEnum.SET_SOUNDLEVEL_PARTION, seekBar.getProgress(),
						voice_mode_volume_SB_1.getProgress(), voice_mode_volume_SB_2.getProgress(),
						voice_mode_volume_SB_3.getProgress(), voice_mode_volume_SB_4.getProgress(),
						new HttpRequestCallBack() {

							@Override
							protected void onSuccess(String resJsonString) throws Exception {

								JSONObject json = new JSONObject(resJsonString);
								String status = null;
								if (json.has("status")) {
									status = (String) json.get("status");

									if (!"0".equals(status)) {
										ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
												.get("responseText"));
									}
								}

								Log.e("WISE_AUDIO", "音量resJsonString=" + resJsonString);
							}

							@Override
							protected void onFailure(Context ctx, String resCode, String resText, Request req,
									Response res, Exception e) throws Exception {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);

							}
						});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// Grid positions 0 to 7 map to SOUNDMODE_1 through SOUNDMODE_8; any other position leaves
		// thirdMenuItem null, and nothing is sent.
		play_mode_list_LV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DevicemusicInfoEnum thirdMenuItem = null;
				switch (position) {
				case 0:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_1;
					break;
				case 1:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_2;
					break;
				case 2:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_3;
					break;
				case 3:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_4;
					break;
				case 4:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_5;
					break;
				case 5:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_6;
					break;
				case 6:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_7;
					break;
				case 7:
					thirdMenuItem = DevicemusicInfoEnum.SOUNDMODE_8;
					break;

				}

				if (thirdMenuItem != null) {
					// 发送声音模式指令
					sendPopWindowCommand(HERSMusicHandlerEnum.SET_SOUNDMODE, thirdMenuItem, new HttpRequestCallBack() {

						@Override
						protected void onSuccess(String resJsonString) throws Exception {

							JSONObject json = new JSONObject(resJsonString);
							String status = null;
							if (json.has("status")) {
								status = (String) json.get("status");

								// Unlike the play-mode list, the highlight and
								// checkedVoiceModePosition change only after the device accepts
								// the mode.
								if ("0".equals(status)) {
									// 更新列表
									voiceModeAdapter.updateCheckedPosition(position);
									voiceModeAdapter.notifyDataSetChanged();
									checkedVoiceModePosition = position;
								} else {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
											.get("responseText"));
								}
							}
						}

						@Override
						protected void onFailure(Context ctx, String resCode, String resText, Request req,
								Response res, Exception e) throws Exception {
							ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
						}
					});
				}

			}
		});

		// Sends SILENTMODE_2 (unmute) when currently muted and SILENTMODE_1 (mute) otherwise. The
		// local flag and icon flip only after a status "0" reply, so a failed request leaves them
		// as they were.
		mute_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换静音
				DevicemusicInfoEnum forthMenuItem = (muteStatus ? DevicemusicInfoEnum.SILENTMODE_2
						: DevicemusicInfoEnum.SILENTMODE_1);

				sendPopWindowCommand(HERSMusicHandlerEnum.SET_SILENTMODE, forthMenuItem, new HttpRequestCallBack() {

					@Override
					protected void onSuccess(String resJsonString) throws Exception {

						JSONObject json = new JSONObject(resJsonString);
						String status = null;
						if (json.has("status")) {
							status = (String) json.get("status");

							if ("0".equals(status)) {
								// 更新静音状态
								muteStatus = !muteStatus;
								mute_iv.setImageResource(muteStatus ? R.drawable.wise_mute_on : R.drawable.wise_mute_off);
							} else {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
										.get("responseText"));
							}
						}
					}

					@Override
					protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
							Exception e) throws Exception {
						ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
					}
				});
			}
		});
	}

	/**
	 * Builds the song-list popup at eight rows of 40 dp tall, with the top control line, the page
	 * buttons and the cancel row hidden. updateSongList refills songList in place rather than
	 * replacing it, then notifies this adapter.
	 */
	private void initSongListPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.bosheng_play_list_dir_popwindow_layout, null);
		songListPopupWindow = new PopupWindow(contentView, getScreenWidth(),
				DensityUtil.dip2px(this, 40) * 8, true);
		songListPopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		songListPopupWindow.setBackgroundDrawable(dw);

		no_item_fl = (FrameLayout) contentView.findViewById(R.id.no_item_fl);
		playListLV = (ListView) contentView.findViewById(R.id.play_list_LV);

		RelativeLayout playListCancelRV = (RelativeLayout) contentView.findViewById(R.id.play_list_cancel_RV);
		((TextView) contentView.findViewById(R.id.title)).setVisibility(View.VISIBLE);

		// 隐藏控制栏
		RelativeLayout control_line_top = (RelativeLayout) contentView.findViewById(R.id.control_line_top);
		LinearLayout page_down_btn_ll = (LinearLayout) contentView.findViewById(R.id.page_down_btn_ll);

		control_line_top.setVisibility(View.GONE);
		page_down_btn_ll.setVisibility(View.GONE);

		// 取消button
		playListCancelRV.setVisibility(View.GONE);
		playListCancelRV.setOnClickListener(playListItemClickListener);
		songListAdapter = new WiseSongListAdapter(this, songList, checkedSongListPosition);
		playListLV.setAdapter(songListAdapter);
		playListLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position indexes songList directly, which holds the songs of the currently
				// selected source.
				final SongBean song = songList.get(position);
				final String filenumber = song.getFilenumber();
				final String songPath = song.getSongPath();
				// Songs without a file number or path are ignored silently. The play command needs
				// both, as musicnumber and sourcepath.
				if (song != null && filenumber != null && songPath != null) {
					// 发送播放音乐指令
					sendPlayASongCommand(HERSMusicHandlerEnum.PLAY_SELECTED_MUSIC, filenumber, songPath,
							new HttpRequestCallBack() {

								@Override
								protected void onSuccess(String resJsonString) throws Exception {

									JSONObject json = new JSONObject(resJsonString);
									String status = null;
									if (json.has("status")) {
										status = (String) json.get("status");

										if ("0".equals(status)) {
											// The row is highlighted only after the device accepts
											// the song. A later state push moves the highlight by
											// play number.
											songListAdapter.updateCheckPosition(position);
											songListAdapter.notifyDataSetChanged();
										} else {
											ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
													.get("responseText"));
										}
									}
								}

								@Override
								protected void onFailure(Context ctx, String resCode, String resText, Request req,
										Response res, Exception e) throws Exception {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
								}
							});
				}
			}
		});

	}

	/**
	 * Builds the play-mode popup at five rows of 40 dp tall, with a hidden cancel row and a list
	 * adapter that starts at checkedPlayModePosition.
	 */
	private void initPlayModePopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.bosheng_play_mode_popwindow_layout, null);
		playModePopupWindow = new PopupWindow(contentView, getScreenWidth(), DensityUtil.dip2px(this, 40)
				* 5, true);
		playModePopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		playModePopupWindow.setBackgroundDrawable(dw);

		RelativeLayout cancelButton = (RelativeLayout) contentView.findViewById(R.id.play_mode_list_cancel_RL);
		((TextView) contentView.findViewById(R.id.title)).setVisibility(View.VISIBLE);

		// 取消按钮
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(playModeItemClickListener);

		playModeLV = (ListView) contentView.findViewById(R.id.play_mode_list_LV);
		playModeAdapter = new BoShengCommenListAdapter(this, playModeList, checkedPlayModePosition);
		playModeLV.setAdapter(playModeAdapter);
		playModeLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// 更新列表
				playModeAdapter.updateCheckPosition(position);
				playModeAdapter.notifyDataSetChanged();
				// Rows 0 to 3 send PLAYMODEL_1 to PLAYMODEL_4; each case sets its own icon on
				// success.
				switch (position) {
				case 0:
					// 发送播放模式指令
					sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE, DevicemusicInfoEnum.PLAYMODEL_1,
							new HttpRequestCallBack() {

								@Override
								protected void onSuccess(String resJsonString) throws Exception {

									JSONObject json = new JSONObject(resJsonString);
									String status = null;
									if (json.has("status")) {
										status = (String) json.get("status");

										if ("0".equals(status)) {
											new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_list_loop);
										} else {
											ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
													.get("responseText"));
										}
									}
								}

								@Override
								protected void onFailure(Context ctx, String resCode, String resText, Request req,
										Response res, Exception e) throws Exception {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
								}
							});
					break;
				case 1:
					// 发送播放模式指令
					sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE, DevicemusicInfoEnum.PLAYMODEL_2,
							new HttpRequestCallBack() {

								@Override
								protected void onSuccess(String resJsonString) throws Exception {

									JSONObject json = new JSONObject(resJsonString);
									String status = null;
									if (json.has("status")) {
										status = (String) json.get("status");

										if ("0".equals(status)) {
											new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_order);
										} else {
											ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
													.get("responseText"));
										}
									}
								}

								@Override
								protected void onFailure(Context ctx, String resCode, String resText, Request req,
										Response res, Exception e) throws Exception {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
								}
							});
					break;
				case 2:
					// 发送播放模式指令
					sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE, DevicemusicInfoEnum.PLAYMODEL_3,
							new HttpRequestCallBack() {

								@Override
								protected void onSuccess(String resJsonString) throws Exception {

									JSONObject json = new JSONObject(resJsonString);
									String status = null;
									if (json.has("status")) {
										status = (String) json.get("status");

										if ("0".equals(status)) {
											new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_single);
										} else {
											ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
													.get("responseText"));
										}
									}
								}

								@Override
								protected void onFailure(Context ctx, String resCode, String resText, Request req,
										Response res, Exception e) throws Exception {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
								}
							});
					break;
				case 3:
					// 发送播放模式指令
					sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE, DevicemusicInfoEnum.PLAYMODEL_4,
							new HttpRequestCallBack() {

								@Override
								protected void onSuccess(String resJsonString) throws Exception {

									JSONObject json = new JSONObject(resJsonString);
									String status = null;
									if (json.has("status")) {
										status = (String) json.get("status");

										if ("0".equals(status)) {
											new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_shuffle);
										} else {
											ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
													.get("responseText"));
										}
									}
								}

								@Override
								protected void onFailure(Context ctx, String resCode, String resText, Request req,
										Response res, Exception e) throws Exception {
									ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
								}
							});
					break;
				}
			}
		});
	}

	/**
	 * Builds the source popup at five rows of 40 dp tall. Choosing a source here sends nothing to
	 * the device; it only changes which catalogue list the song popup shows.
	 */
	private void initSourcePopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.bosheng_source_popwindow_layout, null);

		sourcePopupWindow = new PopupWindow(contentView, getScreenWidth(), DensityUtil.dip2px(this, 40)
				* 5, true);
		sourcePopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		sourcePopupWindow.setBackgroundDrawable(dw);

		sourceLV = (ListView) contentView.findViewById(R.id.source_list_LV);
		((TextView) contentView.findViewById(R.id.title)).setVisibility(View.VISIBLE);
		RelativeLayout sourceListCancelRL = (RelativeLayout) contentView.findViewById(R.id.source_list_cancel_RL);
		// 取消按钮
		sourceListCancelRL.setVisibility(View.GONE);
		sourceListCancelRL.setOnClickListener(sourceItemClickListener);
		sourceAdapter = new BoShengCommenListAdapter(this, sourceList, checkedSourcePosition);
		sourceLV.setAdapter(sourceAdapter);
		sourceLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 更新列表
				sourceAdapter.updateCheckPosition(position);
				sourceAdapter.notifyDataSetChanged();

				// Rows 0 to 3 select PLAYRESOURCE_1 to PLAYRESOURCE_4. Other rows keep the
				// previous source, yet the adapter still highlights them.
				switch (position) {
				case 0:
					currentDevicemusicInfoEnum = DevicemusicInfoEnum.PLAYRESOURCE_1;
					break;
				case 1:
					currentDevicemusicInfoEnum = DevicemusicInfoEnum.PLAYRESOURCE_2;
					break;
				case 2:
					currentDevicemusicInfoEnum = DevicemusicInfoEnum.PLAYRESOURCE_3;
					break;
				case 3:
					currentDevicemusicInfoEnum = DevicemusicInfoEnum.PLAYRESOURCE_4;
					break;
				}
				// When no catalogue has loaded yet, nothing is shown now; the next catalogue reply
				// then uses the source chosen here. getId() minus one turns the source's id into a
				// catalogue index.
				if (mSongListBeanOutter != null) {
					updateSongList(mSongListBeanOutter.getSongList().get(currentDevicemusicInfoEnum.getId() - 1));
				}
			}
		});

	}

	/**
	 * All buttons go to this.onClick. The progress bar gets a listener whose callbacks do nothing.
	 */
	private void setListeners() {
		power_switch_btn.setOnClickListener(this);
		headLineBackBtn.setOnClickListener(this);
		headLineSettingBtn.setOnClickListener(this);
		new_music_play_prevIB.setOnClickListener(this);
		new_music_playIB.setOnClickListener(this);
		new_music_play_nextIB.setOnClickListener(this);
		new_music_voice_sourceIB.setOnClickListener(this);
		new_music_play_modeIB.setOnClickListener(this);
		new_music_playlistIB.setOnClickListener(this);
		new_music_voice_settingIB.setOnClickListener(this);
		main_progress_sb.setOnSeekBarChangeListener(mainProgressSeekBarListener);
	}

	/**
	 * Every callback is empty, and the bar is also disabled in bindViews, so progress only comes
	 * from device reports and the ticker.
	 */
	private OnSeekBarChangeListener mainProgressSeekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	/**
	 * Must run before anything else in onCreate. The header's title, back and settings views are
	 * looked up inside head_line, and onClick matches the back and device_setIV ids of these
	 * header views.
	 */
	private void bindViews() {
		power_switch_btn = (ImageButton) findViewById(R.id.power_switch_btn);
		volume_bar = (TextView) findViewById(R.id.voulme_bar);
		volume_rl = (RelativeLayout) findViewById(R.id.volume_rl);
		total_progress_tv = (TextView) findViewById(R.id.total_progress_tv);
		main_progress_sb = (SeekBar) findViewById(R.id.main_progress_sb);
		// Disabled so the user cannot drag it; its value is written only by updateUi.
		main_progress_sb.setEnabled(false);// 禁用拖拽
		now_progress_tv = (TextView) findViewById(R.id.now_progress_tv);
		volumeNumberTv = (TextView) findViewById(R.id.volume_number_tv);
		mainVolumeSb = (SeekBar) findViewById(R.id.main_volume_sb);

		headLineView = (RelativeLayout) findViewById(R.id.head_line);
		headLineTitle = (TextView) headLineView.findViewById(R.id.detectorTV);
		headLineBackBtn = (ImageView) headLineView.findViewById(R.id.back);
		headLineSettingBtn = (ImageView) headLineView.findViewById(R.id.device_setIV);
		new_music_nameTV = (AlwaysMarqueeTextView) findViewById(R.id.new_music_nameTV);
		new_music_rotation_bg_bg = (ImageView) findViewById(R.id.new_music_rotation_bg_bg);
		new_music_rotation_bg = (ImageView) findViewById(R.id.new_music_rotation_bg);
		new_music_rotation_center = (ImageView) findViewById(R.id.new_music_rotation_center);
		new_music_rotation_line = (ImageView) findViewById(R.id.new_music_rotation_line);
		new_music_play_prevIB = (ImageButton) findViewById(R.id.new_music_play_prevIB);
		new_music_playIB = (ImageButton) findViewById(R.id.new_music_playIB);
		new_music_play_nextIB = (ImageButton) findViewById(R.id.new_music_play_nextIB);
		new_music_controlLL = (LinearLayout) findViewById(R.id.new_music_controlLL);
		new_music_voice_sourceIB = (ImageButton) findViewById(R.id.new_music_voice_sourceIB);
		new_music_play_modeIB = (ImageButton) findViewById(R.id.new_music_play_modeIB);
		new_music_playlistIB = (ImageButton) findViewById(R.id.new_music_playlistIB);
		new_music_voice_settingIB = (ImageButton) findViewById(R.id.new_music_voice_settingIB);

		popupWindowBG = findViewById(R.id.popupWindowBG);
	}

	@Override
	public void onClick(View v) {
        // Except for back and settings, each action first checks powerStatus and shows a "device
        // not powered on" toast when it is false.
        switch (v.getId()) {
        case R.id.back:
            finish();
            // The custom transition is applied right after finish so the screen slides out to the
            // right.
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
            break;
        case R.id.device_setIV:
            goToDeviceSet();
            break;
        case R.id.power_switch_btn:
		// Sends CLOSE when the screen believes the device is on and OPEN otherwise. The success
		// callbacks are empty, so the reply never corrects the local state.
		if (powerStatus) {
			// 发送关闭的指令
			sendCommand(HERSMusicHandlerEnum.CLOSE.getIdentification(), new HttpRequestCallBack() {

				@Override
				protected void onSuccess(String resJsonString) throws Exception {

				}

				@Override
				protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
						Exception e) throws Exception {
					ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
				}
			});

		} else {
			// 发送开机的指令
			sendCommand(HERSMusicHandlerEnum.OPEN.getIdentification(), new HttpRequestCallBack() {

				@Override
				protected void onSuccess(String resJsonString) throws Exception {

				}

				@Override
				protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
						Exception e) throws Exception {
					ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
				}
			});

		}

		// Flipped as soon as the request is sent, even if it later fails, so the icon and the
		// gating follow the tap rather than the device.
		powerStatus = !powerStatus;
		power_switch_btn.setBackgroundResource(powerStatus ? R.drawable.power_open : R.drawable.power_close);
		break;
	// Previous and next change nothing locally on success; the new title, progress and play state
	// arrive through later pushes.
	case R.id.new_music_play_prevIB:
		if (powerStatus) {
			// 发送上一首指令
			sendCommand(HERSMusicHandlerEnum.Prev.getIdentification(), new HttpRequestCallBack() {

				@Override
				protected void onSuccess(String resJsonString) throws Exception {

					JSONObject json = new JSONObject(resJsonString);
					String status = null;
					if (json.has("status")) {
						status = (String) json.get("status");

						if (!"0".equals(status)) {
							ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
									.get("responseText"));
						}
					}
				}

				@Override
				protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
						Exception e) throws Exception {
					ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
				}
			});

		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}

		break;
	case R.id.new_music_playIB:
		if (powerStatus) {
			// PAUSE or PLAY is chosen from musicIsPlaying. The button image, disc rotation and
			// flag change only after a status "0" reply, which keeps the ticker in step with what
			// the device accepted.
			if (musicIsPlaying) {
				// 发送暂停指令
				sendCommand(HERSMusicHandlerEnum.PAUSE.getIdentification(), new HttpRequestCallBack() {

					@Override
					protected void onSuccess(String resJsonString) throws Exception {

						JSONObject json = new JSONObject(resJsonString);
						String status = null;
						if (json.has("status")) {
							status = (String) json.get("status");

							if ("0".equals(status)) {
								// 更新播放按钮

								new_music_playIB.setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
								// 背景播放旋转
								stopRotateAnimation();
								musicIsPlaying = false;
							} else {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
										.get("responseText"));
							}
						}
					}

					@Override
					protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
							Exception e) throws Exception {
						ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
					}
				});

			} else {
				// 发送播放指令
				sendCommand(HERSMusicHandlerEnum.PLAY.getIdentification(), new HttpRequestCallBack() {

					@Override
					protected void onSuccess(String resJsonString) throws Exception {

						JSONObject json = new JSONObject(resJsonString);
						String status = null;
						if (json.has("status")) {
							status = (String) json.get("status");

							if ("0".equals(status)) {
								// 更新播放按钮
								new_music_playIB.setImageResource(R.drawable.bosheng_player_playbtn_pause_selector);
								// 背景播放旋转
								startRotateAnimation();
								musicIsPlaying = true;
							} else {
								ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
										.get("responseText"));
							}
						}
					}

					@Override
					protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
							Exception e) throws Exception {
						ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
					}
				});
			}
		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}

		break;
	case R.id.new_music_play_nextIB:
		if (powerStatus) {
			// 发送下一首指令
			sendCommand(HERSMusicHandlerEnum.Next.getIdentification(), new HttpRequestCallBack() {

				@Override
				protected void onSuccess(String resJsonString) throws Exception {

					JSONObject json = new JSONObject(resJsonString);
					String status = null;
					if (json.has("status")) {
						status = (String) json.get("status");

						if (!"0".equals(status)) {
							ToastUtil.showToast(WiseAudioPlayerActivity2.this, (String) json
									.get("responseText"));
						}
					}
				}

				@Override
				protected void onFailure(Context ctx, String resCode, String resText, Request req, Response res,
						Exception e) throws Exception {
					ToastUtil.showToast(WiseAudioPlayerActivity2.this, R.string.request_failed);
				}
			});

		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}

		break;
	// The four popup buttons only open their windows; those windows were all built in onCreate.
	case R.id.new_music_voice_sourceIB:
		if (powerStatus) {
			showSourcePopWindow();
		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}
		break;
	case R.id.new_music_play_modeIB:
		if (powerStatus) {
			showPlayModePopWindow();
		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}
		break;
	case R.id.new_music_playlistIB:
		if (powerStatus) {
			showSongListPopWindow();
		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}
		break;
	case R.id.new_music_voice_settingIB:
		if (powerStatus) {
			showVoiceModePopWindow();
		} else {
			ToastUtil.showToast(WiseAudioPlayerActivity2.this, "设备未开机");
		}
		break;
	}
	}

	/**
	 * The list is cleared and the adapter notified first, so a null SongListBean leaves an empty
	 * list with the empty-view visibility untouched. A null or empty song set swaps the list for
	 * no_item_fl; a non-empty one does the reverse.
	 */
	protected void updateSongList(SongListBean song) {
		songList.clear();
		songListAdapter.notifyDataSetChanged();
		if (song != null) {
			final List<SongBean> nowSongSet = song.getSong();
			if (nowSongSet != null && nowSongSet.size() > 0) {
				songList.addAll(nowSongSet);
				songListAdapter.notifyDataSetChanged();
			}
			if (nowSongSet == null || nowSongSet.size() == 0) {
				if (no_item_fl != null) {
					playListLV.setVisibility(View.GONE);
					no_item_fl.setVisibility(View.VISIBLE);
				}
			} else {
				if (no_item_fl != null) {
					playListLV.setVisibility(View.VISIBLE);
					no_item_fl.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Loads the device's full music state from the all-state URL with only the base parameters,
	 * deviceTypeId and deviceId. The reply goes to lcb.
	 */
	private void sendLoadMusicStateCommand(HttpRequestCallBack lcb) {
		String URI = GlobalParams.getDeviceLoadMusicAllStateHttpRequestURL(this);
		Integer startText = R.string.loading;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);

		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * Loads the song catalogue for every source in one reply; unlike the other builders, it passes
	 * a null start text.
	 */
	private void sendLoadMusicAllSongCommand(HttpRequestCallBack lcb) {
		String URI = GlobalParams.getDeviceLoadMusicAllSongHttpRequestURL(this);
		Integer startText = null;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);

		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * Sends a mode-setting command. The enum supplies both modeType, as its mode string, and
	 * modeTypeValue, as its id, so one method serves play mode, sound mode and mute.
	 */
	private void sendPopWindowCommand(HERSMusicHandlerEnum handlerEnum, DevicemusicInfoEnum thirdMenuEnum,
			HttpRequestCallBack lcb) {
		int commandIdentification = handlerEnum.getIdentification();
		String modeType = thirdMenuEnum.getMode();
		int modeTypeValue = thirdMenuEnum.getId();

		String URI = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		Integer startText = R.string.loading;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("commandIdentification", commandIdentification);
		params.put("modeType", modeType);
		params.put("modeTypeValue", modeTypeValue);

		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * Sends a volume command with the master or dragged level as modeTypeValue and all four zone
	 * levels as partition_1 to partition_4.
	 */
	private void sendVoiceControlCommand(HERSMusicHandlerEnum handlerEnum, int modeTypeValue, int partitions_1,
			int partitions_2, int partitions_3, int partitions_4, HttpRequestCallBack lcb) {
		int commandIdentification = handlerEnum.getIdentification();

		String URI = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		Integer startText = R.string.loading;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("commandIdentification", commandIdentification);
		params.put("modeTypeValue", modeTypeValue);
		params.put("partition_1", partitions_1);
		params.put("partition_2", partitions_2);
		params.put("partition_3", partitions_3);
		params.put("partition_4", partitions_4);

		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * Sends a play-this-song command using the song's file number and path as musicnumber and
	 * sourcepath.
	 */
	private void sendPlayASongCommand(HERSMusicHandlerEnum handlerEnum, String filenumber, String filepath,
			HttpRequestCallBack lcb) {
		int commandIdentification = handlerEnum.getIdentification();

		String URI = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		Integer startText = R.string.loading;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("commandIdentification", commandIdentification);
		params.put("musicnumber", filenumber);
		params.put("sourcepath", filepath);

		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * Sends a command that needs no value beyond its identification, such as power, play, pause,
	 * previous and next.
	 */
	private void sendCommand(int commandIdentification, HttpRequestCallBack lcb) {

		String URI = GlobalParams.getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);
		Integer startText = R.string.loading;
		Integer completeText = R.string.request_success;
		Integer failureText = R.string.request_failure;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("commandIdentification", commandIdentification);
		HttpUtil.sendCommonHttpRequest(this, startText, failureText, URI, params, lcb);
	}

	/**
	 * 点击设置按钮，跳转到设备设置界面
	 */
	private void goToDeviceSet() {
		// 取得房间名字
		DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId, deviceId);
		// The device name, room and scene fields come from the same DeviceInfo lookup used for the
		// title in onResume.
		String roomName = deviceInfo.getRoomName();
		String deviceName = deviceInfo.getCname();
		Long roomId = deviceInfo.getRoomId();
		Bundle bundleData = new Bundle();
		bundleData.putString("cname", deviceName);
		bundleData.putLong("deviceId", deviceId);
		bundleData.putInt("deviceTypeId", deviceTypeId);
		bundleData.putString("roomName", roomName);
		// putLong takes a primitive, so a null Long would throw on unboxing. Each optional id
		// below is therefore only added when it is present.
		if (roomId != null) {
			bundleData.putLong("roomId", roomId);
		}

		// The left, right and middle scene ids and names are each copied only when present, so
		// DeviceItemSet finds absent keys rather than nulls.
		Long leftid = deviceInfo.getLeftOnSceneId();
		String leftname = deviceInfo.getLeftOnSceneName();
		Long rightid = deviceInfo.getRightOnSceneId();
		String rightname = deviceInfo.getRightOnSceneName();
		Long midid = deviceInfo.getOnSceneId();
		String midname = deviceInfo.getOnSceneName();

		// The room id from the music state reply is forwarded unless it equals -1.
		if (wiseRoomId != -1)
			bundleData.putInt(WISE_ROOM_ID, wiseRoomId);

		if (leftid != null)
			bundleData.putLong("leftOnSceneId", leftid);
		if (leftname != null)
			bundleData.putString("leftOnSceneName", leftname);

		if (rightid != null)
			bundleData.putLong("rightOnSceneId", rightid);
		if (rightname != null)
			bundleData.putString("rightOnSceneName", rightname);

		if (midid != null)
			bundleData.putLong("onSceneId", midid);
		if (midname != null)
			bundleData.putString("onSceneName", midname);

		// 设置intent
		Intent intent = new Intent(this, DeviceItemSet.class);
		// 装填数据
		intent.putExtras(bundleData);
		// Opens DeviceItemSet on top of this screen; returning triggers onResume, which reloads
		// the title and state.
		startActivity(intent);
	}
}
