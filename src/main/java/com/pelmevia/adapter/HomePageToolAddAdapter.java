/*
 * Backs the list on the screen for adding home-page tools, where each row shows a device or a
 * scene with an icon, a name and a check box. The list mixes DeviceItemInfo and Scene objects.
 * Ticking a box writes the choice straight into that object's selected flag, so the caller reads
 * selections back from the same list it passed in.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.model.Scene;

import java.util.List;

/**
 * listView适配器 - activity(HomePageToolAdd)
 *
 */
public class HomePageToolAddAdapter extends BaseAdapter {

	/**
	 * Entries are expected to be DeviceItemInfo or Scene; entries of any other type get no
	 * binding.
	 */
	private final List<Comparable> homeAddItemList; // 设备与场景
	private final Context context; // 上下文对象
	private Resources resources;

	public HomePageToolAddAdapter(Context context,
			List<Comparable> homeAddItemList) {
		this.context = context;
		this.homeAddItemList = homeAddItemList;
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return homeAddItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeAddItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, since the two record types share no common key.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hometooladd_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.hometooladd_item_iconIV = (ImageView) convertView
					.findViewById(R.id.hometooladd_item_iconIV);
			viewHolder.hometooladd_item_nameTV = (TextView) convertView
					.findViewById(R.id.hometooladd_item_nameTV);
			viewHolder.hometooladd_item_checkCB = (CheckBox) convertView
					.findViewById(R.id.hometooladd_item_checkCB);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked below; otherwise a recycled row's old
		// listener, bound to its former position, would write this row's state into the previous
		// item. If the state changes, setChecked then fires the new listener, which writes the
		// same value back.
		viewHolder.hometooladd_item_checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				Object object = homeAddItemList.get(position);
				if (object instanceof DeviceItemInfo) {
					DeviceItemInfo dii = (DeviceItemInfo) object;
					dii.setIsSelected(isChecked);
				} else if (object instanceof Scene) {
					Scene scene = (Scene) object;
					scene.setIsSelected(isChecked);
				}
			}
		});

		Object object = homeAddItemList.get(position);
		if (object instanceof DeviceItemInfo) {
			DeviceItemInfo deviceInfo = (DeviceItemInfo) object;
			String iconPrefix = "hometooladd_icon_device_type_";
			Integer threeTypeId = deviceInfo.getDeviceTypeId();
			Integer typeId = deviceInfo.getTypeId();

			// The record's type id picks the icon family and its device type id supplies the
			// number; for example, REMOTE with device type 3 gives hometooladd_icon_remote_type_3.
			HomePageTypeEnum typeEnum = HomePageTypeEnum.getHomePageTypeEnumByID(typeId);

			switch (typeEnum) {
			case DEVICE:
				iconPrefix = "hometooladd_icon_device_type_";
				break;
			case REMOTE:
				iconPrefix = "hometooladd_icon_remote_type_";
				break;
			case AC_SEGMENT:
				iconPrefix = "hometooladd_icon_remote_type_";
				// Segment rows always use remote icon 1.
				threeTypeId = 1;
				break;
			default:
				break;
			}

			int resDrawableId = HelperUtil.getImageResId(context, resources,
					iconPrefix + threeTypeId);

			viewHolder.hometooladd_item_iconIV
					.setBackgroundResource(resDrawableId);
			viewHolder.hometooladd_item_nameTV.setText(deviceInfo.getCname());
			// A null selected flag counts as unticked.
			viewHolder.hometooladd_item_checkCB.setChecked(Boolean.TRUE.equals(deviceInfo.getIsSelected()));
		} else if (object instanceof Scene) {
			Scene scene = (Scene) object;
			Integer sceneTypeId = scene.getSceneTypeId();
			int resDrawableId = HelperUtil.getImageResId(context, resources,
					"hometooladd_icon_scene_type_" + sceneTypeId);

			viewHolder.hometooladd_item_iconIV
			.setBackgroundResource(resDrawableId);
			viewHolder.hometooladd_item_nameTV.setText(scene.getSceneName());

			viewHolder.hometooladd_item_checkCB.setChecked(Boolean.TRUE.equals(scene.getIsSelected()));
		}

		return convertView;
	}

	/**
	 * ListView 项中控件
	 *
	 */
	private class ViewHolder {
		ImageView hometooladd_item_iconIV;
		TextView hometooladd_item_nameTV;
		CheckBox hometooladd_item_checkCB;
	}
}
