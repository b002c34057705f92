/*
 * Drives an air-conditioner remote screen. On creation it fetches the saved remote model from the
 * server, copies its power, mode, temperature and wind values into the current fields, paints
 * them, and binds each remote button found in the layout. A button press records the pressed enum,
 * computes target values from the current ones and posts them as a control command. Only a status
 * 0 reply copies the targets back into the current fields and repaints them. Learn mode has two
 * paths: activeLearn, toggled by the learn button, suppresses control sends and turns presses into
 * learn commands; passiveLearn, set when the server answers -31, shows a guide before sending a
 * learn command.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.pelmevia.model.RemoteUserModelInfo;
import com.pelmevia.remote.constant.RemoterAirButtonEnum;
import com.pelmevia.remote.constant.RemoterAirWindLevelEnum;
import com.pelmevia.remote.constant.RemoterAirWindRedirectionEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * deviceTypeId and deviceId come from ChangableActivity; they are read in requests here but not
 * assigned in this class.
 */
public class RemoterAirOther extends ChangableActivity {

	public static final int AIR_OTHER = 167;

	/**
	 * Sent as commandIdentification: SEND_CONTROL applies a button and ENTER_LEARN asks for it to
	 * be learned. actionButton and getRequestParams branch on them.
	 */
	private static final int SEND_CONTROL = 4;
	private static final int ENTER_LEARN = 2;
	/**
	 * Inclusive bounds: temperature steps stop at them, and a target outside them makes
	 * getRequestParams fall back to the default settings.
	 */
	private static final int MAX_TEMP = 30;
	private static final int MIN_TEMP = 16;

	@IocView(id = R.id.remote_timerIV, click = "getRemoteTimerList")
	protected ImageView remoteTimerIV;
	@IocView(id = R.id.air_unit2)
	protected ImageView unitIV;
	@IocView(id = R.id.v2_air_off)
	protected ImageView offIV;
	@IocView(id = R.id.v2_air_offRL)
	protected RelativeLayout offRL;
	@IocView(id = R.id.v2_air_TempDegreeRL)
	protected RelativeLayout TempDegreeRL;

	@IocView(id = R.id.v2_air_topLL)
	private LinearLayout topLL;
	@IocView(id = R.id.v2_air_btmLL)
	private RelativeLayout btmLL;

	@IocView(id = R.id.appContentTitle)
	private TextView appContentTitleTV;
	@IocView(id = R.id.v2_air_currentTempDegree)
	private TextView currentTempDegreeTV;
	@IocView(id = R.id.v2_air_IV_mode)
	private ImageView currentModeIV;
	@IocView(id = R.id.v2_air_currentMode)
	private TextView currentModeTV;
	@IocView(id = R.id.v2_air_IV_windlevel)
	private ImageView currentWindLevelTV;
	@IocView(id = R.id.v2_air_IV_winddirection)
	private ImageView currentWindDirectionTV;

	@IocView(id = R.id.remote_tv_guide_fRL)
	private RelativeLayout guideFRL;
	@IocView(id = R.id.remote_tv_guide_cannelfBT)
	private Button cannelfBT;
	@IocView(id = R.id.remote_tv_guide_confirmfBT)
	private Button confirmfBT;

	@IocView(id = R.id.remote_tv_guide_sRL)
	private RelativeLayout guideSRL;
	@IocView(id = R.id.remote_tv_guide_noticeIV)
	private ImageView noticeIV;
	@IocView(id = R.id.remote_tv_guide_confirmBT)
	private Button confirmBT;
	@IocView(id = R.id.remote_tv_guide_cannelBT)
	private Button cannelBT;

	@IocView(id = R.id.air_1, click = "learnIV")
	private ImageView learnIV;

	@IocView(id = R.id.back, click = "back")
	private ImageView back;

	private int remoterModelId;
	private Long remoterUserModelId;
	/**
	 * Filled only by a successful model request; initRemoteUserModel reads it, so it must not run
	 * before that reply.
	 */
	private RemoteUserModelInfo remoteInfo = null;

