/*
 * Lists devices as rows with a type icon, a name and a check box, for picking devices to add to a
 * room. Each check box writes its state straight into the matching DeviceItemInfo through
 * setIsSelected. The caller reads the selection back from the same list it passed in.
 */
package com.pelmevia.adapter;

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
import com.pelmevia.model.DeviceItemInfo;

import java.util.List;

public class RoomDeviceAddAdapter extends BaseAdapter {
	private final Context context;
	private final List<DeviceItemInfo> roomAddItemList;
	private Resources resources;
	
	private class ViewHolder {
		ImageView roomdeviceadd_item_iconIV;
		TextView roomdeviceadd_item_nameTV;
		CheckBox roomdeviceadd_item_checkCB;
	}

	
	public RoomDeviceAddAdapter(Context context, List<DeviceItemInfo> roomAddItemList) {
		super();
		this.context = context;
		this.roomAddItemList = roomAddItemList;
		
		// The field is still unset during construction, so this always loads the context's
		// resources.
		if (resources == null) {
			this.resources = context.getResources();
		}
	}

	@Override
	public int getCount() {
		return roomAddItemList.size();
	}

	@Override
	public DeviceItemInfo getItem(int position) {
		return roomAddItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.roomdeviceadd_listview, null);
			
			vh = new ViewHolder();
			vh.roomdeviceadd_item_iconIV = (ImageView) convertView.findViewById(R.id.roomdeviceadd_item_iconIV);
			vh.roomdeviceadd_item_nameTV = (TextView) convertView.findViewById(R.id.roomdeviceadd_item_nameTV);
			vh.roomdeviceadd_item_checkCB = (CheckBox) convertView.findViewById(R.id.roomdeviceadd_item_checkCB);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		DeviceItemInfo devItem = roomAddItemList.get(position);
		Integer deviceTypeId = devItem.getDeviceTypeId();
		
		// The icon is found by a built resource name, e.g. device type 2 gives
		// "hometooladd_icon_device_type_2".
		int deviceTypeIconResId = HelperUtil.getImageResId(context, resources, "hometooladd_icon_device_type_"+deviceTypeId);
		vh.roomdeviceadd_item_iconIV.setBackgroundResource(deviceTypeIconResId);
		vh.roomdeviceadd_item_nameTV.setText(devItem.getCname());
		// The listener is set before setChecked. Changing a recycled box then fires the listener
		// for this position, which writes back this item's own state. In the reverse order, the
		// previous row's listener would write the recycled state into that row's item.
		vh.roomdeviceadd_item_checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				roomAddItemList.get(position).setIsSelected(isChecked);
			}
		});
		
		// A null selection counts as unchecked.
		vh.roomdeviceadd_item_checkCB.setChecked(Boolean.TRUE.equals(devItem.getIsSelected()));
		
		return convertView;
	}
}
