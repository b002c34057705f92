/*
 * Provides a remote control screen for one sub-player of a networked music system. The sub-player
 * passed in through the launching Intent supplies the connection IP and the main and sub ids that
 * every outgoing command through BoShengMusicPlayerUtil carries. Commands come from the transport
 * buttons, the main volume bar and four bottom popups: source, play mode, playlist browser and
 * tone/EQ. The screen does not read command replies directly. Instead, updateTask re-reads the
 * matching database row once per second and copies song name, source, mode, play state, EQ,
 * volume, progress and power state into the views. Folder and song entries for the browser arrive
 * separately through onEventMainThread. onResume starts the receive thread, the player search, the
 * query timer and the polling loop, and onPause stops them.
 */
package com.pelmevia.activity;

import static com.pelmevia.util.BoShengMusicPlayerUtil.searchPlayers;
import static com.pelmevia.util.BoShengMusicPlayerUtil.startAuxdioMusicPlayerReceiveThread;
import static com.pelmevia.util.BoShengMusicPlayerUtil.startQueryTimer;
import static com.pelmevia.util.BoShengMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.BoShengCommenListAdapter;
import com.pelmevia.adapter.BoshengDirListAdapter;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.BoshengPlayerEvent.AlreadyGetCurrentFrequencyEvent;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengDirStatus;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengEQType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengPlayAndPauseType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengPlayModeType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengSubSouceType;
import com.pelmevia.bus.event.BoshengPlayerEvent.CanUpdateUiEvent;
import com.pelmevia.bus.event.BoshengPlayerEvent.UpdateSongNameEvent;
import com.pelmevia.model.BoshengPlayerListDirBean;
import com.pelmevia.model.DirListComparator;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.BoShengMusicPlayerUtil;
import com.pelmevia.widget.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click listener for the seven transport and popup buttons registered
 * in setListeners; the other widgets get their own anonymous listeners.
 */
