/*
 * Turns this screen into an air-conditioner remote that talks to the server rather than to the
 * unit directly. onCreate reads the remoter ids from the launching intent, and initRemoteUserModel
 * attaches one click listener to each RemoterAirButtonEnum button it finds through a view id named
 * "air_" plus the button identification. A press either toggles learning or goes through
 * actionButton, whose request body getRequestParams fills with target temperature, mode, wind and
 * power values. Those targets become the current state, and initStatus redraws them, only when a
 * send returns status 0. Status -31 leads through needLearn and goGuide to a learn request.
 */
package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoteUserModelInfo;
import com.pelmevia.remote.constant.RemoterAirButtonEnum;
import com.pelmevia.remote.constant.RemoterAirWindLevelEnum;
import com.pelmevia.remote.constant.RemoterTvBoxButtonEnum;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class RemoterAirOther2 extends ChangableActivity{
	
	/**
	 * Sent as commandIdentification for a learn request; the success branch in actionButton also
	 * switches on it.
	 */
	private static final int ENTER_LEARN = 2;
	/**
	 * Command identification for an ordinary key press; it is the only type that getRequestParams
	 * computes new target values for.
	 */
	private static final int SEND_CONTROL = 5;
	public static final int AIR_OTHER = 55;
	@IocView(click="back",id=R.id.back) private ImageView back;
	@IocView(id=R.id.appContentTitle) private TextView appContentTitleTV;
	@IocView(id=R.id.v2_air_TempDegreeRL) protected RelativeLayout TempDegreeRL;
	@IocView(id=R.id.v2_air_offRL) protected RelativeLayout offRL;
	@IocView(id=R.id.v2_air_off) protected ImageView offIV;
	@IocView(id=R.id.v2_air_currentTempDegree) private TextView currentTempDegreeTV;
	@IocView(id=R.id.v2_air_currentMode) private TextView currentModeTV;
	@IocView(id=R.id.v2_air_IV_mode) private ImageView currentModeIV;
	@IocView(id=R.id.v2_air_IV_winddirection) private ImageView currentWindDirectionTV;
	@IocView(id=R.id.v2_air_IV_windlevel) private ImageView currentWindLevelTV;
	@IocView(id=R.id.v2_air_topLL) private LinearLayout topLL;
	@IocView(id=R.id.v2_air_btmLL) private RelativeLayout btmLL;
	@IocView(id=R.id.remote_tv_guide_fRL) private RelativeLayout guideFRL;
	@IocView(id=R.id.remote_tv_guide_cannelfBT) private Button cannelfBT;
	@IocView(id=R.id.remote_tv_guide_confirmfBT) private Button confirmfBT;
	@IocView(id=R.id.remote_tv_guide_sRL) private RelativeLayout guideSRL;
	@IocView(id=R.id.remote_tv_guide_cannelBT) private Button cannelBT;
	@IocView(id=R.id.remote_tv_guide_confirmBT) private Button confirmBT;
	@IocView(id=R.id.remote_tv_guide_noticeIV) private ImageView noticeIV;
	@IocView(click="learnIV",id = R.id.air_1) private ImageView learnIV;
	@IocView(click="getRemoteTimerList", id=R.id.remote_timerIV) protected ImageView remoteTimerIV;
	/**
	 * Inclusive bounds for the temperature steps in getRequestParams; the fallback check there
	 * hard-codes the same 16..30 range.
	 */
	private static final int MAX_TEMP = 30;
	private static final int MIN_TEMP = 16;
	private Long remoterUserModelId; 
	private int remoterModelId;
	
	private RemoteUserModelInfo remoteInfo = null;
	private boolean activeLearn = false;//指是否主动学习code
	private boolean passiveLearn = false;//是否遥控器未学习code
	private boolean noticeNomore = true;//是否不再提示
	/**
	 * Set by every button listener before actionButton runs, because getRequestParams reads its
	 * identification and code and the learn success branch switches on it.
	 */
	private RemoterAirButtonEnum currentButtonEnum = null;//当前点击按钮
	/**
	 * The current* fields hold the last state the server accepted and are what initStatus draws.
	 */
	private int currentTempDegree;
	private int currentMode;
	private int currentWindDirection;
	private int currentWindLevel ;
	private int currentIsOpen;
	
	/**
	 * The target* fields and isOpen are filled by getRequestParams before each request and copied
	 * into the current* fields only after a successful send; their starting values equal the
	 * fallback defaults.
	 */
	private int targetWindLevel = 2;
	private int targetWindDirection = 1;
	private int targetTempDegree = 24;
	private int targetMode = 0;
	private int isOpen = 0;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.v2_device_remote_air, R.id.back, R.id.detectorTV, new DeviceStatusClickView[0]);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		remoterModelId = bundle.getInt("remoterModelId");
		remoterUserModelId = bundle.getLong("remoterUserModelId");
		String remoterUserModelName  = bundle.getString("remoterUserModelName");
		appContentTitleTV.setText(StringUtil.emptyOpt(remoterUserModelName));
		initRemoteUserModel();
	}
	
	private void initRemoteUserModel(){
		// The typeface loaded from the bundled asset is applied only to the temperature digits.
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "UnidreamLEDccj.ttf");
		remoteInfo = new RemoteUserModelInfo();
		// On the first call currentTempDegree is still 0, so this sets it to 16, the minimum,
		// before the panel is drawn.
		currentTempDegree  = currentTempDegree + MIN_TEMP;
		// currentIsOpen starts at 0, so the off panel is what shows first.
		initStatus(currentIsOpen==0);
		currentTempDegreeTV.setTypeface(typeface);
		currentTempDegreeTV.setTextColor(Color.BLACK);

		// Buttons whose view lookup fails are skipped, so enum values with no matching "air_N"
		// view in the layout get no listener.
		for (final RemoterAirButtonEnum remoterAirButtonEnum : RemoterAirButtonEnum.values()) {
			View button = getClickButton(remoterAirButtonEnum.getIdentification());
			if (button == null) {
				continue;
			}
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentButtonEnum = remoterAirButtonEnum;
					switch (remoterAirButtonEnum) {
					case SEARCH_OR_LEARN:
						learnControl(v);
						break;
					default:
						// While learning is on, every other key registers a learn request for that
						// key instead of sending it.
						if (activeLearn) {
							actionButton(ENTER_LEARN);
						}else {
							actionButton(SEND_CONTROL);
						}
						break;
					}
					
				}
			});
		}
	}
	
	/**
	 * Hides the top and bottom control panels while a guide overlay covers the screen, and shows
	 * them again when the guide closes.
	 */
	private void mianUI(boolean flag){
		topLL.setVisibility(flag ? View.VISIBLE : View.GONE);
		btmLL.setVisibility(flag ? View.VISIBLE : View.GONE);
	}
	
	
	//遥控器未学习指导
	protected void goGuide(){
		// Reached from the needLearn dialog. With learning already on it requests the learn at
		// once; otherwise the first guide opens only if passiveLearn is set. Confirm then learns
		// the key stored in currentButtonEnum, and cancel just drops passiveLearn. The listeners
		// are reattached on each call, which replaces the earlier ones.
		if (activeLearn) {
			actionButton(ENTER_LEARN);
		}else if (passiveLearn) {
			guideFRL.setVisibility(View.VISIBLE);
			mianUI(false);
			cannelfBT.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mianUI(true);
					guideFRL.setVisibility(View.GONE);
					passiveLearn = false;
				}
			});
			confirmfBT.setOnClickListener(new View.OnClickListener() {
				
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
	
	
	//搜索学习控制
	public void learnControl(View view) {
		// Toggles learning on and off. Switching it on is immediate while noticeNomore is true;
		// otherwise the second guide must be confirmed first. Its cancel button restores the idle
		// icon.
		if (activeLearn) {
			activeLearn = false;
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_learn_0));
			noticeIV.setBackgroundResource(R.drawable.remote_tv_guid_notice);
		}else {
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_learn_1));
			if (noticeNomore) {
				activeLearn = true;
			} else {
				guideSRL.setVisibility(View.VISIBLE);
				mianUI(false);
				confirmBT.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mianUI(true);
						guideSRL.setVisibility(View.GONE);
						activeLearn = true;
					}
				});
				cannelBT.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mianUI(true);
						guideSRL.setVisibility(View.GONE);
						activeLearn = false;
						learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_learn_0));
					}
				});
				// Each tap flips noticeNomore and swaps the icon to match; the flag decides
				// whether the next switch-on skips this guide.
				noticeIV.setOnClickListener(new View.OnClickListener() {
					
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
	 * Fetches the user model's button list. On status 0 the whole response is parsed into
	 * remoteInfo and initRemoteUserModel runs again, which reattaches the button listeners.
	 */
	private void initUserModelButtonList(){
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("remoterUserModelId", remoterUserModelId);
		
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, GlobalParams.getRemoterGetRemoterUserModelButtonListByRemoterUserModelIdHttpRequestURL(this), params, new HttpUtil.HttpRequestCallBack() {
			
			@Override
			protected void onSuccess(String jsonString) throws Exception {
				JSONObject jsObj = new JSONObject(jsonString);
				int status = jsObj.getInt("status");
				
				if(status == 0){
					Gson gson = new Gson();
					remoteInfo = gson.fromJson(jsonString, RemoteUserModelInfo.class);
					initRemoteUserModel();
				}else{
					ToastUtil.showToast(RemoterAirOther2.this, jsObj.getString("responseText"));
				}
				
				
			}
		});
	}
	
	/**
	 * isClose true shows the off panel and hides the temperature. The wind level, wind direction
	 * and mode icons are then updated whatever the power state. A value with no matching case
	 * leaves the icon it had before.
	 */
	private void initStatus(boolean isClose){
		if(isClose){
			offRL.setVisibility(View.VISIBLE);
			TempDegreeRL.setVisibility(View.GONE);
		}else{
			offRL.setVisibility(View.GONE);
			TempDegreeRL.setVisibility(View.VISIBLE);
			currentTempDegreeTV.setText(currentTempDegree + "");
		}
		
		//风力大小
		if (currentWindLevel == 0) {//自动
			currentWindLevelTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_5));
		} else {
			RemoterAirWindLevelEnum windLevel = RemoterAirWindLevelEnum.getRemoteAirWindLevelEnumByIdentification(currentWindLevel);
			if (windLevel != null) {
				switch (windLevel) {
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
		}
		
		//风向大小
		if (currentWindDirection == 0) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_7));
		} else if (currentWindDirection == 1) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_0));
		} else if (currentWindDirection == 2) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_1));
		} else if (currentWindDirection == 3) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_2));
		} else if (currentWindDirection == 4) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_3));
		} else  if (currentWindDirection == 5) {
			currentWindDirectionTV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_direction_4));
		} 
		
		//工作模式
		switch (currentMode) {
		case 0://制冷——自动
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_5));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_5);
			currentMode = 0;
			break;
		case 1://制冷——制冷
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_1));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_1);
			currentMode = 1;
			break;
		case 2://制热——制热
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_3));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_3);
			currentMode = 2;
			break;
		case 3://除湿——除湿
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_4));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_4);
			currentMode = 3;
			break;
		case 4://送风——送风
			currentModeIV.setImageDrawable(getResources().getDrawable(R.drawable.air_segment_ctrl_mode_2));
			currentModeTV.setText(R.string.air_segment_ctrl_mode_2);
			currentMode = 4;
			break;
		}
	}

	/**
	 * Builds the parameters synchronously, so the target fields change before any reply arrives. A
	 * send made while learning is on returns before any request is made.
	 */
	protected void actionButton(final int commandType){
		if (SEND_CONTROL == commandType && activeLearn) {
			//如果是主动学习时不能执行发送操作
			return;
		}
		HttpUtil.sendCommonHttpRequest(this, R.string.space, R.string.space, GlobalParams.getRemoterExecuteRemoteUserModelHttpRequestURL(this), getRequestParams(commandType), new HttpUtil.HttpRequestCallBack() {
			
			@Override
			protected void onSuccess(String jsonString) throws Exception {
				JSONObject jsObj = new JSONObject(jsonString);
				int status = jsObj.getInt("status");
				switch (status) {
				// -31 is the status that opens the learn dialog with the server's message.
				case -31:
					needLearn(jsObj.getString("responseText"));
					break;
				case 0:
					switch (commandType) {
					case SEND_CONTROL://普通发送
						// Committing here and not when the request is built means a failed or
						// rejected send leaves the display at the last accepted state.
						currentTempDegree = targetTempDegree;
						currentMode = targetMode;
						currentWindDirection = targetWindDirection;
						currentWindLevel = targetWindLevel;
						// The panel shown after a successful send follows the isOpen that was
						// sent.
						currentIsOpen = isOpen;
						initStatus(currentIsOpen==0);
						break;
					case ENTER_LEARN:
						ToastUtil.showToast(RemoterAirOther2.this, R.string.learn_over);
						// Only the learn button itself flips activeLearn after a learn succeeds;
						// learning other keys leaves the mode as it is.
						switch (currentButtonEnum) {
						case SEARCH_OR_LEARN:
							activeLearn = !activeLearn;
							break;
						}
						
						break;
					}
					break;
				default:
					ToastUtil.showToast(RemoterAirOther2.this, jsObj.getString("responseText"));
					break;
				}
			}
		});
		// Runs as soon as the request is queued, before onSuccess, so a later -31 reply has to set
		// passiveLearn again through the dialog's confirm.
		passiveLearn = false;
	}
	
	//定时查看
	public void getRemoteTimerList(View view){
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putLong("remoterUserModelId", remoterUserModelId);
		extras.putLong("remoterTypeId", RemoterTypeEnum.AIR.getIdentification());
		extras.putInt("deviceTypeId", deviceTypeId);
		extras.putBoolean("isLocal", true);
		intent.putExtras(extras);
		intent.setClass(this, RemoterTimerList.class);
		startActivity(intent);
	}
	
	/**
	 * Confirming the dialog marks the remote as not yet learned and shows the guide through
	 * goGuide; dismissing it changes nothing.
	 */
	protected void needLearn(String tips){
		DialogUtil.showCancelConfirmDialog(this, tips, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passiveLearn = true;
				goGuide();
			}
		});
		
	}
	
	//顶部学习按钮设置
	private void setStatus(){
		if(activeLearn){
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_learn_1));
		}else{
			learnIV.setImageDrawable(getResources().getDrawable(R.drawable.v2_air_learn_0));
		}
	}

	/**
	 * For example, identification 3 gives "air_3", which getClickButton resolves to a view id.
	 */
	public String getRemoterAirIdFieldName(int buttonIdentification) {
		return "air_" + buttonIdentification;
	}
	
	public View getClickButton(int buttonIdentification){
		int	src = HelperUtil.getViewResId(this, getResources(), getRemoterAirIdFieldName(buttonIdentification));
		// An id of 0 or less means the layout has no such view, so the caller skips the button.
		if(src <= 0){
			return null;
		}
		return findViewById(src);
	}
	
	private Map<String, Object> getRequestParams(int type){
		// The air command value is sent both as remoterKey and as sel.
		int bianMa = RemoterTvBoxButtonEnum.getCommandAirValue(currentButtonEnum.getIdentification());
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", String.valueOf(deviceTypeId));
		params.put("deviceId", String.valueOf(deviceId));
		params.put("remoterTypeId", "1");
		params.put("remoterUserModelId", remoterUserModelId);
		params.put("remoterModelButtonCode", currentButtonEnum.getCode());
		params.put("remoterModelId", remoterModelId);
		params.put("commandIdentification", type);
		// Learn requests keep whatever target values and isOpen the previous request left behind.
		if (type != ENTER_LEARN) {
			if (type == SEND_CONTROL) {
				targetWindLevel = currentWindLevel;
				targetWindDirection = currentWindDirection;
				targetTempDegree = currentTempDegree;
				targetMode = currentMode;
				// Every computed send asks for power on unless the key is POWEROFF.
				isOpen = 1;
				switch (currentButtonEnum) {
				case TEMPREDUCE:
					// For example, 24 becomes 23, while 16 stays 16; TEMPINSCREASE likewise stops
					// at 30.
					targetTempDegree = currentTempDegree > MIN_TEMP ? (currentTempDegree - 1) : currentTempDegree;
					break;
				case TEMPINSCREASE:
					targetTempDegree = currentTempDegree < MAX_TEMP ? (currentTempDegree + 1) : currentTempDegree;
					break;
				case TEMPMODE:
					// Only switches between modes 0 and 1, so from mode 2, 3 or 4 it goes to 0.
					targetMode = (currentMode == 0) ? 1 : 0;
					break;
				case TEMPWINDLEVEL:
					// Cycles 0→1→2→3→1; any level above 3 also wraps to 1.
					if(3>currentWindLevel ){
						targetWindLevel = currentWindLevel+1;
					}else{
						targetWindLevel = 1;
					}
					break;
				case TEMP_UPDOWN:
					targetWindDirection = 1;
					break;
				case TEMPLEFTRIGHT:
					targetWindDirection = 0;
					break;
				case POWEROPEN:
					isOpen = 1;
					break;
				case POWEROFF:
					isOpen = 0;
					break;
				default:
					break;
				}
			}
		}
		// An out-of-range target, such as a temperature of 0, resets all four values to 24
		// degrees, mode 0, level 2 and direction 1; isOpen is kept.
		if (targetTempDegree<16||targetTempDegree>30) {
			// 传默认值
			targetWindLevel = 2;
			targetWindDirection = 1;
			targetTempDegree = 24;
			targetMode = 0;
		}
		params.put("tempDegree", targetTempDegree);
		params.put("tempModel", targetMode);
		params.put("windDirection", targetWindDirection);
		params.put("windLevel", targetWindLevel);
		params.put("isOpen", isOpen);
		params.put("userDefined", "1");
		params.put("remoterKey", bianMa);
		params.put("sel", bianMa);
		return params;
	}
	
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
