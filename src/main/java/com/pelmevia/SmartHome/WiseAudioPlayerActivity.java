/*
 * Controls a networked audio device from one screen. On create and on every resume, it requests
 * the device's full music state and its song lists over HTTP. Pushed MusicStateBean and
 * MusicPlayStateBean objects handled in onEventMainThread update the same widgets. Transport
 * buttons and the play-mode, song-list and sound popups send commands through the sendX helpers,
 * and several of them change the view only when the reply carries status "0". A self-reposting
 * one-second runnable advances the shown progress while musicIsPlaying is set, and an
 * ObjectAnimator spins the disc image to match play state.
 */
package com.pelmevia.SmartHome;

import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYMODEL;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYRESOURCE;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYRESOURCE_1;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYRESOURCE_2;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYRESOURCE_3;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.PLAYRESOURCE_4;
import static com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum.SOUNDMODE;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.pelmevia.bus.event.WiseAudioEvent;
import com.pelmevia.bus.event.WiseAudioEvent.DevicemusicInfoEnum;
import com.pelmevia.bus.event.WiseAudioEvent.HERSMusicHandlerEnum;
import com.pelmevia.devices.DeviceItemSet;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.http.util.HttpUtil.HttpRequestCallBack;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.MusicPlayStateBean;
import com.pelmevia.model.MusicStateBean;
import com.pelmevia.model.MusicStateBean.InfoBean;
import com.pelmevia.model.MusicStateTotalBean;
import com.pelmevia.model.MusicStateTotalBean.DeviceMusicStateBean;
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

import org.json.JSONObject;

/**
 * 智慧播放器控制界面
 */
