/*
 * Shows one of five kinds of history rows in one item layout: smart-lock unlock records, infrared
 * detector alarms, shutter alarms, RF433 alarm records, or device warnings. The source code passed
 * to the constructor fixes which list getCount and getView read. The matching setter must
 * therefore be called before the adapter is attached to a list view. Each case hides the parts of
 * the layout it doesn't use, and the alarm cases build their text from a warnPrefix set by the
 * caller.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.DeviceWarnData;
import com.pelmevia.model.IrWaveDetectorAlarmRecord;
import com.pelmevia.model.RF433AlarmRecord;
import com.pelmevia.model.ShutterAlarmRecord;
import com.pelmevia.model.SmartLockUnlockList;

import java.util.List;

/**
 * 开锁记录及设备报警记录列表的适配器
 *
 */
public class LockAdapter extends BaseAdapter {
	private Context context;//上下文对象
	/**
	 * The values are 1 for unlock records, 2 for infrared, 3 for shutter, 4 for RF433 and 5 for
	 * device warnings; any other value gives a count of zero.
	 */
	private int from;//记录来源类型
	private List<SmartLockUnlockList> smartLockUnlockList;//智能门锁的开门记录
	private List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList;
	private List<ShutterAlarmRecord> shutterAlarmRecordList;
	private List<RF433AlarmRecord> rf433AlarmRecordList;
	/**
	 * Read only when from is 5.
	 */
	private List<DeviceWarnData> DeviceWarnRecordList;
	/**
	 * Caller-supplied label that is joined to the alarm text in cases 2 and 4 and shown on its own
	 * in case 3.
	 */
	private String warnPrefix;

	public List<DeviceWarnData> getDeviceWarnRecordList() {
		return DeviceWarnRecordList;
	}


	public void setDeviceWarnRecordList(List<DeviceWarnData> deviceWarnRecordList) {
		DeviceWarnRecordList = deviceWarnRecordList;
	}


	public String getWarnPrefix() {
		return warnPrefix;
	}


	public void setWarnPrefix(String warnPrefix) {
		this.warnPrefix = warnPrefix;
	}


	//构造器
	public LockAdapter(Context context,int from) {
		this.context = context;
		this.from = from;
	}
	
	@Override
	public int getCount() {
		// Reads only the list for the current source, and that list must already be set because
		// its size is taken directly.
		int count = 0;
		switch (this.from) {
		case 1:
			count = smartLockUnlockList.size();
			break;
		case 2:
			count = irWaveDetectorAlarmRecordList.size();
			break;
		case 3:
			count = shutterAlarmRecordList.size();
			break;
		case 4:
			count = rf433AlarmRecordList.size();
			break;
			case 5:
				count = DeviceWarnRecordList.size();
				break;
			default:
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled through a Holder tag, so only the view lookups are skipped on reuse;
		// each case sets the fields it shows.
		Holder holder =null;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.lock_open_list_item, null);
			holder = new Holder();
			holder.recordTimeTV = (TextView) view.findViewById(R.id.recordTimeTV);
			holder.unlockTypeTV = (TextView) view.findViewById(R.id.unlockTypeTV);
			holder.unlockIdTV = (TextView) view.findViewById(R.id.unlockIdTV);
			holder.forDoorLL = (LinearLayout) view.findViewById(R.id.forDoorLL);
			holder.recordDescriptionTV = (TextView) view.findViewById(R.id.recorddescription_tv);
			holder.unlockNameTV = (TextView) view.findViewById(R.id.unlockNameTV);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}

