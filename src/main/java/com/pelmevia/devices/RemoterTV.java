/*
 * Runs the remote-control screen for a TV or set-top box. Each on-screen key is tied to a
 * RemoterTvBoxButtonEnum value and posts a command request for the user's remote model. The
 * isFixed flag, set from the model id, picks the mode. For a fixed model, key 9 toggles a search
 * mode in which the volume keys step through the brand's sorted model list, sending ENTER_SEARCH
 * for each candidate. Otherwise key 9 toggles learning, which uses guide overlays. The click
 * listeners and the actionButton response callback share activeLearn, passiveLearn, isFirst,
 * index, previousIndex and remoterModelId, and stepping only works once getButtonId has loaded
 * mRemoterModelList.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.remote.constant.RemoterTvBoxButtonEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends ChangableActivity, which supplies the deviceId and deviceTypeId fields that this class
 * uses in requests and intents without declaring them.
 */
public class RemoterTV extends ChangableActivity {

    /**
     * 进入学习
     */
    private static final int ENTER_LEARN = 0x02;

    /**
     * 搜索
     */
    private static final int ENTER_SEARCH = 0x0A;

    /**
     * 退出
     */
    private static final int EXIT_SEARCH = 0x0B;

    /**
     * 发送指令
     */
    private static final int SEND_CONTROL = 0x04;

    /**
     * TV其他
     */
    private static final int TV_OTHER = 0x4E;

    /**
     * 盒子其他
     */
    private static final int STB_OTHER = 0x4F;

    /**
     * 取消学习
     */
    @IocView(id = R.id.remote_tv_guide_cannelBT)
    private Button cannelBT;

    /**
     * 去学习
     */
    @IocView(id = R.id.remote_tv_guide_confirmBT)
    private Button confirmBT;

    /**
     * 取消学习
     */
    @IocView(id = R.id.remote_tv_guide_cannelfBT)
    private Button cannelfBT;

    /**
     * 去学习
     */
    @IocView(id = R.id.remote_tv_guide_confirmfBT)
    private Button confirmfBT;

    /**
     * 显示
     */
    @IocView(click = "goShows", id = R.id.remote_tv_webviewBT)
    private Button webviewBT;

    /**
     * 学习
     */
    @IocView(id = R.id.remote_tv_9)
    private Button learnBT;

    /**
     * 定时
     */
    @IocView(click = "getRemoteTimerList", id = R.id.remote_timerIV)
    private ImageView remoteTimerIV;

    /**
     * Title text, set in init from the user's remote name or from a default for the remote type.
     */
    @IocView(id = R.id.appContentTitle)
    private TextView appContentTitleTV;

    /**
     * The click attribute here and on the fields below names a method of this class that takes a
     * View, such as back, navigation, number, goShows or getRemoteTimerList.
     */
    @IocView(click = "back", id = R.id.back)
    private ImageView back;

    /**
     * navBT and numBT switch the input area between the navigation panel and the number panel.
     */
    @IocView(click = "navigation", id = R.id.remote_tv_navBT)
    private Button navBT;

    @IocView(click = "number", id = R.id.remote_tv_input_numBT)
    private Button numBT;

    /**
     * navRL and numRL are never shown together; navigation and number each show one and hide the
     * other.
     */
    @IocView(id = R.id.remote_input_navRL)
    private RelativeLayout navRL;

    @IocView(id = R.id.remote_input_numRL)
    private RelativeLayout numRL;

    /**
     * Hidden while either guide overlay is shown, and made visible again by that overlay's
     * buttons.
     */
    @IocView(id = R.id.remote_tv_mainLL)
    private LinearLayout mainLL;

    /**
     * Passive-learning overlay, opened by goGuide and closed by cannelfBT or confirmfBT.
     */
    @IocView(id = R.id.remote_tv_guide_fRL)
    private RelativeLayout guideFRL;

