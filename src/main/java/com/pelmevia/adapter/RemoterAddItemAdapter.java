/*
 * Binds a list of RemoterModel entries for choosing a remote model, one row per model showing its
 * name, brand icon and selection mark. getView reads each model's isSelected flag on every bind.
 * Selection therefore lives in the models, and a row changes its look only after it is rebound.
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

public class RemoterAddItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Overwritten with the current row's flag on each getView call, so it only holds the state of
	 * the last row bound.
	 */
	boolean isSelected;
	private List<RemoterModel> list;

	public RemoterAddItemAdapter(Context c, List<RemoterModel> list) {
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
		// Row views are inflated once, and their children are cached in a Holder tag so recycled
		// rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.remote_add_model_item, null);
			holder = new Holder();
			holder.brandIconIV = (ImageView) convertView
					.findViewById(R.id.brandIconIV);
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
		// Both branches set the background and the check icon, so a recycled row never keeps the
		// previous row's selection look.
		if (isSelected) {
			holder.itemRL
					.setBackgroundResource(R.drawable.chose_room_type_pressed_selector);
			holder.selectedIconIV.setBackgroundResource(R.drawable.name_true_remoter);
		} else {
			holder.itemRL.setBackgroundResource(R.color.white);
			holder.selectedIconIV.setBackgroundResource(R.drawable.name_space);
		}

		holder.modelNameTV.setText(remoterModelName);
		int remoterBrandId = list.get(position).getRemoterBrandId();

		// The brand icon is looked up by name; for example, brand id 7 gives brand_remote_7.
		int brandIconResID = HelperUtil.getImageResId(mContext,
				mContext.getResources(), "brand_remote_" + remoterBrandId);
		holder.brandIconIV.setBackgroundResource(brandIconResID);

		return convertView;
	}

	class Holder {
		private ImageView brandIconIV;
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
