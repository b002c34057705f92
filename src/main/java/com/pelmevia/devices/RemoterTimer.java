/*
 * Lets the user create, edit or delete a scheduled timer for an infrared remote (air conditioner,
 * TV or set-top box) or for a scene, and saves it over HTTP. onCreate reads the action, timer type
 * and remoter identifiers from the launching intent, shows the panel that fits the remoter type,
 * and passes a new or intent-supplied DeviceTimerDataModel to init, which fills the time pickers,
 * repeat text and temperature bars. User input then lives in fields such as weekExecBit,
 * deviceStateId, airMode, airSettingTempValue and channelId, changed by the click handlers, the
 * seek bars and results from the week-day and channel screens. addTV checks those fields with
 * checkParams before saveTime posts them; a successful save, like a successful delete, ends in
 * backToList.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.bus.event.SceneTimerBackEvent;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.oper.callback.OperationCallback;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.NumberPicker;
import com.pelmevia.widget.UISwitchButton;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one timer; the IocView fields are bound to views of the layout named in
 * getDeviceController, and click values such as addTV, deleteTV, open and close name public
 * handler methods of this class that take a View.
 */
public class RemoterTimer extends ChangableActivity {

	@IocView(id = R.id.lastTimeTV)
	private TextView lastTimeTV;
	
	@IocView(id = R.id.timingTempStatusName)
	private TextView timingTempStatusName;
	@IocView(id = R.id.timingTempStatusValue)
	private TextView timingTempStatusValue;
	
	@IocView(id = R.id.set_timingRL)
	private RelativeLayout set_timingRL;
	@IocView(id = R.id.toRightIV)
	private ImageView toRightIV;
	@IocView(id = R.id.device_TimeLL)
	private LinearLayout device_TimeLL;
	@IocView(id = R.id.timePickerL)
	private NumberPicker timePickerL;
	@IocView(id = R.id.timePickerR)
	private NumberPicker timePickerR;
	// 设置重复
	@IocView(id = R.id.swithBT)
	private UISwitchButton swithBT;
	@IocView(id = R.id.repeatTV)
	private TextView repeatTV;
	@IocView(id = R.id.set_repeatRL, click = "set_repeatRL")
	private RelativeLayout set_repeatRL;
	//编辑标题
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	
	/**
	 * Request code for WeekDayActivity, matched in onActivityResult to read back the edited
	 * weekExecBit.
	 */
	private final static int WEEK_DAYS_CHOSE_REQUEST_CODE = 1;
	
	//场景中还是设备中的定时
	private int timerTypeId = DEVICE_TIMER;
	//定时类型
	public static final int DEVICE_TIMER = 1;
	/**
	 * Timer type codes compared with timerTypeId: SCENE_TIMER hides the open/close rows in iniView
	 * and switches saveTime to the scene request, and the other three send flat gateway timer
	 * parameters.
	 */
	public static final int SCENE_TIMER = 2;
	public static final int REMOTE_TIMER = 3;
	public static final int REMOTE_LOCAL_TIMER = 5;
	//选择的周几说明
	private String weekExecBit = "000000";
	//当前开关状态
	private String deviceStateId="1";//常用于设备状态Id是1开0是关
	
	//重遥
	@IocView(id = R.id.time_openTV)
	private TextView time_openTV;
	@IocView(id = R.id.time_closeTV)
	private TextView time_closeTV;
	@IocView(id = R.id.time_leftopenIV)
	private ImageView time_leftopenIV;
	@IocView(id = R.id.time_rightopenIV)
	private ImageView time_rightopenIV;
	
	/**
	 * The code differs by handler: for remote learning cooling is 0 and heating 1, while for
	 * IR_REMOTE_LOCAL cooling is 1 and heating 4; -1 means no mode, which checkParams rejects for
	 * an air timer that switches on.
	 */
	private Integer airMode=-1;//0制冷 1 制热
	/**
	 * Absolute temperature sent as tempDegree; close() resets it to 0, and checkParams rejects 0
	 * or null when the state is on.
	 */
	private Integer airSettingTempValue=0;	//重遥红外学习目前自动通知服务器空调设置,温度
	
	@IocView(id = R.id.settingCodingSB)
	private SeekBar settingCodingSB;
	@IocView(id = R.id.settingHeatingSB)
	private SeekBar settingHeatingSB;
	
