/*
 * Shows a full-screen alert over the lock screen for an unlock event or an alarm message carried
 * in the launching intent's extras, and closes when the confirm button is pressed. onCreate sets
 * the window flags and layout, then hands the extras to showPicturePopupWindow, which binds the
 * views and picks the rows to show from "type" and, for type 7, from the key type. For
 * fingerprint, card and remote keys it looks up a locally stored SmartLockPicture record to fill
 * in the name and picture. Later intents reach the same instance through onNewIntent, and the
 * isAlert flag decides whether such an intent redraws the screen.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.MainActivity;
import com.pelmevia.base.uibase.util.DensityUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.SmartLockPicture;
import com.pelmevia.smartlock.constant.SmartLockKeyTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UnlockPictureShowActivity extends ChangableActivity {
    /**
     * Set when a type 8 message starts the alert sound; the next onNewIntent then only clears it
     * instead of redrawing, so exactly one intent arriving after an alarm is ignored.
     */
    private boolean isAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window win = getWindow();
        // Lets the window appear above the keyguard and dismiss it, so the event can be seen
        // without unlocking the device first.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Keep-screen-on holds the display lit for as long as this window is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 点亮屏幕
        setContentView(R.layout.unlock_picture_show_alarm);

        // Runs after setContentView so the decor view already exists when its system UI flags are
        // set.
        hideVirtualButtons();
        // The launching intent is expected to carry extras; their "type" key selects what is
        // shown.
        showPicturePopupWindow(this.getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest event for any later
        // reader.
        setIntent(intent);
        // Example: after a type 8 alarm sets isAlert, the next intent only resets the flag and the
        // alarm stays on screen; the intent after that is drawn normally.
        if (!isAlert) {
            showPicturePopupWindow(intent.getExtras());
        } else {
            isAlert = false;
        }
    }

    @SuppressLint("NewApi")
    private void hideVirtualButtons() {
        // A failure to change the system UI flags is only printed, so it does not stop the alert
        // from showing.
        try {
            // 隐藏导航栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picture box size in pixels, computed from the visible window frame in the type 7 branch and
     * given both to the image view's layout params and to updateImage.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    @SuppressLint("InflateParams")
    private void showPicturePopupWindow(Bundle extras) {
        // Without a "type" extra there is nothing to show, so the activity closes at once.
        if (extras.containsKey("type")) {
            // Views are looked up again on each call, including calls made from onNewIntent.
            this.ll_popup_top = (LinearLayout) this.findViewById(R.id.ll_popup_top);
            this.itemConfirmBT = (Button) this.findViewById(R.id.itemConfirmBT);
            this.itemConfirmBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismissPicturePopupWindow();
                }
            });
            this.value_time_item = (TextView) this.findViewById(R.id.value_time_item);
            this.pop_pic_keyIdLL = (LinearLayout) this.findViewById(R.id.pop_pic_keyIdLL);
            this.pop_pic_userLL = (LinearLayout) this.findViewById(R.id.pop_pic_userLL);
            this.pop_pic_cnameLL = (LinearLayout) this.findViewById(R.id.pop_pic_cnameLL);
            this.value_keytype_item = (TextView) this.findViewById(R.id.value_keytype_item);
            this.value_keyid_item = (TextView) this.findViewById(R.id.value_keyid_item);
            this.value_user_item = (TextView) this.findViewById(R.id.value_user_item);
            this.value_cname_item = (TextView) this.findViewById(R.id.value_cname_item);
            this.pop_item_picIV = (ImageView) this.findViewById(R.id.pop_item_picIV);
            this.value_keyid_user_item_sp = this.findViewById(R.id.value_keyid_user_item_sp);
            this.ll_popup_message = (LinearLayout) this.findViewById(R.id.ll_popup_message);
            this.title_text = (TextView) this.findViewById(R.id.title_text);
            this.content_text = (TextView) this.findViewById(R.id.content_text);
            // Type 7 fills the key and picture rows according to the key type; type 8 shows only
            // the title and message and starts the alert sound; any other value matches no case,
            // so the views keep their layout state.
            switch(extras.getInt("type")){
                case 7:
                    // Any exception in this branch, including the one thrown for missing remote
                    // user data, is caught below and closes the activity.
                    try {
                        // A missing key type is stored as UNKNOWN so the enum lookup below has a
                        // value; the Bundle is changed in place.
                        if (!extras.containsKey("keyType")) {
                            extras.putInt("keyType", SmartLockKeyTypeEnum.UNKNOWN.getIdentification());
                        }

                        // getLong yields 0 when the key is absent, which formats as the epoch
                        // start rather than failing.
                        Long timestamp = extras.getLong("timestamp");
                        this.value_time_item.setText(DateUtil.getDateTime(new Date(timestamp)));
                        final int keyType = extras.getInt("keyType");
                        final int deviceTypeId = extras.getInt("deviceTypeId");
                        final long deviceId = extras.getLong("deviceId");

                        // 当前窗口的区域
                        Rect frame = new Rect();
                        // The visible frame leaves out areas such as the status bar, so the
                        // picture box is sized from the space the window can actually use.
                        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        // measure(0, 0) passes unspecified specs, so the header reports its
                        // natural height before layout has run.
                        this.ll_popup_top.measure(0, 0);
                        // Example: a 1080 px wide frame where dip2px(20) gives 60 leaves a width
                        // of 1020 px.
                        this.imgWidth = frame.width() - DensityUtil.dip2px(this, 20);
                        // Height is the frame minus the header's measured height and a 76 dp
                        // margin; for example, 1920 - 300 - 228 = 1392 px when 76 dp converts to
                        // 228 px.
                        this.imgHeight = frame.height() - this.ll_popup_top.getMeasuredHeight() - DensityUtil.dip2px(this, 76);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(this.imgWidth, this.imgHeight);
                        this.pop_item_picIV.setLayoutParams(linearLayoutParams);
                        final SmartLockKeyTypeEnum smartLockKeyTypeEnum = SmartLockKeyTypeEnum.getSmartLockKeyTypeEnumByIdentification(keyType);
                        // The label is the string resource named after the key type code in lower
                        // case, so a code "Abc" looks up sl_keytype_abc; Locale.US keeps the
                        // lower-casing independent of the device language.
                        this.value_keytype_item.setText(HelperUtil.getStringResId(this, this.getResources(), String.format(Locale.getDefault(), "sl_keytype_%s", smartLockKeyTypeEnum.getCode().toLowerCase(Locale.US))));
                        switch (smartLockKeyTypeEnum) {
                            case FINGERPRINT:
                            case RFIDCARD:
                                //需要显示picture
                                this.ll_popup_top.setVisibility(View.VISIBLE);
                                this.pop_pic_keyIdLL.setVisibility(View.VISIBLE);
                                this.pop_pic_cnameLL.setVisibility(View.VISIBLE);
                                this.pop_pic_userLL.setVisibility(View.GONE);
                                this.value_keyid_user_item_sp.setVisibility(View.VISIBLE);
                                this.ll_popup_message.setVisibility(View.GONE);

                                // String.valueOf on a null key id shows the text "null" instead of
                                // throwing.
                                final String keyId = extras.getString("keyId");
                                this.value_keyid_item.setText(String.valueOf(keyId));
                                //查询本地图片记录
                                SmartLockPicture smartLockPicture = null;
                                String cname = null;
                                String urlCoverFilePath = null;

                                // The stored picture record is matched on device type, device id,
                                // key type and key id together.
                                Map<String, Object> filterMap = new HashMap<>();
                                filterMap.put("deviceTypeId", deviceTypeId);
                                filterMap.put("deviceId", deviceId);
                                filterMap.put("keyType", keyType);
                                filterMap.put("keyId", keyId);

                                smartLockPicture = HelperUtil.getEntityByfilterMap(this, SmartLockPicture.class, filterMap);
                                // When no record matches, the name and path stay null: the name
                                // view is cleared and updateImage receives a null path.
                                if (smartLockPicture != null) {
                                    cname = smartLockPicture.getCname();
                                    urlCoverFilePath = smartLockPicture.getPictureFilePath();
                                }

                                this.value_cname_item.setText(cname);
                                // For this device type the picture view is hidden and no image is
                                // loaded, while the name row still shows.
                                if(deviceTypeId == DeviceTypeHandlerEnum.SMART_MING_CHUANG_LOCK.getId()){
                                    this.pop_item_picIV.setVisibility(View.GONE);
                                }else{
                                    this.pop_item_picIV.setVisibility(View.VISIBLE);
                                    // The width and height passed here are the same ones set on
                                    // the view's layout params above.
                                    SmartLockChosePicture.updateImage(this.pop_item_picIV, urlCoverFilePath, this.imgWidth, this.imgHeight, -1);
                                }

                                break;
                            // Remote unlocks identify a user rather than a key, so the user row
                            // takes the place of the key id row.
                            case REMOTE:
                                //需要显示picture
                                this.ll_popup_top.setVisibility(View.VISIBLE);
                                this.pop_pic_keyIdLL.setVisibility(View.GONE);
                                this.pop_pic_userLL.setVisibility(View.VISIBLE);
                                this.pop_pic_cnameLL.setVisibility(View.VISIBLE);
                                this.value_keyid_user_item_sp.setVisibility(View.VISIBLE);
                                this.ll_popup_message.setVisibility(View.GONE);

                                String userName = extras.getString("userName");
                                Long userId = extras.getLong("userId");
                                // A missing user name throws, and the catch turns that into
                                // closing the activity.
                                if(userName == null || userId == null){
                                    throw new Exception();
                                }else{
                                    final String userRealName = extras.getString("userRealName");//不进行检测是否为null

                                    // The user row text is built from the user name together with
                                    // the real name, which may be null.
                                    this.value_user_item.setText(SmartLockChosePicture.getUserInfo(userName, userRealName));

                                    //查询本地图片记录
                                    SmartLockPicture smartLockPicture1 = null;
                                    String cname1 = null;
                                    String urlCoverFilePath1 = null;

                                    // Remote records are matched on user id and user name instead
                                    // of a key id.
                                    Map<String, Object> filterMap1 = new HashMap<>();
                                    filterMap1.put("deviceTypeId", deviceTypeId);
                                    filterMap1.put("deviceId", deviceId);
                                    filterMap1.put("keyType", keyType);
                                    filterMap1.put("userId", userId);
                                    filterMap1.put("userName", userName);

                                    smartLockPicture1 = HelperUtil.getEntityByfilterMap(this, SmartLockPicture.class, filterMap1);
                                    if (smartLockPicture1 != null) {
                                        cname1 = smartLockPicture1.getCname();
                                        urlCoverFilePath1 = smartLockPicture1.getPictureFilePath();
                                    }

                                    this.value_cname_item.setText(cname1);
                                    if(deviceTypeId == DeviceTypeHandlerEnum.SMART_MING_CHUANG_LOCK.getId()){
                                        this.pop_item_picIV.setVisibility(View.GONE);
                                    }else{
                                        this.pop_item_picIV.setVisibility(View.VISIBLE);
                                        SmartLockChosePicture.updateImage(this.pop_item_picIV, urlCoverFilePath1, this.imgWidth, this.imgHeight, -1);
                                    }

                                }
                                break;
                            // Password unlocks show only the header with time and key type, and no
                            // picture record is looked up.
                            case PASSWORD:
                                this.ll_popup_top.setVisibility(View.VISIBLE);
                                this.pop_pic_keyIdLL.setVisibility(View.GONE);
                                this.pop_pic_userLL.setVisibility(View.GONE);
                                this.value_keyid_user_item_sp.setVisibility(View.GONE);
                                this.pop_pic_cnameLL.setVisibility(View.GONE);
                                this.pop_item_picIV.setVisibility(View.GONE);
                                this.value_keyid_user_item_sp.setVisibility(View.GONE);
                                this.ll_popup_message.setVisibility(View.GONE);
                                break;
                            // Any other key type, including UNKNOWN, shows the title and message
                            // extras instead of key details.
                            default:
                                this.ll_popup_top.setVisibility(View.GONE);
                                this.pop_pic_keyIdLL.setVisibility(View.GONE);
                                this.pop_pic_userLL.setVisibility(View.GONE);
                                this.pop_item_picIV.setVisibility(View.GONE);
                                this.pop_pic_cnameLL.setVisibility(View.GONE);
                                this.ll_popup_message.setVisibility(View.VISIBLE);

                                final String msgTitle = extras.getString("title");
                                final String msgContent = extras.getString("msg");
                                this.title_text.setText(msgTitle);
                                this.content_text.setText(msgContent);
                                break;
                        }
                    }catch (Exception e){
                        this.dismissPicturePopupWindow();
                    }
                    break;
                // Type 8 hides every key row and the picture and shows only the message block.
                case 8:
                    this.ll_popup_top.setVisibility(View.GONE);
                    this.pop_pic_keyIdLL.setVisibility(View.GONE);
                    this.pop_pic_userLL.setVisibility(View.GONE);
                    this.pop_item_picIV.setVisibility(View.GONE);
                    this.pop_pic_cnameLL.setVisibility(View.GONE);

                    this.ll_popup_message.setVisibility(View.VISIBLE);

                    final String msgTitle = extras.getString("title");
                    final String msgContent = extras.getString("msg");
                    this.title_text.setText(msgTitle);
                    this.content_text.setText(msgContent);

                    // Set before the sound starts so that the next intent does not replace this
                    // alarm.
                    this.isAlert = true;
                    // dismissPicturePopupWindow calls stopSound before finishing, which is how the
                    // confirm button ends this alert.
                    this.playAlertSound(0, -1, msgTitle, msgContent);
                    break;
            }
        } else {
            // Closing here also runs stopSound, even though nothing was shown.
            this.dismissPicturePopupWindow();
        }
    }

    private LinearLayout pop_pic_keyIdLL;

    private LinearLayout pop_pic_userLL;

    private LinearLayout pop_pic_cnameLL;

    private TextView value_keytype_item;

    private TextView value_keyid_item;

    private TextView value_user_item;

    private TextView value_cname_item;

    private ImageView pop_item_picIV;

    private View value_keyid_user_item_sp;

    private LinearLayout ll_popup_top;

    private TextView value_time_item;

    private Button itemConfirmBT;

    private LinearLayout ll_popup_message;

    private TextView title_text;

    private TextView content_text;

    /**
     * Opens MainActivity as a launcher main intent; NEW_TASK is needed because the given Context
     * may not be an Activity, and RESET_TASK_IF_NEEDED lets an existing app task be reset when it
     * is brought to the front.
     */
    public static void toApp(Context _this) {

        Intent intent = new Intent(Intent.ACTION_MAIN);

        Bundle bundle = new Bundle();

        // The flag travels in the extras for MainActivity to read.
        bundle.putBoolean("toEventActivityFlag", true);

        intent.putExtras(bundle);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setClass(_this, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        _this.startActivity(intent);

    }

    /**
     * Stops the alert sound before finishing so that it does not outlive the screen.
     */
    private void dismissPicturePopupWindow() {
        this.stopSound();

        this.finish();
    }
}
