/*
 * Adapter for a swipeable list of RF433 sensor commands, where each row shows the command name,
 * the linked scene name and an enable switch. The screen must call the setters for gateway flag,
 * gateway id, device id and device type id before the user taps. A row tap sends the device ids
 * and the row's sensor model to the scene list screen. Flipping the switch sends an HTTP request
 * with requestFlag 4 and the gateway settings, and the local model's enabled value is updated only
 * when that request succeeds. The delete area behaves as in the scene adapter: hidden for child
 * users, otherwise forwarded to the swipe listener.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.devices.RF433ConSceneList;
import com.pelmevia.devices.RF433SensorList;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433SensorModel;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.pelmevia.widget.UISwitchButton;

import java.util.List;
import java.util.Map;

/**
 *
 * 描述：RF433传感器列表适配器
 *
 */
public class RF433SensorListAdapter extends BaseAdapter implements ListAdapter {

	private RF433SensorList context;
	
	private List<RF433SensorModel> rf433SensorList;
	private Resources resources;

	private int mRightWidth = 0;
	/**
	 * The gateway flag and id are sent with every switch request; they default to true and null
	 * until the setters are called.
	 */
	private boolean isGateWay = true;
	private String gateWayId = null;
	/**
	 * The device id and type id are placed into the row-tap extras, so they must be set before any
	 * row is tapped.
	 */
	private Long deviceId = null;
	private Integer deviceTypeId = null;
	private SwipeListView.IOnItemRightClickListener mListener = null;
	private LinearLayout.LayoutParams lp1, lp2;
	
	public RF433SensorListAdapter(RF433SensorList context, List<RF433SensorModel> rf433SensorList, int mRightWidth, SwipeListView.IOnItemRightClickListener mListener) {
		this.context = context;
		this.rf433SensorList = rf433SensorList;
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;

		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(this.mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		if (resources == null) {
			this.resources = context.getResources();
		}
	}

	public void setGateWay(boolean isGateWay) {
		this.isGateWay = isGateWay;
	}

	public void setGateWayId(String gateWayId) {
		this.gateWayId = gateWayId;
	}
	
	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	@Override
	public int getCount() {
		return rf433SensorList.size();
	}

	@Override
	public RF433SensorModel getItem(int position) {
		return rf433SensorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rf433_sensor_list_item, null);
			holder = new ViewHolder();
			holder.commandNameTV = (TextView) convertView.findViewById(R.id.commandNameTV);
			holder.sceneNameTV = (TextView) convertView.findViewById(R.id.sceneNameTV);
			holder.listSwithBT = (UISwitchButton) convertView.findViewById(R.id.listSwithBT);
			holder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
			holder.deleteRL = (RelativeLayout) convertView.findViewById(R.id.deleteRL);
			holder.itemLL.setLayoutParams(lp1);
			holder.deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			// Returns the reused row to its unscrolled position, so a row that was left swiped
			// open does not show up open for another item.
			convertView.scrollTo(0, 0);
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind so the tap opens the scene list for the item currently at this
		// position.
		holder.itemLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("deviceTypeId", deviceTypeId);
				bundle.putLong("deviceId", deviceId);
				bundle.putSerializable("rf433SensorModel", rf433SensorList.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, RF433ConSceneList.class);
				context.startActivityFor(intent);
			}
		});
		
        if (UserPredfsUtil.isChildUser(context)) {
        	if(holder.deleteRL != null) {
        		holder.deleteRL.setVisibility(View.GONE);
        	}
        } else {
        	holder.deleteRL.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (mListener != null) {
        				mListener.onRightClick(v, position);
        			}
        		}
        	});
        }
		
		RF433SensorModel dataBean = rf433SensorList.get(position);
		
		//命令名称
		holder.commandNameTV.setText(dataBean.getCname());
		
		//关联场景名称
		String sceneName = dataBean.getSceneName();
		// If the sensor has no linked scene name, the not_res string is passed as the fallback
		// text.
		sceneName = StringUtil.emptyOpt(sceneName, context.getResources().getString(R.string.not_res));
		holder.sceneNameTV.setText(sceneName);
		
		// The old listener is removed before setChecked so that restoring a recycled switch's
		// state does not fire the previous binding's listener and send a request.
		holder.listSwithBT.setOnCheckedChangeListener(null);
		// An enabled value of 1 means checked; null or any other value means unchecked.
		holder.listSwithBT.setChecked(Integer.valueOf(1).equals(dataBean.getEnabled()));
		holder.listSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				RF433SensorModel sensorModel = rf433SensorList.get(position);
				long rf433RouterSceneId = sensorModel.getRf433RouterSceneId();
				
				// A null enabled value counts as 0, and no request is sent when the switch already
				// matches the stored value. For example, if enabled is 1 and the switch turns on,
				// nothing is sent; if it turns off, newEnabled is 0 and a request follows.
				int oldEnabled = sensorModel.getEnabled() == null ? 0 : sensorModel.getEnabled();
				final int newEnabled = isChecked ? 1 : 0;
				boolean isChange = oldEnabled != newEnabled;
				if (!isChange) {
					return;
				}
				
				Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(context);
				requestParams.put("requestFlag", 4);
				requestParams.put("rf433RouterSceneId", rf433RouterSceneId);
				requestParams.put("enabled", newEnabled);
				requestParams.put("gateWayExist", isGateWay);
				requestParams.put("gateWayId", gateWayId);
				
				String url = GlobalParams.getDeviceExecuteRF433ControlHttpRequestURL(context);
				HttpUtil.sendCommonHttpRequest(context, R.string.space, R.string.space, url, requestParams, new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String jsonData) throws Exception {
						// Only a successful response writes the new value into the model, so after
						// a failed request the stored value stays as it was.
						rf433SensorList.get(position).setEnabled(newEnabled);
					}
				});
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches each row's command name, scene name, switch, content area and delete area.
	 */
	class ViewHolder {
		private TextView commandNameTV;  //命令名称
		private TextView sceneNameTV;   //关联场景
		
		private UISwitchButton listSwithBT;
		private LinearLayout itemLL;
		private RelativeLayout deleteRL;
	}

}