public class WiseAudioPlayerActivity extends ChangableActivity implements
        OnClickListener {
    /**
     * Bundle key under which goToDeviceSet passes wiseRoomId to DeviceItemSet.
     */
    public static final String WISE_ROOM_ID = "WISE_ROOM_ID";
    private LinearLayout new_music_controlLL;
    private TextView total_progress_tv;
    private TextView now_progress_tv;
    /**
     * Display-only bar, disabled in bindViews; updateUi sets its max from musicLength and its
     * progress from currentProgress.
     */
    private SeekBar main_progress_sb;

    private SeekBar mainVolumeSb;
    private ImageButton power_switch_btn;
    // play control area
    private ImageButton new_music_play_prevIB;// 上一曲
    private ImageButton new_music_playIB;// 播放
    private ImageButton new_music_play_nextIB;// 下一曲
    private ImageButton new_music_play_modeIB;// 播放模式
    private ImageButton new_music_playlistIB;// 播放列表
    private ImageButton new_music_voice_sourceIB;// 信号源设置
    private ImageButton new_music_voice_settingIB;// 音效设置

    private TextView volumeNumberTv;
    private TextView volume_bar;
    // 信号源
    private List<String> sourceList;
    /**
     * Row highlighted in the source adapter when it is built; later highlights are set on the
     * adapter directly.
     */
    private int checkedSourcePosition = 0;

    // 播放模式
    private List<String> playModeList;
    /**
     * Never reassigned in this class, so initView always redraws the play-mode icon for row 0
     * until a state reply sets the real mode.
     */
    private int checkedPlayModePosition = 0; // the checked item of the playmode
                                             // adapter
    private ListView playModeLV;
    private BoShengCommenListAdapter playModeAdapter;

    // 播放列表
    private int checkedSongListPosition = 0;

    // 音效模式
    private List<String> voiceModeList;
    private int checkedVoiceModePosition = 0;// the checked item
    private WiseAudioGridViewAdapter voiceModeAdapter;

    /**
     * Starts true, and only the power button flips it, without waiting for a reply; while it is
     * false, every transport and popup button just shows a toast.
     */
    private boolean powerStatus = true;
    /**
     * Mirrors the device's silent mode. updateSilentMode sets it from state, and the mute icon
     * flips it only after a "0" status. The mute click reads it to choose which mode to send.
     */
    private boolean muteStatus = false;

    private ImageView headLineBackBtn;
    private ImageView headLineSettingBtn;
    private TextView headLineTitle;
    private RelativeLayout headLineView;

    // 弹出框的视图
    private View popupWindowBG;

    // 信号源
    private PopupWindow sourcePopupWindow;
    private ListView sourceLV;
    private BoShengCommenListAdapter sourceAdapter;

    // 播放模式
    private PopupWindow playModePopupWindow;

    // 播放列表
    private PopupWindow songListPopupWindow;
    private ListView playListLV;

    /**
     * Backing list of songListAdapter; updateSongList clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    private List<SongBean> songList;
    private WiseSongListAdapter songListAdapter;

    private FrameLayout no_item_fl; // 没有列表的标签
    private RelativeLayout volume_rl;

    // 音效设置
    private PopupWindow voiceModePopupWindow;
    private SeekBar voice_mode_volume_SB;

    private FrameLayout new_music_contentContainerFL;
    private ImageView new_music_rotation_bg_bg;
    private ImageView new_music_rotation_bg;
    private ImageView new_music_rotation_line;
    private ImageView new_music_rotation_center;
    private AlwaysMarqueeTextView new_music_nameTV;

    private static final int UPDATE_UI = 0;
    private static final int UPDATE_TIMER = 1;

    // 音效模式下的静音按钮
    private ImageView mute_iv;

    /**
     * Track length, counted in the units the one-second tick adds one to; it is the tick's upper
     * bound and the progress bar's max, taken from the musiclength field of replies and events.
     */
    private int musicLength = 0;

    /**
     * Static, so every instance of this activity shares it; replies and events overwrite it, and
     * the tick increments it.
     */
    private static int currentProgress;

    /**
     * Parsed from roomId in the state reply; until a reply succeeds it keeps the int default 0.
     */
    private int wiseRoomId;

    private ObjectAnimator mAnimation;

    /**
     * Used only below API 19: stop saves the animator's play time here and start seeks back to it.
     */
    private long mCurrentPlayTime;

    /**
     * Last successful song-list reply, holding one list per source; it stays null until that reply
     * arrives, which the source popup checks before switching lists.
     */
    SongListBeanOutter mSongListBeanOutter;

    private static boolean breakFlag = true;
    // 记录当前正在播放的音源类型
    private DevicemusicInfoEnum currentDevicemusicInfoEnum = PLAYRESOURCE_1;
    // 音乐是否正在播放
    private boolean musicIsPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wise_audio_player);
        // Views are bound first because setListeners and the popup builders use them. The name
        // lists are filled before initPopWindow hands them to the adapters. The adapters, mute_iv
        // and voice_mode_volume_SB must exist before requestInitData's replies call
        // updateVoiceMode, updateSilentMode and updateSoundLevel.
        bindViews();
        initPopWindowData();
        setListeners();
        initPopWindow();
        requestInitData();

       //开启定时器
        initTimer();
    }

    private Runnable mRunnable = null;
    /**
     * Runs a runnable that reposts itself every 1000 ms until onDestroy removes it. Each tick adds
     * one to currentProgress only while playing and below musicLength. Example: with musicLength
     * 180 and progress 179, one tick shows 180, and later ticks change nothing until a reply
     * resets it.
     */
    private void initTimer(){
         mRunnable = new Runnable() {

            @Override
            public void run() {
                if(musicIsPlaying){
                    if (currentProgress < musicLength) {
                        currentProgress++;
                        updateUi();
                    }
                }
                // The repost happens whether or not music plays, so counting resumes on the first
                // tick after musicIsPlaying turns true.
                mHandler.postDelayed(this, 1000);
            }
        };
        // The first run is queued at once rather than after a second; it adds nothing unless music
        // is already marked as playing.
        mHandler.post(mRunnable);
    }

   

    /**
     * The four listeners that follow only dismiss their popup; each is attached to a cancel row
     * that the popup's builder hides with GONE.
     */
    private View.OnClickListener voiceModeItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideVoiceModePopWindow();
        }
    };

    private View.OnClickListener playListItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hideSongListPopWindow();

        }
    };

    private View.OnClickListener playModeItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hidePlayModePopWindow();
        }
    };

    private View.OnClickListener sourceItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hideSourcePopWindow();
        }
    };

    /**
     * Carries both the one-second tick and the posted progress updates; onDestroy clears all of
     * its callbacks and messages at once.
     */
    private WeakHandler mHandler = new WeakHandler();

    /**
     * Empty listener; the bar is disabled in bindViews, so the user cannot move it.
     */
    private OnSeekBarChangeListener mainProgressSeekBarListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

 

    /**
     * Applies pushed device state of two shapes, but only when its deviceId equals this screen's
     * deviceId; any other event type is ignored. Every numeric field is parsed with
     * Integer.parseInt or Long.parseLong before that check, so a missing or non-numeric field
     * throws NumberFormatException even in an event for another device.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof MusicStateBean) {
            MusicStateBean musicStateBean = (MusicStateBean) event;
            // Only the first info entry is read.
            InfoBean infoBean = musicStateBean.getInfo().get(0);
            int playModeNum = Integer.parseInt(infoBean.getPlaymode());
            int soundModeNum = Integer.parseInt(infoBean.getSoundmode());
            int playResourceNum = Integer.parseInt(infoBean.getPlayresource());
            int playStateNum = Integer.parseInt(infoBean.getPlaystate());
            int silentNum = Integer.parseInt(infoBean.getSilentmode());
            int soundLevelNum = Integer.parseInt(infoBean.getSoundlevel());
            Integer.parseInt(infoBean.getSoundresourcestate());
            int playMusicNumberNum = Integer
                    .parseInt(infoBean.getPlaymusicnumber());
            long deviceIdLong = Long.parseLong(infoBean.getDeviceId());

            if (deviceId == deviceIdLong) {
                // The device counts modes from 1 and the adapters count rows from 0, hence the
                // minus one. Example: a playmode of "3" checks row 2 and shows the single-loop
                // icon.
                playModeAdapter.updateCheckPosition(playModeNum - 1);
                updatePlayModeBgImg(playModeNum - 1);
                updateVoiceMode(soundModeNum - 1);
                updateSourceMode(playResourceNum - 1);
                updatePlayState(playStateNum); // 播放状态的更新
                updateSilentMode(silentNum); // 静音状态的更新
                updateSoundLevel(soundLevelNum); // 音量大小的改变
                // The track is matched by its play number, not by its row index.
                songListAdapter
                        .updateCheckPositionByPlayMusicNumber(playMusicNumberNum);
            }

        } else if (event instanceof MusicPlayStateBean) {
            MusicPlayStateBean musicPlayStateBean = (MusicPlayStateBean) event;
            com.pelmevia.model.MusicPlayStateBean.InfoBean infoBean = ((MusicPlayStateBean) event)
                    .getInfo().get(0);
            final int currentProgressOld;

            currentProgressOld = Integer
                    .parseInt(musicPlayStateBean.getInfo().get(0)
                            .getCurrent_progress());

            infoBean.getFilename();
            String music_name = infoBean.getMusicname();
            infoBean.getSinger();
            long deviceIdLong = Long.parseLong(infoBean.getDeviceId());
            if (deviceId == deviceIdLong) {
                // musicLength changes here at once, while currentProgress is set on the handler
                // queue. When the posted runnable runs, updateUi therefore sees the new length
                // together with the new position.
                musicLength = Integer.parseInt(infoBean.getMusiclength());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        currentProgress = currentProgressOld;
                        updateUi();
                    }
                });
                // A null or empty name leaves the builder empty, so the title is cleared instead
                // of keeping the previous track's name.
                StringBuilder info = new StringBuilder();
                if (!TextUtils.isEmpty(music_name)) {
                    info.append(music_name);
                }

                new_music_nameTV.setText(info.toString());
            }

        }
    }

    /**
     * The volume bar's max is 15, set in initVoiceModePopupWindow, so SeekBar clamps any larger
     * level to a full bar.
     */
    private void updateSoundLevel(int soundLevel) {
        voice_mode_volume_SB.setProgress(soundLevel);
    }

    /**
     * Code 1 means muted and code 2 means unmuted; any other value leaves both the icon and
     * muteStatus as they were.
     */
    private void updateSilentMode(int silentNum) {
        if (1 == silentNum) {
            mute_iv.setImageResource(R.drawable.wise_mute_on);
            muteStatus = true;
        } else if (2 == silentNum) {
            mute_iv.setImageResource(R.drawable.wise_mute_off);
            muteStatus = false;
        }
    }

    /**
     * Code 1 means playing: pause icon, spinning disc, and the tick enabled. Codes 2 and 3 both
     * mean stopped, and any other code changes nothing.
     */
    private void updatePlayState(int musicState) {
        if (1 == musicState) {
            new_music_playIB
                    .setImageResource(R.drawable.bosheng_player_playbtn_pause_selector);
            startRotateAnimation();
            musicIsPlaying = true;
        } else if (2 == musicState) {
            new_music_playIB
                    .setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
            stopRotateAnimation();
            musicIsPlaying = false;
        } else if (3 == musicState) {
            new_music_playIB
                    .setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
            stopRotateAnimation();
            musicIsPlaying = false;
        }

    }

    /**
     * Receives the 0-based row and adds one back to look the enum up by id within the PLAYRESOURCE
     * group. Example: a playresource of 2 reaches here as row 1 and selects the id-2 source. The
     * recorded enum later picks which song list requestInitData shows.
     */
    private void updateSourceMode(int sourceNum) {
        currentDevicemusicInfoEnum = DevicemusicInfoEnum
                .getDevicemusicInfoEnumById(sourceNum + 1,
                        PLAYRESOURCE);
        sourceAdapter.updateCheckPosition(sourceNum);
    }

    private void updateVoiceMode(int voiceModeNum) {
        voiceModeAdapter.updateCheckedPosition(voiceModeNum);
    }

    /**
     * Maps a 0-based play-mode row to its icon: 0 order, 1 list loop, 2 single loop, 3 shuffle.
     * Any other value leaves the icon unchanged.
     */
    private void updatePlayModeBgImg(int playNum) {
        switch (playNum) {
        case 0:// 列表
            new_music_play_modeIB
                    .setImageResource(R.drawable.wise_audio_playmode_order);

            break;
        case 1:// 列表循环
            new_music_play_modeIB
                    .setImageResource(R.drawable.wise_audio_playmode_list_loop);
            break;
        case 2:// 单曲循环
            new_music_play_modeIB
                    .setImageResource(R.drawable.wise_audio_playmode_single);
            break;
        case 3:// 随机播放
            new_music_play_modeIB
                    .setImageResource(R.drawable.wise_audio_playmode_shuffle);
            break;
        }
    }

    /**
     * Removes the pending clock tick and any posted progress updates and ends the endless disc
     * rotation, so nothing touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /**
     * Each hide method dismisses only when its popup exists and is showing, so a repeated call, or
     * a call before the popup is built, does nothing.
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
     * All four show methods anchor their popup with Gravity.BOTTOM and zero offsets on the window
     * that holds bosheng_player_LL. The popups are screen-wide, so they span its bottom edge; a
     * missing popup is not shown.
     */
    private void showVoiceModePopWindow() {
        if (voiceModePopupWindow != null) {
            voiceModePopupWindow
                    .showAtLocation((View) findViewById(R.id.bosheng_player_LL),
                            Gravity.BOTTOM, 0, 0);
        }
    }

    private void showSongListPopWindow() {
        if (songListPopupWindow != null) {
            songListPopupWindow.showAtLocation((View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
        }
    }

    private void showPlayModePopWindow() {
        if (playModePopupWindow != null) {
            playModePopupWindow
                    .showAtLocation((View) findViewById(R.id.bosheng_player_LL),
                            Gravity.BOTTOM, 0, 0);
        }
    }

    private void showSourcePopWindow() {
        if (sourcePopupWindow != null) {
            sourcePopupWindow.showAtLocation(
                    (View) findViewById(R.id.bosheng_player_LL), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Runs after onCreate as well as on each return to the screen, so the first display sends
     * requestInitData's two requests twice, once from each. The title falls back to an empty
     * string when the device has no cname, and stays unchanged when HelperUtil finds no
     * DeviceInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId,
                deviceId);

        if (deviceInfo != null) {
            headLineTitle
                    .setText(deviceInfo.getCname() == null ? "" : deviceInfo
                            .getCname());
        }

        initView();
        requestInitData();
    }

    /**
     * Uses only local state; the real power and play mode are not read from the device here.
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
     * Fills the three name lists from the enum's remark lists for PLAYRESOURCE, PLAYMODEL and
     * SOUNDMODE. The popup click handlers treat row N as constant N+1 of each group, so the list
     * order and those handlers go together.
     */
    private void initPopWindowData() {
        sourceList = new ArrayList<String>();
        playModeList = new ArrayList<String>();
        voiceModeList = new ArrayList<String>();
        songList = new ArrayList<SongBean>();
        sourceList.addAll(DevicemusicInfoEnum
                .getDevicemusicInfoEnumRemarkList(PLAYRESOURCE));
        playModeList.addAll(DevicemusicInfoEnum
                .getDevicemusicInfoEnumRemarkList(PLAYMODEL));
        voiceModeList.addAll(DevicemusicInfoEnum
                .getDevicemusicInfoEnumRemarkList(SOUNDMODE));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Max is set before progress because SeekBar clamps progress to the current max. Example: with
     * an old max of 100 and a new track of 240 at position 150, setting progress first would leave
     * the bar at 100.
     */
    private void updateUi() {
        now_progress_tv.setText(TimeFormatUtil.secToTime(currentProgress));
        total_progress_tv.setText(TimeFormatUtil.secToTime(musicLength));
        main_progress_sb.setMax(musicLength);
        main_progress_sb.setProgress(currentProgress);
    }

    /**
     * Sends two independent requests back to back: the full state and the song lists. Their
     * replies may be handled in either order. The song list shown therefore depends on
     * currentDevicemusicInfoEnum when the song reply is handled, which is still the earlier source
     * if the state reply has not been processed yet.
     */
    private void requestInitData() {

        sendLoadMusicStateCommand(new HttpRequestCallBack() {
            @Override
            protected void onSuccess(String resJsonString) throws Exception {
                Log.e("WISE_AUDIO", "初始化数据resJsonString=" + resJsonString);

                Gson gson = new Gson();
                MusicStateTotalBean musicStateTotalBean = gson.fromJson(
                        resJsonString, MusicStateTotalBean.class);
                // Only a status of 0 applies anything; a non-numeric status throws from parseInt.
                int status = Integer.parseInt(musicStateTotalBean
                        .getStatus());
                if (status == 0) {
                    DeviceMusicStateBean deviceMusicStateBean = musicStateTotalBean
                            .getDeviceMusicState();
                    final int currentProgressOld = Integer
                            .parseInt(deviceMusicStateBean
                                    .getCurrent_progress());
                    long deviceIdLong = Long.parseLong(deviceMusicStateBean
                            .getDeviceId());
                    deviceMusicStateBean.getFilename();
                    // musicLength here, and wiseRoomId below, are stored before the device check,
                    // so they change even when the reply names another device.
                    musicLength = Integer.parseInt(deviceMusicStateBean
                            .getMusiclength());
                    String music_name = deviceMusicStateBean.getMusicname();
                    int playModeNum = Integer.parseInt(deviceMusicStateBean
                            .getPlaymode());
                    int playMusicNumberNum = Integer
                            .parseInt(deviceMusicStateBean
                                    .getPlaymusicnumber());
                    int playResourceNum = Integer
                            .parseInt(deviceMusicStateBean
                                    .getPlayresource());
                    int playStateNum = Integer
                            .parseInt(deviceMusicStateBean.getPlaystate());
                    int silentModeNum = Integer
                            .parseInt(deviceMusicStateBean.getSilentmode());
                    deviceMusicStateBean.getSinger();
                    int soundLevelNum = Integer
                            .parseInt(deviceMusicStateBean.getSoundlevel());
                    int soundModeNum = Integer
                            .parseInt(deviceMusicStateBean.getSoundmode());
                    Integer.parseInt(deviceMusicStateBean
                            .getSoundresourcestate());
                    wiseRoomId = Integer.parseInt(deviceMusicStateBean
                            .getRoomId());

                    if (deviceId == deviceIdLong) {
                        // 播放模式
                        playModeAdapter
                                .updateCheckPosition(playModeNum - 1);
                        updatePlayModeBgImg(playModeNum - 1);
                        // 音效模式
                        updateVoiceMode(soundModeNum - 1);
                        updateSourceMode(playResourceNum - 1); // 播放资源的更改
                        updatePlayState(playStateNum); // 播放状态的更改
                        updateSilentMode(silentModeNum); // 静音模式
                        updateSoundLevel(soundLevelNum); // 音量大小的更改
                        // As in onEventMainThread, progress is set through the handler queue that
                        // the one-second tick also uses.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                currentProgress = currentProgressOld;
                                updateUi();
                            }
                        });
                        songListAdapter
                                .updateCheckPositionByPlayMusicNumber(playMusicNumberNum);
                        StringBuilder info = new StringBuilder();
                        if (!TextUtils.isEmpty(music_name)) {
                            info.append(music_name);
                        }
                        new_music_nameTV.setText(info.toString());
                    }
                }
            }

        });

        // 更新播放列表
        sendLoadMusicAllSongCommand(new HttpRequestCallBack() {

            @Override
            protected void onSuccess(String resJsonString) throws Exception {
                Log.e("WISE_AUDIO", "resJsonString = " + resJsonString);
                JSONObject jobj = new JSONObject(resJsonString);
                if (jobj.has("status")) {
                    String status = (String) jobj.get("status");
                    if ("0".equals(status)) {
                        Gson gson = new Gson();
                        // The reply holds the song lists in source order: index 0 for
                        // PLAYRESOURCE_1 through index 3 for PLAYRESOURCE_4. Any other recorded
                        // source leaves the shown list as it was.
                        mSongListBeanOutter = gson.fromJson(resJsonString,
                                SongListBeanOutter.class);
                        // 初始化当前默认播放资源的list
                        switch (currentDevicemusicInfoEnum) {
                        case PLAYRESOURCE_1:
                            updateSongList(mSongListBeanOutter.getSongList()
                                    .get(0));
                            break;
                        case PLAYRESOURCE_2:
                            updateSongList(mSongListBeanOutter.getSongList()
                                    .get(1));
                            break;
                        case PLAYRESOURCE_3:
                            updateSongList(mSongListBeanOutter.getSongList()
                                    .get(2));
                            break;
                        case PLAYRESOURCE_4:
                            updateSongList(mSongListBeanOutter.getSongList()
                                    .get(3));
                            break;

                        default:
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds each popup once. Each builder also creates the adapter or widget that replies later
     * update, which is why onCreate calls this before requestInitData.
     */
    private void initPopWindow() {
        initSourcePopupWindow();
        initPlayModePopupWindow();
        initSongListPopupWindow();
        initVoiceModePopupWindow();
    }

    /**
     * 音效设置模式下的弹出框
     */
    private void initVoiceModePopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.bosheng_voice_mode_popwindow_layout, null);
        // Screen-wide and half the screen's height; the true argument makes the popup focusable.
        voiceModePopupWindow = new PopupWindow(view, getScreenWidth(), (int) (getScreenHeight() / 2.0), true);
        voiceModePopupWindow.setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
        // ARGB black with alpha 0xb0 (176 of 255) dims the area behind the popup's content; the
        // other three popups use the same colour.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        voiceModePopupWindow.setBackgroundDrawable(dw);

        // The shared layout carries more widgets than this screen uses. The volume labels, the
        // treble, bass and button rows, and the cancel row are hidden, while the title, mute icon,
        // volume bar and sound-mode grid are shown.
        TextView volumeTitile = (TextView) view.findViewById(R.id.volume_tv1);
        TextView volumeIndicatorTv = (TextView) view.findViewById(R.id.volume_indicator);

        volumeTitile.setVisibility(View.GONE);
        volumeIndicatorTv.setVisibility(View.GONE);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        RelativeLayout voiceModeCancelRL = (RelativeLayout) view.findViewById(R.id.voice_mode_cancel_RL);

        // 设置高音 低音 隐藏
        LinearLayout highLL = (LinearLayout) view.findViewById(R.id.high_ll);
        LinearLayout lowLL = (LinearLayout) view.findViewById(R.id.low_ll);
        LinearLayout btnLL = (LinearLayout) view.findViewById(R.id.btn_ll);

        highLL.setVisibility(View.GONE);
        btnLL.setVisibility(View.GONE);
        lowLL.setVisibility(View.GONE);

        // 设置静音
        mute_iv = (ImageView) view.findViewById(R.id.mute_iv);
        mute_iv.setVisibility(View.VISIBLE);
        // When onCreate builds this popup, muteStatus still holds its initial false;
        // updateSilentMode sets the real icon once state arrives.
        if (muteStatus) {
            mute_iv.setImageResource(R.drawable.wise_mute_on);
        } else {
            mute_iv.setImageResource(R.drawable.wise_mute_off);
        }

        // 音量滑动条
        voice_mode_volume_SB = (SeekBar) view.findViewById(R.id.voice_mode_volume_SB);
        // Volume runs from 0 to 15, and the bar's progress is sent unchanged as the level.
        voice_mode_volume_SB.setMax(15);
        GridView btnGV = (GridView) view.findViewById(R.id.btn_gv);
        btnGV.setVisibility(View.VISIBLE);
        voiceModeAdapter = new WiseAudioGridViewAdapter(
                this, voiceModeList,
                checkedVoiceModePosition);
        btnGV.setAdapter(voiceModeAdapter);
        voiceModeCancelRL.setVisibility(View.GONE);
        voiceModeCancelRL.setOnClickListener(voiceModeItemListener);

        voice_mode_volume_SB
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the release of a drag sends a command. Example: a slide from 3 to
                        // 12 produces one SET_SOUNDLEVEL with 12 rather than one per step. The
                        // reply is only logged.
                        sendVoiceControlCommand(
                                HERSMusicHandlerEnum.SET_SOUNDLEVEL,
                                seekBar.getProgress(),
                                new HttpRequestCallBack() {
                                    @Override
                                    protected void onSuccess(String resJsonString) throws Exception {
                                        Log.e("WISE_AUDIO", "音量resJsonString="+ resJsonString);
                                        
                                    }
                                });
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                    }
                });

        // Rows 0 to 7 map to SOUNDMODE_1 through SOUNDMODE_8, and any other row sends nothing. The
        // highlight moves only when onSuccess runs; the reply's status is not checked.
        btnGV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    final int position, long id) {
                DevicemusicInfoEnum die = null;
                switch (position) {
                case 0:
                    die = DevicemusicInfoEnum.SOUNDMODE_1;
                    break;
                case 1:
                    die = DevicemusicInfoEnum.SOUNDMODE_2;
                    break;
                case 2:
                    die = DevicemusicInfoEnum.SOUNDMODE_3;
                    break;
                case 3:
                    die = DevicemusicInfoEnum.SOUNDMODE_4;
                    break;
                case 4:
                    die = DevicemusicInfoEnum.SOUNDMODE_5;
                    break;
                case 5:
                    die = DevicemusicInfoEnum.SOUNDMODE_6;
                    break;
                case 6:
                    die = DevicemusicInfoEnum.SOUNDMODE_7;
                    break;
                case 7:
                    die = DevicemusicInfoEnum.SOUNDMODE_8;
                    break;

                default:
                    break;
                }

                if (die != null) {
                    sendPopWindowCommand(HERSMusicHandlerEnum.SET_SOUNDMODE,
                            die, new HttpRequestCallBack() {
                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    voiceModeAdapter.updateCheckedPosition(position);
                                    voiceModeAdapter.notifyDataSetChanged();
                                }
                            });
                }

            }
        });

        mute_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Sends the opposite of the current state: SILENTMODE_2 when muted and
                // SILENTMODE_1 when not, matching updateSilentMode's 1 for muted and 2 for
                // unmuted. muteStatus and the icon flip only on a "0" status.
                DevicemusicInfoEnum die = null;
                if (muteStatus) {
                    die = DevicemusicInfoEnum.SILENTMODE_2;
                } else {
                    die = DevicemusicInfoEnum.SILENTMODE_1;
                }
                sendPopWindowCommand(HERSMusicHandlerEnum.SET_SILENTMODE, die,
                        new HttpRequestCallBack() {
                            @Override
                            protected void onSuccess(String resJsonString) throws Exception {
                                JSONObject resJsonObj = new JSONObject(
                                        resJsonString);
                                if (resJsonObj.has("status")) {
                                    String status = (String) resJsonObj
                                            .get("status");
                                    if ("0".equals(status)) {
                                        muteStatus = !muteStatus;
                                        mute_iv.setImageResource(muteStatus ? R.drawable.wise_mute_on
                                                : R.drawable.wise_mute_off);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 播放列表的弹出框
     */
    private void initSongListPopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.bosheng_play_list_dir_popwindow_layout, null);
        // Screen-wide and eight times dip2px(40) high. Example: where dip2px(40) returns 120, the
        // popup is 960 pixels tall.
        songListPopupWindow = new PopupWindow(view, getScreenWidth(),
                DensityUtil.dip2px(this, 40) * 8, true);
        songListPopupWindow
                .setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        songListPopupWindow.setBackgroundDrawable(dw);
        no_item_fl = (FrameLayout) view.findViewById(R.id.no_item_fl);
        playListLV = (ListView) view.findViewById(R.id.play_list_LV);

        // 设置标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        // The top control line and the page buttons of the shared layout are not used on this
        // screen.
        RelativeLayout controlLineTop = (RelativeLayout) view.findViewById(R.id.control_line_top);
        LinearLayout pageBtn = (LinearLayout) view.findViewById(R.id.page_down_btn_ll);
        controlLineTop.setVisibility(View.GONE);
        pageBtn.setVisibility(View.GONE);

        RelativeLayout playListCancelRV = (RelativeLayout) view
                .findViewById(R.id.play_list_cancel_RV);
        playListCancelRV.setVisibility(View.GONE);

        playListCancelRV.setOnClickListener(playListItemClickListener);
        // The adapter is built over songList itself, so updateSongList's in-place changes reach it
        // after notifyDataSetChanged.
        songListAdapter = new WiseSongListAdapter(this, songList,
                checkedSongListPosition);
        playListLV.setAdapter(songListAdapter);
        playListLV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Sends the tapped song's file number and path with PLAY_SELECTED_MUSIC; a song
                // missing either field sends nothing. The highlight moves to the tapped row only
                // on a "0" status.
                SongBean node = songList.get(position);
                String filenumberStr = node.getFilenumber();
                String songPathStr = node.getSongPath();
                if (node != null && filenumberStr != null && songPathStr != null) {
                    sendPlayASongCommand(
                            HERSMusicHandlerEnum.PLAY_SELECTED_MUSIC,
                            filenumberStr, songPathStr, new HttpRequestCallBack() {
                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj.get("status");
                                        if ("0".equals(status)) {
                                            songListAdapter.updateCheckPosition(position);
                                            songListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * 初始化播放模式弹出框
     */
    private void initPlayModePopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.bosheng_play_mode_popwindow_layout, null);
        // Screen-wide and five times dip2px(40) high, like the source popup.
        playModePopupWindow = new PopupWindow(view, getScreenWidth(),
                DensityUtil.dip2px(this, 40) * 5, true);
        playModePopupWindow
                .setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        playModePopupWindow.setBackgroundDrawable(dw);
        RelativeLayout playModeCancelRL = (RelativeLayout) view.findViewById(R.id.play_mode_list_cancel_RL);
        // 设置标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        playModeCancelRL.setVisibility(View.GONE);
        playModeCancelRL.setOnClickListener(playModeItemClickListener);
        playModeLV = (ListView) view.findViewById(R.id.play_mode_list_LV);
        playModeAdapter = new BoShengCommenListAdapter(this, playModeList,
                checkedPlayModePosition);
        playModeLV.setAdapter(playModeAdapter);

        // The tapped row is checked at once, before the device answers, but the mode icon changes
        // only on a "0" status. Until the next state reply, the list can therefore show a mode
        // that the icon does not.
        playModeLV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 设置被选中
                playModeAdapter.updateCheckPosition(position);
                playModeAdapter.notifyDataSetChanged();

                // Rows 0 to 3 send PLAYMODEL_1 through PLAYMODEL_4 and, on success, set the same
                // icon that updatePlayModeBgImg uses for that row.
                if (position == 0) {

                    sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE,
                            DevicemusicInfoEnum.PLAYMODEL_1,
                            new HttpRequestCallBack() {

                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj.get("status");
                                        if ("0".equals(status)) {
                                            new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_order);
                                        }
                                    }

                                }

                            });


                } else if (position == 1) {
                    sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE,
                            DevicemusicInfoEnum.PLAYMODEL_2,
                            new HttpRequestCallBack() {

                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj.get("status");
                                        if ("0".equals(status)) {
                                            new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_list_loop);
                                        }
                                    }

                                }
                            });


                } else if (position == 2) {
                    sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE,
                            DevicemusicInfoEnum.PLAYMODEL_3,
                            new HttpRequestCallBack() {

                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj.get("status");
                                        if ("0".equals(status)) {
                                            new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_single);
                                        }
                                    }

                                }

                            });


                } else if (position == 3) {
                    sendPopWindowCommand(HERSMusicHandlerEnum.SET_PLAYMODE,
                            DevicemusicInfoEnum.PLAYMODEL_4,
                            new HttpRequestCallBack() {

                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj.get("status");
                                        if ("0".equals(status)) {
                                            new_music_play_modeIB.setImageResource(R.drawable.wise_audio_playmode_shuffle);
                                        }
                                    }
                                }
                            });

                }
            }
        });
    }

    /**
     * 初始化信号源弹出框
     */
    private void initSourcePopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.bosheng_source_popwindow_layout, null);
        sourcePopupWindow = new PopupWindow(view, getScreenWidth(),
                DensityUtil.dip2px(this, 40) * 5, true);
        sourcePopupWindow
                .setAnimationStyle(R.style.bosheng_commen_popwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        sourcePopupWindow.setBackgroundDrawable(dw);
        sourceLV = (ListView) view.findViewById(R.id.source_list_LV);
        // 设置标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        RelativeLayout sourceCancelRL = (RelativeLayout) view
                .findViewById(R.id.source_list_cancel_RL);
        sourceCancelRL.setVisibility(View.GONE);
        sourceCancelRL.setOnClickListener(sourceItemClickListener);
        sourceAdapter = new BoShengCommenListAdapter(this, sourceList,
                checkedSourcePosition);
        sourceLV.setAdapter(sourceAdapter);

        // Choosing a source sends no command to the device; it only checks the row and changes
        // which song list is shown. Rows 0 to 3 select PLAYRESOURCE_1 through PLAYRESOURCE_4, and
        // any other row keeps the previous source.
        sourceLV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                sourceAdapter.updateCheckPosition(position);
                sourceAdapter.notifyDataSetChanged();

                // 更改currentDevicemusicInfoEnum的值
                switch (position) {
                case 0:
                    currentDevicemusicInfoEnum = PLAYRESOURCE_1;
                    break;
                case 1:
                    currentDevicemusicInfoEnum = PLAYRESOURCE_2;
                    break;
                case 2:
                    currentDevicemusicInfoEnum = PLAYRESOURCE_3;
                    break;
                case 3:
                    currentDevicemusicInfoEnum = PLAYRESOURCE_4;
                    break;

                default:
                    break;
                }

                // The list index is the enum's id minus one, undoing the plus one in
                // updateSourceMode. Before the song-list reply arrives, the row is still checked,
                // but the shown list does not change.
                if (mSongListBeanOutter != null) {
                 // 更新所选播放资源的list
                    updateSongList(mSongListBeanOutter.getSongList()
                            .get(currentDevicemusicInfoEnum.getId() - 1));
                }
            }

        });
    }

    // 设置监听者
    private void setListeners() {
        // Every button below routes to this activity's onClick, which dispatches on the view id.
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

    // 绑定布局视图
    private void bindViews() {

        // new banner area
        power_switch_btn = (ImageButton) findViewById(R.id.power_switch_btn);
        volume_bar = (TextView) findViewById(R.id.voulme_bar);

        volume_rl = (RelativeLayout) findViewById(R.id.volume_rl);

        // main progress info
        total_progress_tv = (TextView) findViewById(R.id.total_progress_tv);
        main_progress_sb = (SeekBar) findViewById(R.id.main_progress_sb);
        // Disabled so the user cannot drag it; the device's position is only displayed.
        main_progress_sb.setEnabled(false);
        now_progress_tv = (TextView) findViewById(R.id.now_progress_tv);

        volumeNumberTv = (TextView) findViewById(R.id.volume_number_tv);
        mainVolumeSb = (SeekBar) findViewById(R.id.main_volume_sb);

        headLineView = (RelativeLayout) findViewById(R.id.head_line);
        // The title and header buttons are looked up inside head_line, so their ids are resolved
        // within that header.
        headLineTitle = (TextView) headLineView.findViewById(R.id.detectorTV);
        headLineBackBtn = (ImageView) headLineView.findViewById(R.id.back);
        headLineSettingBtn = (ImageView) headLineView
                .findViewById(R.id.device_setIV);

        // 新的音乐界面的控件
        new_music_nameTV = (AlwaysMarqueeTextView) findViewById(R.id.new_music_nameTV);
        // 音乐界面的背景
        new_music_rotation_bg_bg = (ImageView) findViewById(R.id.new_music_rotation_bg_bg);
        new_music_rotation_bg = (ImageView) findViewById(R.id.new_music_rotation_bg);
        new_music_rotation_center = (ImageView) findViewById(R.id.new_music_rotation_center);
        new_music_rotation_line = (ImageView) findViewById(R.id.new_music_rotation_line);

        // 音乐控制控件
        new_music_play_prevIB = (ImageButton) findViewById(R.id.new_music_play_prevIB);
        new_music_playIB = (ImageButton) findViewById(R.id.new_music_playIB);
        new_music_play_nextIB = (ImageButton) findViewById(R.id.new_music_play_nextIB);
        // 音乐控制控件布局
        new_music_controlLL = (LinearLayout) findViewById(R.id.new_music_controlLL);
        new_music_voice_sourceIB = (ImageButton) findViewById(R.id.new_music_voice_sourceIB);
        new_music_play_modeIB = (ImageButton) findViewById(R.id.new_music_play_modeIB);
        new_music_playlistIB = (ImageButton) findViewById(R.id.new_music_playlistIB);
        new_music_voice_settingIB = (ImageButton) findViewById(R.id.new_music_voice_settingIB);

        popupWindowBG = findViewById(R.id.popupWindowBG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Calling overridePendingTransition right after finish replaces the default exit
            // transition with these slide animations.
            finish();
            overridePendingTransition(R.anim.move_left_in_activity,
                    R.anim.move_right_out_activity);
            break;
        case R.id.device_setIV:// 直接跳转到智慧音乐设置界面
            goToDeviceSet();
            break;
        case R.id.power_switch_btn: // 电源状态的更新(开总音源的开关)
            // The command is chosen from the local powerStatus, and the flag and icon flip at once
            // without looking at the reply.
            if (powerStatus) {
                sendCommand(HERSMusicHandlerEnum.CLOSE.getIdentification(), new HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String resJsonString) throws Exception {
                    }
                });
            } else {
                sendCommand(HERSMusicHandlerEnum.OPEN.getIdentification(), new HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String resJsonString) throws Exception {
                    }
                });
            }
            powerStatus = !powerStatus;
            power_switch_btn
                    .setBackgroundResource(powerStatus ? R.drawable.power_open : R.drawable.power_close);

            break;
        case R.id.new_music_play_prevIB:// 设备关机后不能控制具体的设备

            if (powerStatus) {
                // Previous and next ignore the reply; the new track appears through pushed state
                // or the next requestInitData.
                sendCommand(HERSMusicHandlerEnum.Prev.getIdentification(), new HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String resJsonString) throws Exception {
                        
                    }

                });
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        case R.id.new_music_playIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {

                // PAUSE or PLAY is chosen from musicIsPlaying, as last set by a state reply, an
                // event, or this button.
                if (musicIsPlaying) {
                    sendCommand(HERSMusicHandlerEnum.PAUSE.getIdentification(),
                            new HttpRequestCallBack() {
                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(
                                            resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj
                                                .get("status");
                                        // Icon, disc and tick change only on a "0" status; any
                                        // other reply leaves the screen as it was.
                                        if ("0".equals(status)) {
                                            new_music_playIB
                                                    .setImageResource(R.drawable.bosheng_player_playbtn_play_selector);
                                            stopRotateAnimation();
                                            musicIsPlaying = false;
                                        }
                                    }
                                }
                            });

                } else {

                    sendCommand(HERSMusicHandlerEnum.PLAY.getIdentification(),
                            new HttpRequestCallBack() {
                                @Override
                                protected void onSuccess(String resJsonString) throws Exception {
                                    JSONObject resJsonObj = new JSONObject(
                                            resJsonString);
                                    if (resJsonObj.has("status")) {
                                        String status = (String) resJsonObj
                                                .get("status");
                                        // Same rule for PLAY: the pause icon, the spinning disc
                                        // and the tick start only after a "0" status.
                                        if ("0".equals(status)) {
                                            new_music_playIB
                                                    .setImageResource(R.drawable.bosheng_player_playbtn_pause_selector);
                                            startRotateAnimation();
                                            musicIsPlaying = true;
                                        }
                                    }
                                }

                            });

                }

            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        case R.id.new_music_play_nextIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {
                sendCommand(HERSMusicHandlerEnum.Next.getIdentification(),
                        new HttpRequestCallBack() {
                            @Override
                            protected void onSuccess(String resJsonString) throws Exception {

                            }

                        });
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        case R.id.new_music_voice_sourceIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {
                showSourcePopWindow();
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        case R.id.new_music_play_modeIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {
                showPlayModePopWindow();
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }

            break;
        case R.id.new_music_playlistIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {
                showSongListPopWindow();
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        case R.id.new_music_voice_settingIB:// 设备关机后不能控制具体的设备
            if (powerStatus) {
                showVoiceModePopWindow();
            } else {
                ToastUtil.showToast(this, "设备未开机");
            }
            break;
        }
    }

    /**
     * Clears the list and notifies first, so a null bean leaves an empty list while the list and
     * empty views keep their old visibility. A non-empty song list is copied in and shown. A null
     * or empty one hides play_list_LV and shows no_item_fl; for example, a source with zero songs
     * shows only the empty view.
     */
    protected void updateSongList(SongListBean songListBean) {
        songList.clear();
        songListAdapter.notifyDataSetChanged();
        if (songListBean != null) {
            List<SongBean> song = songListBean.getSong();
            if (song != null && song.size() > 0) {
                songList.addAll(song);
                songListAdapter.notifyDataSetChanged();
            }
            if (song == null || song.size() == 0) {
                if (no_item_fl != null) {
                    // 显示出没歌曲的图像
                    playListLV.setVisibility(View.GONE);
                    no_item_fl.setVisibility(View.VISIBLE);
                }
            } else {
                if (no_item_fl != null) {
                    // 显示歌曲列表
                    playListLV.setVisibility(View.VISIBLE);
                    no_item_fl.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 加载智慧音乐中间的信息，针对界面初始化
     */
    private void sendLoadMusicStateCommand(HttpRequestCallBack httpRequestCallBack) {
        // Posts HttpUtil's base params plus deviceTypeId and deviceId to the full-state URL; the
        // caller's callback handles the reply.
        String url = GlobalParams
                .getDeviceLoadMusicAllStateHttpRequestURL(this);

        Integer loading_text = R.string.loading;
        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);

        HttpUtil.sendCommonHttpRequest(this, loading_text,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);

    }

    /**
     * 加载所有歌曲信息，针对播放列表
     */
    private void sendLoadMusicAllSongCommand(HttpRequestCallBack httpRequestCallBack) {
        String url = GlobalParams
                .getDeviceLoadMusicAllSongHttpRequestURL(this);

        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);

        // Passes null where the other senders pass R.string.loading.
        HttpUtil.sendCommonHttpRequest(this, null,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);
    }

    /**
     * Sends one enum-valued setting: modeType is the enum's mode string and modeTypeValue is its
     * id. Example: SET_PLAYMODE with PLAYMODEL_3 sends that constant's mode and id under
     * SET_PLAYMODE's identification.
     */
    private void sendPopWindowCommand(HERSMusicHandlerEnum httpHandlerEnum,
            DevicemusicInfoEnum dModeEnum, HttpRequestCallBack httpRequestCallBack) {
        int commandIdentification = httpHandlerEnum.getIdentification();
        String modetype = dModeEnum.getMode();
        int modeTypeValue = dModeEnum.getId();

        String url = GlobalParams
                .getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);

        Integer loading_text = R.string.loading;
        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("commandIdentification", commandIdentification);
        paramsMap.put("modeType", modetype);
        paramsMap.put("modeTypeValue", modeTypeValue);

        HttpUtil.sendCommonHttpRequest(this, loading_text,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);
    }

    /**
     * @param httpHandlerEnum
     *            命令
     * @param soundLevel
     *            音量
     */
    private void sendVoiceControlCommand(HERSMusicHandlerEnum httpHandlerEnum,
            int soundLevel, HttpRequestCallBack httpRequestCallBack
            
            ) {
        int commandIdentification = httpHandlerEnum.getIdentification();
        String url = GlobalParams
                .getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);

        Integer loading_text = R.string.loading;
        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("commandIdentification", commandIdentification);
        // The level goes in modeTypeValue, and the four partition values are always sent as 0.
        paramsMap.put("modeTypeValue", soundLevel);

        paramsMap.put("partition_1", 0);
        paramsMap.put("partition_2", 0);
        paramsMap.put("partition_3", 0);
        paramsMap.put("partition_4", 0);

        HttpUtil.sendCommonHttpRequest(this, loading_text,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);
    }

    /**
     * Asks the device to play one song, identified by its file number and source path as given in
     * the song-list reply.
     */
    private void sendPlayASongCommand(HERSMusicHandlerEnum httpHandlerEnum,
            String musicnumber, String sourcePath,
            HttpRequestCallBack httpRequestCallBack) {
        int commandIdentification = httpHandlerEnum.getIdentification();
        String url = GlobalParams
                .getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);

        Integer loading_text = R.string.loading;
        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("commandIdentification", commandIdentification);
        paramsMap.put("musicnumber", musicnumber);
        paramsMap.put("sourcepath", sourcePath);

        HttpUtil.sendCommonHttpRequest(this, loading_text,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);
    }

    /**
     * Sends a bare command that carries only its identification; the power, previous, next, play
     * and pause buttons use it.
     */
    private void sendCommand(int httpHandlerEnumIdentification, HttpRequestCallBack httpRequestCallBack) {

        String url = GlobalParams
                .getDeviceExecuteDeviceByDeviceIdHttpRequestURL(this);

        Integer loading_text = R.string.loading;
        Integer request_success_text = R.string.request_success;
        Integer request_failure_text = R.string.request_failure;

        Map<String, Object> paramsMap = HttpUtil
                .getBaseRequestParams(WiseAudioPlayerActivity.this);
        paramsMap.put("deviceTypeId", deviceTypeId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("commandIdentification", httpHandlerEnumIdentification);

        HttpUtil.sendCommonHttpRequest(this, loading_text,
                request_failure_text, url, paramsMap,
                httpRequestCallBack);
    }

    /**
     * 进入当前设备设置界面
     */
    private void goToDeviceSet() {
        // Collects the device's names, room and scene fields into a Bundle for DeviceItemSet. Each
        // optional value is put only when it is non-null, so the settings screen sees an absent
        // key rather than a null.
        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(this, deviceTypeId,
                deviceId);
        String roomName = deviceInfo.getRoomName();
        String cname = deviceInfo.getCname();
        Long roomId = deviceInfo.getRoomId();

        final Bundle b = new Bundle();
        b.putString("cname", cname);
        b.putLong("deviceId", deviceId);
        b.putInt("deviceTypeId", deviceTypeId);
        b.putString("roomName", roomName);
        if (roomId != null) {
            b.putLong("roomId", roomId);
        }

        // 这两个参数没有都行
        // 方案1
        Long leftOnSceneId = deviceInfo.getLeftOnSceneId();
        String leftOnSceneName = deviceInfo.getLeftOnSceneName();
        Long rightOnSceneId = deviceInfo.getRightOnSceneId();
        String rightOnSceneName = deviceInfo.getRightOnSceneName();

        // 方案2
        Long onSceneId = deviceInfo.getOnSceneId();
        String onSceneName = deviceInfo.getOnSceneName();

        // wiseRoomId is 0 until a state reply sets it, and 0 passes this test, so the key is sent
        // even before any reply.
        if (wiseRoomId != -1) {
            b.putInt(WiseAudioPlayerActivity.WISE_ROOM_ID, wiseRoomId);
        }

        if (leftOnSceneId != null) {
            b.putLong("leftOnSceneId", leftOnSceneId);
        }
        if (leftOnSceneName != null) {
            b.putString("leftOnSceneName", leftOnSceneName);
        }

        if (rightOnSceneId != null) {
            b.putLong("rightOnSceneId", rightOnSceneId);
        }
        if (rightOnSceneName != null) {
            b.putString("rightOnSceneName", rightOnSceneName);
        }

        if (onSceneId != null) {
            b.putLong("onSceneId", onSceneId);
        }
        if (onSceneName != null) {
            b.putString("onSceneName", onSceneName);
        }

        Intent detectorIntent = new Intent(this, DeviceItemSet.class);
        detectorIntent.putExtras(b);
        startActivity(detectorIntent);

    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // One full turn every 2000 ms, linear and repeated without end, so the disc turns 180
        // degrees per second. The first call to start or stop builds it.
        mAnimation = ObjectAnimator.ofFloat(new_music_rotation_bg, "rotation",
                new float[] { 0, 360 });
        mAnimation.setDuration(2000);
        // 插值器（插值器：就是根据当前动画的播放比例计算出当前属性值改变的百分比）
        // 线性插值器：受设定时间影响，匀速改变
        mAnimation.setInterpolator(new LinearInterpolator());
        // 无限旋转
        mAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // 设定播放模式
        mAnimation.setRepeatMode(ValueAnimator.RESTART);

    }

    /**
     * 暂停动画
     */
    private void stopRotateAnimation() {
        // If the animator was never built, this only builds it and does not start it, so a later
        // startRotateAnimation starts it. A stop arriving first leaves the disc still.
        if (mAnimation == null) {
            // 没开始的时候
            initAnimation();
        } else {
            // Animator.pause and resume exist from API 19 on; older versions cancel here, and
            // start later seeks back to the saved play time.
            if (Build.VERSION.SDK_INT >= 19) {
                mAnimation.pause();
            } else {
                // 记录当前播放到的时间点
                mCurrentPlayTime = mAnimation.getCurrentPlayTime();
                mAnimation.cancel();

            }
        }

    }

    /**
     * 重新开始动画
     */
    private void startRotateAnimation() {
        // On first use the animator is built and started, as is one that a stop only built. After
        // that it is resumed (API 19+) or restarted from the recorded time, so the disc keeps its
        // angle across pause and play.
        if (mAnimation == null) {
            // 没开始的时候
            initAnimation();
            mAnimation.start();
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                // isStarted is false when a stop only built the animator; in that case it has to
                // be started, because there is nothing to resume.
                if (mAnimation.isStarted()) {
                    mAnimation.resume();
                } else {
                    mAnimation.start();
                }
            } else {
                mAnimation.start();
                // 从暂停时记录的时间点继续播放
                mAnimation.setCurrentPlayTime(mCurrentPlayTime);
            }
        }

    }

}
