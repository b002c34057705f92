/*
 * Drives the control screen for one networked speaker, chosen by the serialNumber extra. The
 * screen does not read the speaker directly: AuxdioMusicPlayerUtil sends queries and commands, and
 * each status event makes initCompent re-read the stored MusicPlayer record and repaint only what
 * changed. While resumed, a receive thread and a repeating query timer keep the record current,
 * and onPause stops both. A user command first stops the timer, which also clears isPost so status
 * events are ignored. It then applies the expected state to the view at once and restarts the
 * timer after resumeDelayMillis, and the first tick sets isPost again.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.PlayListAdapter;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.MusicPlayerBusEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.MusicPlayer;
import com.pelmevia.orm.entity.PlayList;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.util.AuxdioMusicPlayerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auxdio 音箱播放器
 */
public class DeviceMediaAuxdio extends ChangableActivity implements SeekBar.OnSeekBarChangeListener
{
    private TextView device_nameTV;
    private ImageView device_setIV;
    private RadioGroup deviceRG;
    private LinearLayout auxdio_controlLL;
    private TextView auxdio_musicNameTV;

    private ImageView auxdio_rotation_bg_bg;
    private ImageView auxdio_rotation_bg;
    private ImageView auxdio_rotation_center;
    private ImageView auxdio_rotation_line;
    private ImageButton auxdio_play_prevIB;
    private ImageButton auxdio_play_nextIB;
    private ImageButton auxdio_playlist_cycleIB;
    private ImageButton auxdio_playIB;
    private ImageButton auxdio_playlistIB;

    private ImageButton auxdio_volume_reduceIV;
    private ImageButton auxdio_volume_increaseIV;
    private PopupWindow playListPopupWindow;
    private View popupWindowBG;
    private RelativeLayout playListTitleRL;
    private View playListPopupWindowContentView;
    private Animation playListPopupWindowContentViewAnimation;

    private ListView playListLV;
    private PlayListAdapter playListAdapter;

    private Context mContext;
    private SeekBar volumeSB;
    private String serialNumber;
    /**
     * Last shown name and volume; initCompent compares them with the stored record so a status
     * update repaints only what differs.
     */
    private String currentMusicName = "";
    private int currentVolume = 0;
    /**
     * Also the direct index into playModeResources, so it must stay within 0 to 4 and the drawable
     * order must follow this numbering.
     */
    private int currentPlayMode = 0;// 播放模式，<br>
                                    // 0表示单曲播放，1表示单曲循环，<br>
                                    // 2表示列表循环,<br>
                                    // 3表示列表播放,<br>
                                    // 4表示随机播放
    private int[] playModeResources =
    {R.drawable.auxdio_playlist_one_selector, R.drawable.auxdio_playlist_one_cycle_selector,
            R.drawable.auxdio_playlist_order_cycle_selector, R.drawable.auxdio_playlist_order_selector,
            R.drawable.auxdio_playlist_random_selector};
    /**
     * Whether the speaker is taken to be playing; set from the record's play status and flipped at
     * once by play().
     */
    private boolean isPlay = false;
    /**
     * Used as the query period, as the delay before queries resume after a command, and as the
     * duration of one disc turn.
     */
    private static final long resumeDelayMillis = 2000;
    /**
     * One list instance for the activity's life: freshPlayList refills it in place, so the adapter
     * built on it sees each refill.
     */
    private List<PlayList> playListList = null;

    /**
     * The value also matches the child index in deviceRG that sourceChanged highlights.
     */
    private int currentSource = 5;// 5-空闲； 0-本地播放； 1-电台播放； 2-网络播放； 3-蓝牙播放； 4-辅助播放
    /**
     * Disc rotation; null until initPlayStatus builds it and again after stopPlayAnimation, so a
     * null value while playing forces a restart.
     */
    private Animation mAnimation;
    /**
     * Track-count label inside the popup; null until the popup is first shown, hence the null
     * checks before each use.
     */
    private TextView tv_playlist_m;
    /**
     * Cleared by stopQueryTimer and set again by each timer tick; status events are ignored while
     * it is false.
     */
    private boolean isPost = true;// 是否需要更新显示
    /**
     * Kept in step by show and dismiss; setCurrentMusicName redraws the list only while it is
     * true.
     */
    private boolean isPlayListShow = false;// 是否显示播放列表

