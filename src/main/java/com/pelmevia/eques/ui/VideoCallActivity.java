/*
 * Runs a door-camera call screen: it binds a service through the application, opens a call on the
 * service's binder, and routes the on-screen buttons to snapshot, mute, push-to-talk, lock opening
 * and hangup. The call opens in surfaceCreated or onServiceConnected, whichever runs second,
 * because each needs both the binder and a surface. The returned callId gates every later audio
 * call on the binder. Audio is handled through the music stream volume, its mute state and the
 * speakerphone, and the volume read at creation is restored in onDestroy. Back, pause, the hangup
 * button and a "close" callback from the service all end in finish, which unbinds before leaving.
 */
package com.pelmevia.eques.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLock;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.eques.listener.InComingListener;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.ui.LoadingDialog;
import com.eques.icvss.utils.ELog;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 视频
 *
 */

public class VideoCallActivity extends BaseActivity implements View.OnClickListener, InComingListener {

    private final String TAG = VideoCallActivity.class.getSimpleName();

    /**
     * Selects the aspect ratio and the padding-bar height: 9 gives 16:9 frames and a bar one fifth
     * of the width; any other value gives 4:3 and one seventh.
     */
    private int devType = 0;

    private SurfaceView surfaceView;

    private Button btnSoundSwitch;
    /**
     * Holds raw pixel counts from DisplayMetrics, not dip values; the height field is filled the
     * same way.
     */
    private int screenWidthDip;
    private int screenHeightDip;
    private TextView btnHangupCall;

    /**
     * Id returned by equesOpenCall. It stays null until the call opens, and every binder audio
     * call and the mute toggle check it first.
     */
    private String callId;

    private TextView btnCapture;
    private TextView btnMute;
    private TextView btnLock;

    /**
     * Toggled by the mute button; setAudioMute applies it to the music stream and to the call.
     */
    private boolean isMuteFlag;
    private AudioManager audioManager;
    private String uid;

    private boolean hasVideo;
    /**
     * Music stream volume read in onCreate; unmuting and onDestroy put the stream back to this
     * level.
     */
    private int current;
    /**
     * Latest volume snapshot, taken just before each speakerphone switch so the same level can be
     * set again after it.
     */
    private int currVolume;

    private LinearLayout rcChat_popup;
    private LinearLayout linear_padding;

    private LoadingDialog mDialog;
    private DeviceInfo deviceInfo;

