/*
 * Lists weekdays, each with a selection mark. Tapping a row toggles the selected flag on that
 * WeekDayModel and swaps the mark image straight away, without rebinding the list. The selection
 * is kept in the models passed in, so the caller reads the chosen days back from its own list.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.WeekDayModel;

import java.util.List;

public class WeekDayAdapter extends BaseAdapter{

	private Context context;
	private List<WeekDayModel> weekDayModelList;

	public WeekDayAdapter(Context context,List<WeekDayModel> weekDayModelList){
		this.context=context;
		this.weekDayModelList=weekDayModelList;
	}

	@Override
	public int getCount() {
		return weekDayModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return weekDayModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder viewHolder;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.week_item, null);
			viewHolder = new Holder();
			viewHolder.weekName=(TextView) view.findViewById(R.id.weekNameTV);
			viewHolder.week_selectIV=(ImageView) view.findViewById(R.id.week_selectIV);
			view.setTag(viewHolder);
		}else{
			viewHolder=(Holder) view.getTag();
		}
		final WeekDayModel weekDayModel=weekDayModelList.get(position);

		viewHolder.weekName.setText(weekDayModel.getWeekDayName());
		// name_true marks a selected day and name_space an unselected one.
		viewHolder.week_selectIV.setBackgroundResource(weekDayModel.isSelected()? R.drawable.name_true:R.drawable.name_space);

		final Holder holder=viewHolder;
		// The listener is set again on each bind, so a recycled row toggles the day it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekDayModel weekDayModel=weekDayModelList.get(position);
				boolean selected=weekDayModel.isSelected();
				weekDayModel.setSelected(!selected);
				// The image follows the new state: selected was read before the flip, so a day
				// that was selected now shows name_space.
				holder.week_selectIV.setBackgroundResource(selected? R.drawable.name_space:R.drawable.name_true);
			}
		});
		return view;
	}

	class Holder {
		private TextView weekName;
		private ImageView week_selectIV;
	}


}