	private boolean activeLearn = false;
	private boolean passiveLearn = false;
	/**
	 * Set from the notice image on the second guide; when true, the learn button enters active
	 * learn without showing that guide.
	 */
	private boolean noticeNomore = false;

	/**
	 * Set on every button press before any request, because getRequestParams calls getCode on it
	 * and the reply handler switches on it.
	 */
	private RemoterAirButtonEnum currentButtonEnum = null;

	/**
	 * Last state loaded with the model or confirmed by a status 0 reply.
	 */
	private int currentIsOpen;
	private int currentMode;
	private int currentTempDegree;
	private int currentWindLevel;
	private int currentWindDirection;

	/**
	 * Pending values for the next send, committed only on status 0. They start equal to the
	 * defaults restored in getRequestParams, so an ENTER_LEARN sent before any control uses level
	 * 2, direction 1, 24 degrees and mode 0.
	 */
	private int targetWindLevel = 2;
	private int targetWindDirection = 1;
	private int targetTempDegree = 24;
	private int targetMode = 0;
	/**
	 * Power value sent as isOpen: 0 after POWEROFF, 2 after POWEROPEN, 1 after any other control
	 * press; learn commands reuse the last value.
	 */
	private int isOpen = 0;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.v2_device_remote_air,
				R.id.back, R.id.detectorTV, new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// getInt and getLong return 0 when the key is absent, and that 0 would then be sent as the
		// model ids.
		remoterModelId = bundle.getInt("remoterModelId");
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		String remoterUserModelName = StringUtil.emptyOpt(bundle
				.getString("remoterUserModelName"));
		appContentTitleTV.setText(remoterUserModelName);