		switch(this.from){
		//智能门锁
		case 1:
			// Lock rows use the type, id and name lines and drop the alarm description.
			holder.recordDescriptionTV.setVisibility(View.GONE);
			SmartLockUnlockList smartLockUnlockListData = smartLockUnlockList.get(position);
			String recordTime = smartLockUnlockListData.getRecordTime();
			String type = smartLockUnlockListData.getUnLockKeyType();
			String id = smartLockUnlockListData.getUnLockKeyId();
			String unLockUserName  = smartLockUnlockListData.getUnLockUserName();
			// TextUtils.isEmpty covers both null and the empty string, so the user name line is
			// hidden in either case.
			if(TextUtils.isEmpty(unLockUserName))
				holder.unlockNameTV.setVisibility(View.GONE);
			else {
				holder.unlockNameTV.setVisibility(View.VISIBLE);
				holder.unlockNameTV.setText(unLockUserName);
			}
			// Html.fromHtml renders the type value in the font colour while the label stays plain.
			holder.unlockTypeTV.setText(Html.fromHtml(context.getString(R.string.type)+": <font color='#26A837'>"+type+"</font>"));
			holder.unlockIdTV.setText(Html.fromHtml(context.getString(R.string.id)+": "+id));
			holder.recordTimeTV.setText(recordTime);
			break;
		//红外探头
		case 2:
			holder.forDoorLL.setVisibility(View.GONE);
			String irRecord = irWaveDetectorAlarmRecordList.get(position).getRecordTime();
			// setPadding takes pixels, so this spacing varies with screen density.
			holder.recordTimeTV.setPadding(10, 15, 0, 15);
			holder.recordTimeTV.setText(irRecord);
			String abormal = context.getResources().getString(R.string.detected_abnormal);
			// For example, the prefix "Hall" gives "Hall-" followed by the detected-abnormal text.
			holder.recordDescriptionTV.setText(warnPrefix+"-"+abormal);
			break;
		//百叶窗
		case 3:
			holder.forDoorLL.setVisibility(View.GONE);
			String shutterRecord = shutterAlarmRecordList.get(position).getRecordTime();
			holder.recordTimeTV.setPadding(10, 15, 0, 15);
			holder.recordTimeTV.setText(shutterRecord);
			holder.recordDescriptionTV.setText(warnPrefix);
			break;
		//433报警记录
		case 4:
			holder.forDoorLL.setVisibility(View.GONE);
			RF433AlarmRecord rF433AlarmRecord = rf433AlarmRecordList.get(position);
			// The sensor channel fills the type line and also follows the prefix in the
			// description; the lock id line is hidden.
			holder.unlockTypeTV.setText(rF433AlarmRecord.getSensorChannel());
			holder.unlockIdTV.setVisibility(View.GONE);//隐藏门锁ID
			holder.recordTimeTV.setText(rF433AlarmRecord.getRecordTime());
			holder.recordDescriptionTV.setText(warnPrefix+"-"+rF433AlarmRecord.getSensorChannel());
			break;
		//设备报警记录
		case 5:
			holder.forDoorLL.setVisibility(View.GONE);
			DeviceWarnData deviceWarnData = DeviceWarnRecordList.get(position);
			holder.recordTimeTV.setPadding(10, 15, 0, 15);
			holder.recordTimeTV.setText(deviceWarnData.getRecordTime());
			// Device warnings show the record's own comment instead of warnPrefix.
			holder.recordDescriptionTV.setText(deviceWarnData.getComment());
			break;
		default:
			
			break;
		}
		return view;
	}

	/**
	 * The setters only swap the list reference; the list view sees the change after
	 * notifyDataSetChanged or its next layout.
	 */
	public void setSmartLockUnlockList(List<SmartLockUnlockList> smartLockUnlockList) {
		this.smartLockUnlockList = smartLockUnlockList;
	}

	public void setIrWaveDetectorAlarmRecordList(
			List<IrWaveDetectorAlarmRecord> irWaveDetectorAlarmRecordList) {
		this.irWaveDetectorAlarmRecordList = irWaveDetectorAlarmRecordList;
	}

	public void setShutterAlarmRecordList(List<ShutterAlarmRecord> shutterAlarmRecordList) {
		this.shutterAlarmRecordList = shutterAlarmRecordList;
	}

	public void setRf433AlarmRecordList(List<RF433AlarmRecord> rf433AlarmRecordList) {
		this.rf433AlarmRecordList = rf433AlarmRecordList;
	}
	
	class Holder{
		private TextView recordTimeTV;//记录时间
		private TextView unlockTypeTV;//解锁方式
		private TextView unlockIdTV;//解锁ID
		private TextView unlockNameTV;//授权用户姓名
		private LinearLayout forDoorLL;//门锁部分
		private TextView recordDescriptionTV; // 报警记录描述，除去门锁以外
	}

}
