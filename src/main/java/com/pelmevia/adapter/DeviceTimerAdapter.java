/*
 * Binds timer records to swipeable list rows and turns row actions into toggles, deletions and
 * navigation. getView picks one of two layouts by gateWayTimerTypeId and derives the state label
 * from the timer type, the adapter's DeviceTypeHandlerEnum and the remoter type. Flipping a row's
 * switch sends an enable request and writes the new value into the model only on success. Tapping
 * the delete panel reports the row position to the IOnItemRightClickListener. Tapping the row
 * opens an editor activity chosen by timer type, with the record and its ids in the extras.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.DeviceTimer;
import com.pelmevia.devices.RemoterTimer;
import com.pelmevia.devices.SceneTimerList;
import com.pelmevia.devices.SegmentTimer;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.scene.SceneDeviceAddItem;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.pelmevia.widget.UISwitchButton;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceTimerAdapter extends BaseAdapter {

	private Context context;

	private List<DeviceTimerDataModel> deviceTimerDataList;
	/**
	 * Shared by every row: lp1 makes the content container fill the row, and lp2 gives the delete
	 * panel the fixed width mRightWidth.
	 */
	private LinearLayout.LayoutParams lp1;
	private LinearLayout.LayoutParams lp2;
	private int mRightWidth = 0;

	private SwipeListView.IOnItemRightClickListener mListener = null;
	/**
	 * When non-null, this id is passed as "deviceId" on row taps in place of each timer's own
	 * object id.
	 */
	private Long deviceId;
	/**
	 * May be null; getView then labels rows the same way as for IR_REMOTE and IR_REMOTE_LOCAL, and
	 * row taps omit "deviceTypeId".
	 */
	private DeviceTypeHandlerEnum deviceTypeHandlerEnum;

	public DeviceTimerAdapter(Context context, List<DeviceTimerDataModel> deviceTimerDataList, DeviceTypeHandlerEnum deviceTypeHandlerEnum, Long deviceId, int mRightWidth,
			SwipeListView.IOnItemRightClickListener mListener) {
		this.context = context;
		this.deviceTimerDataList = deviceTimerDataList;
		this.deviceTypeHandlerEnum = deviceTypeHandlerEnum;
		this.deviceId = deviceId;
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(this.mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return this.deviceTimerDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.deviceTimerDataList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceTimerDataModel deviceTimerData = this.deviceTimerDataList.get(position);

		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();

			// Types 3 and 5 get the remote layout, which is the only one that fills airModel and
			// tempDegree. Types 1, 2 and 4 leave those holder fields null. getItemViewType splits
			// on the same ids, so a recycled view always has the matching layout.
			switch (deviceTimerData.getGateWayTimerTypeId()) {
			case 1:
			case 2:
			case 4:
				convertView = LayoutInflater.from(context).inflate(R.layout.device_timing_list_item, null);
				break;

			case 3:
			case 5:
				convertView = LayoutInflater.from(context).inflate(R.layout.remote_timing_list_item, null);
				holder.airModel = (TextView) convertView.findViewById(R.id.settingAirModelTV);
				holder.tempDegree = (TextView) convertView.findViewById(R.id.settingAirTempValueTV);
				break;

			}
			holder.deviceStateTV = (TextView) convertView.findViewById(R.id.deviceStateTV);
			holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
			holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
			holder.listSwithBT = (UISwitchButton) convertView.findViewById(R.id.listSwithBT);

			holder.device_containerRL = (RelativeLayout) convertView.findViewById(R.id.device_containerRL);
			holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);

			// These params are applied only when the view is first inflated; recycled rows keep
			// them, since lp1 and lp2 never change after the constructor.
			holder.device_containerRL.setLayoutParams(lp1);
			holder.device_deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			// Reset the swipe offset of a recycled row
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		// The listener is rebound on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});

		String deviceStateId = deviceTimerData.getDeviceStateId();
		String hour = deviceTimerData.getHour();
		String minute = deviceTimerData.getMinute();
		String weekExecBit = deviceTimerData.getWeekExecBit();
		int enabled = deviceTimerData.getEnabled();

		// Air-conditioner segment timers (type 4) show close for "0" and open for any other value,
		// including null.
		if (deviceTimerData.getGateWayTimerTypeId() == 4) {
			holder.deviceStateTV.setText("0".equals(deviceStateId) ? R.string.time_close : R.string.time_open);
		} else if (null == deviceTypeHandlerEnum
				|| deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE_LOCAL || deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE) {
			// Reached for a null handler type or either IR remote type. A null or 0 remoter type
			// id shows the timer's name instead of a state.
			Long remoterTypeId = deviceTimerData.getRemoterTypeId();
			if (remoterTypeId == null || remoterTypeId == 0) {
				holder.deviceStateTV.setText(deviceTimerData.getGateWayTimerName());
			} else {
				RemoterTypeEnum remoteTypeEnumByIdentification = RemoterTypeEnum.getRemoteTypeEnumByIdentification(remoterTypeId.intValue());

				switch (remoteTypeEnumByIdentification) {

				case AIR:
					int tempModel = deviceTimerData.getTempModel(); // 制冷 制热
					int tempDegree = deviceTimerData.getTempDegree(); // 温度
					// When the air conditioner is off, mode and temperature are cleared, and the
					// break leaves the switch before they are filled.
					if ("0".equals(deviceStateId)) {
						holder.deviceStateTV.setText(R.string.time_close);
						holder.airModel.setText("");
						holder.tempDegree.setText("");
						break;
					} else {
						holder.deviceStateTV.setText(R.string.time_open);
					}

					// The mode code means different things per handler. For IR_REMOTE_LOCAL,
					// tempModel 1 picks timingSettingCoding; for other handlers it is 0. Any other
					// value picks timingSettingHeating. For example, tempModel 0 on
					// IR_REMOTE_LOCAL shows heating.
					if (deviceTypeHandlerEnum == DeviceTypeHandlerEnum.IR_REMOTE_LOCAL) {
						holder.airModel.setText("1".equals(tempModel + "") ? R.string.timingSettingCoding : R.string.timingSettingHeating);
					} else {
						holder.airModel.setText("0".equals(tempModel + "") ? R.string.timingSettingCoding : R.string.timingSettingHeating);
					}
					// The degree value gets a Celsius suffix, so 26 becomes "26℃".
					holder.tempDegree.setText(tempDegree + "℃");
					break;
				default:
					holder.deviceStateTV.setText(deviceTimerData.getGateWayTimerName());
					holder.airModel.setText("");
					holder.tempDegree.setText("");
					break;
				}
			}
		} else {
			// The first group of cases falls through into the two-gang handling. In each channel
			// pair the first value is 0 or 1 and the second is 2 or 3, so "1,3" is both on, "0,2"
			// both off, "1,2" left only and "0,3" right only. Any other string sets no text.
			switch (deviceTypeHandlerEnum) {

			case TWO_GANG:
			case TYPE_WLPL_2_MIX:
			case RF433_LOVO_DOUBLE_FIRE_SWITCH:
			case DOUBLE_SWITCH:
			case DOUBLE_FIRE_SWITCH:
				
			case TWO_GANG_SINGLE_FIRE:
			case SC_DOUBLE_SWITCH:
			case WIRELESS_PASSIVE_TWO_GANG:
				if ("1,3".equals(deviceStateId)) {
					holder.deviceStateTV.setText(R.string.open_all);
					break;
				} else if ("0,2".equals(deviceStateId)) {
					holder.deviceStateTV.setText(R.string.close_all);
					break;
				} else if("1,2".equals(deviceStateId)) {
					holder.deviceStateTV.setText(R.string.left_open);
					break;
				} else if("0,3".equals(deviceStateId)) {
					holder.deviceStateTV.setText(R.string.right_open);
					break;
				}
				break;

			case TYPE_WLPL_3_MIX:
			case RF433_LOVO_THREE_FIRE_SWITCH:
			case THREE_GANG:
			case WIRELESS_PASSIVE_THREE_GANG:
				// Build the string resource name from the three channel states
				if (null != deviceStateId && deviceStateId.matches("\\d,\\d,\\d")) {
					// Each channel counts as off only for its own code: 0, 2 and 4 in turn. Any
					// other digit counts as on.
					String[] split = deviceStateId.split(",");
					String s1 = "0".equals(split[0]) ? "off" : "on";
					String s2 = "2".equals(split[1]) ? "off" : "on";
					String s3 = "4".equals(split[2]) ? "off" : "on";
					// For example, "1,2,5" gives "s1on_s2off_s3on", which
					// HelperUtil.getStringResId resolves to a string resource by that name. A
					// value that does not match three comma-separated digits sets no text.
					String format = String.format(Locale.getDefault(), "s1%s_s2%s_s3%s", s1, s2, s3);
					holder.deviceStateTV.setText(HelperUtil.getStringResId(context, context.getResources(), format));
				}
				break;
			case SCENE_DOUBLE:
			case SCENE_FOUR:
				// Scene panels show go_home only for "1"; every other value, null included, shows
				// leave_home.
				holder.deviceStateTV.setText("1".equals(deviceStateId) ? R.string.go_home : R.string.leave_home);
				break;
			default:
				holder.deviceStateTV.setText("0".equals(deviceStateId) ? R.string.time_close : R.string.time_open);
				break;

			}
		}

		// The listener is set before setChecked further down, so binding fires it too. The
		// comparison with the model's enabled value is what stops that programmatic change from
		// sending a request.
		holder.listSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final Integer newEnabled = isChecked ? 1 : 0;
				// A request goes out only when the new switch state differs from the stored value.
				// For example, checking a row whose model holds 0 sends enabled=1.
				if (!newEnabled.equals(DeviceTimerAdapter.this.deviceTimerDataList.get(position).getEnabled())) {
					Long gateWayTimerId = DeviceTimerAdapter.this.deviceTimerDataList.get(position).getGateWayTimerId();
					Map<String, Object> baseRequestParams = HttpUtil.getBaseRequestParams(context);
					baseRequestParams.put("enabled", newEnabled);
					baseRequestParams.put("gateWayTimerId", gateWayTimerId);
					String gateWayModifyServerGateWayTimerEnabledHttpRequestURL = GlobalParams.getGateWayModifyServerGateWayTimerEnabledHttpRequestURL(context);
					HttpUtil.sendCommonHttpRequest(context, R.string.space, R.string.space, gateWayModifyServerGateWayTimerEnabledHttpRequestURL, baseRequestParams,
							new HttpUtil.HttpRequestCallBack() {

								@Override
								protected void onSuccess(String response) throws Exception {
									// The model changes only on success. If the request fails, the
									// switch stays toggled while the model keeps the old value, so
									// the next bind restores the old switch state.
									DeviceTimerAdapter.this.deviceTimerDataList.get(position).setEnabled(newEnabled);
								}
							});
				}
			}
		});

		// The week bit string becomes a selection model. No selected days shows "never"; otherwise
		// the selected day names are shown joined by single spaces.
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(context, weekExecBit);
		holder.listSwithBT.setChecked(1 == enabled);
		holder.dateTV.setText(weekDaySelectionModel.isNoneSelectedDays() ? context.getString(R.string.never) : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(), " "));
		// Hour and minute are joined as stored, with no padding, so "7" and "5" show as "7:5".
		holder.timeTV.setText(String.format("%s:%s", hour, minute));

		holder.device_containerRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int gateWayTimerTypeId = deviceTimerData.getGateWayTimerTypeId();
				Long gateWayTimerObjectId = deviceTimerData.getGateWayTimerObjectId();
				// DeviceTimer is the target for type 1 and for any type not listed in the switch
				// below.
				Class<?> targetClass = DeviceTimer.class;
				Bundle bundle = new Bundle();

				if (null != deviceTypeHandlerEnum) {
					bundle.putInt("deviceTypeId", deviceTypeHandlerEnum.getId());
				}
				// The adapter's deviceId takes precedence. Without it, the timer's object id is
				// sent under "deviceId".
				if (null != deviceId) {
					bundle.putLong("deviceId", deviceId);
				} else {
					bundle.putLong("deviceId", gateWayTimerObjectId);
				}
				// Each branch adds only its type-specific extras. Scenes get name, id and scene
				// type; remotes get the remoter ids and then either air mode and temperature or
				// channel data; segments get the segment id.
				switch (gateWayTimerTypeId) {
				case 2: // 情景定制
					targetClass = SceneDeviceAddItem.class;

					bundle.putString("sceneName", deviceTimerData.getGateWayTimerName());
					bundle.putLong("sceneId", gateWayTimerObjectId);
					bundle.putInt("sceneTypeId", SceneTimerList.TIMER_SCENE_TYPE_ID);
					break;

				case 3: // 遥控定时
				case 5:

					targetClass = RemoterTimer.class;
					Long remoterTypeId = deviceTimerData.getRemoterTypeId();
					bundle.putLong("remoterUserModelId", gateWayTimerObjectId);
					bundle.putLong("remoterTypeId", remoterTypeId);

					RemoterTypeEnum remoteTypeEnumByIdentification = RemoterTypeEnum.getRemoteTypeEnumByIdentification(remoterTypeId.intValue());

					switch (remoteTypeEnumByIdentification) {

					case AIR:
						bundle.putLong("tempDegree", deviceTimerData.getTempDegree());
						bundle.putLong("tempModel", deviceTimerData.getTempModel());
						break;

					default:
						String channelName = deviceTimerData.getChannelName();
						bundle.putLong("channelId", deviceTimerData.getChannelId());
						// A null channel name is sent as an empty string, so the key is always
						// present for non-air remotes.
						bundle.putString("channelName", channelName == null ? "" : channelName);
						break;
					}
					break;
				case 4: // 空调分区
					bundle.putLong("airConditionerSegmentId", gateWayTimerObjectId);
					targetClass = SegmentTimer.class;
					break;
				case 1: // 设备定时
					break;

				}
				// These extras are added for every timer type after the type-specific ones,
				// including the full record under the timer object key.
				bundle.putInt("timerTypeId", gateWayTimerTypeId);
				bundle.putLong("timerObjectId", gateWayTimerObjectId);
				bundle.putInt("com.pelmevia.timer.action", 1);
				bundle.putSerializable("com.pelmevia.timer.object", deviceTimerDataList.get(position));
				Intent intent = new Intent(context, targetClass);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, matching the two layouts inflated in getView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, type 5 returns 1 (remote layout) and type 2 returns 0 (device layout).
		int typeId = this.deviceTimerDataList.get(position).getGateWayTimerTypeId();
		return (typeId == 3 || typeId == 5) ? 1 : 0;
	}

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the lookups. airModel
	 * and tempDegree are set only for the remote layout.
	 */
	class Holder {
		private TextView deviceStateTV;
		private TextView timeTV;
		private TextView dateTV;

		private UISwitchButton listSwithBT;
		private RelativeLayout device_containerRL;
		private RelativeLayout device_deleteRL;
		private TextView airModel;
		private TextView tempDegree;
	}
}