		// Remote buttons get their listeners only after this request succeeds.
		initUserModelButtonList();
	}

	private void initRemoteUserModel() {
		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"UnidreamLEDccj.ttf");
		currentIsOpen = remoteInfo.getRemoterUserModelIsOpen();
		currentMode = remoteInfo.getRemoterUserModelMode();
		currentTempDegree = remoteInfo.getRemoterUserModelDegree();
		currentWindLevel = remoteInfo.getRemoterUserModelWindLevel();
		currentWindDirection = remoteInfo.getRemoterUserModelWindDirection();
		// A stored power value of 0 passes true, which shows the off panel and hides the
		// temperature.
		initStatus(currentIsOpen == 0 ? true : false);
		currentTempDegreeTV.setTypeface(tf);
		currentTempDegreeTV.setTextColor(Color.BLACK);

		// Each enum value is looked up as a view named air_ plus its identification; values with
		// no such view are skipped.
		RemoterAirButtonEnum remoteAirButtonEnums[] = RemoterAirButtonEnum
				.values();
		for (final RemoterAirButtonEnum remoteAirButtonEnum : remoteAirButtonEnums) {
			final View clickButton = getClickButton(remoteAirButtonEnum
					.getIdentification());
			if (clickButton != null) {
				clickButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Recorded before branching because getRequestParams and the reply handler
						// read it.
						currentButtonEnum = remoteAirButtonEnum;
						switch (remoteAirButtonEnum) {
						case SEARCH_OR_LEARN:
							learnControl(v);
							break;
						default:
							// goGuide runs first: in active learn it sends ENTER_LEARN and the
							// following SEND_CONTROL returns at once; with passiveLearn set it
							// shows the first guide, and the control still goes out.
							goGuide();
							actionButton(SEND_CONTROL);
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * Hides or shows both the top and bottom panels so a guide overlay stands alone.
	 */
	private void mianUI(boolean isVisible) {
		topLL.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
		btmLL.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing when neither flag is set. The guide's cancel leaves learning off; its confirm
	 * keeps passiveLearn set and sends ENTER_LEARN for the button held in currentButtonEnum.
	 */
	protected void goGuide() {
		if (activeLearn) {
			actionButton(ENTER_LEARN);
		} else if (passiveLearn) {
			guideFRL.setVisibility(View.VISIBLE);
			mianUI(false);
			cannelfBT.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mianUI(true);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = false;
				}
			});
			confirmfBT.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mianUI(true);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = true;

					actionButton(ENTER_LEARN);
				}
			});
		}
	}

	/**
	 * Toggles active learn. Turning it off resets the notice image to its unchecked look, though
	 * noticeNomore keeps its value. Turning it on sets the icon at once but, unless noticeNomore
	 * is set, waits for the second guide's confirm; cancel there restores the off icon.
	 */
	public void learnControl(View view) {
		if (activeLearn) {
			activeLearn = false;
			learnIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_learn_0));
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		} else {
			learnIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_learn_1));
			if (noticeNomore) {
				activeLearn = true;
			} else {
				guideSRL.setVisibility(View.VISIBLE);
				mianUI(false);
				confirmBT.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mianUI(true);
						guideSRL.setVisibility(View.GONE);
						activeLearn = true;
					}
				});
				cannelBT.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mianUI(true);
						guideSRL.setVisibility(View.GONE);
						activeLearn = false;

						learnIV.setImageDrawable(getResources().getDrawable(
								R.drawable.v2_air_learn_0));
					}
				});
				// Toggles noticeNomore and its checked image; the choice applies the next time
				// learn is switched on.
				noticeIV.setOnClickListener(new OnClickListener() {

					@Override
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
	 * Posts the model id and, on status 0, maps the whole reply into remoteInfo with Gson before
	 * painting; any other status shows the server's responseText.
	 */
	private void initUserModelButtonList() {

		Map<String, Object> requestParams = HttpUtil
				.getBaseRequestParams(RemoterAirOther.this);
		requestParams.put("remoterUserModelId", remoterUserModelId);

		HttpUtil.sendCommonHttpRequest(RemoterAirOther.this,
				R.string.space, null, GlobalParams
						.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(RemoterAirOther.this),
				requestParams, new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String resultStr) throws Exception {

						JSONObject jsonObject = new JSONObject(resultStr);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							Gson gson = new Gson();
							remoteInfo = gson.fromJson(resultStr,
									RemoteUserModelInfo.class);
							initRemoteUserModel();
						} else {
							ToastUtil.showToast(RemoterAirOther.this,
									jsonObject.getString("responseText"));
						}

					}
				});
	}

	/**
	 * A true argument shows the off panel, false shows the temperature. It also normalizes a wind
	 * level of 0 to 1 and any nonzero mode to 1, so later steps see only levels 1 to 3 and modes 0
	 * or 1.
	 */
	private void initStatus(boolean isOpen) {
		if (isOpen) {
			offRL.setVisibility(View.VISIBLE);
			TempDegreeRL.setVisibility(View.GONE);
		} else {
			offRL.setVisibility(View.GONE);
			TempDegreeRL.setVisibility(View.VISIBLE);
			// A temperature of 0 leaves the displayed text as it was.
			if (currentTempDegree != 0) {
				currentTempDegreeTV.setText(currentTempDegree + "");
			}
		}
		// A stored 0 becomes 1, so a model without a wind level shows the lowest icon and the next
		// TEMPWINDLEVEL press sends 2.
		currentWindLevel = currentWindLevel == 0 ? 1 : currentWindLevel;
		RemoterAirWindLevelEnum remoterAirWindLevelEnum = RemoterAirWindLevelEnum
				.getRemoteAirWindLevelEnumByIdentification(currentWindLevel);
		if (remoterAirWindLevelEnum != null) {
			switch (remoterAirWindLevelEnum) {
			case ONE:
				currentWindLevelTV.setImageDrawable(getResources().getDrawable(
						R.drawable.v2_air_windlevel_s1));
				break;
			case TWO:
				currentWindLevelTV.setImageDrawable(getResources().getDrawable(
						R.drawable.v2_air_windlevel_s2));
				break;
			case THREE:
				currentWindLevelTV.setImageDrawable(getResources().getDrawable(
						R.drawable.v2_air_windlevel_s3));
				break;
			}
		}

		// Identifications without a matching enum leave the icon unchanged.
		RemoterAirWindRedirectionEnum remoterAirWindRedirectionEnum = RemoterAirWindRedirectionEnum
				.getRemoteAirWindRedirectionEnumByIdentification(currentWindDirection);
		if (remoterAirWindRedirectionEnum != null) {
			switch (remoterAirWindRedirectionEnum) {
			case TEMPUPDOMN:
				currentWindDirectionTV.setImageDrawable(getResources()
						.getDrawable(R.drawable.v2_air_winddirection_s1));
				break;
			case TEMPLEFTRIGHT:
				currentWindDirectionTV.setImageDrawable(getResources()
						.getDrawable(R.drawable.v2_air_winddirection_s0));
				break;
			}
		}

		// Any nonzero mode counts as heating; a stored 3 shows heating and is rewritten to 1, so
		// TEMPMODE then sends 0.
		if (currentMode != 0) {
			currentModeIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_heating_mode));
			currentModeTV.setText(R.string.timingSettingHeating);
			currentMode = 1;
		} else {
			currentModeIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_cooling_mode));
			currentModeTV.setText(R.string.timingSettingCoding);
		}
	}

	/**
	 * The params are built before the request, which also refreshes the target fields that the
	 * reply handler commits.
	 */
	protected void actionButton(final int commandType) {
		// Control presses are swallowed during active learn, since goGuide has already sent
		// ENTER_LEARN for them.
		if (SEND_CONTROL == commandType && activeLearn) {
			return;
		}
		HttpUtil.sendCommonHttpRequest(RemoterAirOther.this, R.string.space, R.string.space,
				GlobalParams
						.getRemoterExecuteRemoteUserModelHttpRequestURL(RemoterAirOther.this),
				getRequestParams(commandType),
				new HttpUtil.HttpRequestCallBack() {

					@Override
					protected void onSuccess(String resultStr) throws Exception {
						JSONObject jsonObject = new JSONObject(resultStr);
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							switch (commandType) {
							case SEND_CONTROL:
								currentTempDegree = targetTempDegree;
								currentMode = targetMode;
								currentWindDirection = targetWindDirection;
								currentWindLevel = targetWindLevel;
								// After POWEROFF isOpen is 0, so this shows the off panel; after
								// any other control press it shows the temperature.
								initStatus(isOpen == 0 ? true : false);
								break;
							case ENTER_LEARN:
								switch (currentButtonEnum) {
								case SEARCH_OR_LEARN:
									// Only the learn button's own command toggles active learn;
									// other buttons leave the flags as they are.
									activeLearn = !activeLearn;
									break;
								default:
									break;
								}
								break;
							}
							break;
						// -31 asks the user to learn the button; confirming the dialog sets
						// passiveLearn and opens the first guide.
						case -31:
							needLearn(jsonObject.getString("responseText"));
							break;
						default:
							ToastUtil.showToast(RemoterAirOther.this,
									jsonObject.getString("responseText"));
							break;
						}
					}
				});
		// Cleared right after the send call, whatever the reply; the guide's confirm sets it again
		// just before its own ENTER_LEARN.
		passiveLearn = false;
	}

	/**
	 * Opens the timer list for this model, passing the air type identification and the inherited
	 * deviceTypeId.
	 */
	public void getRemoteTimerList(View paramView) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("remoterUserModelId", remoterUserModelId);
		bundle.putLong("remoterTypeId", RemoterTypeEnum.AIR.getIdentification());
		bundle.putInt("deviceTypeId", deviceTypeId);
		intent.putExtras(bundle);
		intent.setClass(RemoterAirOther.this, RemoterTimerList.class);
		startActivity(intent);
	}

	protected void needLearn(String message) {
		DialogUtil.showCancelConfirmDialog(RemoterAirOther.this,
				message,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						passiveLearn = true;
						goGuide();
					}
				});
	}

	/**
	 * Syncs the learn icon to activeLearn; onResume calls it after clearing the flag.
	 */
	private void setStatus() {
		if (activeLearn) {
			learnIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_learn_1));
		} else {
			learnIV.setImageDrawable(getResources().getDrawable(
					R.drawable.v2_air_learn_0));
		}
	}

	public String getRemoterAirIdFieldName(int currentBaseInputIdentification) {
		return "air_" + currentBaseInputIdentification;
	}

	/**
	 * Resolves the view id by name: identification 5 gives air_5. A result of 0 or less means no
	 * such view and yields null.
	 */
	public View getClickButton(int currentBaseInputIdentification) {
		int viewId = HelperUtil.getViewResId(RemoterAirOther.this,
				getResources(),
				this.getRemoterAirIdFieldName(currentBaseInputIdentification));
		if (viewId <= 0) {
			return null;
		}
		View btn = findViewById(viewId);
		return btn;
	}

	/**
	 * Requires currentButtonEnum to be set. For SEND_CONTROL every target starts from the current
	 * value and only the one the button controls changes; ENTER_LEARN keeps the targets from the
	 * previous send.
	 */
	private Map<String, Object> getRequestParams(int commandType) {
		Map<String, Object> requestParams = HttpUtil
				.getBaseRequestParams(RemoterAirOther.this);

		requestParams.put("deviceTypeId", String.valueOf(deviceTypeId));
		requestParams.put("deviceId", String.valueOf(deviceId));
		requestParams.put("remoterTypeId", "1");
		requestParams.put("remoterUserModelId", remoterUserModelId);
		requestParams.put("remoterModelButtonCode", currentButtonEnum.getCode());

		requestParams.put("remoterModelId", remoterModelId);
		requestParams.put("commandIdentification", commandType);

		switch (commandType) {
		case SEND_CONTROL:
			targetWindLevel = currentWindLevel;
			targetWindDirection = currentWindDirection;
			targetTempDegree = currentTempDegree;
			targetMode = currentMode;

			isOpen = 1;

			switch (currentButtonEnum) {
			case POWEROPEN:
				isOpen = 2;
				break;
			case POWEROFF:
				isOpen = 0;
				break;
			case TEMPINSCREASE:
				// Steps by one inside 16 to 30: 24 gives 25, 30 stays 30.
				targetTempDegree = currentTempDegree < MAX_TEMP ? currentTempDegree + 1
						: currentTempDegree;
				break;
			case TEMPREDUCE:
				targetTempDegree = currentTempDegree > MIN_TEMP ? currentTempDegree - 1
						: currentTempDegree;
				break;
			case TEMPMODE:
				targetMode = currentMode == 0 ? 1 : 0;
				break;
			case TEMP_UPDOWN:
				targetWindDirection = 1;
				break;
			case TEMPLEFTRIGHT:
				targetWindDirection = 0;
				break;
			case TEMPWINDLEVEL:
				// cycles 1 -> 2 -> 3 -> 1
				targetWindLevel = 3 > currentWindLevel ? currentWindLevel + 1
						: 1;
				break;
			}
			break;
		}

		// Guards values never loaded: with a stored temperature of 0, POWEROPEN computes target 0,
		// below 16, so all four targets reset to 24 degrees, mode 0, direction 1 and level 2;
		// isOpen is not reset.
		if (targetTempDegree < MIN_TEMP || targetTempDegree > MAX_TEMP) {
			targetWindLevel = 2;
			targetWindDirection = 1;
			targetTempDegree = 24;
			targetMode = 0;
		}
		requestParams.put("tempDegree", targetTempDegree);
		requestParams.put("tempModel", targetMode);
		requestParams.put("windDirection", targetWindDirection);
		requestParams.put("windLevel", targetWindLevel);
		requestParams.put("isOpen", isOpen);

		// Sent as a string, like deviceTypeId and deviceId, while the climate fields go as
		// integers.
		requestParams.put("userDefined", "1");

		return requestParams;
	}

	/**
	 * Returning to this screen, for example from the timer list, leaves both learn modes off and
	 * repaints the learn icon when active learn was on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (activeLearn) {
			activeLearn = false;
			setStatus();
		}
		if (passiveLearn) {
			passiveLearn = false;
		}
	}
}
