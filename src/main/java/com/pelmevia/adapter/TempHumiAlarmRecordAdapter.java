/*
 * Binds temperature/humidity alarm records to list rows that show each record's time and comment.
 * Rows are inflated from alarm_record_list_item once and then reused through the ViewHolder stored
 * in the view tag, so each bind rewrites only the two texts. The list is kept by reference, so
 * callers change it and then notify the adapter. It must not be null, because getCount reads its
 * size directly.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.TempHumiAlarmRecordModel;

import java.util.List;

public class TempHumiAlarmRecordAdapter extends BaseAdapter {

	private final List<TempHumiAlarmRecordModel> tempHumiAlaramRecordList;
	private final Context context;

	public TempHumiAlarmRecordAdapter(Context context,
			List<TempHumiAlarmRecordModel> tempHumiAlaramRecordList) {
		this.context = context;
		this.tempHumiAlaramRecordList = tempHumiAlaramRecordList;
	}

	@Override
	public int getCount() {
		return tempHumiAlaramRecordList.size();
	}

	@Override
	public TempHumiAlarmRecordModel getItem(int position) {
		return tempHumiAlaramRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot rather than the record
		// when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_record_list_item, null);
			holder = new ViewHolder();
			holder.listViewItemTV = (TextView) convertView
					.findViewById(R.id.listViewItemTV);
			holder.listViewItemDescriptionTV = (TextView) convertView
					.findViewById(R.id.listViewItemDescriptionTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TempHumiAlarmRecordModel tempHumiAlarmRecordModel = tempHumiAlaramRecordList
				.get(position);

		String recordTime = tempHumiAlarmRecordModel.getRecordTime();
		String description = tempHumiAlarmRecordModel.getComment();

		holder.listViewItemTV.setText(recordTime);
		// Both texts are set on every bind, so a recycled row never keeps the previous record's
		// values.
		holder.listViewItemDescriptionTV.setText(description);

		return convertView;
	}

	private class ViewHolder {
		private TextView listViewItemTV;
		private TextView listViewItemDescriptionTV;
	}
}