    /**
     * Hands the base activity this screen's layout and the ids of its back and title views, with
     * an empty array of status-click views.
     */
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(true, R.layout.device_media_auxdio, R.id.back, R.id.detectorTV, -1,
                new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the serial number is already set while the superclass
        // runs its setup and for getDeviceSerialNumber.
        serialNumber = getIntent().getStringExtra("serialNumber");
        super.onCreate(savedInstanceState);
        mContext = this;
        device_nameTV = (TextView) findViewById(R.id.detectorTV);
        device_setIV = (ImageView) findViewById(R.id.device_setIV);
        device_setIV.setOnClickListener(itemClickListener);
        deviceRG = (RadioGroup) findViewById(R.id.deviceRG);
        popupWindowBG = findViewById(R.id.popupWindowBG);
        auxdio_controlLL = (LinearLayout) findViewById(R.id.auxdio_controlLL);
        auxdio_musicNameTV = (TextView) findViewById(R.id.auxdio_musicNameTV);

        auxdio_rotation_bg_bg = (ImageView) findViewById(R.id.auxdio_rotation_bg_bg);
        auxdio_rotation_bg = (ImageView) findViewById(R.id.auxdio_rotation_bg);
        auxdio_rotation_center = (ImageView) findViewById(R.id.auxdio_rotation_center);
        auxdio_rotation_line = (ImageView) findViewById(R.id.auxdio_rotation_line);
        auxdio_playlist_cycleIB = (ImageButton) findViewById(R.id.auxdio_playlist_cycleIB);
        auxdio_playlist_cycleIB.setOnClickListener(itemClickListener);
        auxdio_playIB = (ImageButton) findViewById(R.id.auxdio_playIB);
        auxdio_playIB.setOnClickListener(itemClickListener);
        auxdio_play_prevIB = (ImageButton) findViewById(R.id.auxdio_play_prevIB);
        auxdio_play_prevIB.setOnClickListener(itemClickListener);
        auxdio_play_nextIB = (ImageButton) findViewById(R.id.auxdio_play_nextIB);
        auxdio_play_nextIB.setOnClickListener(itemClickListener);
        auxdio_playlistIB = (ImageButton) findViewById(R.id.auxdio_playlistIB);
        auxdio_playlistIB.setOnClickListener(itemClickListener);

        auxdio_volume_reduceIV = (ImageButton) findViewById(R.id.auxdio_volume_reduceIV);
        auxdio_volume_reduceIV.setOnClickListener(itemClickListener);
        auxdio_volume_increaseIV = (ImageButton) findViewById(R.id.auxdio_volume_increaseIV);
        auxdio_volume_increaseIV.setOnClickListener(itemClickListener);

        volumeSB = (SeekBar) findViewById(R.id.volumeSB);
        // The device volume range is 0 to 100; the plus and minus buttons clamp to the same range.
        volumeSB.setMax(100);
        volumeSB.setOnSeekBarChangeListener(this);

        if (playListList == null) {
            playListList = new ArrayList<PlayList>();
        }

        // Full repaint: true makes every part of the view come from the stored record, whatever
        // the cached values hold.
        initCompent(true);
    }

    public String getDeviceSerialNumber() {
        return serialNumber;
    }

    public String getCurrentMusicName() {
        return currentMusicName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 启动播放器接收线程
        AuxdioMusicPlayerUtil.startAuxdioMusicPlayerReceiveThread(mContext, null);
        // The receive thread is started before the first query; this query passes true, while the
        // timer's queries pass false.
        AuxdioMusicPlayerUtil.queryAllStatus(mContext, serialNumber, true);
        // No extra delay on resume; command handlers pass resumeDelayMillis instead.
        startQueryTimer(0);
    }

