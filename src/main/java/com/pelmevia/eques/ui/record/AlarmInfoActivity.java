/*
 * Lists alarm records from the service binder in the pull-to-refresh list that ListBaseActivity
 * provides, opens an alarm's file in AlarmImageShowActivity on click, and deletes the checked
 * alarms. serviceConnected stores the binder, registers this activity as the listener and requests
 * the first page. refreshData and getMoreDataFromNet send the same request with different end
 * times and set state first. Replies arrive in onMeaasgeResponse, keyed by method name: "almlist"
 * replaces the list when state is 1 and appends to it when state is 2. Row checkboxes keep alarm
 * ids in deleteSet, which deleteAlarm sends; a reply with code 4000 triggers a refresh.
 */
package com.pelmevia.eques.ui.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.bean.AlarmInfoBean;
import com.pelmevia.eques.bean.AlarmItem;
import com.pelmevia.eques.bean.DeleteAlarmResult;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.tools.DateUtils;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.tools.ImageLoaderTask;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 报警界面
 * 
 * 
 */
public class AlarmInfoActivity extends ListBaseActivity<AlarmItem> {

	protected final static String TAG = "AlarmInfoActivity";

	/**
	 * State 1 marks a pending refresh and 2 a pending load-more; the "almlist" reply reads it to
	 * decide between replacing and appending.
	 */
	private int state = 1;

