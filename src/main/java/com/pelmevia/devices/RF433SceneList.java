/*
 * Shows the scenes the server returns for the RF433 device's router, lets the user pick one of
 * them plus a time window and weekdays, and sends that choice back to the server. onCreate reads
 * the RF433SensorModel from the launching intent, attaches the adapter and requests the scene list
 * (requestFlag "1"). selectTime opens RF433TimeSetActivity with the current window, and
 * onActivityResult stores what comes back and redraws the label. The adapter and add share
 * sceneItemList and the selected index position. add checks the window and the selection, posts
 * them with requestFlag "3", then returns a "success" extra and finishes.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RF433SensorModel;
import com.pelmevia.model.Scene;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 遥控已有情景动作
 */
public class RF433SceneList extends ChangableActivity {
	@IocView(id = R.id.sceneListLV)
	private ListView sceneLv;
	@IocView(id=R.id.sceneListEmptyIV)
	private ImageView sceneListEmptyIV;
	@IocView(id=R.id.scene_time)
	private TextView sceneTime;
	@IocView(click = "add", id = R.id.addBT)
	private Button addBT;

	private SceneExistListAdapter adapter;// 适配器
	private List<Scene> sceneItemList = new ArrayList<Scene>();// 情景列表
	/**
	 * Index into sceneItemList of the chosen row, or -1 while nothing is chosen; only a row click
	 * sets it, and add refuses to send while it is -1.
	 */
	private int position = -1;
	private RF433SensorModel rf433SensorModel;
	@IocView(click = "selectTime", id = R.id.scene_time_rl)
	private RelativeLayout sceneTimeRl;

