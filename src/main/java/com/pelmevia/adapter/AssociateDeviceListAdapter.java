/*
 * Backs a single-choice list of devices that can be associated, starting from an optional
 * preselected device id. The adapter holds the selection state: the chosen device's id and name,
 * plus the checkbox last checked, which the click handler clears when another row is picked.
 * Callers read the result through the two getters. The name is filled in once the preselected row
 * has been bound or a row has been clicked.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.orm.entity.DeviceInfo;

import java.util.List;

/**
 *     关联设备列表适配器类
 */
public class AssociateDeviceListAdapter extends BaseAdapter {
	
	private final Context context;  // 上下文
	private final List<DeviceInfo> associateDeviceList;  // 选项数据
	/**
	 * This points at a view, not a position, so it is updated both on clicks and whenever getView
	 * binds the selected device.
	 */
	private CheckBox prevCheckedCB;  // 上一次被选中的选项的选择框
	private Long prevCheckedAssociateDeviceId = null;  // 被关联设备ID
	private String prevCheckedAssociateDeviceName = null;  // 被关联设备名称
	
	/**
	 * @param context 上下文
	 * @param associateDeviceList 关联选项数据
	 * @param prevCheckedAssociateDeviceId 关联设备ID
	 */
	public AssociateDeviceListAdapter(Context context
			, List<DeviceInfo> associateDeviceList, Long prevCheckedAssociateDeviceId) {
		super();
		this.context = context;
		this.associateDeviceList = associateDeviceList;
		this.prevCheckedAssociateDeviceId = prevCheckedAssociateDeviceId;
	}

	public Long getPrevCheckedAssociateDeviceId() {
		return prevCheckedAssociateDeviceId;
	}

	public String getPrevCheckedAssociateDeviceName() {
		return prevCheckedAssociateDeviceName;
	}

	@Override
	public int getCount() {
		
		return associateDeviceList.size();
	}

	@Override
	public DeviceInfo getItem(int i) {
		
		return associateDeviceList.get(i);
	}

	@Override
	public long getItemId(int i) {
		
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		
		final ViewHolder holder;
		
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.associate_device_list_item, null);
			holder = new ViewHolder();
			holder.associateDevice_item_nameTV = (TextView) view.findViewById(R.id.device_item_nameTV);
			holder.associateDevice_item_checkCB = (CheckBox) view.findViewById(R.id.device_item_checkCB);
			view.setTag(holder);
		}  else {
			holder = (ViewHolder) view.getTag();
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceInfo associateDevice = associateDeviceList.get(i);
				final Long associateDeviceId = associateDevice.getDeviceId();
				// Worked case: with device 5 selected, tapping device 7 clears 5's checkbox,
				// checks 7's and makes 7 the selection. Tapping 7 again skips the clear, unchecks
				// it and resets the id and name to null, leaving nothing selected.
				if (prevCheckedCB != null && !associateDeviceId.equals(prevCheckedAssociateDeviceId)) {
					prevCheckedCB.setChecked(false);  // 将上一次操作被选中的按钮置为未选中状态
				}
				prevCheckedCB = holder.associateDevice_item_checkCB;
				boolean isChecked = holder.associateDevice_item_checkCB.isChecked();
				holder.associateDevice_item_checkCB.setChecked(!isChecked); // 设置被点击项选择状态
				if (!isChecked) {
					String associateDeviceName = associateDevice.getCname();
					prevCheckedAssociateDeviceId = associateDeviceId;
					prevCheckedAssociateDeviceName = associateDeviceName;
				} else {
					prevCheckedAssociateDeviceId = null;
					prevCheckedAssociateDeviceName = null;
				}
			}
		});
		
		final DeviceInfo associateDevice = associateDeviceList.get(i);
		final Long associateDeviceId = associateDevice.getDeviceId();
		final String associateDeviceName = associateDevice.getCname();
		holder.associateDevice_item_nameTV.setText(associateDeviceName);
		// Binding sets the checked state from the stored id, not from the reused view, and records
		// the name, so a selection passed to the constructor by id alone also gets its name.
		final boolean isPrevChecked = associateDeviceId.equals(prevCheckedAssociateDeviceId);
		if (isPrevChecked) {
			prevCheckedAssociateDeviceName = associateDeviceName;
			prevCheckedCB = holder.associateDevice_item_checkCB;  // 上一次被点击的选项的复选框
		}
		holder.associateDevice_item_checkCB.setChecked(isPrevChecked);
		
		return view;
	}

	private class ViewHolder {
		private TextView associateDevice_item_nameTV;  // 关联设备列表项设备名称
		private CheckBox associateDevice_item_checkCB;  // 关联设备列表项选择
	}
}