	@IocView(id = R.id.channelName)
	private TextView channelNameTV;
	@IocView(id = R.id.programNameTV)
	private TextView gateTimerNameTV;
	
	@IocView(id = R.id.timerTvStbLL)
	private LinearLayout timerTvStbLL;

	@IocView(id = R.id.timerAirLL)
	private LinearLayout timerAirLL;
	// 左边开关
	@IocView(id = R.id.left_open_doubelRL, click = "leftOpen")
	private RelativeLayout leftOpen;
	// 右边开关
	@IocView(id = R.id.right_open_doubelRL, click = "rightOpen")
	private RelativeLayout rightOpen;
	// 开OR关
	@IocView(id = R.id.openStatusIV)
	private ImageView openStatusIV;
	@IocView(id = R.id.closeStatusIV)
	private ImageView closeStatusIV;
	@IocView(id = R.id.openIV)
	private ImageView openIV;
	@IocView(id = R.id.closeIV)
	private ImageView closeIV;
	// 开
	@IocView(click = "open", id = R.id.time_openRL)
	private RelativeLayout time_openRL;
	// 关
	@IocView(click = "close", id = R.id.time_closeRL)
	private RelativeLayout time_closeRL;
	//添加OR修改
	@IocView(id = R.id.addTV, click = "addTV")
	private TextView addTV;
	//删除
	@IocView(id = R.id.deleteTV,click ="deleteTV" )
	private TextView deleteTV;
	