	private final static int WEEK_DAYS_CHOSE_REQUEST_CODE = 1;
	/**
	 * Stays 0 until the time screen returns a value.
	 */
	private int isRepeat;
	/**
	 * Until the time screen returns, the window is 00:00 to 23:59 and weekExecBit is seven '0'
	 * characters; initSceneTime turns these into the visible label.
	 */
	private int startTimeHour = 0;
	private int startTimeMinute = 0;
	private int endTimeHour = 23;
	private int endTimeMinute = 59;
	private String weekExecBit = "0000000";

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.rf433scenelist_activity, R.id.back, -1,
				new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be present: both getSceneList and add read the router scene id from it.
		rf433SensorModel = (RF433SensorModel) this.getIntent().getSerializableExtra("rf433SensorModel");// 得到修改数据
			adapter = new SceneExistListAdapter(this);
			sceneLv.setAdapter(adapter);
			// The request is asynchronous; the list stays empty until the success callback fills
			// it.
			getSceneList();
		// Shows the default window before the user opens the time screen.
		initSceneTime();
	}

	private void getSceneList() {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("requestFlag", "1");
		params.put("routerId", rf433SensorModel.getRf433RouterSceneId());
		HttpUtil.sendCommonHttpRequest(RF433SceneList.this, null, null, null,
				GlobalParams.get433SceneHttpRequestURL(RF433SceneList.this), params,
				new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					public void success(JSONObject responseJsonObject) throws Exception {
						Gson gson = new Gson();
						// The server sends the list as a JSON string under this key, which Gson
						// then parses into Scene objects.
						String rf433notHaveSceneList = responseJsonObject.getString("rf433notHaveSceneList");
						List<Scene> sceneItemListTemp = gson.fromJson(rf433notHaveSceneList, new TypeToken<List<Scene>>() {
						}.getType());// 返回JSON字符串转换为情景类对象数据集合
						// A null or empty list shows the empty image and hides the time row, so no
						// window can be picked.
						if (sceneItemListTemp != null && sceneItemListTemp.size() > 0) {
							sceneListEmptyIV.setVisibility(View.GONE);
							sceneTimeRl.setVisibility(View.VISIBLE);
						} else {
							sceneListEmptyIV.setVisibility(View.VISIBLE);
							sceneTimeRl.setVisibility(View.GONE);
						}
						// The list is refilled in place rather than replaced because the adapter
						// reads this same list object.
						sceneItemList.clear();
						if (sceneItemListTemp != null)
							sceneItemList.addAll(sceneItemListTemp);
						// Sorting with Scene.sceneNameChina fixes the row order, and therefore
						// which scene each position index refers to.
						Collections.sort(sceneItemList, Scene.sceneNameChina);// 按场景名称排列
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}

				});
	}

	/**
	 * 添加定时
	 * 
	 * @param view
	 */
	public void add(View view) {
		// Start must be strictly before end. For example, 10:30 to 10:30 fails the minute check,
		// 11:00 to 10:59 fails the hour check, and 10:00 to 10:01 passes. The window is checked
		// before the selection.
		if (startTimeHour == endTimeHour) {
			if (startTimeMinute >= endTimeMinute) {
				ToastUtil.showToastLong(RF433SceneList.this, R.string.search_error3);
				return;
			}
		} else if (startTimeHour > endTimeHour) {
			ToastUtil.showToastLong(RF433SceneList.this, R.string.search_error3);
			return;
		}
		if (position == -1) {
			ToastUtil.showToastLong(RF433SceneList.this, R.string.sceneprompt);
			return;
		}
		final Context context = this;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("requestFlag", "3");
		params.put("routerId", rf433SensorModel.getRf433RouterSceneId());
		// Uses the index from the last row click against the list as it stands now.
		params.put("sceneId", sceneItemList.get(position).getSceneId());
		params.put("isRepeat", isRepeat);
		params.put("startTimeHour", startTimeHour);
		params.put("startTimeMinute", startTimeMinute);
		params.put("endTimeHour", endTimeHour);
		params.put("endTimeMinute", endTimeMinute);
		params.put("weekExecBit", weekExecBit);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, null, GlobalParams.get433SceneHttpRequestURL(this),
				params, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					public void success(JSONObject responseJsonObject) throws Exception {
						ToastUtil.showToast(context, R.string.add_success);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("success", true);
						intent.putExtras(bundle);
						// Returns result code 1 with "success" true to the caller before closing.
						setResult(WEEK_DAYS_CHOSE_REQUEST_CODE, intent);
						RF433SceneList.this.finish();
					}
				});
	}

	/**
	 * 选择执行日期和时段
	 * 
	 * @param view
	 */
	public void selectTime(View view) {
		// Packs the current window so the time screen opens showing the present values.
		DeviceTimerDataModel deviceTimerDataModel = new DeviceTimerDataModel();
		deviceTimerDataModel.setStartHour(startTimeHour);
		deviceTimerDataModel.setStartMinuter(startTimeMinute);
		deviceTimerDataModel.setEndHour(endTimeHour);
		deviceTimerDataModel.setEndMinuter(endTimeMinute);
		deviceTimerDataModel.setWeekExecBit(weekExecBit);

		Intent intent = new Intent(RF433SceneList.this, RF433TimeSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceTimerDataModel", deviceTimerDataModel);
		intent.putExtras(bundle);
		startActivityForResult(intent, WEEK_DAYS_CHOSE_REQUEST_CODE);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; any non-null data overwrites all six values.
		// Bundle.getInt gives 0 for a missing key, and getString gives null.
		if (requestCode == WEEK_DAYS_CHOSE_REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			isRepeat = bundle.getInt("isRepeat");
			startTimeHour = bundle.getInt("startTimeHour");
			startTimeMinute = bundle.getInt("startTimeMinute");
			endTimeHour = bundle.getInt("endTimeHour");
			endTimeMinute = bundle.getInt("endTimeMinute");
			weekExecBit = bundle.getString("weekExecBit");
			initSceneTime();
		}
	}

	private void initSceneTime() {
		// Zero-padded, so 9 and 5 become "09:05". The label then looks like "09:05-23:59 "
		// followed by the chosen day names joined by spaces, or by the "never" string when
		// DeviceTimerUtil reports no selected days.
		String startTimeStr = String.format("%02d", startTimeHour) + ":" + String.format("%02d", startTimeMinute);
		String endTimeStr = String.format("%02d", endTimeHour) + ":" + String.format("%02d", endTimeMinute);
		String timerPeriodStr = startTimeStr + "-" + endTimeStr + " ";
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(this,
				weekExecBit);
		String text = "";
		if (weekDaySelectionModel.isNoneSelectedDays()) {
			text = timerPeriodStr + getString(R.string.never);
		} else {
			List<String> weekDays = weekDaySelectionModel.getSelectedWeekDays();
			text = timerPeriodStr + StringUtil.join(weekDays, " ");
		}

		sceneTime.setText(text);
	}

	/**
	 * 定义适配器
	 */
	class SceneExistListAdapter extends BaseAdapter {

		private final Context context;// 上下文
		private Resources resources;
		private CheckBox prevCheckedCB;

		public SceneExistListAdapter(Context context) {
			this.context = context;
			this.resources = context.getResources();
		}

		@Override
		public int getCount() {
			return sceneItemList.size();// 返回listview项的数量
		}

		@Override
		public Object getItem(int position) {
			return sceneItemList.get(position);// 返回listview项Object对象集合
		}

		@Override
		public long getItemId(int position) {
			return position;// 返回listview项位置对象索引
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {// 要显示的View
			// Final copy of the row index that the click listener below captures.
			final int index = position;
			ViewHolder viewHolder;// viewHolder声明
			if (convertView == null) {// 如果convertView为空，填充view，初始化viewHolder
				// The row is inflated once and then recycled; the ViewHolder kept as its tag saves
				// repeated findViewById calls.
				convertView = LayoutInflater.from(context).inflate(R.layout.scene_exist_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.scene_item_iconIV = (ImageView) convertView.findViewById(R.id.scene_item_iconIV);// 情景icon
				// 情景名称
				viewHolder.scene_item_nameTV = (TextView) convertView.findViewById(R.id.scene_item_nameTV);
				viewHolder.scene_item_checkCB = (CheckBox) convertView.findViewById(R.id.scene_item_checkIV);// 选中的图标
				convertView.setTag(viewHolder);
			} else {// 否则获取原有tag值
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The listener is set again on every bind because a recycled view may belong to
			// another row. A click stores this row's index in the activity and refreshes the list,
			// so only one row stays checked.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RF433SceneList.this.position = index;// 位置
					SceneExistListAdapter.this.notifyDataSetChanged();// update
				}
			});

			// The check state comes from the activity's index on every bind, not from the view, so
			// recycled rows never keep an old tick.
			if (RF433SceneList.this.position == index) {// 显示图标类型
				viewHolder.scene_item_checkCB.setChecked(true);
			} else {
				viewHolder.scene_item_checkCB.setChecked(false);
			}
			String nameStr;
			int imageId;
			Scene sceneItem = sceneItemList.get(position);
			
			nameStr = sceneItem.getSceneName();
			// 背景图片
			imageId = HelperUtil
					.getImageResId(context, resources, "hometooladd_icon_scene_type_" + sceneItem.getSceneTypeId());
			viewHolder.scene_item_iconIV.setBackgroundResource(imageId);

			viewHolder.scene_item_nameTV.setText(nameStr);// 显示情景名称
			return convertView;
		}

		/**
		 * Holds the three child views of one row so getView can reach them through the row's tag.
		 */
		private class ViewHolder {// 与XML里面的控件对应
			private ImageView scene_item_iconIV;
			private TextView scene_item_nameTV;
			private CheckBox scene_item_checkCB;
		}
		
		public abstract class OnCheckedChangeListener {
			protected abstract void onCheckedChanged(boolean isChecked,Long sceneId,String sceneName);
		}
	}
}
