/*
 * Shows scene types with an icon, a name and a tick, and enforces a single selection through each
 * model's selected flag. Clicking a row clears every other flag, marks the clicked one, reports it
 * through OnSelectListener and redraws the list. Binding also reports: whenever a row whose flag
 * is set is drawn, onSelected fires for it. A listener registered before the list is drawn
 * therefore learns the initial selection.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.SceneTypeModel;

import java.util.List;

public class SceneTypeAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<SceneTypeModel> sceneTypeList;

	private ImageView prevSelectedIV;

	private int prevSelectedIndex = -1;

	private OnSelectListener onSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/*
	 * 通过构造函数传递场景类型集合
	 */
	public SceneTypeAdapter(Context context, List<SceneTypeModel> sceneTypeList) {
		this.mContext = context;
		this.sceneTypeList = sceneTypeList;
	}

	@Override
	public int getCount() {
		return sceneTypeList.size();
	}

	@Override
	public SceneTypeModel getItem(int position) {
		return sceneTypeList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scenetype_listview_item, null);
			holder = new ViewHolder();
			/*得到各个控件的对象*/
			holder.selectedItemRL = (RelativeLayout) convertView.findViewById(R.id.selectedItemRL);
			holder.displayIconTV = (ImageView) convertView.findViewById(R.id.displayIconTV);
			holder.displayTextTV = (TextView) convertView.findViewById(R.id.displayTextTV);
			holder.selectedIconIV = (ImageView) convertView.findViewById(R.id.selectedIconIV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SceneTypeModel sceneTypeModel = sceneTypeList.get(position);
		Integer sceneTypeId = sceneTypeModel.getId();
		String sceneTypeName = sceneTypeModel.getName();
		boolean selected = sceneTypeModel.getIsSelected();

		// clickHolder pins this bind's holder for the click listener, which sets the tick at once
		// instead of waiting for the redraw.
		final ViewHolder clickHolder = holder;
		// 获取场景类型图片名称
		String sceneTypeDrawableName = "hometooladd_icon_scene_type_" + sceneTypeId;
		int sceneTypeDrawableID = HelperUtil.getImageResId(mContext, mContext.getResources(), sceneTypeDrawableName);
		//场景类型图标
		holder.displayIconTV.setBackgroundResource(sceneTypeDrawableID);
		//场景类型名称
		holder.displayTextTV.setText(sceneTypeName);

		// Because this runs on every bind, scrolling the selected row back into view calls
		// onSelected again with the same values.
		if(selected) {
			prevSelectedIV = holder.selectedIconIV;
			prevSelectedIndex = position;
			if (null != onSelectListener) {
				onSelectListener.onSelected(sceneTypeModel.getName(),sceneTypeModel.getId(), position);
			}
		}
		//选择状态图标
		holder.selectedIconIV.setBackgroundResource(selected ? R.drawable.name_true: R.drawable.name_space);

		holder.selectedItemRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SceneTypeModel sceneTypeEntity = sceneTypeList.get(position);
				// The clicked entry is skipped in this loop and set true afterwards, so exactly
				// one flag stays set.
				for (int i = 0; i < sceneTypeList.size(); i++) {
					SceneTypeModel entity = sceneTypeList.get(i);
					if (i != position) {
						entity.setIsSelected(false);
					}
				}
				prevSelectedIV = clickHolder.selectedIconIV;
				prevSelectedIndex = position;
				// 设置选中
				clickHolder.selectedIconIV.setBackgroundResource(R.drawable.name_true);
				sceneTypeEntity.setIsSelected(true);
				if (null != onSelectListener) {
					onSelectListener.onSelected(sceneTypeEntity.getName(),sceneTypeEntity.getId(), position);
				}
				// The redraw clears ticks left on other visible rows, whose views are not touched
				// directly.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout selectedItemRL;
		private ImageView displayIconTV;
		private TextView displayTextTV;
		private ImageView selectedIconIV;
	}

	/**
	 * Receives the chosen type's name, id and list position, both on click and when a selected row
	 * is bound.
	 */
	public interface OnSelectListener {
		public void onSelected(String sceneTypeName, Integer sceneTypeId, int position);
	}
}