    /**
     * Active-learning overlay, opened by learnControl and closed by confirmBT or cannelBT.
     */
    @IocView(id = R.id.remote_tv_guide_sRL)
    private RelativeLayout guideSRL;

    /**
     * Tick image for the "do not show again" choice; tapping it flips noticeNomore.
     */
    @IocView(id = R.id.remote_tv_guide_noticeIV)
    private ImageView noticeIV;

    /**
     * Set to this in init and used for requests, toasts and the notice.
     */
    private Context mContext;

    /**
     * 第一遍发送控制
     */
    private boolean isFirst = true;

    /**
     * 是否固定类型
     */
    private boolean isFixed;

    /**
     * 提示不再提示 使用状态
     */
    private boolean noticeNomore = false;
    /**
     * 主动学习
     */
    private boolean activeLearn = false;
    /**
     * 被动学习
     */
    private boolean passiveLearn = false;
    /**
     * 遥控器类型ID
     */
    private int remoterTypeId;
    /**
     * 遥控器型号ID
     */
    private int remoterModelId;
    /**
     * 遥控器品牌ID
     */
    private int remoterBrandId;
    /**
     * 用户遥控器ID
     */
    private long remoterUserModelId;
    /**
     * 用户遥控器名称
     */
    private String remoterUserModelName = null;

    /**
     * 当前遥控器按钮枚举类
     */
    private RemoterTvBoxButtonEnum currentButtonEnum = null;
    /**
     * 品牌对应的遥控器Model 列表
     */
    private List<RemoterModel> mRemoterModelList;
    /**
     * Position in mRemoterModelList of the model being tried in search mode. The first volume
     * press locates it, and each later press moves it by one.
     */
    private int index;
    // Position held before the latest volume step.
    private int previousIndex;

    /**
     * Names the device_remote_tv layout and passes an empty array of status click views.
     */
    @Override
    protected DeviceController getDeviceController() {
        DeviceController controller = new DeviceController(false,
                R.layout.device_remote_tv, -1, -1,
                new DeviceStatusClickView[]{});
        return controller;
    }

