/*
 * Runs a remote-control screen: it reads the remote and device identifiers from the launching
 * intent, binds each button listed in RemoterOtherButtonEnum to a layout view found by a generated
 * id name, and sends presses to the server as either control or learn commands. Two flags decide
 * what a press does. activeLearn is switched on by the learn button. passiveLearn is set when the
 * server answers a control command with status -31. Together they choose between sending control,
 * entering learn mode at once, or first showing a guide panel. Long-pressing one of the four
 * custom keys opens a rename dialog. Renaming and onCreate both fetch the custom key names and
 * write them onto those buttons.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.RemoterKeyInfo;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.remote.constant.RemoterOtherButtonEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.uibase.dialog.alert.SweetInputAlertDialog;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterOther2 extends ChangableActivity {

    @IocView(click="back",id=R.id.back)
    private ImageView back;
    @IocView(click="navigation",id=R.id.remote_tv_navBT)
    private Button navBT;
    @IocView(click="number",id=R.id.remote_tv_input_numBT)
    private Button numBT;
    @IocView(click="goShows",id=R.id.remote_tv_webviewBT)
    private Button webviewBT;
    @IocView(id = R.id.remote_input_numRL)
    private RelativeLayout numRL;
    @IocView(id = R.id.remote_input_navRL)
    private RelativeLayout navRL;
    @IocView(id=R.id.remote_tv_guide_fRL)
    private RelativeLayout guideFRL;
    @IocView(id=R.id.remote_tv_guide_sRL)
    private RelativeLayout guideSRL;
    /**
     * Its id follows the same "remote_other_" + identification pattern that getClickButton builds.
     * learnControl, setStatus and onResume switch its background between the learn-on and
     * learn-off drawables.
     */
    @IocView(id = R.id.remote_other_8)
    private Button olearnBT;
    @IocView(id=R.id.remote_tv_guide_confirmfBT)
    private Button confirmfBT; 
    @IocView(id=R.id.remote_tv_guide_cannelfBT)
    private Button cannelfBT;
    @IocView(id = R.id.remote_timerIV)
    private ImageView timerIV;
    @IocView(id=R.id.remote_tv_guide_noticeIV)
    private ImageView noticeIV;
    @IocView(id=R.id.remote_tv_guide_confirmBT)
    private Button confirmBT;
    @IocView(id=R.id.remote_tv_guide_cannelBT)
    private Button cannelBT;
    @IocView(id=R.id.remote_tv_mainLL)
    private LinearLayout mainLL;
    @IocView(id = R.id.appContentTitle)
    private TextView appContentTitleTV;
    
    private Gson gson;
    private Context mContext;
    /**
     * Shared by every handler: each click or long press stores its enum here first.
     * getRequestParams and the rename request read it, so it must be set before actionButton runs.
     */
    private RemoterOtherButtonEnum currentButtonEnum = null;
    private long remoterUserModelId;  //用户配置的遥控器的实例id
    private int deviceTypeId;   //设备类型id
    private long deviceId;   //设备id
    private int remoterTypeId; //遥控器类型id
    private int remoterModelId; //遥控器型号id
    /**
     * Holds the custom key buttons in the order the enum loop meets KEY1 to KEY4. getKeyNames
     * writes names into it by position 0 to 3.
     */
    private List btnViews = new ArrayList();
    private static final int ENTER_LEARN = 2;
    private static final int SEND_CONTROL = 5;
    /**
     * Set by the learn button through learnControl: while true, a key press enters learn mode
     * instead of sending control.
     */
    private boolean activeLearn = false;
    /**
     * Set when the server reports an unlearned key and the user agrees to learn. It makes goGuide
     * show the first guide panel.
     */
    private boolean passiveLearn = false;
    /**
     * Toggled by the notice icon on the second guide panel. When true, learnControl turns on
     * activeLearn without showing that guide.
     */
    private boolean noticeNomore = false;
    public static final int OTHER_TYPEID = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer icon from the shared layout is hidden because nothing here uses it.
        timerIV.setVisibility(View.GONE);
        
        // Every identifier used in later requests comes from these extras, so they are read before
        // any listener can fire.
        Bundle bundle = getIntent().getExtras();
        remoterUserModelId = bundle.getLong("remoterUserModelId");
        deviceTypeId = bundle.getInt("deviceTypeId");
        deviceId = bundle.getLong("deviceId");
        remoterTypeId = bundle.getInt("remoterTypeId");
        remoterModelId = bundle.getInt("remoterModelId");
        String modelName = bundle.getString("remoterUserModelName");
        findViewById(R.id.custom_key_ll).setVisibility(View.VISIBLE);
        appContentTitleTV.setText(modelName);
        init();
        
        //设置监听
        final RemoterOtherButtonEnum[] robes = RemoterOtherButtonEnum.values();
        // For each enum value, the loop finds its button and attaches the behaviour for that kind
        // of key. A value with no matching view is skipped by the null checks.
        for(final RemoterOtherButtonEnum remoteOtherButtonEnum:robes){
            Button tv = getClickButton(remoteOtherButtonEnum.getIdentification());
            switch (remoteOtherButtonEnum) {
            case SEARCH_OR_LEARN:
                if(tv != null){
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The learn button only toggles active learning and sends no request
                            // itself.
                            currentButtonEnum = remoteOtherButtonEnum;
                            learnControl();
                        }
                    });
                }
                break;
            // Custom keys are recorded in btnViews so fetched names can be written onto them. They
            // also get a rename dialog on long press.
            case KEY1: case KEY2: case KEY3: case KEY4:
                if(tv != null){
                    btnViews.add(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentButtonEnum = remoteOtherButtonEnum;
                            if(activeLearn){
                                goGuide();
                            }else{
                                actionButton(SEND_CONTROL);
                            }
                        }
                    });
                    tv.setOnLongClickListener(new View.OnLongClickListener() {
                        
                        @Override
                        public boolean onLongClick(View v) {
                            // The pressed key is stored so the confirm handler sends its
                            // identification as "sel".
                            currentButtonEnum = remoteOtherButtonEnum;
                            final SweetInputAlertDialog sweetAlertDialog = new SweetInputAlertDialog(RemoterOther2.this);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            String buttonConfirm = getResources().getString(R.string.confirm);
                            sweetAlertDialog.setConfirmText(buttonConfirm);
                            String title = getResources().getString(R.string.modify_key);
                            sweetAlertDialog.setTitleText(title);
                            sweetAlertDialog.showCancelButton(true);
                            String buttonCancle = getResources().getString(R.string.cancel);
                            sweetAlertDialog.setCancelText(buttonCancle);
                            sweetAlertDialog.setCancelClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetInputAlertDialog sweetAlertDialog, View v) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            sweetAlertDialog.setConfirmClickListener(new SweetInputAlertDialog.OnSweetClickListener() {
                                
                                @Override
                                public void onClick(final SweetInputAlertDialog sweetAlertDialog, View v) {
                                    EditText input = sweetAlertDialog.getInputEditText();
                                    // The trimmed name must be non-empty. It must also be at most
                                    // 6 by StringUtil.strLength, otherwise a toast is shown and
                                    // the dialog stays open.
                                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                                        ToastUtil.showToast(RemoterOther2.this, R.string.input_contact_name);
                                        return;
                                    }else if (StringUtil.strLength(input.getText().toString().trim()) > 6) {
                                        ToastUtil.showToast(RemoterOther2.this, R.string.key_name_length);
                                        return;
                                    }else{
                                        // The gateway id of the stored device is sent along with
                                        // the rename.
                                        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(RemoterOther2.this, deviceTypeId, deviceId);
                                        String url = GlobalParams.getRemoterModifyRemoteCommonHttpRequestURL(RemoterOther2.this);
                                        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(RemoterOther2.this);
                                        // requestFlag 1 on the same URL that getKeyNames calls
                                        // with 0 selects a rename instead of a fetch.
                                        requestParams.put("requestFlag", 1);  //修改按键名称
                                        requestParams.put("deviceTypeId", deviceTypeId);
                                        requestParams.put("deviceId", deviceId);
                                        requestParams.put("remoterUserModelId", remoterUserModelId);
                                        requestParams.put("sel", currentButtonEnum.getIdentification());
                                        requestParams.put("remoterButtonName", input.getText().toString().trim());
                                        requestParams.put("gateWayId", deviceInfo.getGateWayId());
                                        String loadingTitle = getResources().getString(R.string.loading);
                                        HttpUtil.sendCommonHttpRequest(RemoterOther2.this, loadingTitle, null, null, url, requestParams,
                                                new HttpUtil.HttpRequestSuccessCallBack() {
                                                    @Override
                                                    protected void success(JSONObject obj) throws Exception {
                                                        String msg = obj.getString("responseText");
                                                        ToastUtil.showToast(RemoterOther2.this, msg);
                                                        // On success the dialog closes and all names are
                                                        // fetched again, so the renamed button shows the
                                                        // server's stored name.
                                                        sweetAlertDialog.dismiss();
                                                        getKeyNames();
                                                    }
                                                });
                                    }
                                }
                            });
                            sweetAlertDialog.show();
                            //显示原来的名称
                            try {
                                // The input is filled with the button's current label and the
                                // cursor is placed at its end. Any failure here is only logged,
                                // and the dialog stays usable.
                                EditText input = sweetAlertDialog.getInputEditText();
                                String contactName = ((TextView) v).getText().toString();
                                input.setHint(R.string.please_input_key_name);
                                input.setText(contactName);
                                input.setSelection(contactName.length());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The long press is reported as consumed.
                            return true;
                        }
                    });
                }
            // The custom-key case has no break, so custom keys also pass through here. This
            // replaces their click listener with one that does the same thing, while the
            // long-press listener stays.
            default:
                if(tv != null){
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentButtonEnum = remoteOtherButtonEnum;
                            if(activeLearn){
                                goGuide();
                            }else{
                                actionButton(SEND_CONTROL);
                            }
                        }
                    });
                }
                break;
            
            }
        }
        // Loads the custom key names once all buttons are bound and btnViews is filled.
        getKeyNames();
    }
    
    /**
     * In active learning, a press goes straight to ENTER_LEARN. In passive learning, the first
     * guide panel replaces the main layout. Its confirm button sends ENTER_LEARN for the key
     * stored in currentButtonEnum, and its cancel button only restores the layout. With neither
     * flag set, nothing happens.
     */
    protected void goGuide(){
        if(activeLearn){
            actionButton(ENTER_LEARN);
        }else if(passiveLearn){
            guideFRL.setVisibility(View.VISIBLE);
            mainLL.setVisibility(View.GONE);
            cannelfBT.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mainLL.setVisibility(View.VISIBLE);
                    guideFRL.setVisibility(View.GONE);
                    passiveLearn = false;
                }
            });
            confirmfBT.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mainLL.setVisibility(View.VISIBLE);
                    guideFRL.setVisibility(View.GONE);
                    passiveLearn = true;
                    // actionButton clears passiveLearn again as soon as the request is queued, so
                    // each learn prompt covers a single key.
                    actionButton(ENTER_LEARN);
                }
            });
        }
    }

    /**********************
     * 方法名称: init
     * 功能描述: 初始化
     *********************/
    private void init() {
        mContext = this;
    }
    
    /**********************
     * 方法名称: setStatus
     * 功能描述: 根据自动学习状态设置学习按钮背景
     *********************/
    private void setStatus(){
        // Called from onResume after active learning is cleared, so the button shows the off
        // drawable.
        if(activeLearn){
            olearnBT.setBackgroundResource(R.drawable.other_learn_on);
        }else{
            olearnBT.setBackgroundResource(R.drawable.other_learn);
        }
    }
    
    
    /**
     * Sends the command for currentButtonEnum with flag 2 (learn) or 5 (control). Status 0 is
     * silent, -31 asks to learn the key, and any other nonzero status shows the server text.
     */
    protected void actionButton(int flag) {
        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space, GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this), getRequestParams(flag),
                new HttpUtil.HttpRequestCallBack() {

                    @Override
                    protected void onSuccess(String responseMsg) throws Exception {
                        gson = new Gson();
                        Login login = gson.fromJson(responseMsg, Login.class);
                        int status = login.getStatus();
                        // For example, a control press on an unlearned key returns -31.
                        // needLearn's confirm sets passiveLearn and calls goGuide, which shows the
                        // guide, and confirming there sends ENTER_LEARN.
                        if (-31 == status) {
                            //提示进入学习模式
                            needLearn();
                        } else if (status != 0) {
                            ToastUtil.showToast(mContext, login.getResponseText());
                        } 
                    }
                });
        // This runs right after the request is handed off, before any response arrives. So
        // passiveLearn is false when the callback runs, until needLearn sets it again.
        passiveLearn = false;
    }
    
    /**
     * Only the confirm button has a listener here. Cancelling leaves passiveLearn false, so the
     * next press sends control again.
     */
    protected void needLearn() {
        DialogUtil.showCancelConfirmDialog(this, R.string.enter_learning_mode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passiveLearn = true;
                goGuide();
            }
        });
    }
    
    /**********************
     * 方法名称: learnControl
     * 功能描述: 切换自动学习模式
     *********************/
    public void learnControl(){
        // Turning learning on sets the learn drawable at once. activeLearn becomes true either
        // right away, when the notice is suppressed, or only after confirming the second guide.
        // Cancelling the guide restores the off drawable.
        if(!activeLearn){
            olearnBT.setBackgroundResource(R.drawable.other_learn_on);
            if(noticeNomore){
                activeLearn = true;
            }else{
                guideSRL.setVisibility(View.VISIBLE);
                mainLL.setVisibility(View.GONE);
                confirmBT.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mainLL.setVisibility(View.VISIBLE);
                        guideSRL.setVisibility(View.GONE);
                        activeLearn = true;
                    }
                });
                cannelBT.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mainLL.setVisibility(View.VISIBLE);
                        guideSRL.setVisibility(View.GONE);
                        activeLearn = false;
                        olearnBT.setBackgroundResource(R.drawable.other_learn);
                    }
                });
                // The notice icon toggles noticeNomore and its checked drawable. The value lasts
                // for the activity's life and suppresses this guide on later toggles.
                noticeIV.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(noticeNomore){
                            noticeNomore = false;
                            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
                        }else{
                            noticeNomore = true;
                            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice_ok);
                        }
                    }
                });
            }
        }else{
            // Turning learning off resets the notice icon's drawable but leaves noticeNomore as it
            // was.
            activeLearn = false;
            olearnBT.setBackgroundResource(R.drawable.other_learn);
            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
        }
    }
    
    /**
     * For example, identification 8 gives "remote_other_8", which is the id name of the learn
     * button field.
     */
    public String getBTIdFieldName (int identification) {
        return "remote_other_"+identification;
    }
    
    public Button getClickButton(int identification) {
        // The id is resolved by name at runtime. Any result not above zero means the layout has no
        // such view, and null is returned.
        int btIdresId = HelperUtil.getViewResId(this, getResources(), getBTIdFieldName(identification));
        if (btIdresId > 0) {
            Button button = (Button) findViewById(btIdresId);
            return button;
        }
        return null;
    }

    /**
     * 
     * 方法名称: getRequestParams 
     * 参数: @param flag 2表示进入学习，5表示发送控制
     * 功能描述: 得到请求参数
     */
    private Map<String, Object> getRequestParams(int flag) {
        // Reads currentButtonEnum, which must be non-null. Every caller is reached only after a
        // handler has set it.
        int selFlag = currentButtonEnum.getIdentification();
        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(this);
        requestParams.put("commandIdentification", flag); 
        requestParams.put("userDefined", 0);
        requestParams.put("remoterUserModelId", remoterUserModelId);
        requestParams.put("deviceTypeId", deviceTypeId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("remoterTypeId", remoterTypeId);
        requestParams.put("remoterModelButtonCode", currentButtonEnum.getCode());
        // This repeats the key put above with the same flag, so the map still holds a single entry
        // for it.
        requestParams.put("commandIdentification", flag); //2表示进入学习，5表示发送控制
        requestParams.put("remoterModelId", remoterModelId);
        requestParams.put("remoterKey", selFlag);
        requestParams.put("sel",selFlag);
        return requestParams;
    }
    
    /**********************
     * 方法名称: getKeyNames
     * 功能描述: 获取自定义名称
     *********************/
    private void getKeyNames(){
        // requestFlag 0 asks for the stored custom names. The gateway id comes from the stored
        // device info, as in the rename request.
        DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(RemoterOther2.this, deviceTypeId, deviceId);
        String url = GlobalParams.getRemoterModifyRemoteCommonHttpRequestURL(this);
        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(this);
        requestParams.put("requestFlag", 0);  //获取自定义名称
        requestParams.put("deviceTypeId", deviceTypeId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("remoterUserModelId", remoterUserModelId);
        requestParams.put("gateWayId", deviceInfo.getGateWayId());
        HttpUtil.sendCommonHttpRequest(this, null, null, null, url, requestParams,
                new HttpUtil.HttpRequestSuccessCallBack() {
                    @Override
                    protected void success(JSONObject response) throws Exception {
                        int status = response.getInt("status");
                        if (0 == status) {
                            String commonList = response.getString("commonList");
                            // commonList is a JSON string that Gson parses into RemoterKeyInfo
                            // objects. A null or empty list leaves the button labels unchanged.
                            List<RemoterKeyInfo> keyInfos = new Gson().fromJson(commonList, new TypeToken<List<RemoterKeyInfo>>(){}.getType());
                            if(keyInfos != null && keyInfos.size() > 0){
                                for (RemoterKeyInfo remoterKeyInfo : keyInfos) {
                                    // Key codes 10 to 13 set the labels of the first to fourth
                                    // buttons in btnViews, and any other code is ignored.
                                    switch (remoterKeyInfo.remoteKey) {
                                    case 10:
                                        ((Button)btnViews.get(0)).setText(remoterKeyInfo.name);
                                        break;
                                    case 11:
                                        ((Button)btnViews.get(1)).setText(remoterKeyInfo.name);
                                        break;
                                    case 12:
                                        ((Button)btnViews.get(2)).setText(remoterKeyInfo.name);
                                        break;
                                    case 13:
                                        ((Button)btnViews.get(3)).setText(remoterKeyInfo.name);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }
        
    @Override
    protected DeviceController getDeviceController() {
        // Supplies the layout device_remote_other and the back view id to the base activity, with
        // -1 and no status click views.
        return new DeviceController(false, R.layout.device_remote_other, R.id.back, -1, new DeviceStatusClickView[0]);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Leaving and returning to the screen always ends both learning modes. The learn button is
        // redrawn only if active learning was on.
        if(activeLearn){
            activeLearn = false;
            setStatus();
        }
        if(passiveLearn){
            passiveLearn = false;
        }
    }
}