    /**
     * Schedules the repeating status query; delayMillis lets command handlers postpone the
     * restart. Each tick re-enables isPost before querying, so events handled after the first tick
     * repaint the view again.
     */
    public void startQueryTimer(long delayMillis) {
        AuxdioMusicPlayerUtil.startTimer(mContext, delayMillis, new Runnable()
        {
            @Override
            public void run() {
                isPost = true;
                AuxdioMusicPlayerUtil.queryAllStatus(mContext, serialNumber, false);
            }
        }, resumeDelayMillis, resumeDelayMillis);
    }

    /**
     * Clears isPost before stopping the timer, so status events delivered from now on stop
     * repainting the view.
     */
    public void stopQueryTimer() {
        isPost = false;
        AuxdioMusicPlayerUtil.stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receive thread and the query timer run only while the screen is resumed; onResume
        // starts both again.
        AuxdioMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
        stopQueryTimer();
    }

    // This method will be called when a MusicPlayerBusEvent is posted
    public void onEventMainThread(MusicPlayerBusEvent event) {
        // Status events only signal that the stored record changed; the handler reads the event
        // type and then re-reads the record instead of using any payload.
        switch (event.getMusicPlayerEventTypeEnum()) {
        case ACTIVE_QUERY_MUSIC_NAME: // 查询音乐名称
        case ACTIVE_QUERY_PLAY_MODE: // 播放模式
        case ACTIVE_QUERY_PLAY_STATUS: // 播放状态
        case ACTIVE_QUERY_VOLUME_SOURCE_POWER: // 主动查询
        case PASSIVE_SOURCE_PLAYSTATUS_MUSICNAME_CHANGE: // 播放状态改变
        case PASSIVE_PLAYMODE_CHANGE: { // 播放模式改变
            // Skipped while a user command is pending, so the state the command just set is not
            // overwritten by an older status.
            if (isPost) {
                initCompent(false);
            }
        }
        break;

        case ACTIVE_GET_PLAYLIST_BY_DIR: {// 获取列表
            // Runs whatever isPost holds; the list and count refresh even while the popup is
            // closed, and the adapter and label exist only after the popup was first shown.
            freshPlayList();
            if (playListAdapter != null) {
                playListAdapter.notifyDataSetChanged();
            }
            if (tv_playlist_m != null) {
                tv_playlist_m.setText(String.valueOf(playListList.size()));
            }
        }
        break;

        // 处理更改设备名称
        case ACTIVE_PASSIVE_DEVICE_ALIAS_NAME:
            if (isPost) {
                // The title is taken from the stored record, which is expected to hold the new
                // alias by the time this event arrives.
                MusicPlayer musicPlayerBySerialNumber =
                        HelperUtil.getMusicPlayerBySerialNumber(DeviceMediaAuxdio.this, serialNumber);
                device_nameTV.setText(musicPlayerBySerialNumber.getCname());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only the local source has play status and play mode; for any other source nothing changes
     * here. The device mode code maps to the screen index as 2 to 1, 3 to 3, 4 to 2, 5 to 4,
     * anything else to 0; for example a reported 4 gives index 2 and the list-cycle drawable.
     */
    private void localPlayStatusAndModeChanged(boolean isRefresh, MusicPlayer musicPlayer){
        if(currentSource==0){//本地播放
            // Status 1 means playing; comparing against Integer.valueOf(1) treats a null status as
            // not playing.
            boolean isPlayTemp=Integer.valueOf(1).equals(musicPlayer.getPlayStatus());//是否播放中
            // The animation test restarts the disc when the device is playing but
            // stopPlayAnimation has dropped the animation, such as after switching to another
            // source and back.
            if(isRefresh||isPlay!=isPlayTemp||(isPlayTemp&&mAnimation==null)){
                isPlay=isPlayTemp;
                initPlayStatus();
            }
            
            int currentPlayModeTemp=0;// 播放模式，<br>
            // 0表示单曲播放，1表示单曲循环，<br>
            // 2表示列表循环,<br>
            // 3表示列表播放,<br>
            // 4表示随机播放
            switch (musicPlayer.getPlayMode().byteValue()) {
            case 2://单曲循环
                currentPlayModeTemp=1;
                break;
            case 3://列表播放
                currentPlayModeTemp=3;
                break;
            case 4://列表循环
                currentPlayModeTemp=2;
                break;
            case 5://随机播放
                currentPlayModeTemp=4;
                break;
            default:
                break;
            }
            // The button image is set only on a change or a full refresh, not on every poll.
            if(isRefresh||currentPlayMode!=currentPlayModeTemp){
                currentPlayMode=currentPlayModeTemp;
                initPlayListCycle();
            }
        }
        
    }
    
    /**
     * Restyles the source tabs and shows or hides the disc and transport controls. Tab order in
     * deviceRG must follow source values 0 to 4, since a child is highlighted when its index
     * equals currentSource, and every child is cast to RadioButton.
     */
    private void sourceChanged(boolean isRefresh, MusicPlayer musicPlayer) {
        for (int i = 0; i < deviceRG.getChildCount(); i++) {
            RadioButton radioButtonChild = (RadioButton) deviceRG.getChildAt(i);
            if (currentSource == i) {
                radioButtonChild.setTextColor(getResources().getColor(R.color.auxdio_tabbar_textcolor_selected));
                radioButtonChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // The active tab loses its click listener, so tapping the current source sends no
                // command; every other tab gets itemClickListener back.
                radioButtonChild.setOnClickListener(null);
            } else {
                radioButtonChild.setTextColor(getResources().getColor(R.color.auxdio_tabbar_textcolor_normal));
                radioButtonChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                radioButtonChild.setOnClickListener(itemClickListener);
            }
        }
        switch (currentSource) {
        case 0: {// 本地播放
            // Local play restores both disc images, since stopPlayAnimation(true) on the other
            // sources blanked the rotating one to transparent.
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_rotation_bg_bg);
            auxdio_rotation_bg.setImageResource(R.drawable.auxdio_rotation_bg);
            auxdio_controlLL.setVisibility(View.VISIBLE);
            auxdio_rotation_bg.setVisibility(View.VISIBLE);
            auxdio_rotation_center.setVisibility(View.VISIBLE);
            auxdio_rotation_line.setVisibility(View.VISIBLE);
        }
            break;
        case 1: {// 电台播放
            // Every non-local source stops the rotation, blanks the disc and hides the transport
            // controls; only the background image differs between them.
            stopPlayAnimation(true);
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_bg_station);
            auxdio_controlLL.setVisibility(View.INVISIBLE);
            auxdio_rotation_bg.setVisibility(View.GONE);
            auxdio_rotation_center.setVisibility(View.GONE);
            auxdio_rotation_line.setVisibility(View.GONE);
        }
            break;
        case 2: {// 网络播放
            stopPlayAnimation(true);
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_bg_internet);
            auxdio_controlLL.setVisibility(View.INVISIBLE);
            auxdio_rotation_bg.setVisibility(View.GONE);
            auxdio_rotation_center.setVisibility(View.GONE);
            auxdio_rotation_line.setVisibility(View.GONE);
        }
            break;
        case 3: {// 蓝牙播放
            stopPlayAnimation(true);
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_bg_bluetooth);
            auxdio_controlLL.setVisibility(View.INVISIBLE);
            auxdio_rotation_bg.setVisibility(View.GONE);
            auxdio_rotation_center.setVisibility(View.GONE);
            auxdio_rotation_line.setVisibility(View.GONE);
        }
            break;
        case 4: {// 辅助播放
            stopPlayAnimation(true);
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_bg_assist);
            auxdio_controlLL.setVisibility(View.INVISIBLE);
            auxdio_rotation_bg.setVisibility(View.GONE);
            auxdio_rotation_center.setVisibility(View.GONE);
            auxdio_rotation_line.setVisibility(View.GONE);
        }
            break;
        default: {// 空闲
            stopPlayAnimation(true);
            // Covers idle and any other value of currentSource.
            auxdio_rotation_bg_bg.setImageResource(R.drawable.auxdio_bg_unkown);
            auxdio_controlLL.setVisibility(View.INVISIBLE);
            auxdio_rotation_bg.setVisibility(View.GONE);
            auxdio_rotation_center.setVisibility(View.GONE);
            auxdio_rotation_line.setVisibility(View.GONE);
        }
            break;
        }

    }

    /**
     * Maps the record's source byte to the screen's source value and repaints the tabs only on a
     * change or a full refresh. Every result other than local closes the playlist popup, and that
     * close runs on each such update, not only on a change.
     */
    private void initSelected(boolean isRefresh,MusicPlayer musicPlayer) {
        int currentSourceTemp = 5;
        switch (musicPlayer.getSource().byteValue()) {
        case -127: {
            currentSourceTemp = 0;// 本地播放
        }
            break;
        case -95: {
            currentSourceTemp = 3;// 蓝牙播放
            dismissPlayListPopupWindow();
        }
            break;
        case -63: {
            currentSourceTemp = 1;// 电台播放
            dismissPlayListPopupWindow();
        }
            break;
        case -47: {
            currentSourceTemp = 2;// 网络播放
            dismissPlayListPopupWindow();
        }
            break;
        case 81: {
            currentSourceTemp = 4;// 辅助播放
            dismissPlayListPopupWindow();
        }
            break;
        default: {
            currentSourceTemp = 5;// 空闲
            dismissPlayListPopupWindow();
        }
            break;
        }

        // For example a record reporting -63 while currentSource is 0 sets it to 1, having closed
        // the popup, and repaints with the station background.
        if (isRefresh || currentSource != currentSourceTemp) {
            currentSource = currentSourceTemp;
            sourceChanged(isRefresh,musicPlayer);
        }
    }

    /**
     * Single repaint path: reads the stored MusicPlayer for this serial number and updates source,
     * volume, name, then play status and mode. The source goes first because the name and
     * play-status steps branch on currentSource.
     */
    private void initCompent(boolean isRefresh) {
        MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(mContext, serialNumber);
        initSelected(isRefresh,musicPlayer);

        Integer volumeTemp = musicPlayer.getVolume();// 音量大小<br>
        // 0~100
        if (isRefresh || !Integer.valueOf(currentVolume).equals(volumeTemp)) {
            currentVolume = volumeTemp;
            volumeSB.setProgress(currentVolume);
        }

        String musicNameTemp = musicPlayer.getMusicName();
        if (isRefresh || !currentMusicName.equals(musicNameTemp)) {
            // False here: a status-driven update must not pause or restart the query timer.
            setCurrentMusicName(musicNameTemp, false);
        }

        localPlayStatusAndModeChanged(isRefresh, musicPlayer);
    }

    /**
     * 设置当前播放的名称
     * 
     * @param currentMusicNameTemp
     */
    public void setCurrentMusicName(String currentMusicNameTemp, boolean isOperation) {
        // isOperation marks a call from a user command: the timer is paused, and the finally block
        // restarts it after resumeDelayMillis even if the update throws.
        if (isOperation) {
            stopQueryTimer();
        }
        try {
            switch (currentSource) {
            // Local play keeps the given track name and, when the playlist is on screen, redraws
            // the list and its count.
            case 0: {// 本地播放
                if (isPlayListShow && playListAdapter != null) {// 播放列表还在显示
                    playListAdapter.notifyDataSetChanged();
                    if (tv_playlist_m != null) {
                        tv_playlist_m.setText(String.valueOf(playListList.size()));
                    }
                }
            }
                break;
            // Other sources show a fixed label in place of the track name, and idle shows an empty
            // name.
            case 1: {// 电台播放
                currentMusicNameTemp = mContext.getResources().getString(R.string.name_label_station);
            }
                break;
            case 2: {// 网络播放
                currentMusicNameTemp = mContext.getResources().getString(R.string.name_label_internet);
            }
                break;
            case 3: {// 蓝牙播放
                currentMusicNameTemp = mContext.getResources().getString(R.string.name_label_bluetooth);
            }
                break;
            case 4: {// 辅助播放
                currentMusicNameTemp = mContext.getResources().getString(R.string.name_label_assist);
            }
                break;
            default: {// 空闲
                currentMusicNameTemp = "";
            }
                break;
            }

            // The stored name is the text actually shown, so the next comparison in initCompent is
            // made against it.
            currentMusicName = currentMusicNameTemp;
            auxdio_musicNameTV.setText(currentMusicNameTemp);

        } finally {
            if (isOperation) {
                startQueryTimer(resumeDelayMillis);
            }
        }

    }

    /**
     * currentPlayMode indexes playModeResources directly, so it must lie in 0 to 4.
     */
    private void initPlayListCycle() {
        auxdio_playlist_cycleIB.setImageResource(playModeResources[currentPlayMode]);
    }

    /**
     * Cancels the rotation and drops it, so initPlayStatus builds a fresh one next time.
     * isCancelBG also blanks the disc image; pausing passes false to keep the disc visible.
     */
    private void stopPlayAnimation(boolean isCancelBG) {
        if (mAnimation != null) {
            try {
                mAnimation.cancel();
                mAnimation = null;
            } catch (Exception e) {
            }
        }
        if (isCancelBG) {
            auxdio_rotation_bg.setImageResource(R.color.transparent);
        }

    }

    /**
     * Builds the rotation once: one full turn about the view centre per resumeDelayMillis,
     * repeating forever at constant speed. On the local source it shows the pause icon and turns
     * the disc while playing, or the play icon and a stopped disc otherwise; any other source
     * stops and hides the disc.
     */
    private void initPlayStatus() {
        if (mAnimation == null) {
            mAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mAnimation.setDuration(resumeDelayMillis);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setStartOffset(0);
            mAnimation.setInterpolator(new LinearInterpolator());
        }
        if (currentSource != 0) {// 不是本地播放
            stopPlayAnimation(true);
            auxdio_rotation_bg.setVisibility(View.GONE);
        } else {// 本地播放
            if (isPlay) {
                auxdio_playIB.setImageResource(R.drawable.auxdio_pause_selector);
                // hasStarted keeps each poll from restarting a rotation that is already running.
                if (!mAnimation.hasStarted()) {
                    auxdio_rotation_bg.startAnimation(mAnimation);
                }
            } else {
                auxdio_playIB.setImageResource(R.drawable.auxdio_play_selector);
                stopPlayAnimation(false);
            }
        }
    }

    /**
     * Refills the shared list in place from the stored PlayList records for this serial number,
     * sorted by cname ascending.
     */
    private void freshPlayList() {
        playListList.clear();
        Map<String, Object> filedMap = new HashMap<String, Object>();
        filedMap.put("serialNumber", serialNumber);
        Map<String, OrderByEnum> orderByMap = new HashMap<String, OrderByEnum>();
        orderByMap.put("cname", OrderByEnum.ASC);
        playListList.addAll(HelperUtil.findRecords(mContext, PlayList.class, filedMap, orderByMap));
    }

    /**
     * Shows the playlist popup at the bottom of the window, building it and its adapter only on
     * first use; later openings reuse the list as last refilled by playlist events.
     */
    @SuppressLint("InflateParams")
    private void showPlayListPopupWindow() {
        try {
            // The dim background appears with the popup, and the dismiss listener hides it again
            // however the popup closes, including by a touch outside it.
            popupWindowBG.setVisibility(View.VISIBLE);
            if (playListPopupWindow == null) {
                playListPopupWindowContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_playlist, null);
                playListPopupWindow = new PopupWindow(playListPopupWindowContentView);
                playListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        popupWindowBG.setVisibility(View.GONE);
                    }
                });
                playListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                playListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background is set together with focus and outside touch so that touching
                // outside the popup dismisses it.
                playListPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                playListPopupWindow.setFocusable(true);
                playListPopupWindow.setOutsideTouchable(true);

                playListTitleRL = (RelativeLayout) playListPopupWindowContentView.findViewById(R.id.playListTitleRL);
                tv_playlist_m = (TextView) playListPopupWindowContentView.findViewById(R.id.tv_playlist_m);
                playListTitleRL.setOnClickListener(itemClickListener);
                playListLV = (ListView) playListPopupWindowContentView.findViewById(R.id.playListLV);
                freshPlayList();
                playListAdapter = new PlayListAdapter(DeviceMediaAuxdio.this, playListList);
                playListLV.setAdapter(playListAdapter);
            }
            // volumeSB only supplies the window for showAtLocation; the popup's place comes from
            // the gravity and offsets.
            playListPopupWindow.showAtLocation(volumeSB, Gravity.BOTTOM, 0, 0);
            playListPopupWindow.update();
            if (tv_playlist_m != null) {
                tv_playlist_m.setText(String.valueOf(playListList.size()));
            }

            if (playListPopupWindowContentViewAnimation == null) {
                // Loaded once and replayed on each opening.
                playListPopupWindowContentViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.playlist_popup_fade_in);
            }
            playListPopupWindowContentView.startAnimation(playListPopupWindowContentViewAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlayListShow = true;
    }

    /**
     * 关闭播放列表页面
     */
    public void dismissPlayListPopupWindow() {
        // Can be called before the popup exists; then only the background view and the flag are
        // reset.
        try {
            if (playListPopupWindow != null) {
                playListPopupWindow.dismiss();
            }
            popupWindowBG.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlayListShow = false;
    }

    @Override
    public void onDestroy() {
        // Stops the rotation and closes the popup, which is attached to this activity's window.
        super.onDestroy();
        if (mAnimation != null) {
            try {
                mAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismissPlayListPopupWindow();
    }

    /**
     * The argument is the current playing state, not the wanted one: false sends play, true sends
     * pause, and the view switches at once without waiting for a status. For example with the
     * field true, play(isPlay) sends pause, sets the field false and shows the play icon.
     */
    public void play(boolean isPlay) {
        if (!isPlay) {
            AuxdioMusicPlayerUtil.play(mContext, serialNumber);
            this.isPlay = true;
            initPlayStatus();
        } else {
            AuxdioMusicPlayerUtil.pause(mContext, serialNumber);
            this.isPlay = false;
            initPlayStatus();
        }
    }

    /**
     * Handles every clickable view. The first switch takes the settings and playlist-close views,
     * which return without touching the query timer; any other view stops the timer before its
     * command and restarts it with a resumeDelayMillis delay at the end.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.device_setIV: {
                Bundle bundle = new Bundle();
                bundle.putString("serialNumber", serialNumber);
                // The settings screen receives the name as currently displayed.
                bundle.putString("cname", device_nameTV.getText().toString());
                Intent intent = new Intent(DeviceMediaAuxdio.this, DeviceMediaAuxdioSet.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
                return;
            case R.id.playListTitleRL:// 关闭
            {
                dismissPlayListPopupWindow();// 关闭播放列表页面
            }
                return;

            default: {
                stopQueryTimer();
            }
                break;
            }
            switch (v.getId()) {
            case R.id.local_deviceRB: // 本地播放
            case R.id.station_deviceRB: // 电台播放
            case R.id.internet_deviceRB: // 网络播放
            case R.id.bluetooth_deviceRB: // 蓝牙播放
            case R.id.assist_deviceRB: // 辅助播放
            {
                // The source and tab style change locally before the device confirms; once the
                // timer resumes, initSelected corrects them if the record reports another source.
                switch (v.getId()) {
                case R.id.local_deviceRB: // 本地播放
                    currentSource = 0;
                    auxdio_musicNameTV.setText(mContext.getResources().getString(R.string.name_label_local));
                    AuxdioMusicPlayerUtil.localMusic(mContext, serialNumber);
                    break;
                case R.id.station_deviceRB: // 电台播放
                    currentSource = 1;
                    auxdio_musicNameTV.setText(mContext.getResources().getString(R.string.name_label_station));
                    AuxdioMusicPlayerUtil.stationMusic(mContext, serialNumber);
                    break;
                case R.id.internet_deviceRB: // 网络播放
                    currentSource = 2;
                    auxdio_musicNameTV.setText(mContext.getResources().getString(R.string.name_label_internet));
                    AuxdioMusicPlayerUtil.internetMusic(mContext, serialNumber);
                    break;
                case R.id.bluetooth_deviceRB: // 蓝牙播放
                    currentSource = 3;
                    auxdio_musicNameTV.setText(mContext.getResources().getString(R.string.name_label_bluetooth));
                    AuxdioMusicPlayerUtil.bluetoothMusic(mContext, serialNumber);
                    break;
                case R.id.assist_deviceRB: // 辅助播放
                    currentSource = 4;
                    auxdio_musicNameTV.setText(mContext.getResources().getString(R.string.name_label_assist));
                    AuxdioMusicPlayerUtil.assistMusic(mContext, serialNumber);
                    break;
                }
                sourceChanged(false,HelperUtil.getMusicPlayerBySerialNumber(mContext, serialNumber));
            }
                break;
            case R.id.auxdio_volume_reduceIV:{//减小音量
                // Steps of 5, clamped to 0 to 100: lowering from 3 gives 0, raising from 97 gives
                // 100.
                int volumeTemp=Math.max(volumeSB.getProgress()-5,0);
                volumeSB.setProgress(volumeTemp);
                AuxdioMusicPlayerUtil.setVolume(mContext, serialNumber, volumeTemp);
            }
                break;
            case R.id.auxdio_volume_increaseIV:{//增加音量
                int volumeTemp=Math.min(volumeSB.getProgress()+5,100);
                volumeSB.setProgress(volumeTemp);
                AuxdioMusicPlayerUtil.setVolume(mContext, serialNumber, volumeTemp);
            }
                break;
            case R.id.auxdio_playlist_cycleIB:{//切换到下一个播放模式
                // Sends the command for the mode after the current one, then advances the index
                // the same way, wrapping 4 back to 0. For example index 3 sends random play and
                // becomes 4, showing the random drawable.
                switch (currentPlayMode) {
                case 0://切换到单曲循环
                    AuxdioMusicPlayerUtil.playListOneCycle(mContext, serialNumber);
                    break;
                case 1://切换到列表循环
                    AuxdioMusicPlayerUtil.playListOrderCycle(mContext, serialNumber);
                    break;
                case 2://切换到列表播放
                    AuxdioMusicPlayerUtil.playListOrder(mContext, serialNumber);
                    break;
                case 3://切换到随机播放
                    AuxdioMusicPlayerUtil.playListRandomCycle(mContext, serialNumber);
                    break;
                case 4://切换到单曲播放
                    AuxdioMusicPlayerUtil.playListOne(mContext, serialNumber);
                    break;
                default:
                    break;
                }
                currentPlayMode++;
                currentPlayMode%=5;
                initPlayListCycle();
            }
                break;
            case R.id.auxdio_play_prevIB:{//上一首
                // Changing track also sets the view to playing, since play(false) sends play.
                AuxdioMusicPlayerUtil.playPrev(mContext, serialNumber);
                play(false);
            }
                break;
            case R.id.auxdio_play_nextIB:{//下一首
                AuxdioMusicPlayerUtil.playNext(mContext, serialNumber);
                play(false);
            }
                break;
            case R.id.auxdio_playlistIB:{//打开列表
                showPlayListPopupWindow();
            }
                break;
            case R.id.auxdio_playIB:{//播放或暂停
                // Passing the current state toggles it.
                play(isPlay);
            }
                break;
            default: {
            }
            break;
            }
            // Reached by every view not handled in the first switch, including ids no case lists,
            // which only pause and restart the timer.
            startQueryTimer(resumeDelayMillis);
        }
    };

    /**
     * Nothing is sent while dragging; the volume goes to the device once, when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Same pause, send and resume pattern as the click handler, so status events do not move
        // the bar while the new volume is being sent.
        stopQueryTimer();
        AuxdioMusicPlayerUtil.setVolume(mContext, serialNumber, seekBar.getProgress());
        startQueryTimer(resumeDelayMillis);
    }
}