    /**
     * Reads the launch extras before init, because init needs the name, the type and isFixed. The
     * launching intent must carry extras, or bundle is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        remoterUserModelId = bundle.getLong("remoterUserModelId");
        remoterTypeId = bundle.getInt("remoterTypeId");
        remoterUserModelName = StringUtil.emptyOpt(bundle.getString("remoterUserModelName"));
        remoterModelId = bundle.getInt("remoterModelId");
        // For a TV, any model other than TV_OTHER counts as fixed, and for a box, any model other
        // than STB_OTHER does; for any other type id isFixed stays false. Example: a TV whose
        // model id equals TV_OTHER gets false and so uses learn mode.
        if (remoterTypeId == RemoterTypeEnum.TV.getIdentification()) {
            isFixed = (remoterModelId == TV_OTHER ? false : true);
        }
        if (remoterTypeId == RemoterTypeEnum.STB.getIdentification()) {
            isFixed = (remoterModelId == STB_OTHER ? false : true);
        }
        // init also starts the model-list request, which finishes later, so mRemoterModelList may
        // still be null when the first keys are pressed.
        init();
        // Binds each enum value to the button whose resource is named remote_tv_ plus its
        // identification. getClickButton returns null when the layout has no such button, hence
        // the null checks.
        for (final RemoterTvBoxButtonEnum remoteTvBoxButtonEnum : RemoterTvBoxButtonEnum.values()) {
            Button btn = this.getClickButton(remoteTvBoxButtonEnum.getIdentification());
            switch (remoteTvBoxButtonEnum) {
                case SEARCH_OR_LEARN:
                    if (btn != null) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // currentButtonEnum must be set before any request, because
                                // getRequestParams reads its code and the response callback
                                // switches on it.
                                currentButtonEnum = remoteTvBoxButtonEnum;
                                if (isFixed) {
                                    searchControl();
                                } else {
                                    learnControl();
                                }
                            }
                        });
                    }
                    break;
                case VOLUMEINCREASE:
                    if (btn != null) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                currentButtonEnum = remoteTvBoxButtonEnum;
                                if (isFixed) {
                                    // In search mode with the list loaded, the first press finds
                                    // the current model's position without changing the model and
                                    // searches it; later presses move one step up. If the list is
                                    // not loaded yet, the press falls to SEND_CONTROL, which
                                    // actionButton drops while activeLearn is true, so nothing is
                                    // sent.
                                    if (activeLearn && mRemoterModelList != null) {
                                        if (isFirst) {
                                            // If remoterModelId is not in the list, index keeps
                                            // whatever value it had before.
                                            for (int i = 0; i < mRemoterModelList.size(); i++) {
                                                if (mRemoterModelList.get(i).getRemoterModelId() == remoterModelId) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Saved so that the failure branch in actionButton can
                                            // return to this model.
                                            previousIndex = index;
                                            // The step stops at the last position. With 5 models,
                                            // index 3 becomes 4, and index 4 stays 4, so a press
                                            // at the end searches the same model again.
                                            index = (index < mRemoterModelList.size() - 1 ? index += 1 : index);
                                            remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                        }
                                        actionButton(ENTER_SEARCH);
                                    } else {
                                        actionButton(SEND_CONTROL);
                                    }
                                } else {
                                    // In active learning, goGuide sends ENTER_LEARN and the
                                    // SEND_CONTROL after it is dropped. In passive learning the
                                    // overlay opens and the command is still sent.
                                    goGuide();
                                    actionButton(SEND_CONTROL);
                                }
                            }
                        });
                    }
                    break;
                case VOLUMEREDUCE:
                    if (btn != null) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                currentButtonEnum = remoteTvBoxButtonEnum;
                                if (isFixed) {
                                    if (activeLearn && mRemoterModelList != null) {
                                        if (isFirst) {
                                            for (int i = 0; i < mRemoterModelList.size(); i++) {
                                                if (mRemoterModelList.get(i).getRemoterModelId() == remoterModelId) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        } else {
                                            previousIndex = index;
                                            // The step stops at the first position: index 0 stays
                                            // 0, so that model is searched again.
                                            index = (index > 0 ? index -= 1 : index);
                                            remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                        }
                                        actionButton(ENTER_SEARCH);
                                    } else {
                                        actionButton(SEND_CONTROL);
                                    }
                                } else {
                                    goGuide();
                                    actionButton(SEND_CONTROL);
                                }
                            }
                        });
                    }
                    break;
                case TVCOLLECT:
                    if (btn != null) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                currentButtonEnum = remoteTvBoxButtonEnum;
                                // Opens favorites only outside both learning modes; otherwise the
                                // press does nothing beyond updating currentButtonEnum.
                                if (!passiveLearn && !activeLearn) {
                                    goCollent(v);
                                }
                            }
                        });
                    }
                    break;
                default:
                    if (btn != null) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                currentButtonEnum = remoteTvBoxButtonEnum;
                                // In learn mode the guide or learn step runs first, and then the
                                // normal command is attempted.
                                if (!isFixed) {
                                    goGuide();
                                }
                                actionButton(SEND_CONTROL);
                            }
                        });
                    }
                    break;
            }
        }

    }

    /**
     * 跳转提示
     */
    protected void goGuide() {
        // Acts on currentButtonEnum. Active learning sends ENTER_LEARN for that key, and passive
        // learning opens the overlay; with neither flag set, nothing happens.
        if (activeLearn) {
            actionButton(ENTER_LEARN);
        } else if (passiveLearn) {
            guideFRL.setVisibility(View.VISIBLE);
            mainLL.setVisibility(View.GONE);
            // Cancel ends passive learning. Confirm sets the flag again and sends ENTER_LEARN, and
            // actionButton clears the flag once the request is sent.
            cannelfBT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mainLL.setVisibility(View.VISIBLE);
                    guideFRL.setVisibility(View.GONE);
                    passiveLearn = false;
                }
            });
            confirmfBT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mainLL.setVisibility(View.VISIBLE);
                    guideFRL.setVisibility(View.GONE);
                    passiveLearn = true;
                    actionButton(ENTER_LEARN);
                }
            });
        }
    }

    /**
     * A non-null user model name takes priority over the default box or TV title.
     */
    private void init() {
        mContext = this;
        if (remoterUserModelName != null) {
            appContentTitleTV.setText(remoterUserModelName);
        } else {
            if (remoterTypeId == RemoterTypeEnum.STB.getIdentification()) {
                appContentTitleTV.setText(R.string.box_remoter_title);
            } else {
                appContentTitleTV.setText(R.string.tv_remoter_title);
            }
        }

        // The TV notice is the default; a box also gets a different background for key 1.
        int notice = R.string.tvremote_notice_title;
        if (remoterTypeId == RemoterTypeEnum.STB.getIdentification()) {
            findViewById(R.id.remote_tv_1).setBackgroundResource(R.drawable.remote_stb_bg_1_selector);
            notice = R.string.stbremote_notice_title;
        }
        // Only a fixed model gets the search image on key 9 and the notice, which is tied to
        // remoterUserModelId.
        if (isFixed) {
            findViewById(R.id.remote_tv_9).setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
            RemoteBrandModelUtil.showNotice(mContext, notice, remoterUserModelId, R.layout.remote_air_noitce, R.id.remote_noticeBT);
        }
        // Starts the asynchronous load of the model list used by volume stepping.
        getButtonId();
    }

    /**
     * 读取品牌对应的遥控器Model 列表
     */
    private void getButtonId() {
        // On status 0, reads the brand id, then builds the model list for this type and brand and
        // sorts it by RemoterModel's own ordering, so stepping walks that order. Any other status
        // shows the server text, and the list stays null.
        Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
        params.put("remoterUserModelId", remoterUserModelId);
        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, null,
                GlobalParams.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(this),
                params, new HttpUtil.HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String responseBody) throws Exception {
                        JSONObject json = new JSONObject(responseBody);
                        if (0 == json.getInt("status")) {
                            remoterBrandId = json.getInt("remoterBrandId");
                            mRemoterModelList = RemoteBrandModelUtil.getModelDataByBrand(mContext, remoterTypeId, remoterBrandId);
                            Collections.sort(mRemoterModelList);
                        } else {
                            ToastUtil.showToast(mContext, json.getString("responseText"));
                        }
                    }
                });
    }

    /**
     * 根据当前状态设置学习按钮背景
     */
    private void setStatus() {
        // Picks one of four images for key 9, from isFixed and activeLearn.
        if (isFixed) {
            if (activeLearn) {
                learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);
            } else {
                learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
            }
        } else {
            if (activeLearn) {
                learnBT.setBackgroundResource(R.drawable.remote_tv_bg_on_9);
            } else {
                learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
            }
        }
    }

    /**************************************************************************
     * @param commandType 2：进入学习 4：发送指令 10：搜索 11：退出搜索
     *************************************************************************/
    protected void actionButton(int commandType) {
        // Normal commands are dropped while activeLearn is set, so keys pressed in search or learn
        // mode do not fire. This early return also skips the passiveLearn reset at the end.
        if (SEND_CONTROL == commandType) {
            if (activeLearn) {
                return;
            }
        }
        // Parameters are built now, so the model id and key code are those of this press.
        Map<String, Object> requestParams = getRequestParams(commandType);
        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space,
                GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this), requestParams,
                new HttpUtil.HttpRequestCallBack() {
                    @Override
                    protected void onSuccess(String responseBody) throws Exception {
                        // The callback reads currentButtonEnum when the response arrives, not when
                        // the request was sent.
                        JSONObject json = new JSONObject(responseBody);
                        int status = json.getInt("status");
                        switch (status) {
                            case 0:
                                if (EXIT_SEARCH == commandType || ENTER_SEARCH == commandType) {
                                    switch (currentButtonEnum) {
                                        // A successful exit from search resets isFirst, so the
                                        // next search session locates the current model again.
                                        case SEARCH_OR_LEARN:
                                            isFirst = true;
                                            activeLearn = false;
                                            learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
                                            break;
                                        case VOLUMEREDUCE:
                                        case VOLUMEINCREASE:
                                            // Confirms the searched model and clears isFirst, so
                                            // the next volume press steps instead of locating.
                                            remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                            isFirst = false;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            // Status -31: a fixed model shows the server text, and any other model
                            // offers learning through needLearn.
                            case -31:
                                if (isFixed) {
                                    ToastUtil.showToast(mContext, json.getString("responseText"));
                                } else {
                                    needLearn();
                                }
                                break;
                            default:
                                // A failed stepping search undoes the press: index and
                                // remoterModelId return to the model held before the step.
                                if (ENTER_SEARCH == commandType) {
                                    switch (currentButtonEnum) {
                                        case VOLUMEINCREASE:
                                        case VOLUMEREDUCE:
                                            // Only a step has a previous position to go back to.
                                            // Example: a step from 2 to 3 that fails sets index
                                            // back to 2 and restores that model id.
                                            if (!isFirst) {
                                                index = previousIndex;
                                                remoterModelId = mRemoterModelList.get(index).getRemoterModelId();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                ToastUtil.showToast(mContext, json.getString("responseText"));
                                break;
                        }
                    }
                });
        // Cleared as soon as the request is sent, before any response, so passive learning covers
        // one command.
        passiveLearn = false;
    }

    /**
     * 该指令需要学习
     */
    protected void needLearn() {
        // Confirming the dialog starts passive learning, and goGuide then shows its overlay.
        DialogUtil.showCancelConfirmDialog(this, R.string.enter_learning_mode, new View.OnClickListener() {
            public void onClick(View view) {
                passiveLearn = true;
                goGuide();
            }
        });
    }

    /**
     * 学习
     */
    public void learnControl() {
        // Turning learning off only resets the flag and images; no request is sent.
        if (activeLearn) {
            activeLearn = false;
            learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
        } else {
            learnBT.setBackgroundResource(R.drawable.remote_tv_bg_on_9);
            // Once noticeNomore is set, learning starts at once without the overlay.
            if (noticeNomore) {
                activeLearn = true;
            } else {
                guideSRL.setVisibility(View.VISIBLE);
                mainLL.setVisibility(View.GONE);
                // Listeners are set again each time the overlay opens. Confirm starts learning,
                // and cancel restores key 9's normal image.
                confirmBT.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mainLL.setVisibility(View.VISIBLE);
                        guideSRL.setVisibility(View.GONE);
                        activeLearn = true;
                    }
                });
                cannelBT.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mainLL.setVisibility(View.VISIBLE);
                        guideSRL.setVisibility(View.GONE);
                        activeLearn = false;
                        learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_selector);
                    }
                });
                // Flips the "do not show again" choice and its tick image.
                noticeIV.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (noticeNomore) {
                            noticeNomore = false;
                            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
                        } else {
                            noticeNomore = true;
                            noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice_ok);
                        }
                    }
                });
            }
        }
    }

    /**
     * 搜索
     */
    public void searchControl() {
        // Entering search is local and sends nothing. Leaving it sends EXIT_SEARCH, whose success
        // also resets isFirst.
        if (activeLearn) {
            activeLearn = false;
            learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_selector);
            actionButton(EXIT_SEARCH);
        } else {
            activeLearn = true;
            learnBT.setBackgroundResource(R.drawable.remote_tv_bg_9_search_over_selector);
        }

    }

    /**
     * 获取按钮resource.id 名称
     *
     * @param buttonNumber
     * @return
     */
    public String getBTIdFieldName(int buttonNumber) {
        // Example: 9 gives "remote_tv_9", which is the learnBT button.
        return "remote_tv_" + buttonNumber;
    }

    /**
     * 获取按钮
     *
     * @param buttonNumber 按钮上的index值
     * @return Button btn
     */
    public Button getClickButton(int buttonNumber) {
        // An id of zero or less means no resource with that name, so null is returned.
        int id = HelperUtil.getViewResId(this, getResources(), getBTIdFieldName(buttonNumber));
        if (id <= 0) {
            return null;
        }
        return (Button) findViewById(id);
    }

    /**
     * @param commandType 2：进入学习 4：发送指令 10：搜索 11：退出搜索
     */
    private Map<String, Object> getRequestParams(int commandType) {
        // Adds the command, key code, model, type and device ids to the base parameters.
        // currentButtonEnum must be non-null here.
        Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
        params.put("commandIdentification", commandType);
        params.put("userDefined", 0);
        params.put("remoterUserModelId", remoterUserModelId);
        params.put("deviceTypeId", deviceTypeId);
        params.put("deviceId", deviceId);
        params.put("remoterTypeId", remoterTypeId);
        params.put("remoterModelButtonCode", currentButtonEnum.getCode());
        params.put("commandIdentification", commandType);
        params.put("remoterModelId", remoterModelId);
        return params;
    }

    /**
     * 面板导航栏
     *
     * @param view
     */
    public void navigation(View view) {
        // Shows the navigation panel and hides the number panel.
        navRL.setVisibility(View.VISIBLE);
        numRL.setVisibility(View.GONE);
    }

    /**
     * 数字键盘
     *
     * @param view
     */
    public void number(View view) {
        numRL.setVisibility(View.VISIBLE);
        navRL.setVisibility(View.GONE);
    }

    /**
     * 去收藏
     *
     * @param view
     */
    public void goCollent(View view) {
        // All ids are passed to the favorites screen as strings.
        Bundle bundle = new Bundle();
        bundle.putString("name", getResources().getString(R.string.favorites));
        bundle.putString("remoterUserModelId", remoterUserModelId + "");
        bundle.putString("remoterModelId", remoterModelId + "");
        bundle.putString("deviceId", deviceId + "");
        Intent intent = new Intent(this, RemoterCollect.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * 返回
     */
    public void back(View view) {
        // Closes this screen.
        finish();
    }

    public void goShows(View view) {
        // Opens the shows screen only when neither learning mode is active.
        if (!passiveLearn && !activeLearn) {
            mContext.startActivity(new Intent(mContext, RemoterTvShows.class));
        }
    }

    @Override
    protected void onResume() {
        // Learning does not survive leaving the screen. If it was active, the flag and image are
        // reset, and a fixed model sends EXIT_SEARCH with the search key as current, so success
        // resets isFirst.
        super.onResume();
        if (activeLearn) {
            activeLearn = false;
            setStatus();
            if (isFixed) {
                isFirst = true;
                currentButtonEnum = RemoterTvBoxButtonEnum.SEARCH_OR_LEARN;
                actionButton(EXIT_SEARCH);
            }
        }
        if (passiveLearn) {
            passiveLearn = false;
        }
    }

    @Override
    protected void onPause() {
        // Adds nothing beyond the base class.
        super.onPause();
    }

    /**
     * 定时列表
     * @param view
     */
    public void getRemoteTimerList(View view) {
        // remoterTypeId is widened and stored as a long, so the timer screen must read it with
        // getLong; deviceTypeId is stored as an int.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("remoterUserModelId", this.remoterUserModelId);
        bundle.putLong("remoterTypeId", this.remoterTypeId);
        bundle.putInt("deviceTypeId", this.deviceTypeId);
        intent.putExtras(bundle);
        intent.setClass(this, RemoterTimerList.class);
        this.startActivity(intent);
    }
}
