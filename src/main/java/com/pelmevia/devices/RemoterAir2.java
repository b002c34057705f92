/*
 * Runs the screen for a user's air-conditioner remote template: it reads the template's stored
 * state from the intent extras, draws mode, wind and temperature, and makes each "air_N" button
 * send a command to the execute endpoint over HTTP. Before each request, getRequestParams fills
 * the target* fields, and the callback copies them into the current* fields only when the reply
 * has status 0, then redraws through initStatus. In learn mode the power, mode and wind buttons
 * are hidden, and the temperature buttons step index through the matched brand model's code list,
 * sending one code per press. A refused code undoes the step through lastStep. currentButtonEnum
 * must be set before actionButton runs, because both the parameter builder and the reply handler
 * switch on it.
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
import com.pelmevia.model.RemoterUserModelList;
import com.pelmevia.remote.constant.RemoterAirButtonEnum;
import com.pelmevia.remote.constant.RemoterAirWindLevelEnum;
import com.pelmevia.remote.constant.RemoterTvBoxButtonEnum;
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

public class RemoterAir2 extends ChangableActivity {
	/**
	 * Command types passed to actionButton and sent to the server as commandIdentification;
	 * getRequestParams and the reply handler branch on them.
	 */
	private static final int RESET_TO_USE = 0;// 复位使用
	private static final int ENTER_SEARCH = 10;
	private static final int EXIT_SEARCH = 11;
	private static final int SEND_CONTROL = 4;
	/**
	 * Displayed temperature range in degrees; the server is sent the offset from MIN_TEMP, so 24
	 * goes out as 8.
	 */
	private static final int MIN_TEMP = 16;
	private static final int MAX_TEMP = 30;

    /**
     * True while learn mode is on. It hides the power, mode and wind buttons and turns the
     * temperature buttons into stepping through codes instead of changing the degree.
     */
    private boolean activeLearn =false;
    private boolean isFirst = true;


	@IocView(id = R.id.v2_air_topLL)
	private LinearLayout topLL;
	@IocView(id = R.id.v2_air_off)
	protected ImageView offIV;
	@IocView(id = R.id.v2_air_currentTempDegree)
	private TextView currentTempDegreeTV;
	@IocView(id = R.id.v2_air_currentMode)
	private TextView currentModeTV;
	@IocView(id = R.id.v2_air_model)
	protected TextView modelNumTV;
	@IocView(id = R.id.v2_air_brand)
	protected TextView brandTV;

	@IocView(id = R.id.v2_air_IV_mode)
	private ImageView currentModeIV;
	@IocView(id = R.id.v2_air_IV_windlevel)
	private ImageView currentWindLevelTV;
	@IocView(id = R.id.v2_air_IV_winddirection)
	private ImageView currentWindDirectionTV;
	@IocView(click = "back", id = R.id.back)
	private ImageView back;
	@IocView(id = R.id.air_unit2)
	protected ImageView unitIV;
	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;

	@IocView(click = "getRemoteTimerList", id = R.id.remote_timerIV)
	protected ImageView remoteTimerIV;


	@IocView(click = "learnIV", id = R.id.air_1)
	private ImageView learnIV;

    @IocView(id = R.id.air_0)
    protected ImageView closeBtn;
    @IocView(id = R.id.air_2)
    protected ImageView openBtn;
    @IocView(id = R.id.air_6)
    protected ImageView modeBtn;
    @IocView(id = R.id.air_7)
    protected ImageView windLevelBtn;
    @IocView(id = R.id.air_8)
    protected ImageView windDirection1;
    @IocView(id = R.id.air_9)
    protected ImageView windDirection2;


	@IocView(id = R.id.v2_air_btmLL)
	private RelativeLayout btmLL;

	/**
	 * Catalogue entry whose brand id equals remoterBrandId; in learn mode its getStrCodes() array
	 * is the list that index walks through.
	 */
	private RemoterModel remoterModel;
	private List<RemoterModel> mRemoterModelList;

	/**
	 * 模板id
	 */
	private Long remoterUserModelId;
	private String remoterUserModelName;
	/**
	 * State currently drawn on screen; changed only after a successful reply or while loading the
	 * template.
	 */
	private int currentIsOpen;
	private int currentMode;
	private int currentWindLevel;
	private int currentWindDirection;
	private int currentTempDegree;
    /**
     * State that the pending request asks for, set in getRequestParams and copied into the
     * current* fields when the reply has status 0.
     */
    private int targetMode;
    private int targetWindLevel;
    private int targetWindDirection;
    private int targetTempDegree;
	private int remoterBrandId;
	private String mBrand;
	private String remoterModelName;

	private RemoterUserModelList remoterUserModelList;
	private RemoteUserModelInfo remoteInfo;
	private Context mContext = this;
	/**
	 * Position in remoterModel.getStrCodes(); the temperature handlers keep it between 0 and
	 * length-1.
	 */
	private int index;
	/**
	 * The step that the last learn press took through the codes (1, -1 or 0), undone if the
	 * server refuses the code.
	 */
	private int lastStep;
	/**
	 * Code sent as the remoteCode parameter and shown in modelNumTV. It starts as the template's
	 * code; in learn mode it is overwritten with the code at index before each send, and keeps
	 * that value afterwards.
	 */
	private String remoteCode;
    /**
     * Button behind the request in flight; getRequestParams dereferences it, so it must be set
     * before any actionButton call.
     */
    private RemoterAirButtonEnum currentButtonEnum = null;

	@Override
	protected DeviceController getDeviceController() {
		// Binds the fixed air-remote layout with its back and detector views and no status click
		// views.
		return new DeviceController(false, R.layout.v2_device_remote_air_fixed, R.id.back, R.id.detectorTV,
				new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry these extras; remoterUserModelList is dereferenced right
		// away to get the code and brand.
		Bundle extras = getIntent().getExtras();
		remoterUserModelId = extras.getLong("remoterUserModelId");// 用户模板id
		remoterUserModelName = StringUtil.emptyOpt(extras.getString("remoterUserModelName"));// 用户模板name
		remoterUserModelList = (RemoterUserModelList) extras.getSerializable("remoterUserModelList");

		// Concatenation with an empty string turns the code into text for modelNumTV and the
		// request parameter.
		remoteCode = remoterUserModelList.getRemoterCode() + "";
		remoterBrandId = remoterUserModelList.getRemoterBrandId();

		appContentTitleTV.setText(remoterUserModelName);
        // Any setup failure is only printed, so the screen stays in whatever state was reached.
        try {
            initRemoteUserModelList();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Loads the template's stored state and draws it, then matches the brand model and shows the
	 * notice dialog. It then gives every resolvable button a listener. It also runs again after
	 * initUserModelButtonList succeeds; setOnClickListener then replaces the earlier listeners.
	 */
	private void initRemoteUserModelList() throws Exception {
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "UnidreamLEDccj.ttf");
		currentIsOpen = remoterUserModelList.getRemoterUserModelIsOpen();
		currentMode = remoterUserModelList.getRemoterUserModelMode();
		currentTempDegree = remoterUserModelList.getRemoterUserModelDegree();
		currentWindLevel = remoterUserModelList.getRemoterUserModelWindLevel();
		currentWindDirection = remoterUserModelList.getRemoterUserModelWindDirection();

		// The stored degree is an offset from 16, matching the subtraction in getRequestParams: a
		// stored 8 shows as 24.
		currentTempDegree += 16;
		remoterUserModelList.setRemoterUserModelMode(currentMode);
		remoterUserModelList.setRemoterUserModelWindLevel(currentWindLevel);
		remoterUserModelList.setRemoterUserModelWindDirection(currentWindDirection);
		currentTempDegreeTV.setTypeface(typeFace);
		currentTempDegreeTV.setTextColor(Color.BLACK);
		// initStatus takes true to mean "draw the off state", so any isOpen value other than 1
		// shows the off icon.
		initStatus((1 != currentIsOpen));

		// The first model with a matching brand id wins. Both brand text and model name come from
		// getRemoterModelName; if nothing matches, remoterModel stays null.
		mRemoterModelList = RemoterModel.getAirConditionerRemoterModelList();
		if (null == remoterModel) {
			for (int i = 0; i < mRemoterModelList.size(); ++i) {
				if (mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)) {
					remoterModel = mRemoterModelList.get(i);
					mBrand = remoterModel.getRemoterModelName();
					remoterModelName = remoterModel.getRemoterModelName();
					break;
				}
			}
		}
		// Sorting happens after the lookup, and the handlers search by brand id again, so list
		// order does not affect which model is used.
		Collections.sort(mRemoterModelList);

		brandTV.setText(mBrand);
		// Brand id 0 gets its own notice title; in learn mode the temperature buttons also do
		// nothing for that brand.
		if (0 == remoterBrandId) {
			RemoteBrandModelUtil.showNotice(mContext, R.string.airremote_other_notice_title, remoterUserModelId,
					R.layout.remote_air_noitce, R.id.remote_noticeBT);
		} else {
	        RemoteBrandModelUtil.showNotice(mContext, R.string.airremote_notice_title, remoterUserModelId,
		            R.layout.remote_air_noitce, R.id.remote_noticeBT);
		}
		// Each enum value is mapped to the view named "air_<identification>" by resource name;
		// values with no such view get no listener.
		for (final RemoterAirButtonEnum remoteAirButtonEnum : RemoterAirButtonEnum.values()) {
			View clickButton = getClickButton(remoteAirButtonEnum.getIdentification());
			if (null == clickButton) {
				continue;
			}
			clickButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before sending because getRequestParams reads it now and the reply
					// handler reads it when the response arrives.
					currentButtonEnum = remoteAirButtonEnum;
					switch (currentButtonEnum) {
                        case SEARCH_OR_LEARN:
                            learnControl(v);
                            break;
                        // In learn mode the current code is sent first and index then advances.
                        // Parameters are built during the actionButton call, so the code sent is
                        // the one before the increment. With 5 codes and index 2, code 2 is sent,
                        // index becomes 3 and lastStep becomes 1. With index 4, code 4 is sent
                        // again and a toast says it is the last one.
                        case TEMPINSCREASE:
                            if (activeLearn) {
                                // Brand 0 has no matched code list, so the press sends nothing.
                                if (0 == RemoterAir2.this.remoterBrandId) {
                                } else {
                                    if (null == remoterModel) {
                                        for (int i = 0; i < mRemoterModelList.size(); ++i) {
                                            if (mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)) {
                                                remoterModel = mRemoterModelList.get(i);
                                                break;
                                            }
                                        }
                                    }
                                    if (null == remoterModel) {
                                        break;
                                    }
                                    // Cleared first so that a press at the end of the list records
                                    // no step to undo.
                                    lastStep = 0;
                                    actionButton(SEND_CONTROL);
                                    if(index== remoterModel.getStrCodes().length-1){
                                        ToastUtil.showToast(mContext,"已到最后一个code值");
                                    }else {
                                        index++;
                                        lastStep = 1;
                                    }
                                }
                            } else {
                                actionButton(SEND_CONTROL);
                            }
                            break;
                        // Here the index moves before the send, so the new code goes out. From
                        // index 3, index becomes 2, lastStep becomes -1 and code 2 is sent; a
                        // refusal restores index to 3. At index 0 a toast is shown and code 0 is
                        // sent again.
                        case TEMPREDUCE:
                            if (activeLearn) {
                                if (0 == remoterBrandId) {
                                } else {
                                    if (null == remoterModel) {
                                        for (int i = 0; i < mRemoterModelList.size(); ++i) {
                                            if (mRemoterModelList.get(i).getRemoterBrandId().equals(remoterBrandId)) {
                                                remoterModel = mRemoterModelList.get(i);
                                                break;
                                            }
                                        }
                                    }
                                    if (null == remoterModel) {
                                        break;
                                    }
                                    lastStep = 0;
                                    if(index==0){
                                        ToastUtil.showToast(mContext, "已到第一个code值");
                                    }else {
                                        index--;
                                        lastStep = -1;
                                    }
                                    actionButton(SEND_CONTROL);
                                }
                            } else {
                                actionButton(SEND_CONTROL);
                            }
                            break;
                        // Every other button sends an ordinary control command built from its enum
                        // value.
                        default:
                            actionButton(SEND_CONTROL);
                            break;
                    }

				}
			});
		}

	}
    /**
     * Toggles learn mode. Entering only changes the UI locally and sends no request. Exiting
     * clears the flag before sending EXIT_SEARCH, and the learn icon is restored only when that
     * request succeeds.
     */
    public void learnControl(View v) {
        if (activeLearn) {
            activeLearn=false;
            actionButton(EXIT_SEARCH);
            closeBtn.setVisibility(View.VISIBLE);
            openBtn.setVisibility(View.VISIBLE);
            modeBtn.setVisibility(View.VISIBLE);
            windLevelBtn.setVisibility(View.VISIBLE);
            windDirection1.setVisibility(View.VISIBLE);
            windDirection2.setVisibility(View.VISIBLE);
        } else {
            activeLearn=true;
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
	 * Requests the template's button list. On status 0 it parses the whole reply into remoteInfo
	 * and reruns the template setup; otherwise it toasts the server's responseText.
	 */
	private void initUserModelButtonList() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(RemoterAir2.this);
		params.put("remoterUserModelId", remoterUserModelId);
		HttpUtil.sendCommonHttpRequest(RemoterAir2.this, R.string.space, null,
				GlobalParams.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(RemoterAir2.this),
				params, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String result) throws Exception {
						JSONObject json = new JSONObject(result);
						if (0 == json.getInt("status")) {// 执行返回正常
							Gson gson = new Gson();
							remoteInfo = gson.fromJson(result, RemoteUserModelInfo.class);
                            initRemoteUserModelList();

						} else {
							ToastUtil.showToast(RemoterAir2.this, json.getString("responseText"));
						}
					}
				});
	}

	/**
	 * Redraws the display from the current* fields. If the off state is not requested and the
	 * degree is 0, the temperature and off-icon visibility are left as they were. A wind level,
	 * direction or mode outside the handled values keeps its previous icon.
	 */
	private void initStatus(boolean isOpen) {
        // Shows remoteCode, so in learn mode the number changes with each code sent.
        modelNumTV.setText(remoteCode);

        if (isOpen) {
			offIV.setVisibility(View.VISIBLE);
			currentTempDegreeTV.setVisibility(View.GONE);
			unitIV.setVisibility(View.GONE);
		} else {
			if (0 != currentTempDegree) {
				currentTempDegreeTV.setText(currentTempDegree + "");
				offIV.setVisibility(View.GONE);
				currentTempDegreeTV.setVisibility(View.VISIBLE);
				unitIV.setVisibility(View.VISIBLE);
			}
		}
		// Level 0 uses a mode drawable; levels 1 to 3 are resolved through the wind-level enum,
		// and an unknown level returns null and is skipped.
		if (0 == currentWindLevel) {
			currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_5));
		} else {
			RemoterAirWindLevelEnum remoterAirWindLevelEnum = RemoterAirWindLevelEnum
					.getRemoteAirWindLevelEnumByIdentification(currentWindLevel);
			if (null != remoterAirWindLevelEnum) {
				switch (remoterAirWindLevelEnum) {
					case ONE:
						currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s1));
						break;
					case TWO:
						currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s2));
						break;
					case THREE:
						currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_windlevel_s3));
						break;
					default:
						break;
				}
			}

		}
		// Directions 0 to 5 map to direction drawables 7, 0, 1, 2, 3 and 4, in that order.
		if (0 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_7));
		} else if (1 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_0));
		} else if (2 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_1));
		} else if (3 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_2));
		} else if (4 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_3));
		} else if (5 == currentWindDirection) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_4));
		}
		// Modes 0 to 4 map to mode drawables and strings 5, 1, 3, 4 and 2; each branch reassigns
		// the value it matched.
		if (0 == currentMode) {
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_5));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_5);
			currentMode = 0;
		} else if (1 == currentMode) {
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_1));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_1);
			currentMode = 1;
		} else if (2 == currentMode) {
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_3));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_3);
			currentMode = 2;
		} else if (3 == currentMode) {
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_4));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_4);
			currentMode = 3;
		} else if (4 == currentMode) {
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_2));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_2);
			currentMode = 4;
		}

	}

	/**
	 * Builds the parameters right away, so index and the button are captured at call time. The
	 * callback reads currentButtonEnum when the reply arrives, not when the request was made.
	 */
	protected void actionButton(final int commandType) {
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space,
				GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this), getRequestParams(commandType),
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String result) throws Exception {
						JSONObject json = new JSONObject(result);
						if (0 == json.getInt("status")) {
                            // Learn mode and POWEROFF draw the off state; every other successful
                            // command draws the temperature.
                            boolean isOpen=activeLearn;
                            if (commandType != SEND_CONTROL) {
                                switch (currentButtonEnum) {
                                    case TEMPINSCREASE:
                                        isFirst=false;
                                        break;
                                    case TEMPREDUCE:
                                            isFirst = false;
                                        break;
                                    case SEARCH_OR_LEARN:
                                        if (commandType == EXIT_SEARCH) {
                                                activeLearn=false;
                                                isFirst=true;
                                                learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_search));
                                        }
                                        break;
                                }
                            } else {
                                switch (currentButtonEnum) {
                                    case POWEROFF:
                                        isOpen=true;
                                        break;
                                }
                            }
                            // Targets become current only on status 0, so a refused command leaves
                            // the display unchanged.
                            currentTempDegree=targetTempDegree;
                            currentMode = targetMode;
                            currentWindDirection = targetWindDirection;
                            currentWindLevel = targetWindLevel;
                            initStatus(isOpen);
						} else {
                            // Reverses the index step recorded by the last temperature press so
                            // the refused code can be retried.
                            if (commandType == SEND_CONTROL && activeLearn) {
                                // Only a step that was taken is undone: none at either end of the
                                // codes.
                                index -= lastStep;
                                lastStep = 0;
                            }

							ToastUtil.showToast(RemoterAir2.this, json.getString("responseText"));
						}
					}
				});
	}

	/**
	 * Opens the timer list for this template as an air remote, passing the device type inherited
	 * from the base activity.
	 */
	public void getRemoteTimerList(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("remoterUserModelId", remoterUserModelId);// 用户模板id
		bundle.putLong("remoterTypeId", RemoterTypeEnum.AIR.getIdentification().intValue());
		bundle.putBoolean("isLocal", true);
		bundle.putInt("deviceTypeId", deviceTypeId);
		intent.putExtras(bundle);
		intent.setClass(this, RemoterTimerList.class);
		startActivity(intent);
	}
	/**
	 * Sets the learn icon to match activeLearn.
	 */
	private void setStatus() {
		if (activeLearn) {
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_over));
		} else {
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_xml_search));
		}
	}

	/**
	 * Builds the resource name for a button, e.g. identification 7 gives "air_7", the wind-level
	 * button.
	 */
	public String getRemoterAirIdFieldName(int buttonIdentification) {
		return "air_" + buttonIdentification;
	}


	/**
	 * Returns null when the name does not resolve to a positive resource id, which makes the setup
	 * loop skip that button.
	 */
	public View getClickButton(int buttonIdentification) {
		int resId = HelperUtil.getViewResId(this, getResources(), getRemoterAirIdFieldName(buttonIdentification));
		if (resId <= 0) {
			return null;
		}

		return this.findViewById(resId);
	}



	/**
	 * 获取请求开关参数
	 */
	private Map<String, Object> getRequestParams(int commandType) {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		int isOpen = 1;
		params.put("userDefined", 1);
		params.put("deviceTypeId", deviceTypeId);
		params.put("deviceId", deviceId);
		params.put("remoterTypeId", 1);
		params.put("remoterUserModelId", remoterUserModelId);
        params.put("remoterModelButtonCode", currentButtonEnum.getCode());
        params.put("remoterBrandId",remoterBrandId);
        int sel=13;

		if (commandType == SEND_CONTROL) {
            if(activeLearn){
                // Requires remoterModel to be set whenever learn mode is on.
                remoteCode=remoterModel.getStrCodes()[index];
            }
			sel = RemoterTvBoxButtonEnum.getCommandAirValue(currentButtonEnum.getIdentification());
			// The new wind level, direction and mode are read back from remoterUserModelList after
			// it is given sel.
			remoterUserModelList.setOptionMode(sel);
			targetWindLevel = remoterUserModelList.getWindLevel();
			targetWindDirection = remoterUserModelList.getWindDirection();
			targetTempDegree = currentTempDegree;
			targetMode = remoterUserModelList.getModelMode();
			switch (currentButtonEnum) {
				case POWEROFF:
					isOpen = 0;
					break;
				// Outside learn mode the degree moves one step within 16 to 30: 24 becomes 25, and
				// 30 stays 30. In learn mode the degree is left as it is.
				case TEMPINSCREASE:
                    if (activeLearn) {
                    } else {
                        if (currentTempDegree < MAX_TEMP)
                            targetTempDegree++;
                    }
					break;
				case TEMPREDUCE:
                    if (activeLearn) {
                    } else {
                        if (currentTempDegree > MIN_TEMP)
                            targetTempDegree--;
                    }
					break;
			}
		}
		else if (commandType == ENTER_SEARCH) {
			// Fixed starting state for entering search: wind level 2, direction 1, 24 degrees and
			// mode 0.
			targetWindLevel = 2;
			targetWindDirection = 1;
			targetTempDegree = 24;
			targetMode = 0;
		} else if (commandType == EXIT_SEARCH) {
			sel=13;
			remoterUserModelList.setOptionMode(sel);
			targetWindLevel = remoterUserModelList.getWindLevel();
			targetWindDirection = remoterUserModelList.getWindDirection();
			targetTempDegree = currentTempDegree;
			targetMode = remoterUserModelList.getModelMode();
		}
		// The degree goes out as an offset from MIN_TEMP, so 25 is sent as 9.
		params.put("tempDegree", targetTempDegree - MIN_TEMP);
		params.put("tempModel", targetMode);
		params.put("windDirection", targetWindDirection);
		params.put("windLevel", targetWindLevel);
		params.put("isOpen", isOpen);
		params.put("commandIdentification", commandType);
		params.put("sel",sel);
		params.put("remoteCode",remoteCode);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen leaves learn mode: the exit command is sent, the hidden
		// buttons are shown again and the icon is reset.
		if(activeLearn){
			// The EXIT_SEARCH request and its reply handler switch on this field, so it is set
			// before learnControl.
			currentButtonEnum = RemoterAirButtonEnum.SEARCH_OR_LEARN;
			learnControl(learnIV);
			setStatus();
		}
	}
}
