/*
 * The same model-selection list as RemoterAddItemAdapter, but it uses the remote_add_model_item_3
 * layout, which has no brand icon view. Selection is shown only by the check icon, because the row
 * background is white in both states. The model's remoterTypeId chooses the prefix of the icon
 * name.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.RemoterModel;

import java.util.List;

public class RemoterAddItemAdapter2 extends BaseAdapter {
	private Context mContext;
	/**
	 * Overwritten on each bind with the current row's flag, so it holds only the state of the last
	 * row bound.
	 */
	boolean isSelected;
	private List<RemoterModel> list;

	public RemoterAddItemAdapter2(Context c, List<RemoterModel> list) {
		mContext = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RemoterModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates once per fresh row and caches the name, check icon and container views in the
		// Holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.remote_add_model_item_3, null);
			holder = new Holder();
			holder.modelNameTV = (TextView) convertView
					.findViewById(R.id.modelNameTV);
			holder.selectedIconIV = (ImageView) convertView
					.findViewById(R.id.selectedIconIV);
			holder.itemRL = (RelativeLayout) convertView
					.findViewById(R.id.remote_add_model_itemRL);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		String remoterModelName = list.get(position).getRemoterModelName();
		isSelected = list.get(position).isSelected();
		// Both branches reset the check icon, so a recycled row shows the mark of its current
		// model.
		if (isSelected) {
			holder.itemRL.setBackgroundResource(R.color.white);
			holder.selectedIconIV.setBackgroundResource(R.drawable.name_true_remoter);
		} else {
			holder.itemRL.setBackgroundResource(R.color.white);
			holder.selectedIconIV.setBackgroundResource(R.drawable.name_space);
		}

		holder.modelNameTV.setText(remoterModelName);
		final int remoterBrandId = list.get(position).getRemoterBrandId();
		// 按遥控器类型选择图标前缀
		String file = "brand_remote_";
		int modelType = list.get(position).getRemoterTypeId();
		if (modelType == 2) {
			file = "remoter_tv_";
		} else if (modelType == 4) {
			file = "remoter_audio_";
		} else if (modelType == 5) {
			file = "remoter_amplifier_";
		} else if (modelType == 6) {
			file = "remoter_soundbar_";
		} else if (modelType == 1) {
			file = "remoter_air_";
		}
		HelperUtil.getImageResId(mContext, mContext.getResources(), file
				+ remoterBrandId);

		return convertView;
	}

	class Holder {
		private TextView modelNameTV;
		private ImageView selectedIconIV;
		private RelativeLayout itemRL;
	}

	public void setOnSelectListener(OnSelectListener listener) {
	}

	public interface OnSelectListener {
		public void onSelected(Long listID, int position, int remoterModelId);
	}

}