	/**
	 * Value of the "com.pelmevia.timer.action" extra: 0 builds a new timer from the current time,
	 * 1 edits the model passed in; saveTime also uses it to choose the scene add or modify URL.
	 */
	private int timerActionValue=-1;//操作类型的值
	private String 	   programName="";//节目名称
	private String 	   channelName="";//频道名称
	/**
	 * Seek bar maxima; with the 16 offsets below each bar covers 16 to 30 degrees, e.g. progress 8
	 * gives 24℃.
	 */
	private int 	   settinCodingValue=14;
	private int 	   settingHeatingValue=14;
	/**
	 * Offsets added to bar progress to get the temperature; edit mode subtracts them again, so a
	 * stored 24 becomes progress 8.
	 */
	private int 	   settinCodingInitValue=16;
	private int 	   settingHeatingInitValue=16;
	/**
	 * Id of the timer being edited, taken from the model in init and null for a new timer; when
	 * non-null it goes into the save request, and deleteTV passes it to the delete call.
	 */
	private Long gateWayTimerId;
	private Long            channelId;
	/**
	 * Identification looked up through RemoterTypeEnum in onCreate, init and checkParams to choose
	 * AIR, STB/TV or other handling.
	 */
	private Long 	remoterTypeId=0L;
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.addormodify_remoteair_timer, R.id.back, -1,
				new DeviceStatusClickView[0]);
	}
	
	/**
	 * Reads the launch extras first, since remoterTypeId picks the visible panel and the action
	 * decides whether the model is built or taken from the intent; iniView and init run last
	 * because init needs that model and the fields set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceTimerDataModel timerModel = null;
		Bundle bundleExtras=getIntent().getExtras();
		this.timerActionValue = bundleExtras.getInt("com.pelmevia.timer.action");
		this.timerTypeId=bundleExtras.getInt("timerTypeId");
		this.deviceId   = bundleExtras.getLong("remoterUserModelId");
		this.remoterTypeId =bundleExtras.getLong("remoterTypeId");
		DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);
		// AIR shows only the temperature panel, STB and TV only the program/channel panel, and any
		// other type hides both.
		RemoterTypeEnum remoteTypeEnumByIdentification = RemoterTypeEnum.getRemoteTypeEnumByIdentification(this.remoterTypeId.intValue());
		switch (remoteTypeEnumByIdentification) {
		case AIR:
			timerAirLL.setVisibility(View.VISIBLE);
			timerTvStbLL.setVisibility(View.GONE);
			break;
		case STB:
		case TV:
			timerAirLL.setVisibility(View.GONE);
			timerTvStbLL.setVisibility(View.VISIBLE);
			break;
		default:
			timerAirLL.setVisibility(View.GONE);
			timerTvStbLL.setVisibility(View.GONE);
			break;
		}
		switch (timerActionValue) {
		// A new timer is built from the clock: "HH:mm" such as "09:05" splits into hour "09" and
		// minute "05", auto warn is on, the week string is "0111110", and there is nothing to
		// delete.
		case 0:
			timerModel = new DeviceTimerDataModel();
			String systemTime = DateUtil.getSystemTimeByFormat(new Date(), "HH:mm");
			timerModel.setIsAutoWarn(1);
			timerModel.setHour(systemTime.substring(0, 2));
			timerModel.setMinute(systemTime.substring(3));
			timerModel.setWeekExecBit("0111110");
			//新增定时则没有删除按钮
			deleteTV.setVisibility(View.GONE);
			break;
		case 1:
			// Editing copies state, channel, program name, channel name, temperature and mode from
			// the serialized model, so the panels and the later save request start from the stored
			// values.
			if (bundleExtras.containsKey("com.pelmevia.timer.object")) {
				detectorTV.setText(R.string.modify_time);
				timerModel = (DeviceTimerDataModel) bundleExtras
						.getSerializable("com.pelmevia.timer.object");
				deviceStateId=timerModel.getDeviceStateId();
				channelId = timerModel.getChannelId();
				programName   = timerModel.getGateWayTimerName();
				channelName   = timerModel.getChannelName();
				airSettingTempValue  = timerModel.getTempDegree();
				airMode   =timerModel.getTempModel();
			}
			deleteTV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// The picker panel starts collapsed; tapping the row toggles it, swapping the arrow
		// drawable and running the time_picker animation only when expanding.
		device_TimeLL.setVisibility(View.GONE);
		set_timingRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (device_TimeLL.isShown()) {
					toRightIV.setBackgroundResource(R.drawable.to_down);
					device_TimeLL.setVisibility(View.GONE);
				} else {
					toRightIV.setBackgroundResource(R.drawable.to_up);
					Animation loadAnimation = AnimationUtils.loadAnimation(RemoterTimer.this,R.anim.time_picker);
					device_TimeLL.startAnimation(loadAnimation);
					device_TimeLL.setVisibility(View.VISIBLE);
				}
			}
		});
		iniView();
		init(timerModel);
	}

	//空调部分的是否显示
	private void iniView() {
		// Scene timers have no open/close choice, so both rows are hidden; every other type keeps
		// them.
		switch (timerTypeId) {
		case SCENE_TIMER:
			time_openRL.setVisibility(View.GONE);
			time_closeRL.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

	/**
	 * Loads the model into the screen: time text and pickers, auto-warn switch, repeat text,
	 * temperature bars, then edit-mode restoration; hour and minute must be numeric strings
	 * because they are parsed into picker values.
	 */
	@SuppressLint("DefaultLocale")
	private void init(DeviceTimerDataModel timerModel) {
		gateWayTimerId=timerModel.getGateWayTimerId();
		weekExecBit = timerModel.getWeekExecBit();
		String hour = timerModel.getHour();
		String minute = timerModel.getMinute();
		// For hour "09" and minute "05" the label reads "09:05".
		String time = String.format("%s:%s", hour, minute);
		swithBT.setChecked(1 == timerModel.getIsAutoWarn());
		lastTimeTV.setText(time);
		setWeekDays();
		// Ranges 0 to 23 and 0 to 59 make each picker value the hour or minute itself, which
		// saveTime sends unchanged.
		timePickerL.setMinValue(0);
		timePickerL.setMaxValue(23);
		timePickerL.setValue(Integer.parseInt(hour));
		timePickerL.setFocusable(true);
		timePickerL.setFocusableInTouchMode(true);
		timePickerR.setMinValue(0);
		timePickerR.setMaxValue(59);
		timePickerR.setValue(Integer.parseInt(minute));
		timePickerR.setFocusable(true);
		timePickerR.setFocusableInTouchMode(true);
		String[] TimeHour = new String[24];
		String[] TimeMinute = new String[60];
		// One pass fills both label arrays with two-digit text; indices 0 to 23 also fill the hour
		// array, so value 7 shows as "07" on either picker.
		for (int i = 0; i <= 59; i++) {
			String digit = String.format("%02d", i);
			if (23 >= i)
				TimeHour[i] = digit;
			TimeMinute[i] = digit;
		}
		timePickerL.setDisplayedValues(TimeHour);
		timePickerR.setDisplayedValues(TimeMinute);
		// Each listener rebuilds the label from its new value plus the other picker's current
		// value, keeping the text in step with both pickers.
		timePickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				String par1 = String.format("%02d", newVal) + ":"
						+ String.format("%02d", timePickerR.getValue());
				lastTimeTV.setText(par1);
			}
		});
		timePickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				String par1 = String.format("%02d", timePickerL.getValue()) + ":"+ String.format("%02d", newVal);
				lastTimeTV.setText(par1);
			}
		});

		// Maximum 14 with the 16 offset limits the temperature to 16 to 30 degrees.
		settingCodingSB.setMax(settinCodingValue);
		settingHeatingSB.setMax(settingHeatingValue);
		// Moving the heating bar selects heating (mode 1, or 4 for IR_REMOTE_LOCAL), stores 16
		// plus progress, sets the cooling bar to 0 and switches the state to on with the matching
		// icons.
		settingHeatingSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
						timingTempStatusValue.setText(settingHeatingInitValue + progress+ "℃");
						airMode=1;
						if (deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {
							airMode=4;
						}
						airSettingTempValue=settingHeatingInitValue + progress;
						timingTempStatusName.setText(R.string.timingSettingHeating);
						settingCodingSB.setProgress(0);
						deviceStateId="1";//打开
						openStatusIV.setBackgroundResource(R.drawable.name_true);
						closeStatusIV.setBackgroundResource(R.drawable.name_space);
					}
		});

		// Moving the cooling bar selects cooling (mode 0, or 1 for IR_REMOTE_LOCAL), stores 16
		// plus progress, sets the heating bar to 0 and switches the state to on.
		settingCodingSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
						timingTempStatusValue.setText(settinCodingInitValue + progress+ "℃");
						airMode=0;
						if (deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {
							airMode=1;
						}
						airSettingTempValue=settinCodingInitValue+ progress;
						timingTempStatusName.setText(R.string.timingSettingCoding);
						settingHeatingSB.setProgress(0);
						deviceStateId="1";//打开
						openStatusIV.setBackgroundResource(R.drawable.name_true);
						closeStatusIV.setBackgroundResource(R.drawable.name_space);
					}
		});
		// Clears the labels and shows on as the default before any edit-mode values are restored.
		timingTempStatusName.setText("");
		gateTimerNameTV.setText("");
		channelNameTV.setText("");
		openStatusIV.setBackgroundResource(R.drawable.name_true);
		closeStatusIV.setBackgroundResource(R.drawable.name_space);
		//如果是编辑则
		if (this.timerActionValue==1) {
			// For an air timer that is on, the stored mode picks which bar receives tempDegree
			// minus 16, where the cooling code is 1 for the local handler and 0 for remote
			// learning; an off timer shows the off icon instead.
			RemoterTypeEnum remoterTypeIdEnum=RemoterTypeEnum.getRemoteTypeEnumByIdentification(remoterTypeId.intValue());
			switch (remoterTypeIdEnum) {
			case AIR:
				if("1".equals(deviceStateId)){
					openStatusIV.setBackgroundResource(R.drawable.name_true);
					closeStatusIV.setBackgroundResource(R.drawable.name_space);
					if (deviceTypeHandlerEnum==DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {//对应本地红外学习
						if (airMode==1) {//制冷
							settingCodingSB.setProgress(timerModel.getTempDegree()-settinCodingInitValue);
							timingTempStatusName.setText(R.string.timingSettingCoding);
						}else{//制热
							settingHeatingSB.setProgress(timerModel.getTempDegree()-settingHeatingInitValue);
							timingTempStatusName.setText(R.string.timingSettingHeating);
						}
					}else{//对应远程红外学习
						if (airMode==0) {//制冷
							settingCodingSB.setProgress(timerModel.getTempDegree()-settinCodingInitValue);
							timingTempStatusName.setText(R.string.timingSettingCoding);
						}else{//制热
							settingHeatingSB.setProgress(timerModel.getTempDegree()-settingHeatingInitValue);
							timingTempStatusName.setText(R.string.timingSettingHeating);
						}
						
					}
					// Shows the stored temperature directly, e.g. "24℃", whichever bar was set.
					timingTempStatusValue.setText(timerModel.getTempDegree()+ "℃");
				}else{
					closeStatusIV.setBackgroundResource(R.drawable.name_true);
					openStatusIV.setBackgroundResource(R.drawable.name_space);
				}
				break;
			// TV and STB timers show the stored program and channel names; checkParams later reads
			// the program text back from gateTimerNameTV.
			case STB:
			case TV:
					gateTimerNameTV.setText(programName);
					channelNameTV.setText(channelName);
				break;
			default:
				break;
	     }
	  }
	}
	
	
	/**
	 * Opens WeekDayActivity with the current weekExecBit; the edited string returns through
	 * onActivityResult under WEEK_DAYS_CHOSE_REQUEST_CODE.
	 */
	public void set_repeatRL(View v) {
		Intent intent = new Intent(this, WeekDayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("weekExecBit", weekExecBit);
		intent.putExtras(bundle);
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);
	}

	// 设置重复显示文字
	private void setWeekDays() {
		// DeviceTimerUtil decodes weekExecBit; when no day is selected the never text is shown,
		// otherwise the selected day names joined by spaces.
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil
				.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit);
		repeatTV.setText(weekDaySelectionModel.isNoneSelectedDays() ? getString(R.string.never)
						: StringUtil.join(
								weekDaySelectionModel.getSelectedWeekDays()," "));

	}
	
	// 页面回跳转后的数据
	private final static int SELECT_CHANNEL_FAVORATEID_RESULTCODE = 2;
	/**
	 * Dispatches on requestCode only, where 2 is the channel selection started by getChannelList;
	 * a result without data changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (data == null) {
			return;
		}
		Bundle bundleExtras = data.getExtras();
		switch (requestCode) {
		case WEEK_DAYS_CHOSE_REQUEST_CODE:
			weekExecBit = bundleExtras.getString("weekExecBit");
			setWeekDays();
			break;
		case SELECT_CHANNEL_FAVORATEID_RESULTCODE:
			// getLong yields 0 when the key is absent, and checkParams and saveTime treat channel
			// 0 as no channel.
			channelId = (Long) bundleExtras.getLong("channelFavorateId");
			channelName  = bundleExtras.getString("channelName");
			channelNameTV.setText(channelName);
			break;

		default:
			break;
		}
	}
	
	//开
	public void open(View view) {
		// Marks the timer as switching the device on, deviceStateId "1"; any temperature and mode
		// already chosen are kept.
		openStatusIV.setBackgroundResource(R.drawable.name_true);
		closeStatusIV.setBackgroundResource(R.drawable.name_space);
		deviceStateId="1";
	}
	//关
	public void close(View view) {
		// Marks the timer as switching off, deviceStateId "0", and clears both bars, the
		// temperature and the mode (-1, or 1 for the local handler), so checkParams skips the air
		// checks.
		settingCodingSB.setProgress(0);
		settingHeatingSB.setProgress(0);
		openStatusIV.setBackgroundResource(R.drawable.name_space);
		closeStatusIV.setBackgroundResource(R.drawable.name_true);
		deviceStateId="0";
		airSettingTempValue=0;	//重遥红外学习目前自动通知服务器空调设置,温度
		airMode=-1;
		if (deviceTypeHandlerEnum==DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {
			airMode=1;
		}
	}
	
	// 添加时间
	public void addTV(View v) {
		// Saves as enabled "1" only when checkParams passes; a failed check has already shown its
		// toast.
		if(!checkParams()){
			return;
		}
		RemoterTypeEnum.getRemoteTypeEnumByIdentification(remoterTypeId.intValue());
		saveTime("1");
	}
	
	
	/**
	 * 操作定时
	 * @param enabled 定时是否启用
	 */
	public void saveTime(String enabled) {
		    // Collects the picker values, the auto-warn switch and weekExecBit, then builds
		    // parameters by timer type; the callback shows the server's responseText in a dialog
		    // when status is not 0 and otherwise returns to the list.
		    String url="";
			Integer hour = timePickerL.getValue();
			Integer minute = timePickerR.getValue();
			// A null state, possible when an edited model has none, is sent as "0".
			this.deviceStateId=this.deviceStateId==null?"0":this.deviceStateId;
			Integer  isAutoWarn = swithBT.isChecked() == true ? 1 : 0;
			// isRepeat is 1 when at least one day is selected and 0 when none is.
			Integer  isRepeat = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this, weekExecBit).isNoneSelectedDays() == false ? 1: 0;
			// 添加
			url= GlobalParams.getGateWayAddOrModifyServerGateWayTimerHttpRequestURL(this);
			Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(this);
			//时间，星期，场景，本地，网关、--》多个时间公用部分
			switch (timerTypeId) {
			//网关定时
			case DEVICE_TIMER:
			// Gateway-style timers send flat parameters to the add-or-modify URL already set, with
			// deviceId as timerObjectId and gateWayTimerId only when editing.
			case REMOTE_TIMER:
			case REMOTE_LOCAL_TIMER:
					if(gateWayTimerId!=null){
						paramsMap.put("gateWayTimerId", gateWayTimerId);
					}
					paramsMap.put("timerTypeId", timerTypeId);
					paramsMap.put("timerObjectId", deviceId);
					paramsMap.put("enabled", enabled);
					paramsMap.put("hour", hour);
					paramsMap.put("minute", minute);
					paramsMap.put("isRepeat", isRepeat);
					paramsMap.put("weekExecBit", weekExecBit);
					paramsMap.put("isAutoWarn", isAutoWarn);//传送邮件
					paramsMap.put("deviceStateId", this.deviceStateId);
					
					//重遥空调独有
					if (timerTypeId==REMOTE_TIMER||timerTypeId==REMOTE_LOCAL_TIMER) {
						// Remote timers add temperature, mode, remoter type and the program text;
						// channelId is added only when non-null and non-zero, the same rule
						// checkParams applies.
						paramsMap.put("tempDegree", this.airSettingTempValue);
						paramsMap.put("tempModel", this.airMode);
						paramsMap.put("deviceStateId", this.deviceStateId);
						paramsMap.put("remoterTypeId", this.remoterTypeId);
						paramsMap.put("gateTimerName", gateTimerNameTV.getText());
						if (this.channelId!=null&&!channelId.equals(0L)) {
							paramsMap.put("channelId",  this.channelId);
						}
					}
					break;
			// Scene timers nest the time settings in a gateWayTimer JSON object beside the scene
			// name, the devices array parsed from the "devicesJsonArr" extra and the scene type;
			// action 0 picks the add-scene URL and 1 the modify-scene URL.
			case SCENE_TIMER:
				Bundle bundleExtras = RemoterTimer.this.getIntent().getExtras();
				if(bundleExtras.containsKey("sceneId")){
					paramsMap.put("sceneId", bundleExtras.getLong("sceneId"));
				}
				JSONObject gateWayTimerParams = new JSONObject();
				try {
					if(gateWayTimerId!=null){
						gateWayTimerParams.put("gateWayTimerId", gateWayTimerId);
					}
					gateWayTimerParams.put("enabled", enabled);
					gateWayTimerParams.put("hour", hour);
					gateWayTimerParams.put("minute", minute);
					gateWayTimerParams.put("isRepeat", isRepeat);
					gateWayTimerParams.put("weekExecBit", weekExecBit);
					gateWayTimerParams.put("isAutoWarn", isAutoWarn);//传送邮件
					
						paramsMap.put("sceneName", bundleExtras.getString("sceneName"));
						paramsMap.put("devices", new JSONArray(bundleExtras.getString("devicesJsonArr")));
						paramsMap.put("sceneTypeId", SceneTimerList.TIMER_SCENE_TYPE_ID);
						paramsMap.put("gateWayTimer", gateWayTimerParams);
						switch (timerActionValue){
						case 0:
							url = GlobalParams.getSceneAddSceneHttpRequestURL(this); 
							break;
						case 1:
							url = GlobalParams.getSceneModifySceneHttpRequestURL(this);
							break;
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Sends the request with R.string.space for both message resources.
			HttpUtil.sendCommonHttpRequest(this,R.string.space,R.string.space,
					url,paramsMap,
					new HttpUtil.HttpRequestCallBack() {	
						@Override
						protected void onSuccess(String response) throws Exception {
							JSONObject jsonResponse = new JSONObject(response);
							if (jsonResponse.getInt("status") != 0) {
								String responseText = jsonResponse.getString("responseText");
								DialogUtil.showConfirmDialog(RemoterTimer.this,responseText);
							} else {
									backToList();
							}
						}
					});
	}
  
	/**
	 * 1学习好了才能打开空调 校验指令
	 */
	private void checkRemoterAirCommand() {
		try {
			String  url = GlobalParams.getRemoterCheckRemoterAirCommandVailHttpRequestURL(this);
			Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(this);
			paramsMap.put("remoterUserModelId", deviceId);
			paramsMap.put("isOpen", Integer.valueOf(deviceStateId));
			paramsMap.put("tempDegree", airSettingTempValue);
			paramsMap.put("tempModel", airMode);
			HttpUtil.sendCommonHttpRequest(this, R.string.space,R.string.space,url,paramsMap,new HttpUtil.HttpRequestCallBack() {	
							@Override
							protected void onSuccess(String response) throws Exception {
								JSONObject jsonResponse = new JSONObject(response);
								if (jsonResponse.getInt("status") != 0) {
									ToastUtil.showToast(RemoterTimer.this,R.string.pleaseLearnSettinCommand);
								} else {
									saveTime("1");
								}
							}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 添加或是编辑定时时需要对设备状态进行分析
	 * 空调则对空调模式和温度设置是否合法进行校验
	 * 电视和机顶盒则对节目名称与频道编号进行校验，以免不能上传
	 * @return
	 */
	private boolean checkParams() {
		// AIR timers that switch on need a mode other than -1 and a non-zero temperature; TV and
		// STB timers need non-blank program text and a non-null, non-zero channel; other types
		// always pass. Each failure shows a toast and returns false.
		RemoterTypeEnum remoterTypeIdEnum=RemoterTypeEnum.getRemoteTypeEnumByIdentification(remoterTypeId.intValue());
		switch (remoterTypeIdEnum) {
		case AIR:
			//执行开空调操作则需要校验
			if("1".equals(deviceStateId)){
				if (airMode.equals(-1)) {
					ToastUtil.showToast(this, R.string.pleaseTimingAirMode);
					return false;
				}else if(Integer.valueOf(0).equals(this.airSettingTempValue)||this.airSettingTempValue==null){
					ToastUtil.showToast(this, R.string.pleaseTimingAirMode);
					return false;
				}
			}
		break;
		case STB:
		case TV:
			if("".equals(gateTimerNameTV.getText().toString().trim())){
				ToastUtil.showToast(this, R.string.pleaseTimingProgramName);
				return false;
			}else if(this.channelId==null||Long.valueOf(0).equals(channelId)){
				ToastUtil.showToast(this, R.string.pleaseTimingChannelId);
				return false;
			}
			break;
		default:
			break;
		}
		return true;

	}
	
	
	
	/**
	 * 编辑和添加成功后跳转回列表
	 */
	private void backToList(){
		// Scene timers post SceneTimerBackEvent on the default EventBus before finishing, so its
		// subscribers hear of the change; the other types only finish.
		switch (timerTypeId) {
		case DEVICE_TIMER:
		case REMOTE_TIMER:
		case REMOTE_LOCAL_TIMER:
			break;
		case SCENE_TIMER:
			EventBus.getDefault().post(new SceneTimerBackEvent());
			break;
		}
		finish();
	}
	/**（共用的编辑删除）
	 * 删除时间
	 */
	public void deleteTV(View v) {
		// Deletes by gateWayTimerId through DeviceTimer and leaves only when the callback reports
		// success; the button is visible only in edit mode.
		DeviceTimer.deleteDeviceTimerItem(this,gateWayTimerId,new OperationCallback() {
			@Override
			public void callback(boolean result, String msg,JSONObject responseObject) {
				if (result) {
					backToList();
				}
			}
		});
	}
	//获得频道列表
	public void getChannelList(View view) {
		// Opens channel selection with the remoter id and, when set, the current channel id; the
		// chosen channel returns through onActivityResult under request code 2.
		Intent intent = new Intent(this,SelectChannelFavorateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("remoterUserModelId", deviceId);
		if(channelId!=null){
			bundle.putLong("channelFavorateId", channelId);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_CHANNEL_FAVORATEID_RESULTCODE);
	}
}
