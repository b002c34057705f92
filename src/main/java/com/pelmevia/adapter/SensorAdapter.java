/*
 * Shows a list of sensor devices. Each row is titled with its name and room and shows one of three
 * reading panels chosen by device type: temperature and humidity for TEMPHUMISENSOR, PM2.5 for
 * either air purifier type, and an empty CO2 panel for any other type.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.util.StringUtil;

import java.util.List;

public class SensorAdapter  extends BaseAdapter {

	private final Context context;

	private final List<DeviceInfo> deviceList;
	

	public SensorAdapter(Context context, List<DeviceInfo> deviceList) {
		this.context = context;
		this.deviceList = deviceList;
	}


	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public DeviceInfo getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are device ids.
		return getItem(position).getDeviceId();
	}

	/**
	 * 只加载可见项
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// A ViewHolder caches the name view and the three panels with their text views, so
		// recycled rows skip findViewById.
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sensor_list, null);
			holder = new ViewHolder();

			//名称显示
			holder.sensor_nameTV = (TextView) convertView.findViewById(R.id.sensor_nameTV);
			// 温度湿度传感器
			holder.sensor_tempHumiLL = (LinearLayout) convertView.findViewById(R.id.sensor_tempHumiLL);
			holder.sensor_tempTV = (TextView) convertView.findViewById(R.id.sensor_tempTV);
			holder.sensor_humidityTV = (TextView) convertView.findViewById(R.id.sensor_humidityTV);
			// pm2.5
			holder.sensor_pm25LL = (LinearLayout) convertView.findViewById(R.id.sensor_pm25LL);
			holder.sensor_pm25TV = (TextView) convertView.findViewById(R.id.sensor_pm25TV);
			// co2
			holder.sensor_co2LL = (LinearLayout) convertView.findViewById(R.id.sensor_co2LL);
			holder.sensor_co2TV = (TextView) convertView.findViewById(R.id.sensor_co2TV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeviceInfo deviceInfo = deviceList.get(position);
		Integer deviceTypeId = deviceInfo.getDeviceTypeId();
		String cname = deviceInfo.getCname();
		String roomName = deviceInfo.getRoomName();
		//设置名称
		holder.sensor_nameTV.setText(cname+ " ( " + StringUtil.emptyOpt(roomName,  context.getResources().getString(R.string.not_res) )+" )");
		//设备枚举
		DeviceTypeHandlerEnum deviceTypeHandlerEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);
		// Each branch sets all three panel visibilities, because a recycled row may still show
		// another type's panel.
		switch (deviceTypeHandlerEnum) {
		//温湿度传感器
		case TEMPHUMISENSOR:
			String temperature = deviceInfo.getTemperature();
			String humidity = deviceInfo.getHumidity();
			holder.sensor_tempHumiLL.setVisibility(View.VISIBLE);
			holder.sensor_pm25LL.setVisibility(View.GONE);
			holder.sensor_co2LL.setVisibility(View.GONE);
			// Readings are shown as stored strings with units appended: 23 and 40 become 23℃ and
			// 40%, each followed by a space. A null reading prints as null.
			holder.sensor_tempTV.setText(temperature+"℃ ");
			holder.sensor_humidityTV.setText(humidity+"% ");
			break;
			//空气净化器显示pm2.5
		case AIR_PURIFIER:
		case MILU_AIR_PURIFIER:
			holder.sensor_tempHumiLL.setVisibility(View.GONE);
			holder.sensor_pm25LL.setVisibility(View.VISIBLE);
			holder.sensor_co2LL.setVisibility(View.GONE);
			Integer pm25 = deviceInfo.getPm25();
			// String.valueOf on the Integer gives its digits, or the text null when no reading is
			// present.
			holder.sensor_pm25TV.setText(String.valueOf(pm25));
			break;
		default:
			holder.sensor_tempHumiLL.setVisibility(View.GONE);
			holder.sensor_pm25LL.setVisibility(View.GONE);
			holder.sensor_co2LL.setVisibility(View.VISIBLE);
			// Other types get the CO2 panel with its text cleared, so no value from a recycled row
			// remains.
			holder.sensor_co2TV.setText("");
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView sensor_nameTV;
		private LinearLayout sensor_tempHumiLL;
		private TextView sensor_tempTV;
		private TextView sensor_humidityTV;
		private LinearLayout sensor_pm25LL;
		private TextView sensor_pm25TV;
		private LinearLayout sensor_co2LL;
		private TextView sensor_co2TV;
	}
}
