/*
 * Drives an air-conditioner remote screen that loads one user remote model from the server, draws
 * its state and sends each button press back as an execute request. Each press records a
 * RemoterAirButtonEnum in currentButtonEnum. getRequestParams then builds target values from the
 * current ones, and the reply callback copies the targets into the current fields and redraws
 * them. A learn/search mode hides the control buttons and turns temperature up/down into stepping
 * through the brand's sorted model list, with index, previousIndex and isFirst tracking the
 * position. The listeners are only attached after the button-list request in onCreate succeeds.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoteUserModelInfo;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.remote.constant.RemoterAirButtonEnum;
import com.pelmevia.remote.constant.RemoterAirWindLevelEnum;
import com.pelmevia.remote.constant.RemoterAirWindRedirectionEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterAir extends ChangableActivity {

    /**
     * Values sent as commandIdentification: SEND_CONTROL is an ordinary press, ENTER_SEARCH and
     * EXIT_SEARCH drive model searching, and RESET_TO_USE is sent on entering learn mode.
     */
    private static final int SEND_CONTROL = 4;
    private static final int EXIT_SEARCH = 11;

    private static final int ENTER_SEARCH = 10;

    private static final int RESET_TO_USE = 0;

    @IocView(click = "back", id = R.id.back)
    private ImageView back;

    @IocView(click = "learnIV", id = R.id.air_1)
    private ImageView learnIV;

    @IocView(id = R.id.v2_air_topLL)
    private LinearLayout topLL;
    @IocView(id = R.id.appContentTitle)
    private TextView appContentTitleTV;
    @IocView(id = R.id.v2_air_model)
    protected TextView modelNumTV;
    @IocView(id = R.id.v2_air_brand)
    protected TextView brandTV;
    @IocView(id = R.id.v2_air_off)
    protected ImageView offIV;
    @IocView(id = R.id.v2_air_currentTempDegree)
    private TextView currentTempDegreeTV;
    @IocView(id = R.id.v2_air_currentMode)
    private TextView currentModeTV;
    @IocView(id = R.id.v2_air_IV_mode)
    private ImageView currentModeIV;
    @IocView(id = R.id.v2_air_IV_windlevel)
    private ImageView currentWindLevelTV;
    @IocView(id = R.id.v2_air_IV_winddirection)
    private ImageView currentWindDirectionTV;
    @IocView(id = R.id.v2_air_btmLL)
    private RelativeLayout btmLL;

    /**
     * 开
     */
    @IocView(id = R.id.air_2)
    protected ImageView openBtn;

    /**
     * 关
     */
    @IocView(id = R.id.air_0)
    protected ImageView closeBtn;

    /**
     * 风力
     */
    @IocView(id = R.id.air_7)
    protected ImageView windLevelBtn;

    /**
     * 模式
     */
    @IocView(id = R.id.air_6)
    protected ImageView modeBtn;

    /**
     * 风向(1)
     */
    @IocView(id = R.id.air_8)
    protected ImageView windDirection1;

    /**
     * 风向(2)
     */
    @IocView(id = R.id.air_9)
    protected ImageView windDirection2;

    @IocView(id = R.id.air_unit2)
    protected ImageView unitIV;

    /**
     * Server reply for this user model, filled by initUserModelButtonList and read once by
     * initRemoteUserModelList.
     */
    private RemoteUserModelInfo remoteInfo;
    /**
     * Last confirmed state, shown on screen and used as the base for the next command's targets.
     */
    private int currentTempDegree;
    private int currentIsOpen;
    private int currentWindDirection;
    private int currentWindLevel;
    private int currentMode;

    /**
     * Values sent with the pending request; they become current only when its reply succeeds.
     */
    private int targetTempDegree;
    private int targetWindDirection;
    private int targetWindLevel;
    private int targetMode;
    private String mBrand;
    private String remoterModelName;
    private int remoterBrandId;

    private int remoterModelId;
    private String remoterUserModelName;
    private List<RemoterModel> mRemoterModelList;
    /**
     * activeLearn is true while searching models; isFirst is true until a stepping press has
     * succeeded, so the first press only finds the current model's position.
     */
    private boolean activeLearn = false;
    private boolean isFirst = true;
    private Context mContext = this;
    @IocView(id = R.id.remote_timerIV, click = "getRemoteTimerList")
    protected ImageView remoteTimerIV;

    /**
     * Temperature bounds in degrees; any target outside them resets all four targets to defaults
     * in getRequestParams.
     */
    private static final int MIN_TEMP = 16, MAX_TEMP = 30;
    private RemoterAirButtonEnum currentButtonEnum = null;
    /**
     * Position in the sorted mRemoterModelList of the model currently being tried.
     */
    private int index;
    // Position held before the latest temperature step.
    private int previousIndex;

    private Long remoterUserModelId;

    @Override
    protected DeviceController getDeviceController() {
        // Hands the base class the air remote layout and its back and detector view ids, with an
        // empty array of DeviceStatusClickView.
        return new DeviceController(false, R.layout.v2_device_remote_air_fixed, R.id.back, R.id.detectorTV,
                new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getLong and getInt yield 0 when a key is absent.
        remoterUserModelId = bundle.getLong("remoterUserModelId");
        remoterUserModelName = StringUtil.emptyOpt(bundle.getString("remoterUserModelName"));
        remoterModelId = bundle.getInt("remoterModelId");
        appContentTitleTV.setText(remoterUserModelName);
        // Buttons get their listeners only after this request succeeds, in
        // initRemoteUserModelList.
        initUserModelButtonList();
    }

    /**
     * Runs from the button-list success callback: copies the server state into fields, draws it,
     * loads and sorts the brand's models, then gives every button that has a matching view a
     * listener.
     */
    private void initRemoteUserModelList() throws Exception {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "UnidreamLEDccj.ttf");
        currentIsOpen = remoteInfo.getRemoterUserModelIsOpen();
        currentMode = remoteInfo.getRemoterUserModelMode();
        currentTempDegree = remoteInfo.getRemoterUserModelDegree();
        currentWindLevel = remoteInfo.getRemoterUserModelWindLevel();
        currentWindDirection = remoteInfo.getRemoterUserModelWindDirection();
        mBrand = remoteInfo.getRemoterBrandName();
        remoterModelName = remoteInfo.getRemoterModelName();
        remoterBrandId = remoteInfo.getRemoterBrandId();
        currentTempDegreeTV.setTypeface(typeface);
        currentTempDegreeTV.setTextColor(Color.BLACK);
        brandTV.setText(mBrand);
        modelNumTV.setText(remoterModelName);

        // Only an isOpen value of 1 counts as on; any other value draws the off display.
        initStatus(1 != currentIsOpen);

        mRemoterModelList = RemoteBrandModelUtil.getModelDataByBrand(mContext,
                RemoterTypeEnum.AIR.getIdentification(), remoterBrandId);

        // Sorting uses RemoterModel's natural order, so index positions, and the stepping done by
        // temperature up/down in learn mode, follow that order.
        Collections.sort(mRemoterModelList);

        // 第一次打开空调遥控的时候，显示说明
        RemoteBrandModelUtil.showNotice(mContext, R.string.airremote_notice_title, remoterUserModelId, R.layout.remote_air_noitce, R.id.remote_noticeBT);

        RemoterAirButtonEnum[] rabes = RemoterAirButtonEnum.values();
        for (final RemoterAirButtonEnum remoteAirButtonEnum : rabes) {
            // Enum identifications map to views named air_<n>; a value with no such view returns
            // null and gets no listener.
            View clickButton = getClickButton(remoteAirButtonEnum.getIdentification());
            if (clickButton != null) {
                clickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before any request, because getRequestParams and the reply
                        // callback both switch on it.
                        currentButtonEnum = remoteAirButtonEnum;
                        switch (remoteAirButtonEnum) {

                            case TEMPMODE:
                            case TEMPWINDLEVEL:
                            case TEMPLEFTRIGHT:
                            case TEMP_UPDOWN:
                                actionButton(SEND_CONTROL);
                                break;
                            case TEMPINSCREASE:
                                if (activeLearn) {
                                    if (isFirst) {
                                        // Finds the current model's position. If several match,
                                        // the last one wins; if none match, index keeps its old
                                        // value. For example, ids [5, 9, 12] with remoterModelId 9
                                        // give index 1, and the first press resends model 9
                                        // unchanged.
                                        for (int i = 0; i < mRemoterModelList.size(); i++) {
                                            if (mRemoterModelList.get(i).getRemoterModelId().intValue() == remoterModelId) {
                                                index = i;
                                            }
                                        }
                                    } else {
                                        // Saved so a failed reply can step back.
                                        previousIndex = index;
                                        // Stops at the last model. With 3 models and index 2,
                                        // index stays 2 and the same model is sent again.
                                        index = (index < mRemoterModelList.size() - 1) ? ++index : index;
                                        remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                    }
                                    actionButton(ENTER_SEARCH);
                                } else {
                                    actionButton(SEND_CONTROL);
                                }
                                break;
                            case TEMPREDUCE:
                                if (activeLearn) {
                                    if (isFirst) {
                                        for (int i = 0; i < mRemoterModelList.size(); i++) {
                                            if (mRemoterModelList.get(i).getRemoterModelId().intValue() == remoterModelId) {
                                                index = i;
                                            }
                                        }
                                    } else {
                                        previousIndex = index;
                                        // Stops at the first model, so index 0 stays 0.
                                        index = (index > 0) ? --index : index;
                                        remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                    }
                                    actionButton(ENTER_SEARCH);
                                } else {
                                    actionButton(SEND_CONTROL);
                                }

                                break;
                            case SEARCH_OR_LEARN:
                                learnControl(v);
                                break;

                            default:
                                actionButton(SEND_CONTROL);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles learn mode. Entering sends RESET_TO_USE, sets activeLearn at once and hides every
     * control but temperature up/down, which then step models. Exiting sends EXIT_SEARCH and shows
     * the buttons immediately. activeLearn, isFirst and the icon are reset only in the success
     * callback of actionButton.
     */
    public void learnControl(View view) {
        if (activeLearn) {
            actionButton(EXIT_SEARCH);
            closeBtn.setVisibility(View.VISIBLE);
            openBtn.setVisibility(View.VISIBLE);
            modeBtn.setVisibility(View.VISIBLE);
            windLevelBtn.setVisibility(View.VISIBLE);
            windDirection1.setVisibility(View.VISIBLE);
            windDirection2.setVisibility(View.VISIBLE);
        } else {
            actionButton(RESET_TO_USE);
            activeLearn = true;
            learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_over));
            closeBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            modeBtn.setVisibility(View.GONE);
            windLevelBtn.setVisibility(View.GONE);
            windDirection1.setVisibility(View.GONE);
            windDirection2.setVisibility(View.GONE);
        }
    }

    /**
     * Requests this user model's state and button list. A reply with status 0 is parsed with Gson
     * into remoteInfo and drawn; any other status shows the reply's responseText as a toast.
     */
    private void initUserModelButtonList() {
        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(this);
        requestParams.put("remoterUserModelId", remoterUserModelId);
        HttpUtil.sendCommonHttpRequest(this, R.string.space, null, GlobalParams.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(mContext), requestParams,
                new HttpUtil.HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String tag) throws Exception {
                        JSONObject jsonObject = new JSONObject(tag);
                        if (jsonObject.getInt("status") == 0) {
                            Gson gson = new Gson();
                            remoteInfo = gson.fromJson(tag, RemoteUserModelInfo.class);
                            initRemoteUserModelList();
                        } else {
                            ToastUtil.showToast(RemoterAir.this, jsonObject.getString("responseText"));
                        }
                    }

                });
    }

    /**
     * Redraws the power, temperature, wind and mode display from the current fields, normalizing
     * some of them on the way.
     */
    private void initStatus(boolean isOff) {
        if (isOff) {
            offIV.setVisibility(View.VISIBLE);
            currentTempDegreeTV.setVisibility(View.GONE);
            unitIV.setVisibility(View.GONE);
        } else {
            // When on with a temperature of 0, the temperature and off views keep whatever
            // visibility they had.
            if (0 != currentTempDegree) {
                currentTempDegreeTV.setText(currentTempDegree + "");
                offIV.setVisibility(View.GONE);
                currentTempDegreeTV.setVisibility(View.VISIBLE);
                unitIV.setVisibility(View.VISIBLE);
            }
        }
        // A level of 0 is stored as 1, so the wind cycle in getRequestParams starts from a real
        // level. A value the enum lookup does not recognise leaves the icon unchanged.
        if (currentWindLevel == 0) {
            currentWindLevel = 1;
        }
        RemoterAirWindLevelEnum remotairLevel = RemoterAirWindLevelEnum.getRemoteAirWindLevelEnumByIdentification(currentWindLevel);
        if (remotairLevel != null) {
            switch (remotairLevel) {
                case ONE:
                    currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s1));
                    break;
                case TWO:
                    currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s2));
                    break;
                case THREE:
                    currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s3));
                    break;
            }

        }


        // Only the two listed directions change the icon; an unknown value or null lookup keeps
        // the previous one.
        RemoterAirWindRedirectionEnum remoterWindDirection = RemoterAirWindRedirectionEnum
                .getRemoteAirWindRedirectionEnumByIdentification(currentWindDirection);
        if (remoterWindDirection != null) {
            switch (remoterWindDirection) {
                case TEMPUPDOMN:
                    currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_winddirection_s1));
                    break;
                case TEMPLEFTRIGHT:
                    currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_winddirection_s0));
                    break;
            }
        }
        // Mode 0 draws the cooling icon; any other value draws heating and is stored as 1, so the
        // TEMPMODE toggle always flips between 0 and 1.
        if (currentMode == 0){
            currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_cooling_mode));
            currentModeTV.setText(R.string.timingSettingCoding);
            currentMode = 0;
        } else {
            currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_heating_mode));
            currentModeTV.setText(R.string.timingSettingHeating);
            currentMode = 1;
        }
    }

    /**
     * Sends one execute request. Control presses are dropped while learning, so the hidden buttons
     * and temperature keys cannot send control commands. On success the targets built for this
     * request become the current values and are redrawn.
     */
    protected void actionButton(final int commandType) {
        if (activeLearn && commandType == SEND_CONTROL) {
            return;
        }
        HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(mContext), getRequestParams(commandType), new HttpUtil.HttpRequestCallBack() {
            @Override
            protected void onSuccess(String tag) throws Exception {
                JSONObject jsonObject = new JSONObject(tag);
                if (jsonObject.getInt("status") == 0) {
                    boolean isOff = false;
                    // Search replies update learn-mode state; control replies only need to know
                    // whether power was turned off.
                    if (commandType != SEND_CONTROL) {
                        switch (currentButtonEnum) {
                            case SEARCH_OR_LEARN:
                                if (commandType == EXIT_SEARCH) {
                                    isFirst = true;
                                    activeLearn = false;
                                    learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_search));
                                }
                                break;
                            case TEMPINSCREASE:
                            case TEMPREDUCE:
                                // A successful search step commits the tried model as the shown
                                // one and clears isFirst, so the next press steps instead of
                                // locating.
                                modelNumTV.setText(mRemoterModelList.get(index).getRemoterModelName());
                                remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                isFirst = false;
                                break;
                        }
                    } else {
                        switch (currentButtonEnum) {
                            case POWEROFF:
                                // Only POWEROFF draws the off display; any other successful
                                // control press passes false, which shows the temperature when it
                                // is not 0.
                                isOff = true;
                                break;
                        }
                    }

                    // Commits the values from getRequestParams. Search commands carry defaults, so
                    // a search reply draws 24 degrees, mode 0, direction 1 and level 2.
                    currentTempDegree = targetTempDegree;
                    currentMode = targetMode;
                    currentWindDirection = targetWindDirection;
                    currentWindLevel = targetWindLevel;
                    initStatus(isOff);
                } else {
                    // A failed stepping search reply returns index and remoterModelId to the model
                    // held before the step. For direct control only a toast is shown, and current
                    // values stay unchanged.
                    if (commandType != SEND_CONTROL) {
                        switch (currentButtonEnum) {
                            case TEMPINSCREASE:
                            case TEMPREDUCE:
                                if (!isFirst) {
                                    index = previousIndex;
                                    remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                }
                                break;
                        }
                    }
                    ToastUtil.showToast(RemoterAir.this, jsonObject.getString("responseText"));
                }
            }
        });

    }

    /**
     * Opens the timer list for this remote, passing deviceTypeId, the user model id and the AIR
     * type identification.
     */
    public void getRemoteTimerList(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeId", deviceTypeId);
        bundle.putLong("remoterUserModelId", remoterUserModelId);
        bundle.putLong("remoterTypeId", RemoterTypeEnum.AIR.getIdentification());
        intent.putExtras(bundle);
        intent.setClass(this, RemoterTimerList.class);
        startActivity(intent);
    }

    /**
     * Picks the learn-mode icon when activeLearn is set and the search icon otherwise.
     */
    private void setStatus() {
        if (activeLearn) {
            learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_over));
        } else {
            learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_search));
        }
    }

    /**
     * For example, 7 gives "air_7".
     */
    public String getRemoterAirIdFieldName(int id) {
        return "air_" + id;
    }

    public View getClickButton(int id) {
        // A non-positive resource id means no view of that name is available, so the button is
        // skipped.
        int resid = HelperUtil.getViewResId(this, this.getResources(), getRemoterAirIdFieldName(id));
        if (resid <= 0) {
            return null;
        }
        return findViewById(resid);
    }

    /**
     * Builds the execute request from fixed identity fields, the pressed button's code, the model
     * being used and the computed targets. It writes the target fields as a side effect, and
     * actionButton's callback later commits them.
     */
    private Map<String, Object> getRequestParams(int commandType) {
        Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(this);
        requestParams.put("userDefined", 1);
        requestParams.put("deviceTypeId", deviceTypeId);
        requestParams.put("deviceId", deviceId);
        requestParams.put("remoterTypeId", 1);
        requestParams.put("remoterUserModelId", remoterUserModelId);
        requestParams.put("remoterModelButtonCode", currentButtonEnum.getCode());
        requestParams.put("remoterModelId", remoterModelId);
        // The device is reported as open for every command except a POWEROFF control press.
        int isOpen = 1;
        if (commandType == SEND_CONTROL) {

            // Targets start as the current values, so buttons not listed below resend the current
            // state unchanged.
            targetWindLevel = currentWindLevel;
            targetWindDirection = currentWindDirection;
            targetTempDegree = currentTempDegree;
            targetMode = currentMode;
            switch (currentButtonEnum) {
                case POWEROFF:
                    isOpen = 0;
                    break;

                case TEMPWINDLEVEL:
                    // Cycles 1→2→3→1; for example, level 3 becomes 1.
                    targetWindLevel = (currentWindLevel < 3) ? currentWindLevel + 1 : 1;
                    break;
                case TEMP_UPDOWN:
                    targetWindDirection = 1;
                    break;
                case TEMPLEFTRIGHT:
                    targetWindDirection = 0;
                    break;
                case TEMPMODE:
                    targetMode = (currentMode == 0) ? 1 : 0;
                    break;
                case TEMPINSCREASE:
                    // Clamped at the bounds: 30 stays 30 on increase and 16 stays 16 on decrease.
                    targetTempDegree = (currentTempDegree < MAX_TEMP) ? (currentTempDegree + 1) : currentTempDegree;
                    break;
                case TEMPREDUCE:
                    targetTempDegree = (currentTempDegree > MIN_TEMP) ? (currentTempDegree - 1) : currentTempDegree;
                    break;
            }

        } else {
            switch (commandType) {
                case ENTER_SEARCH:
                case EXIT_SEARCH:
                    // Search commands always send this fixed default state. RESET_TO_USE matches
                    // no case and keeps whatever targets the previous request left.
                    targetTempDegree = 24;
                    targetMode = 0;
                    targetWindDirection = 1;
                    targetWindLevel = 2;
                    break;

            }
        }
        // Also catches an unset current temperature. For example, with currentTempDegree 0 a
        // TEMPMODE press gives target 0, which is out of range, so mode, direction and level are
        // reset too and the toggle is lost.
        if (targetTempDegree < MIN_TEMP || targetTempDegree > MAX_TEMP) {
            targetTempDegree = 24;
            targetMode = 0;
            targetWindDirection = 1;
            targetWindLevel = 2;
        }
        requestParams.put("tempDegree", targetTempDegree);
        requestParams.put("tempModel", targetMode);
        requestParams.put("windDirection", targetWindDirection);
        requestParams.put("windLevel", targetWindLevel);
        // commandIdentification lets the server tell a control press from the search commands.
        requestParams.put("isOpen", isOpen);
        requestParams.put("commandIdentification", commandType);
        return requestParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen leaves learn mode: the exit command is sent, the hidden
        // buttons are shown again and the icon is reset.
        if (activeLearn) {
            // Set so the EXIT_SEARCH reply takes the SEARCH_OR_LEARN branch in actionButton's
            // callback.
            currentButtonEnum = RemoterAirButtonEnum.SEARCH_OR_LEARN;
            learnControl(learnIV);
            // activeLearn is still true here because it is only cleared when the exit reply
            // arrives, so this sets the learn-mode icon; a successful reply then switches it to
            // the search icon.
            setStatus();
        }
    }

}