	/**
	 * When true, unchecking any row calls selectAll(false).
	 */
	private boolean selectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alarmAdapter = new AlarmAdapter(this);
		listView.setAdapter(alarmAdapter);
	}

	@Override
	protected void itemClick(int position) {
		AlarmItem alarmItem = alarmList.get(position);

		Intent intent = new Intent(AlarmInfoActivity.this, AlarmImageShowActivity.class);

		intent.putExtra("type", alarmItem.getType());
		// Only the first file id is used; the binder turns it into a URL, and the item's type
		// picks how AlarmImageShowActivity loads it.
		String lid = alarmItem.getFidList().get(0);
		URL alarmfileUrl = binder.equesGetAlarmfileUrl(lid);
		intent.putExtra("fid", alarmfileUrl.toString());
		startActivity(intent);

	}

	@Override
	protected void refreshData() {
		// The state is set before the request so that the reply clears the list instead of
		// appending to it.
		state = 1;
		// eques方法
		binder.equesGetAlarmMessageList(0, DateUtils.longTime(), items);
	}

	@Override
	protected void getMoreDataFromNet() {
		// eques方法
		long lastTimeS = alarmList.get(alarmList.size() - 1).getTime() - 1;
		// The end time is one less than the last loaded alarm's time, so that alarm is not
		// requested again: a last time of 5000 requests up to 4999.
		state = 2;
		binder.equesGetAlarmMessageList(0, lastTimeS, items);
	}

	@Override
	protected void deleteAlarm() {
		String[] aidS = deleteSet.toArray(new String[0]);
		// The outcome arrives later as a "delalm" reply.
		binder.equesDelAlarmMessage(aidS, 0);
	}

	@Override
	public void onMeaasgeResponse(String methodName, JSONObject jsonObject) {
		boolean noData = true;
		Log.d("json", "method:" + methodName + ",,Method.METHOD_DELETE_ALARM:delalm"
				+ ",,json:" + jsonObject.toString());

		if ("almlist".equals(methodName)) {
			RelativeLayout emptyView = (RelativeLayout) this.findViewById(R.id.listgridview_empty);

			try {
				Log.d("json", "json::" + jsonObject.toString());
				AlarmInfoBean alarm = AlarmInfoBean.parse(jsonObject);
				// max only ever grows, keeping the largest value any reply reported.
				if (alarm.getMax() > max) {
					max = alarm.getMax();
				}
				if (alarm != null && alarm.getAlarmList().size() > 0) {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);

					if (state == 1) {
						listView.onRefreshComplete(true);
						alarmList.clear();
					} else if (state == 2) {
						listView.onRefreshComplete(false);
					}
					// After the state-specific step, new alarms are appended, and the adapter is
					// pointed at the same shared list.
					alarmList.addAll(alarm.getAlarmList());
					alarmAdapter.setList(alarmList);
					alarmAdapter.notifyDataSetChanged();
					noData = false;

				} else {
					noData = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally also runs after a parse exception, so a malformed response is handled
				// just as an empty result is; when loading more, already loaded alarms stay shown.
				if (noData) {
					listView.onRefreshComplete(false);
					if (state == 1 || alarmList.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}

		} else if ("delalm".equals(methodName)) {
			Log.d("json", "method:" + methodName + ",,Method.METHOD_DELETE_ALARM:delalm"
					+ ",,json:" + jsonObject.toString());
			try {
				DeleteAlarmResult parse = DeleteAlarmResult.parse(jsonObject);
				// Only code 4000 counts as success and reloads the list; any other code is thrown
				// so that it reaches the same failure toast as a parse error.
				if (parse.getCode() == 4000) {
					refreshData();
				} else {
					throw new RuntimeException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void serviceConnected(IBinder service) {
		// The binder must be stored first, because every other method here calls through it.
		binder = (SmartOfficeService.SmartOfficeBinder) service;
		// 录像的监听
		binder.registerRecordListener(this);
		// eques方法
		binder.equesGetAlarmMessageList(0, DateUtils.longTime(), items);
	}

	/**
	 * 历史报警记录的ListView的适配器
	 * 
	 * 
	 */
	class AlarmAdapter extends ListBaseActivity<AlarmItem>.MyBaseAdapter<AlarmItem> {

		public AlarmAdapter(Context context) {
			super(context);

		}

		public AlarmAdapter(Context context, List<AlarmItem> list) {
			super(context, list);
		}

		/**
		 * 将一天的图片整合成一条数据
		 * 
		 * @param list
		 * @return
		 */
		private List<AlarmItem> formatDataList(List<AlarmItem> list) {
			// Keeps the first item of each calendar day, in list order; a null list or one with
			// fewer than two items returns an empty list. With three items where the first two
			// share a day, the first and third are kept.
			List<AlarmItem> resultList = new ArrayList<AlarmItem>();
			if (null != list && list.size() > 1) {
				String lastDate = null;
				for (int i = 0; i < list.size(); i++) {
					AlarmItem curItem = list.get(i);
					long time = curItem.getTime();
					String curDate = DateUtils.longToDate(time, "yyyy-MM-dd");
					if (!curDate.equals(lastDate)) {
						resultList.add(curItem);
						lastDate = curDate;
					}
				}
			}
			return resultList;
		}

		@Override
		public int getCount() {
			// getCount and getItem read the activity's alarmList directly, not whatever list was
			// passed to setList.
			return alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmHolder holder = null;
			View view = null;
			// A recycled row keeps its holder in the view tag, so its views are not looked up
			// again.
			if (convertView == null) {
				holder = new AlarmHolder(context);
				view = holder.getView();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (AlarmHolder) view.getTag();
			}
			holder.showCheck(showCheck);
			holder.initData(alarmList.get(position));
			return view;
		}

		class AlarmHolder extends ListBaseActivity<AlarmItem>.MyBaseAdapter<AlarmItem>.BaseHolder
				implements CompoundButton.OnCheckedChangeListener {
			private AlarmItem alarmItem;

			private TextView tvTimeDay;
			private TextView tvMessage;
			private TextView tvTime;

			private CheckBox checkBox;

			private ImageView imageView;

			public AlarmHolder(Context context) {
				super(context);
			}

			@Override
			public void initView() {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.holder_alarm, null);
				tvTimeDay = (TextView) view.findViewById(R.id.tv_messageTitleDate);
				tvTime = (TextView) view.findViewById(R.id.tv_messageContentTime);
				tvMessage = (TextView) view.findViewById(R.id.tv_messageContentText);
				checkBox = (CheckBox) view.findViewById(R.id.cb_messageDelete);
				imageView = (ImageView) view.findViewById(R.id.iv_messageImage);

				// Checkbox changes update deleteSet through onCheckedChanged.
				checkBox.setClickable(true);
				checkBox.setOnCheckedChangeListener(this);
				tvMessage.setText(context.getString(R.string.pir_alarm));

			}

			public void showCheck(boolean isVisibility) {
				if (isVisibility) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the row layout the same in both modes.
					checkBox.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public <T> void initData(T data) {
				if (data instanceof AlarmItem) {
					AlarmItem alarmItem = (AlarmItem) data;
					// The item must be stored before setChecked, because setChecked fires
					// onCheckedChanged, which would otherwise update the aid of the row's previous
					// item.
					this.alarmItem = alarmItem;
					if (deleteSet.contains(alarmItem.getAid())) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
					long time = alarmItem.getTime();
					tvTimeDay.setText(DateUtils.longToDate(time, "MM-dd"));
					tvTime.setText(DateUtils.longToDate(time, "HH:mm"));
					List<String> pvidList = alarmItem.getPvidList();
					// eques请求缩略图
					String pvid = pvidList.get(0);
					URL thumbUrl = binder.equesGetThumbUrl(pvid);
					Log.d("url", "url::" + thumbUrl.toString());

					String sdcard = FileHelper.getRootFilePath();
					String timestamp = String.valueOf(new Date().getTime());
					String picPath = sdcard + "Pelmevia" + File.separator + "SmartOfficeEques"
							+ File.separator + "alarm" + File.separator
							+ "alarm_preview_" + timestamp + ".jpg";
					// Each bind starts a new download into its own timestamped file, which fills
					// imageView when done.
					new ImageLoaderTask(context, imageView, picPath).execute(thumbUrl.toString());

				}
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box adds the alarm id to deleteSet and an unchecked box removes it;
				// unchecking also turns select-all off when it is active.
				if (null != this.alarmItem) {
					if (isChecked) {
						deleteSet.add(alarmItem.getAid());
					} else {
						deleteSet.remove(alarmItem.getAid());
						if (selectAll)
							selectAll(false);
					}
				}
			}
		}

	}
}