public class BoShengPlayerActivity extends ChangableActivity implements
		OnClickListener {

	/**
	 * Schedules only updateTask. onPause clears every callback on it, and that is what ends the
	 * self-reposting poll.
	 */
	private Handler mHandler = HandlerUtil.getBaseHandler(this);
	/**
	 * Poll period in milliseconds. It is used both for the first post in onResume and for the
	 * repost at the end of each run.
	 */
	private long delayMillis = 1000;
	private boolean auto = true;
	/**
	 * Timer and task for the delayed close after the player reports power off. A non-null myTask
	 * marks that a close is pending, so later polls neither schedule a second one nor hide the
	 * notice twice.
	 */
	private Timer myTimer = null;
	private TimerTask myTask = null;
	/**
	 * Each run reads the sub-player's current database row by main and sub player id, pushes every
	 * field it has into the views and then reposts itself. The row therefore shows whatever the
	 * receive thread and query timer last stored, not the Intent's copy.
	 */
	private final Runnable updateTask = new Runnable() {

		@Override
		public void run() {

			String mainPlayerId = currentSubPlayer.getMainPlayerId();
			String subPlayerId = currentSubPlayer.getSubPlayerId();

			Map<String, String> filterMap = new HashMap<String, String>();
			filterMap.put("mainPlayerId", mainPlayerId);
			filterMap.put("subPlayerId", subPlayerId);

			BoshengSubMusicPlayer subPlayerFromDB = HelperUtil
					.getEntityByfilterMap(BoShengPlayerActivity.this,
							BoshengSubMusicPlayer.class, filterMap);

			String dvdSongName = subPlayerFromDB.getMusicName();
			String iPodSong = subPlayerFromDB.getSongName();

			// The title joins the music name and the iPod song name. When the iPod name is null,
			// empty or the text "null", the music name is used on both sides: "A" alone gives
			// "A-A", while "A" and "B" give "A-B".
			String songName;
			if (iPodSong == null || "".equals(iPodSong)
					|| "null".equals(iPodSong)) {
				songName = dvdSongName + "-" + dvdSongName;
			} else {
				songName = dvdSongName + "-" + iPodSong;
			}

			// The text is only set when it differs, so the marquee view is not handed the same
			// string every second.
			String originName = (String) new_music_nameTV.getText();
			if (originName.equals(songName) == false) {
				new_music_nameTV.setText(songName);
			}

			// The database numbers sources differently from the source popup list. The value is
			// first turned into the enum and then into a list row: stored 0 is DVD, which sits at
			// list row 4.
			int sourceInt = subPlayerFromDB.getSource();
			currentSource = getSubPlayerSourceByInt(sourceInt);

			int sourcePosition = getPositionFromCurrentSubPlayerSource();
			sourceAdapter.updateCheckPosition(sourcePosition);
			sourceAdapter.notifyDataSetChanged();

			// A singleMode other than 0 or 1 leaves currentPlayMode as it was.
			int singleMode = subPlayerFromDB.getSingleMode();
			if (singleMode == 0) {
				currentPlayMode = BoshengPlayModeType.ORDER_MODE;
			} else if (1 == singleMode) {
				currentPlayMode = BoshengPlayModeType.SINGLE_MODE;
			}

			// Every mode except ORDER_MODE, including a still-null mode, maps to row 1 here,
			// whereas getPositionFromCurrentPlayMode returns -1 for null.
			int playModePosition;
			if (currentPlayMode == BoshengPlayModeType.ORDER_MODE) {
				playModePosition = 0;
			} else {
				playModePosition = 1;
			}

			playModeAdapter.updateCheckPosition(playModePosition);
			playModeAdapter.notifyDataSetChanged();

			updatePlayModeBtnPic();

			// Stored 1 means playing and 0 means paused; null or any other value leaves the button
			// and musicIsPlaying untouched. musicIsPlaying decides whether the next tap on the
			// play button sends PAUSE or PLAY.
			Integer musicIsPlayingInt = subPlayerFromDB.getPlayStatus();
			if (musicIsPlayingInt != null) {

				if (musicIsPlayingInt == 1) {
					new_music_playIB
							.setImageResource(R.drawable.bosheng_player_playbtn_pause_selector);
					// startRotateAnimation returns early when the disc is already running this
					// animation, so calling it on every poll does not restart the spin.
					startRotateAnimation();
					musicIsPlaying = true;
				} else if (musicIsPlayingInt == 0) {
					new_music_playIB
							.setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
					stopRotateAnimation();
					musicIsPlaying = false;
				}
			}

			// All six EQ buttons are unchecked first so that only the one matching the stored
			// value stays checked. Stored 0 checks normal, 1 pop, 2 soft, 3 classical, 4 jazz and
			// 5 rock; any other value leaves none checked.
			Integer eq = subPlayerFromDB.getEq();

			if (eq != null) {

				clearAllCheckStatus();

				if (eq == 0) {
					normalRb.setChecked(true);
				} else if (eq == 1) {
					popRb.setChecked(true);
				} else if (eq == 2) {
					softRb.setChecked(true);
				} else if (eq == 3) {
					classicalRb.setChecked(true);
				} else if (eq == 4) {
					jazzRb.setChecked(true);
				} else if (eq == 5) {
					rockRb.setChecked(true);
				}
			}

			Integer volume = subPlayerFromDB.getVolume();
			Integer highVoice = subPlayerFromDB.getHighVoice();
			Integer lowVoice = subPlayerFromDB.getLowVoice();

			// One stored volume drives both the popup bar and the main bar. The main bar's
			// listener sends only when fromUser is true, so these programmatic updates are not
			// sent back to the player.
			if (volume != null) {
				voice_mode_volume_SB.setProgress(volume);
				mainVolumeSb.setProgress(volume);
				volumeNumberTv.setText(volume + "");
			}
			if (highVoice != null) {
				voice_mode_high_SB.setProgress(highVoice);
			}
			if (lowVoice != null) {
				voice_mode_low_SB.setProgress(lowVoice);
			}

			// The first value of each pair comes from a minute getter and the second from a second
			// getter. Both are folded into a count of seconds for the progress bar.
			Integer totalSeconds = subPlayerFromDB.getSongTotalMinute();
			Integer totalSeconds2 = subPlayerFromDB.getSongTotalSecond();
			Integer progress = subPlayerFromDB.getSongPlayMinute();
			Integer progress2 = subPlayerFromDB.getSongPlaySecond();

			String nowProgress = null;
			// Elapsed time becomes the bar progress and mm:ss text. For example, 3 minutes and 7
			// seconds sets progress 187 and the text "03:07".
			if ((progress != null && progress2 != null)
					&& ("null".equals(progress) == false)
					&& ("null".equals(progress2) == false)) {
				main_progress_pb.setProgress(progress * 60 + progress2);

				if (progress < 10) {
					nowProgress = "0" + progress + "";
				} else {
					nowProgress = progress + "";
				}

				if (progress2 < 10) {
					nowProgress = nowProgress + ":0" + progress2;
				} else {
					nowProgress = nowProgress + ":" + progress2;
				}
				now_progress_tv.setText(nowProgress);
			}

			// The total is applied only when minutes are at most 100 and seconds at most 60; other
			// readings keep the previous max and text. For example, 4 and 5 give a max of 245 and
			// the text "04:05".
			if (totalSeconds != null
					&& totalSeconds2 != null
					&& (("null".equals(totalSeconds) == false) && (totalSeconds <= 100))
					&& totalSeconds2 <= 60) {
				main_progress_pb.setMax(totalSeconds * 60 + totalSeconds2);

				String totalTimes;
				if (totalSeconds < 10) {
					totalTimes = "0" + totalSeconds + "";
				} else {
					totalTimes = totalSeconds + "";
				}
				if (totalSeconds2 < 10) {
					totalTimes = totalTimes + ":0" + totalSeconds2;
				} else {
					totalTimes = totalTimes + ":" + totalSeconds2;
				}

				// When the total minutes are 0, the elapsed text from above is shown in place of
				// the total.
				if (totalSeconds != 0 && totalSeconds != 0) {
					total_progress_tv.setText(totalTimes);
				} else {
					total_progress_tv.setText(nowProgress);
				}
			}

			// Power 0 shows the shutdown notice and schedules a close after 5000 ms. Power 1,
			// arriving before the close fires, cancels the timer and hides the notice again.
			Integer powerSwitch = subPlayerFromDB.getPowerSwitch();
			if (powerSwitch != null) {
				if (powerSwitch == 0) {
					if (myTask == null) {
						shutdown_view.setVisibility(View.VISIBLE);
						myTask = new TimerTask() {
							@Override
							public void run() {
								finish();
								overridePendingTransition(
										R.anim.move_left_in_activity,
										R.anim.move_right_out_activity);
							}
						};

						myTimer = new Timer();
						myTimer.schedule(myTask, 5000);
					}
				} else if (powerSwitch == 1) {
					if (myTask != null) {
						myTimer.cancel();
						myTask = null;
						myTimer = null;
						shutdown_view.setVisibility(View.GONE);
					}
				}
			}

			// Reposting at the end keeps the loop running every delayMillis until onPause removes
			// all callbacks.
			mHandler.postDelayed(this, delayMillis);
		}
	};

	/**
	 * Spins the disc image. stopRotateAnimation cancels it and sets this field to null, and
	 * startRotateAnimation then builds a new one on the next play.
	 */
	private Animation mAnimation = null;
	/**
	 * Last play state read from the database. The play button sends PAUSE when this is true and
	 * PLAY when it is false.
	 */
	private boolean musicIsPlaying = false;
	/**
	 * Records whether the playlist popup is browsing folders (DIR) or tracks (SONG_LIST). This
	 * decides which page command is sent, what a row tap does and which incoming entries are kept.
	 */
	private BoshengDirStatus currentDirStatus = BoshengDirStatus.DIR;

	private String currentMusicName = "none";
	int voiceModePosition = -1;
	/**
	 * Set from the database numbering at start and on each poll, or from the list row when the
	 * user picks a source. It is null when the stored value is outside 0..7.
	 */
	private BoshengSubSouceType currentSource = null;
	private BoshengPlayModeType currentPlayMode = null;

	private int currentSongId = -1;
	private int currentVolume = 0;
	private int currentHighVoice = 0;
	private int currentLowVoice = 0;

	private BoshengEQType currentEQ = BoshengEQType.NORMAL;

	private BoshengSubMusicPlayer currentSubPlayer = null;

	/**
	 * Maps a row of the source popup to the enum, following sourceList's order from prepareData:
	 * FM2, FM1, MP3, iPod, DVD, AUX, Net_Radio, Cloud. Any other row leaves currentSource
	 * unchanged.
	 */
	public void updateCurrentSource(int sourcePosition) {
		if (sourcePosition == 0) {
			currentSource = BoshengSubSouceType.FM2;
		} else if (sourcePosition == 1) {
			currentSource = BoshengSubSouceType.FM1;
		} else if (sourcePosition == 2) {
			currentSource = BoshengSubSouceType.MP3;
		} else if (sourcePosition == 3) {
			currentSource = BoshengSubSouceType.IPOD;
		} else if (sourcePosition == 4) {
			currentSource = BoshengSubSouceType.DVD;
		} else if (sourcePosition == 5) {
			currentSource = BoshengSubSouceType.AUX;
		} else if (sourcePosition == 6) {
			currentSource = BoshengSubSouceType.NET_RADIO;
		} else if (sourcePosition == 7) {
			currentSource = BoshengSubSouceType.CLOUD;
		}
	}

	/**
	 * Inverse of updateCurrentSource. It gives the list row for currentSource, for example 2 for
	 * MP3, or -1 while the source is null.
	 */
	int getPositionFromCurrentSubPlayerSource() {

		int sourceInt = -1;
		if (currentSource == BoshengSubSouceType.FM2) {
			sourceInt = 0;
		} else if (currentSource == BoshengSubSouceType.FM1) {
			sourceInt = 1;
		} else if (currentSource == BoshengSubSouceType.MP3) {
			sourceInt = 2;
		} else if (currentSource == BoshengSubSouceType.IPOD) {
			sourceInt = 3;
		} else if (currentSource == BoshengSubSouceType.DVD) {
			sourceInt = 4;
		} else if (currentSource == BoshengSubSouceType.AUX) {
			sourceInt = 5;
		} else if (currentSource == BoshengSubSouceType.NET_RADIO) {
			sourceInt = 6;
		} else if (currentSource == BoshengSubSouceType.CLOUD) {
			sourceInt = 7;
		}

		return sourceInt;
	}

	private RelativeLayout headLineView;
	private TextView headLineTitle;
	private ImageView headLineBackBtn;
	private ImageView headLineSettingBtn;

	private AlwaysMarqueeTextView new_music_nameTV;

	private ImageButton new_music_play_prevIB;
	private ImageButton new_music_playIB;
	private ImageButton new_music_play_nextIB;
	private LinearLayout new_music_controlLL;
	private ImageButton new_music_voice_sourceIB;
	private ImageButton new_music_play_modeIB;
	private ImageButton new_music_playlistIB;
	private ImageButton new_music_voice_settingIB;
	private ProgressBar main_progress_pb;
	private TextView now_progress_tv;
	private TextView total_progress_tv;
	private TextView volumeNumberTv;

	private TextView shutdown_view;
	private SeekBar mainVolumeSb;

	private View popupWindowBG;

	/**
	 * Registered only on the source popup's cancel row, so any click just closes the popup. Source
	 * picks go through the list's item listener instead.
	 */
	private OnClickListener sourceItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				hideSourcePopWindow();
				break;
			}
		}
	};

	/**
	 * Registered only on the play mode popup's cancel row; the click closes the popup.
	 */
	private OnClickListener playModeItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				hidePlayModePopWindow();
				break;
			}
		}
	};

	/**
	 * Cancel in the playlist popup both closes it and sends the exit command, so the player leaves
	 * song choosing and the browser resets to folder level.
	 */
	private OnClickListener playListItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_list_cancel_RV:
				hidePlayListDirPopWindow();

				exitChooseSong();

				break;
			}
		}
	};
	/**
	 * Each EQ button sends a code through changeEQ. That numbering (0 pop, 1 normal, 2 soft, 3
	 * jazz, 4 classical, 5 rock) is separate from the stored numbering updateTask uses to check a
	 * button.
	 */
	private OnClickListener voiceModeItemListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.soft_RB:
				changeEQ(2);
				hideVoiceModePopWindow();
				break;
			case R.id.classical_RB:
				changeEQ(4);
				hideVoiceModePopWindow();
				break;
			case R.id.normal_RB:
				changeEQ(1);
				hideVoiceModePopWindow();
				break;
			case R.id.jazz_RB:
				changeEQ(3);
				hideVoiceModePopWindow();
				break;
			case R.id.pop_RB:
				changeEQ(0);
				hideVoiceModePopWindow();
				break;
			case R.id.rock_RB:
				changeEQ(5);
				hideVoiceModePopWindow();
				break;
			case R.id.voice_mode_cancel_RL:
				hideVoiceModePopWindow();
				break;
			}
		}
	};

	/**
	 * Tone controls inside the voice mode popup, bound in initVoiceModePopWindow. updateTask also
	 * writes to them, and it starts in onResume, after onCreate has built the popups.
	 */
	SeekBar voice_mode_volume_SB, voice_mode_high_SB, voice_mode_low_SB;
	TextView volumeIndicator, highVoiceIndicator, lowVoiceIndicator;
	RadioButton popRb, softRb, rockRb, classicalRb, normalRb, jazzRb;
	RadioGroup eqLineRg;
	RelativeLayout cancelRb;

	private TextView volume_bar;
	private RelativeLayout volume_rl;

	private ListView sourceLV;

	/**
	 * Labels for the source popup. Their order defines the rows used by updateCurrentSource and
	 * getPositionFromCurrentSubPlayerSource.
	 */
	private List<String> sourceList;
	private BoShengCommenListAdapter sourceAdapter;

	private ListView playModeLV;
	private BoShengCommenListAdapter playModeAdapter;

	/**
	 * Entries shown in the playlist popup. The list is cleared before each navigation command,
	 * refilled by onEventMainThread, and the adapter is notified after each change.
	 */
	private List<BoshengPlayerListDirBean> dirList;
	private BoshengDirListAdapter playListAdapter;

	private ListView playListLV;

	private List<String> playModeList;
	private PopupWindow sourcePopupWindow;
	private PopupWindow playModePopupWindow;
	private PopupWindow playListDirPopupWindow;
	private PopupWindow voiceModePopupWindow;

	private FrameLayout new_music_contentContainerFL;
	private ImageView new_music_rotation_bg_bg;
	private ImageView new_music_rotation_bg;
	private ImageView new_music_rotation_center;
	private ImageView new_music_rotation_line;
	

	/**
	 * Looks up every main-screen view. This must run before setListeners and initStatusInfo, which
	 * use these fields.
	 */
	private void bindViews() {

		volume_bar = (TextView) findViewById(R.id.voulme_bar);
		volume_rl = (RelativeLayout) findViewById(R.id.volume_rl);

		shutdown_view = (TextView) findViewById(R.id.shutdown_view);
		total_progress_tv = (TextView) findViewById(R.id.total_progress_tv);
		main_progress_pb = (ProgressBar) findViewById(R.id.main_progress_pb);
		now_progress_tv = (TextView) findViewById(R.id.now_progress_tv);
		volumeNumberTv = (TextView) findViewById(R.id.volume_number_tv);
		mainVolumeSb = (SeekBar) findViewById(R.id.main_volume_sb);

		headLineView = (RelativeLayout) findViewById(R.id.head_line);
		headLineTitle = (TextView) headLineView.findViewById(R.id.detectorTV);
		headLineBackBtn = (ImageView) headLineView.findViewById(R.id.back);
		headLineSettingBtn = (ImageView) headLineView
				.findViewById(R.id.device_setIV);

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bosheng_player_activity_layout);

		// Every command and lookup needs this sub-player's ids, so the screen closes at once if
		// the Intent carries none.
		currentSubPlayer = getIntent().getParcelableExtra("currentSubPlayer");
		if (currentSubPlayer == null) {
			finish();
			overridePendingTransition(R.anim.move_left_in_activity,
					R.anim.move_right_out_activity);
			return;
		}

		bindViews();

		setListeners();

		// initStatusInfo creates the lists and sets currentSource and currentPlayMode.
		// initPopWindows depends on both, because it builds its adapters from those lists and
		// positions.
		initStatusInfo();

		initAnimation();

		initPopWindows();

		showProgressDialog(this, 2,
				getResources().getString(
						R.string.bosheng_player_activity_loding_text));
	}

	/**
	 * Takes the starting source from the Intent's copy; updateTask replaces it with the stored
	 * value on its first run.
	 */
	private void initSubPlayerSource() {

		int sourceInt = currentSubPlayer.getSource();
		currentSource = getSubPlayerSourceByInt(sourceInt);
	}

	/**
	 * Converts the stored numbering to the enum: 0 DVD, 1 FM1, 2 MP3, 3 AUX, 4 FM2, 5 iPod, 6 Net
	 * radio and 7 Cloud. Any other value gives null.
	 */
	private BoshengSubSouceType getSubPlayerSourceByInt(int sourceInt) {

		BoshengSubSouceType source = null;

		if (sourceInt == 0) {
			source = BoshengSubSouceType.DVD;
		} else if (sourceInt == 1) {
			source = BoshengSubSouceType.FM1;
		} else if (sourceInt == 2) {
			source = BoshengSubSouceType.MP3;
		} else if (sourceInt == 3) {
			source = BoshengSubSouceType.AUX;
		} else if (sourceInt == 4) {
			source = BoshengSubSouceType.FM2;
		} else if (sourceInt == 5) {
			source = BoshengSubSouceType.IPOD;
		} else if (sourceInt == 6) {
			source = BoshengSubSouceType.NET_RADIO;
		} else if (sourceInt == 7) {
			source = BoshengSubSouceType.CLOUD;
		} else {
			source = null;
		}

		return source;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receive thread is started before the search and the query timer, and polling begins
		// one delay later. onPause stops the thread, the timer and the poll.
		startAuxdioMusicPlayerReceiveThread(this, null);
		searchPlayers(this, false);
		startQueryTimer(this, 0, 1000, 1000);

		mHandler.postDelayed(updateTask, delayMillis);

		updateDeviceName();
	}

	/**
	 * Refreshes the title from the database row, which can differ from the Intent copy. If there
	 * is no row or no name, the current title is kept.
	 */
	private void updateDeviceName() {

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();

		Map<String, String> filterMap = new HashMap<String, String>();
		filterMap.put("mainPlayerId", mainPlayerId);
		filterMap.put("subPlayerId", subPlayerId);
		BoshengSubMusicPlayer subBoshengSubMusicPlayer = HelperUtil
				.getEntityByfilterMap(this, BoshengSubMusicPlayer.class,
						filterMap);
		if (subBoshengSubMusicPlayer != null) {
			String subPlayerDeviceName = subBoshengSubMusicPlayer
					.getSubPlayerDeviceName();
			if (subPlayerDeviceName != null) {
				headLineTitle.setText(subPlayerDeviceName);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		stopAuxdioMusicPlayerReceiveThread();
		BoShengMusicPlayerUtil.stopQueryTimer();

		// Passing null removes every pending callback and message, which ends updateTask's repost
		// chain. A pending power-off Timer is left running here.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Builds all four popups once. Each one is later shown at the bottom of the bosheng_player_LL
	 * view when its button is tapped.
	 */
	private void initPopWindows() {
		initSourcePopWindow();
		initPlayModePopWindow();
		initPlayListDirPopWindow();
		initVoiceModePopWindow();
	}

	private void initVoiceModePopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bosheng_voice_mode_popwindow_layout, null);
		// Full screen width and half the screen height. The last argument makes the popup
		// focusable, so it takes input while shown.
		voiceModePopupWindow = new PopupWindow(contentView, getScreenWidth(),
				(int) (getScreenHeight() / 2.0), true);
		voiceModePopupWindow
				.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
		// 再设置下拉框背景
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
		voiceModePopupWindow.setBackgroundDrawable(colorDrawable);

		eqLineRg = (RadioGroup) contentView.findViewById(R.id.rg_eq_line);
		cancelRb = (RelativeLayout) contentView
				.findViewById(R.id.voice_mode_cancel_RL);

		voice_mode_volume_SB = (SeekBar) contentView
				.findViewById(R.id.voice_mode_volume_SB);
		voice_mode_high_SB = (SeekBar) contentView
				.findViewById(R.id.voice_mode_high_SB);
		voice_mode_low_SB = (SeekBar) contentView
				.findViewById(R.id.voice_mode_low_SB);

		popRb = (RadioButton) contentView.findViewById(R.id.pop_RB);
		softRb = (RadioButton) contentView.findViewById(R.id.soft_RB);
		rockRb = (RadioButton) contentView.findViewById(R.id.rock_RB);
		classicalRb = (RadioButton) contentView
				.findViewById(R.id.classical_RB);
		normalRb = (RadioButton) contentView.findViewById(R.id.normal_RB);
		jazzRb = (RadioButton) contentView.findViewById(R.id.jazz_RB);

		volumeIndicator = (TextView) contentView
				.findViewById(R.id.volume_indicator);
		highVoiceIndicator = (TextView) contentView
				.findViewById(R.id.high_voice_indicator);
		lowVoiceIndicator = (TextView) contentView
				.findViewById(R.id.low_voice_indicator);

		cancelRb.setOnClickListener(voiceModeItemListener);

		popRb.setOnClickListener(voiceModeItemListener);
		softRb.setOnClickListener(voiceModeItemListener);
		rockRb.setOnClickListener(voiceModeItemListener);
		classicalRb.setOnClickListener(voiceModeItemListener);
		normalRb.setOnClickListener(voiceModeItemListener);
		jazzRb.setOnClickListener(voiceModeItemListener);

		// Ranges are 0..31 for volume and 0..15 for treble and bass. The volume range matches
		// mainVolumeSb's max of 31.
		voice_mode_volume_SB.setMax(31);
		voice_mode_high_SB.setMax(15);
		voice_mode_low_SB.setMax(15);

		voice_mode_volume_SB
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The command is sent only when the user lets go of the bar, so one drag
						// sends one value. The main screen's volume_bar text gets the same final
						// value.
						int progress = seekBar.getProgress();
						changeVoulme(progress);
						volume_bar.setText("音量:" + seekBar.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only the number label follows the thumb. This also fires when updateTask
						// sets the progress.
						volumeIndicator.setText(progress + "");
					}
				});

		voice_mode_high_SB
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = seekBar.getProgress();
						changeHighVoice(progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						highVoiceIndicator.setText(progress + "");
					}
				});

		voice_mode_low_SB
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = seekBar.getProgress();
						changeLowVoice(progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						lowVoiceIndicator.setText(progress + "");
					}
				});
	}

	/**
	 * Sends the new bass level with the connection IP and both ids. Like the treble and volume
	 * senders below it, it does nothing without a sub-player.
	 */
	protected void changeLowVoice(int progress) {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendSingleSubPlayerLowVoiceChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId, progress);
	}

	protected void changeHighVoice(int progress) {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendSingleSubPlayerHighVoiceChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId, progress);
	}

	protected void changeVoulme(int progress) {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendSingleSubPlayerVolumeChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId, progress);
	}

	/**
	 * Builds the playlist popup as a small browser over the player's folders and songs. Each
	 * navigation command clears dirList, so entries that arrive afterwards replace the page
	 * instead of appending to it.
	 */
	private void initPlayListDirPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bosheng_play_list_dir_popwindow_layout, null);
		playListDirPopupWindow = new PopupWindow(contentView,
				getScreenWidth(), (int) (getScreenHeight() / 2.0), true);
		playListDirPopupWindow
				.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
		// 再设置下拉框背景
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
		playListDirPopupWindow.setBackgroundDrawable(colorDrawable);

		final TextView goBackTv = (TextView) contentView
				.findViewById(R.id.go_back_tv);
		final LinearLayout pageUpLl = (LinearLayout) contentView
				.findViewById(R.id.page_up_btn_ll);
		final LinearLayout pageDownLl = (LinearLayout) contentView
				.findViewById(R.id.page_down_btn_ll);
		playListLV = (ListView) contentView.findViewById(R.id.play_list_LV);
		RelativeLayout cancelRb = (RelativeLayout) contentView
				.findViewById(R.id.play_list_cancel_RV);
		cancelRb.setOnClickListener(playListItemClickListener);

		playListAdapter = new BoshengDirListAdapter(BoShengPlayerActivity.this,
				dirList, 0);
		playListLV.setAdapter(playListAdapter);

		goBackTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back re-enters song choosing, which returns the browser to folder level
				// and clears the list.
				startChooseSong();
			}
		});

		pageUpLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (currentSubPlayer == null) {
					return;
				}

				String connectIp = currentSubPlayer.getConnectIp();
				String mainPlayerId = currentSubPlayer.getMainPlayerId();
				String subPlayerId = currentSubPlayer.getSubPlayerId();

				// Page up picks the folder or song-list command by currentDirStatus; the status
				// itself stays the same.
				if (currentDirStatus == BoshengDirStatus.DIR) {
					BoShengMusicPlayerUtil.sendDirPageUpCommand(
							BoShengPlayerActivity.this, connectIp,
							mainPlayerId, subPlayerId);
					currentDirStatus = BoshengDirStatus.DIR;
				} else if (currentDirStatus == BoshengDirStatus.SONG_LIST) {
					BoShengMusicPlayerUtil.sendSongListPageUpCommand(
							BoShengPlayerActivity.this, connectIp,
							mainPlayerId, subPlayerId);
					currentDirStatus = BoshengDirStatus.SONG_LIST;
				}

				dirList.clear();
				playListAdapter.notifyDataSetChanged();

			}
		});

		pageDownLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (currentSubPlayer == null) {
					return;
				}

				String connectIp = currentSubPlayer.getConnectIp();
				String mainPlayerId = currentSubPlayer.getMainPlayerId();
				String subPlayerId = currentSubPlayer.getSubPlayerId();

				if (currentDirStatus == BoshengDirStatus.DIR) {
					BoShengMusicPlayerUtil.sendDirPageDownCommand(
							BoShengPlayerActivity.this, connectIp,
							mainPlayerId, subPlayerId);
					currentDirStatus = BoshengDirStatus.DIR;
				} else if (currentDirStatus == BoshengDirStatus.SONG_LIST) {
					BoShengMusicPlayerUtil.sendSongListPageDownCommand(
							BoShengPlayerActivity.this, connectIp,
							mainPlayerId, subPlayerId);
					currentDirStatus = BoshengDirStatus.SONG_LIST;
				}

				dirList.clear();
				playListAdapter.notifyDataSetChanged();
			}
		});

		// In folder mode only folder rows respond: the folder is chosen and the browser switches
		// to song-list mode. In song-list mode only song rows respond, playing that song. The
		// number sent is the entry's own rowNum, not its list position.
		playListLV.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (currentSubPlayer == null) {
					return;
				}

				String connectIp = currentSubPlayer.getConnectIp();
				String mainPlayerId = currentSubPlayer.getMainPlayerId();
				String subPlayerId = currentSubPlayer.getSubPlayerId();

				BoshengPlayerListDirBean listDirectory = dirList.get(position);
				int dirNumber = listDirectory.getRowNum();

				if (currentDirStatus == BoshengDirStatus.DIR) {
					if (listDirectory.isSong() == false) {
						BoShengMusicPlayerUtil.sendDirChooseCommand(
								BoShengPlayerActivity.this, connectIp,
								mainPlayerId, subPlayerId, dirNumber);
						dirList.clear();
						playListAdapter.notifyDataSetChanged();
						currentDirStatus = BoshengDirStatus.SONG_LIST;
					}
				} else if (currentDirStatus == BoshengDirStatus.SONG_LIST) {
					if (listDirectory.isSong() == true) {
						BoShengMusicPlayerUtil.sendChooseASongCommand(
								BoShengPlayerActivity.this, connectIp,
								mainPlayerId, subPlayerId, dirNumber);
						currentDirStatus = BoshengDirStatus.SONG_LIST;

						// For either FM source, the current frequency is also requested after a
						// choice.
						if (currentSource == BoshengSubSouceType.FM1
								|| currentSource == BoshengSubSouceType.FM2) {
							BoShengMusicPlayerUtil
									.sendGetCurrentFrequencyCommand(
											BoShengPlayerActivity.this,
											connectIp, mainPlayerId,
											subPlayerId);
						}
					}
				}

				// The highlight moves to the tapped row whether or not a command was sent.
				playListAdapter.updateCheckPosition(position);
			}

		});
	}

	private void hidePlayListDirPopWindow() {
		if (playListDirPopupWindow != null && playListDirPopupWindow.isShowing()) {
			playListDirPopupWindow.dismiss();
		}
	}

	/**
	 * Play mode popup, one third of the screen height. Its starting check comes from
	 * currentPlayMode, which initSingleMode set in initStatusInfo before this runs.
	 */
	private void initPlayModePopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bosheng_play_mode_popwindow_layout, null);
		playModePopupWindow = new PopupWindow(contentView, getScreenWidth(),
				(int) (getScreenHeight() / 3.0), true);
		playModePopupWindow
				.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
		// 再设置下拉框背景
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
		playModePopupWindow.setBackgroundDrawable(colorDrawable);

		RelativeLayout cancelRb = (RelativeLayout) contentView
				.findViewById(R.id.play_mode_list_cancel_RL);
		cancelRb.setOnClickListener(playModeItemClickListener);

		playModeLV = (ListView) contentView.findViewById(R.id.play_mode_list_LV);
		playModeAdapter = new BoShengCommenListAdapter(
				BoShengPlayerActivity.this, playModeList,
				getPositionFromCurrentPlayMode());
		playModeLV.setAdapter(playModeAdapter);

		playModeLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The check mark moves locally before the command is sent. The next poll
				// overwrites it with the mode read back from the database.
				playModeAdapter.updateCheckPosition(position);
				playModeAdapter.notifyDataSetChanged();

				changePlayMode(position);

				hidePlayModePopWindow();
			}
		});
	}

	private void hidePlayModePopWindow() {
		if (playModePopupWindow != null && playModePopupWindow.isShowing()) {
			playModePopupWindow.dismiss();
		}
	}

	/**
	 * Gives 0 for order mode, 1 for single mode and -1 while the mode is unset.
	 */
	private int getPositionFromCurrentPlayMode() {

		int position = -1;
		if (currentPlayMode == BoshengPlayModeType.ORDER_MODE) {
			position = 0;
		} else if (currentPlayMode == BoshengPlayModeType.SINGLE_MODE) {
			position = 1;
		}

		return position;
	}

	/**
	 * Leaves the image unchanged while the mode is null.
	 */
	protected void updatePlayModeBtnPic() {

		if (currentPlayMode == BoshengPlayModeType.ORDER_MODE) {
			new_music_play_modeIB
					.setImageResource(R.drawable.bosheng_player_play_mode_order_mode_selector);
		} else if (currentPlayMode == BoshengPlayModeType.SINGLE_MODE) {
			new_music_play_modeIB
					.setImageResource(R.drawable.bosheng_play_mode_single_mode_selector);
		}
	}

	/**
	 * Maps a popup row back to a mode; rows other than 0 and 1 leave the mode unchanged.
	 */
	protected void updateCurrentPlayMode(int playModePosition) {

		if (playModePosition == 0) {
			currentPlayMode = BoshengPlayModeType.ORDER_MODE;
		} else if (playModePosition == 1) {
			currentPlayMode = BoshengPlayModeType.SINGLE_MODE;
		}
	}

	/**
	 * Row 0 sends order mode and row 1 sends single mode. Any other row passes a null mode to the
	 * sender.
	 */
	protected void changePlayMode(int playModePosition) {

		if (currentSubPlayer == null) {
			return;
		}

		String connectIp = currentSubPlayer.getConnectIp();
		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();

		BoshengPlayModeType playModeType = null;
		if (playModePosition == 0) {
			playModeType = BoshengPlayModeType.ORDER_MODE;
		} else if (1 == playModePosition) {
			playModeType = BoshengPlayModeType.SINGLE_MODE;
		}

		BoShengMusicPlayerUtil.sendSingleSubPlayerPlayModeChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId, playModeType);
	}

	private void initSourcePopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bosheng_source_popwindow_layout, null);
		sourcePopupWindow = new PopupWindow(contentView, getScreenWidth(),
				(int) (getScreenHeight() / 2.0), true);
		sourcePopupWindow
				.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
		// 再设置下拉框背景
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		sourcePopupWindow.setBackgroundDrawable(cd);

		sourceLV = (ListView) contentView.findViewById(R.id.source_list_LV);
		RelativeLayout cancel = (RelativeLayout) contentView
				.findViewById(R.id.source_list_cancel_RL);
		cancel.setOnClickListener(sourceItemClickListener);

		// The starting check row comes from the source already set by initSubPlayerSource; it is
		// -1 when that source is null.
		int position = getPositionFromCurrentSubPlayerSource();
		sourceAdapter = new BoShengCommenListAdapter(this, sourceList, position);
		sourceLV.setAdapter(sourceAdapter);
		sourceLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				sourceAdapter.updateCheckPosition(position);

				// currentSource is updated before changeSource so that the command carries the
				// newly picked source.
				updateCurrentSource(position);
				changeSource();

				sourceAdapter.notifyDataSetChanged();

				hideSourcePopWindow();
			}

		});
	}

	/**
	 * Sends the source change using the enum's byte code, then always asks for the current
	 * frequency. currentSource has to be set when this runs.
	 */
	protected void changeSource() {
		if (currentSubPlayer == null) {
			return;
		}

		String connectIp = currentSubPlayer.getConnectIp();
		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();

		BoShengMusicPlayerUtil.sendSingleSubPlayerSourceChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId,
				currentSource.getByte2cmd());

		BoShengMusicPlayerUtil.sendGetCurrentFrequencyCommand(this, connectIp,
				mainPlayerId, subPlayerId);
	}

	private void initAnimation() {
		// Rotates 0 to 359 degrees about the view's centre, once every 2000 ms, at a linear rate,
		// repeating until cancelled. setFillAfter keeps the last angle when it stops.
		mAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(2000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setStartOffset(0);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setFillAfter(true);
	}

	/**
	 * A null animation is rebuilt and started. If the disc is already running this same object,
	 * the method returns, so repeated polls while playing do not restart it.
	 */
	private void startRotateAnimation() {
		if (mAnimation == null) {
			initAnimation();
		} else if (new_music_rotation_bg.getAnimation() == mAnimation) {
			return;
		}

		new_music_rotation_bg.startAnimation(mAnimation);
	}

	/**
	 * Cancels the spin and drops the object, so the next start builds a fresh one.
	 */
	private void stopRotateAnimation() {
		if (mAnimation != null) {
			mAnimation.cancel();
			mAnimation = null;
		}
	}

	/**
	 * The title starts as fixed text and is replaced by the Intent's device name when there is
	 * one. The lists, source and play mode are then set up for the popups built after this.
	 */
	private void initStatusInfo() {
		musicIsPlaying = false;
		headLineTitle.setText("背景音乐");

		if (currentSubPlayer != null) {
			String subPlayerDeviceName = currentSubPlayer
					.getSubPlayerDeviceName();
			if (subPlayerDeviceName != null) {
				headLineTitle.setText(subPlayerDeviceName);
			}
		}

		mainVolumeSb.setMax(31);

		prepareData();

		initSubPlayerSource();

		initSingleMode();
	}

	private void initSingleMode() {

		// Uses the same 0 order / 1 single mapping as updateTask; any other value leaves the mode
		// null.
		int singleMode = currentSubPlayer.getSingleMode();
		if (singleMode == 0) {
			currentPlayMode = BoshengPlayModeType.ORDER_MODE;
		} else if (1 == singleMode) {
			currentPlayMode = BoshengPlayModeType.SINGLE_MODE;
		}
	}

	/**
	 * sourceList order must match updateCurrentSource, and playModeList order must match rows 0
	 * (order) and 1 (single).
	 */
	private void prepareData() {
		dirList = new ArrayList<BoshengPlayerListDirBean>();

		sourceList = new ArrayList<String>();
		sourceList.add("FM2");
		sourceList.add("FM1");
		sourceList.add("MP3");
		sourceList.add("iPod");
		sourceList.add("DVD");
		sourceList.add("AUX");
		sourceList.add("Net_Radio");
		sourceList.add("Cloud");

		playModeList = new ArrayList<String>();
		String orderPlayText = getResources().getString(
				R.string.bosheng_player_activity_order_play_mode);
		String oncePlayText = getResources().getString(
				R.string.bosheng_player_activity_once_play_mode);
		playModeList.add(orderPlayText);
		playModeList.add(oncePlayText);
	}

	private void setListeners() {
		new_music_play_prevIB.setOnClickListener(this);
		new_music_playIB.setOnClickListener(this);
		new_music_play_nextIB.setOnClickListener(this);
		new_music_voice_sourceIB.setOnClickListener(this);
		new_music_play_modeIB.setOnClickListener(this);
		new_music_playlistIB.setOnClickListener(this);
		new_music_voice_settingIB.setOnClickListener(this);

		headLineBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.move_left_in_activity,
						R.anim.move_right_out_activity);
			}
		});

		headLineSettingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings screen gets the same sub-player in its Intent.
				Intent intent = new Intent(BoShengPlayerActivity.this,
						BoShengPlayerSettingActivity.class);
				intent.putExtra("currentSubPlayer", currentSubPlayer);
				startActivity(intent);

				intent.putExtra("currentSubPlayer", currentSubPlayer);
				overridePendingTransition(R.anim.move_right_in_activity,
						R.anim.move_left_out_activity);
			}
		});

		// The main bar sends on every user-driven step, while the popup volume bar sends only on
		// release. Programmatic changes from updateTask are filtered out by fromUser.
		mainVolumeSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					changeVoulme(progress);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For previous and next, the step command is sent first. When the source is FM, the
		// current frequency is then requested.
		case R.id.new_music_play_prevIB:
			playPrevSong();
			if (currentSubPlayer == null) {
				return;
			}

			String connectIp = currentSubPlayer.getConnectIp();
			String mainPlayerId = currentSubPlayer.getMainPlayerId();
			String subPlayerId = currentSubPlayer.getSubPlayerId();

			if (currentSource == BoshengSubSouceType.FM1
					|| currentSource == BoshengSubSouceType.FM2) {
				BoShengMusicPlayerUtil.sendGetCurrentFrequencyCommand(this,
						connectIp, mainPlayerId, subPlayerId);
			}
			break;
		case R.id.new_music_playIB:
			// Sends PAUSE or PLAY based on the last polled state. The icon and the flag change
			// only when a later poll reads the new state.
			changePlayAndPauseStatus(musicIsPlaying);
			break;
		case R.id.new_music_play_nextIB:
			playNextSong();

			if (currentSubPlayer == null) {
				return;
			}

			connectIp = currentSubPlayer.getConnectIp();
			mainPlayerId = currentSubPlayer.getMainPlayerId();
			subPlayerId = currentSubPlayer.getSubPlayerId();

			if (currentSource == BoshengSubSouceType.FM1
					|| currentSource == BoshengSubSouceType.FM2) {
				BoShengMusicPlayerUtil.sendGetCurrentFrequencyCommand(this,
						connectIp, mainPlayerId, subPlayerId);
			}
			break;
		case R.id.new_music_voice_sourceIB:
			showSourcePopWindow();
			break;
		case R.id.new_music_play_modeIB:
			showPlayModePopWindow();
			break;
		case R.id.new_music_playlistIB:
			// Resets the player and the browser to folder level before the popup opens.
			startChooseSong();
			showPlayListDirPopWindow();
			break;
		case R.id.new_music_voice_settingIB:
			showVoiceModePopWindow();
			break;
		}
	}

	/**
	 * Sends the next command tagged with currentSource's byte code, so currentSource has to be
	 * set.
	 */
	private void playNextSong() {
		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendSingleSubPlayerPlayNextCommand(this,
				connectIp, mainPlayerId, subPlayerId,
				currentSource.getByte2cmd());
	}

	private void playPrevSong() {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();

		BoShengMusicPlayerUtil.sendSingleSubPlayerPlayPrevCommand(this,
				connectIp, mainPlayerId, subPlayerId,
				currentSource.getByte2cmd());
	}

	/**
	 * Sends PAUSE when the passed flag says playing and PLAY otherwise; no local state changes
	 * here.
	 */
	private void changePlayAndPauseStatus(boolean musicIsPlaying) {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendSingleSubPlayerPlayOrPauseCommand(this,
				connectIp, mainPlayerId, subPlayerId,
				musicIsPlaying ? BoshengPlayAndPauseType.PAUSE
						: BoshengPlayAndPauseType.PLAY);
	}

	/**
	 * Unchecks all six EQ buttons so that updateTask can check just one.
	 */
	private void clearAllCheckStatus() {
		softRb.setChecked(false);
		classicalRb.setChecked(false);
		normalRb.setChecked(false);
		jazzRb.setChecked(false);
		popRb.setChecked(false);
		rockRb.setChecked(false);
	}

	/**
	 * Maps the popup code to an EQ type, 0 pop, 1 normal, 2 soft, 3 jazz, 4 classical, 5 rock, and
	 * sends that type's byte code.
	 */
	protected void changeEQ(int eqPosition) {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();

		BoshengEQType eq = null;
		if (eqPosition == 0) {
			eq = BoshengEQType.POP;
		} else if (eqPosition == 1) {
			eq = BoshengEQType.NORMAL;
		} else if (eqPosition == 2) {
			eq = BoshengEQType.SOFT;
		} else if (eqPosition == 3) {
			eq = BoshengEQType.JAZZ;
		} else if (eqPosition == 4) {
			eq = BoshengEQType.CLASSICAL;
		} else if (eqPosition == 5) {
			eq = BoshengEQType.ROCK;
		}

		BoShengMusicPlayerUtil.sendSingleSubPlayerEQChangeCommand(this,
				connectIp, mainPlayerId, subPlayerId, eq.getByte2cmd());
	}

	private void showVoiceModePopWindow() {
		if (voiceModePopupWindow != null) {
			voiceModePopupWindow
					.showAtLocation((View) findViewById(R.id.bosheng_player_LL),
							Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Enters song choosing on the player, then empties the browser and sets folder mode, so only
	 * folder entries are kept until a folder is chosen.
	 */
	private void startChooseSong() {

		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendStartSongChooseCommand(this, connectIp,
				mainPlayerId, subPlayerId);

		dirList.clear();
		playListAdapter.notifyDataSetChanged();

		currentDirStatus = BoshengDirStatus.DIR;
	}

	/**
	 * Leaves song choosing on the player and resets the browser to an empty folder view.
	 */
	protected void exitChooseSong() {
		if (currentSubPlayer == null) {
			return;
		}

		String mainPlayerId = currentSubPlayer.getMainPlayerId();
		String subPlayerId = currentSubPlayer.getSubPlayerId();
		String connectIp = currentSubPlayer.getConnectIp();
		BoShengMusicPlayerUtil.sendExitSongChooseCommand(this, connectIp,
				mainPlayerId, subPlayerId);

		dirList.clear();
		playListAdapter.notifyDataSetChanged();

		currentDirStatus = BoshengDirStatus.DIR;
	}

	private void showPlayListDirPopWindow() {
		if (playListDirPopupWindow != null) {
			playListDirPopupWindow
					.showAtLocation((View) findViewById(R.id.bosheng_player_LL),
							Gravity.BOTTOM, 0, 0);
		}
	}

	private void showPlayModePopWindow() {
		if (playModePopupWindow != null) {
			playModePopupWindow.showAtLocation(
					(View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	protected void hideVoiceModePopWindow() {
		if (voiceModePopupWindow != null && voiceModePopupWindow.isShowing()) {
			voiceModePopupWindow.dismiss();
		}
	}

	private void hideSourcePopWindow() {
		if (sourcePopupWindow != null && sourcePopupWindow.isShowing()) {
			sourcePopupWindow.dismiss();
		}
	}

	private void showSourcePopWindow() {
		if (sourcePopupWindow != null) {
			sourcePopupWindow.showAtLocation(
					(View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRotateAnimation();
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	/**
	 * Handles posted event objects. A directory entry is kept only when its kind matches the
	 * browser mode: folders in DIR mode, songs in SONG_LIST mode. The other three event types are
	 * matched and ignored.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof BoshengPlayerListDirBean) {
			BoshengPlayerListDirBean listDirectory = (BoshengPlayerListDirBean) event;
			String dirDes = listDirectory.getDirName();
			int dirNumber = listDirectory.getRowNum();
			boolean end = listDirectory.isEnd();
			boolean isSong = listDirectory.isSong();

			if (currentDirStatus == BoshengDirStatus.DIR) {
				if (!isSong) {
					dirList.add(listDirectory);
					// Re-sorting after each add keeps the list in DirListComparator's order,
					// whatever order the entries arrive in.
					Collections.sort(dirList, new DirListComparator());
					playListAdapter.notifyDataSetChanged();
				}
			} else if (currentDirStatus == BoshengDirStatus.SONG_LIST) {
				if (isSong) {
					dirList.add(listDirectory);
					Collections.sort(dirList, new DirListComparator());
					playListAdapter.notifyDataSetChanged();
				}
			}
		} else if (event instanceof AlreadyGetCurrentFrequencyEvent) {

		} else if (event instanceof CanUpdateUiEvent) {

		} else if (event instanceof UpdateSongNameEvent) {

		}
	}
}