    /**
     * Device type id that initUI searches for to pick the lock used by the lock button.
     */
    private int DEVICE_TYPE_ID = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the call screen show over the lock screen and keeps the display on during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_call);
        mAppContext = (MyApplication) getApplicationContext();
        // Binding is asynchronous, so binder stays null until onServiceConnected runs;
        // surfaceCreated returns early in that case.
        isBound = mAppContext.bindSmartOfficeService(_this, conn);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved so the starting music volume can be restored on unmute and in onDestroy.
        current = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        currVolume = current;

        uid = getIntent().getStringExtra("uid");
        hasVideo = getIntent().getBooleanExtra("callHasVideo", false);
        initUI();

        // The speakerphone is turned on only when no wired headset is plugged in.
        if(!audioManager.isWiredHeadsetOn()){
            openSpeaker();
        }
        // Dialog shown while openThisLock waits for its HTTP reply.
        mDialog = new LoadingDialog(this,getResources().getString(R.string.space)+"");
    }


    @Override
    public void finish(){
        // finish can be reached twice, for example hangup followed by onPause; clearing isBound
        // makes the second pass skip the unbind.
        if(isBound){
            mAppContext.unBindSmartOfficeService(_this, isBound, conn);
            isBound = false;
        }
        // On API 21 and up, finishAndRemoveTask removes the whole task. On older versions,
        // EquesMainActivity is started before finishing so the user lands there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            super.finishAndRemoveTask();
        }else{
            startActivity(new Intent(this, EquesMainActivity.class));
            super.finish();
        }
    }


    private void initUI() {
        surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
        btnHangupCall = (TextView) this.findViewById(R.id.tv_hangup_bg);
        btnHangupCall.setOnClickListener(this);
        btnCapture = (TextView) this.findViewById(R.id.tv_camera);
        btnCapture.setOnClickListener(this);
        btnMute = (TextView) this.findViewById(R.id.tv_mute);
        btnMute.setOnClickListener(this);
        btnLock = (TextView) this.findViewById(R.id.tv_lock);
        btnLock.setOnClickListener(this);
        btnSoundSwitch = (Button) this.findViewById(R.id.btn_dialMic);
        btnSoundSwitch.setOnTouchListener(new MyOnTouchListener());
        rcChat_popup = (LinearLayout) this.findViewById(R.id.rcChat_popup);
        linear_padding = (LinearLayout) this.findViewById(R.id.linear_padding_default);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (binder == null) {
                    return;
                }

                // With video, the raw Surface is passed with false; without video, the SurfaceView
                // itself with a null argument and true.
                if (hasVideo) {
                    callId = binder.equesOpenCall(uid, holder.getSurface(), false);
                } else {
                    callId = binder.equesOpenCall(uid, surfaceView, null, true);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // setVideoSize also runs setAudioMute. At startup callId is still null, so only the
        // stream, the speaker and the button text change.
        setVideoSize();

        LinearLayout.LayoutParams mLayoutParams = null;
        // Padding bar height from the width: for a width of 1080, type 9 gives 1080/5 = 216 and
        // other types give 1080/7 = 154.
        if (devType == 9) {
            mLayoutParams = new LinearLayout.LayoutParams(screenWidthDip, screenWidthDip / 5);
        } else {
            mLayoutParams = new LinearLayout.LayoutParams(screenWidthDip, screenWidthDip / 7);
        }
        linear_padding.setLayoutParams(mLayoutParams);

        // Loads activated devices of category 1 with only three fields and takes the first with
        // type id 7 as the lock. The lock button is shown whenever the list is non-empty, even
        // with no match; tapping it then only shows a toast.
        List<DeviceInfo> deviceInfoList = HelperUtil.getDeviceInfoActivedListByDeviceTypeCategoryWithFields(this, new String[]{"deviceId", "cname", "deviceTypeId"}, 1);
        if (deviceInfoList.size() > 0) {
            for (DeviceInfo device : deviceInfoList) {
                if (device.getDeviceTypeId().intValue() == DEVICE_TYPE_ID) {
                    deviceInfo = device;
                    break;
                }
            }
            btnLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Push-to-talk. Pressing turns the microphone on and playback off, so only one direction runs
     * at a time, and turns the speakerphone off. Releasing reverses all of this. The popup and the
     * speaker still switch before a call exists; only the binder calls wait for callId.
     */
    private void callSpeakerSetting(boolean open) {
        if (open) {
            rcChat_popup.setVisibility(View.VISIBLE);
            btnSoundSwitch.setText(R.string.loosen_the_end);
            if (callId != null) { // 开始说话时
                binder.equesAudioRecordEnable(true, callId);
                binder.equesAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            rcChat_popup.setVisibility(View.GONE);
            btnSoundSwitch.setText(R.string.hold_down_the_talk);
            if (callId != null) {// 停止说话时
                binder.equesAudioPlayEnable(true, callId);
                binder.equesAudioRecordEnable(false, callId);
            }
            openSpeaker();
        }
    }

    private void setVideoSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidthDip = metrics.widthPixels;
        screenHeightDip = metrics.heightPixels;

        // A reported width of exactly 1812 is replaced by 1920 for all later sizing.
        if(screenWidthDip == 1812) {
            screenWidthDip = 1920;
        }
        setAudioMute();

        int configuration = this.getResources().getConfiguration().orientation;
        // Landscape gives the surface buffer the full screen size; portrait derives the height
        // from the width in getVerticalPixel.
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            surfaceView.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
        } else {
            getVerticalPixel();
        }
    }

    private void getVerticalPixel() {

        int frame_width = screenWidthDip;
        int frame_height = 0;

        // Integer division truncates. For a width of 1080, type 9 gives 9720/16 = 607 and other
        // types give 3240/4 = 810.
        if (devType == 9) {
            frame_height = (frame_width * 9) / 16;
        } else {
            frame_height = (frame_width * 3) / 4;
        }

        surfaceView.getHolder().setFixedSize(frame_width, frame_height);

    }

    /**
     * Pads a single-character number to two digits: 7 gives "07" and 12 stays "12". -5 is already
     * two characters, so it is left as "-5".
     */
    public String format(int i) {
        String s = i + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    @Override
    public void onBackPressed() {
        hangUpCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Losing the foreground for any reason ends the call and finishes the screen.
        hangUpCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unmutes the stream and restores the volume from onCreate, then turns the speakerphone
        // off.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        mDialog = null;
        closeSpeaker();
    }

    int width = 640;
    int height = 480;
    long waitTime = 5000L;
    long touchTime = 0L;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lock:
                if (null == deviceInfo) {
                    ToastUtil.showToast(this, "请先绑定中控锁");
                    return;
                } else {
                    // The lock's own password screen asks for the password and opens the lock.
                    Intent lockIntent = new Intent(this, OpenLock.class);
                    // Both ids are passed as strings; OpenLock is started with request code 0.
                    lockIntent.putExtra("deviceTypeId", String.valueOf(deviceInfo.getDeviceTypeId()));
                    lockIntent.putExtra("deviceId", String.valueOf(deviceInfo.getDeviceId()));
                    lockIntent.putExtra(OpenLock.PASSWORD_ACTION, 2);
                    startActivityForResult(lockIntent, 0);
                }
                break;
            case R.id.tv_camera:
                String videoPath = getCamPath();
                if (createDirectory(videoPath)) {
                    // StringUtils.join with no separator gives the directory followed by "<current
                    // millis>.jpg".
                    String snapFilePath = StringUtils.join(new String[]{videoPath, String.valueOf(System.currentTimeMillis()), ".jpg"});
                    if (devType == 9) {
                        height = 360;
                    }
                    // The success toast is shown right after the capture request, without waiting
                    // for any result from the binder.
                    binder.equesSnapCapture(5, snapFilePath);
                    ELog.showToastLong(this, getString(R.string.capture_success_path) + snapFilePath);
                } else {
                    ELog.showToastLong(this, R.string.capture_failure);
                }
                break;
            case R.id.tv_hangup_bg:
                hangUpCall();
                break;
            case R.id.tv_mute: {
                // Before the call opens, mute taps do nothing, so the flag and the button text
                // stay as they are.
                if (callId != null) {
                    isMuteFlag = !isMuteFlag;
                    setAudioMute();
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Both volume keys act on the music stream with on-screen UI and a feedback sound.
                // They return true, so the system never handles them.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callSpeakerSetting(true);
                    break;
                case MotionEvent.ACTION_UP:
                    callSpeakerSetting(false);
                    break;
            }
            // Returning true consumes the whole gesture, so ACTION_UP reaches this listener after
            // ACTION_DOWN.
            return true;
        }
    }

    public void openSpeaker() {
        try {
            // Fetches the AudioManager again and snapshots the volume. It enables the speakerphone
            // only when it is off, and then sets the volume back to the level read before the
            // switch.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeSpeaker() {
        try {
            // Does nothing when the speakerphone is already off. Otherwise it keeps the current
            // volume across the route change.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void setAudioMute() {
        // Muting silences the stream and, once a call exists, disables both playback and
        // recording. Unmuting restores the onCreate volume and returns to listen mode through
        // callSpeakerSetting(false), which turns playback and the speaker back on.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);
        if (isMuteFlag) {
            if (callId != null) {
                binder.equesAudioPlayEnable(false, callId);
                binder.equesAudioRecordEnable(false, callId);
            }
            btnMute.setText(R.string.mute_mode);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            callSpeakerSetting(false);
            btnMute.setText(R.string.out_mode);
        }
    }

    private void hangUpCall() {
        // Closes the call on the binder only if it has opened; the screen finishes in either case.
        if (callId != null) {
            binder.equesCloseCall(callId);
        }
        finish();
    }

    /**
     * Set in onServiceConnected; it stays null before the connection, which is why surfaceCreated
     * checks it.
     */
    private SmartOfficeService.SmartOfficeBinder binder = null;
    private boolean isBound = false;

    private MyApplication mAppContext = null;

    /////////////////////////////////// binding and binder ///////////////////////////////

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SmartOfficeService.SmartOfficeBinder) service;
            // Registers this activity for service events, so a "close" event from
            // inCommingCallBack finishes the screen.
            binder.registerInComingListener(VideoCallActivity.this);
            SurfaceHolder holder = surfaceView.getHolder();
            // Opens the call here only if none exists yet and the surface is already valid.
            // Otherwise surfaceCreated opens it later.
            if (callId == null && holder.getSurface() != null && holder.getSurface().isValid()) {
                if (hasVideo) {
                    callId = binder.equesOpenCall(uid, holder.getSurface(), false);
                } else {
                    callId = binder.equesOpenCall(uid, surfaceView, null, true);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }

    };

    /////////////////////////////////// binding and binder ///////////////////////////////


    public boolean hasSDCard() {  // 判断是否有sd卡
        // True only when the external storage state is MEDIA_MOUNTED.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the external storage root if it is mounted, otherwise the data directory. Either
     * path ends with a slash, ready for the appended segments.
     */
    public String getRootFilePath() {
        if (hasSDCard()) {// 判断是否有sd卡
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";// filePath:/sdcard/
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/";// filePath: /data/
        }
    }

    public String getCamPath() {
        return getRootFilePath() + "Pelmevia" + File.separator + "SmartOfficeEques" + File.separator + "zhuapai"
                + File.separator;
    }

    /**
     * A null path gives false, an existing path gives true, and otherwise the result of mkdirs,
     * which also creates missing parent directories.
     */
    public boolean createDirectory(String path) {
        if (path == null) {
            return false;
        }
        File destDir = new File(path);
        if (destDir.exists()) {
            return true;
        } else {
            return destDir.mkdirs();
        }

    }

    @Override
    public void inCommingCallBack(String res, JSONObject json) {
        // Only the "close" result is handled; every other result and its JSON are ignored.
        if ("close".equals(res)) {
            finish();
        }
    }

    public void openThisLock(final Integer deviceTypeId, final Long deviceId) {
        // Builds the base request parameters, adds the lock command, type, id and password, and
        // shows the dialog until either callback dismisses it.
        Map<String, Object> params = HttpUtil
                .getBaseRequestParams(this);
        params.put("commandIdentification", "1");
        params.put("deviceTypeId", deviceTypeId);
        params.put("deviceId", deviceId);
        params.put("smartLockPassword", "000000");

        //开锁弹出框
        mDialog.show();
        HttpUtil.sendCommonHttpRequest(this, null,
                R.string.device_offline_state, GlobalParams
                        .getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this), params,
                new HttpUtil.HttpRequestCallBack() {

                    @Override
                    protected void onSuccess(String responseContent)
                            throws Exception {
                        dismissDialog();
                        JSONObject json = new JSONObject(responseContent);
                        Integer status = json.getInt("status");
                        String responseText = json.getString("responseText");
                        // A non-zero status shows the server's responseText. Status 0 records the
                        // lock's first status field as on in the local device data.
                        if (status != 0) {
                            ToastUtil.showToast(mAppContext,
                                    responseText);
                        } else {
                            String statusField = DeviceStatusFieldEnum.DEVICE_FIRST_STATUS
                                    .getStatusField();
                            Integer statusValue = DeviceStatusEnum.DEVICE_FIRST_ON
                                    .getIdentification();
                            HelperUtil.updateDeviceStatus(
                                    VideoCallActivity.this, deviceTypeId, deviceId,
                                    statusField, statusValue);
                        }

                    }

                    @Override
                    protected void onFailure(Context context,
                                             String errorCode, String errorMsg, Request request,
                                             Response response, Exception e) throws Exception {
                        dismissDialog();
                    }

                });
    }

    private void dismissDialog() {
        // Dismisses only when the dialog exists and is showing, and the activity is not finishing.
        // mDialog is null after onDestroy.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

}
