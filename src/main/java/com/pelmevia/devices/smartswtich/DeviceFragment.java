/*
 * Shows the activated devices whose type id is in a fixed set as a checklist, giving each device
 * one, two or three channel checkboxes according to its DeviceTypeHandlerEnum type. Each row's
 * selection lives in a DeviceStatus in devices. Checking any box clears every other flag in the
 * list and then clears the host activity's sceneFragment. So a click leaves at most one channel of
 * one device selected, and no scene. The host reads that pick through getDeviceStatus and can
 * preset or reset it with setSelect and clearStatus.
 */
package com.pelmevia.devices.smartswtich;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends Fragment {
	
	/**
	 * One entry per listed device, in the order the devices were fetched. It stays null until
	 * onCreateView runs, which setSelect checks for.
	 */
	private List<DeviceStatus> devices;
	private ListView listView;
	private LightListAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.smart_switch_list, null);
		devices = new ArrayList<DeviceStatus>();
		// A null result leaves devices empty, so the list simply shows no rows.
		List<DeviceInfo> deviceInfos = HelperUtil.getActivedDeviceList(getActivity().getApplicationContext());
		if (deviceInfos != null) {
			for (DeviceInfo deviceInfo : deviceInfos) {
				// Only these type ids get a row; every other activated device is skipped.
				if(deviceInfo.getDeviceTypeId() == 2
						||
						deviceInfo.getDeviceTypeId() == 3
						||
						deviceInfo.getDeviceTypeId() == 13
						||
						deviceInfo.getDeviceTypeId() == 14
						||
						deviceInfo.getDeviceTypeId() == 16
						||
						deviceInfo.getDeviceTypeId() == 17
						||
						deviceInfo.getDeviceTypeId() == 28
						||
						deviceInfo.getDeviceTypeId() == 29
						||
						deviceInfo.getDeviceTypeId() == 30
						||
						deviceInfo.getDeviceTypeId() == 32
						||
						deviceInfo.getDeviceTypeId() == 33
						||
						deviceInfo.getDeviceTypeId() == 34
						||
						deviceInfo.getDeviceTypeId() == 41
						||
						deviceInfo.getDeviceTypeId() == 44
						||
						deviceInfo.getDeviceTypeId() == 45
						||
						deviceInfo.getDeviceTypeId() == 55
						||
						deviceInfo.getDeviceTypeId() == 56
						||
						deviceInfo.getDeviceTypeId() == 57
						||
						deviceInfo.getDeviceTypeId() == 59
						||
						deviceInfo.getDeviceTypeId() == 60
						||
						deviceInfo.getDeviceTypeId() == 61
						){
				DeviceStatus deviceStatus = new DeviceStatus();
				deviceStatus.device = deviceInfo;
				devices.add(deviceStatus);
				}
			}
		}
		
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new LightListAdapter();
		listView.setAdapter(adapter);

		return view;
	}

	/**
	 * Returns the first device in list order that has any channel flag set, or null when none has.
	 * The caller tells which channel was picked by reading the three flags.
	 */
	public DeviceStatus getDeviceStatus() {
		for (DeviceStatus deviceStatus : this.devices) {
			if(deviceStatus.firstSeleted || deviceStatus.secondSeleted || deviceStatus.thirdSeleted){
				return deviceStatus;
			}
		}
		return null;
	}

	/**
	 * Marks channel number 1, 2 or 3 on the first device whose id equals deviceId, then refreshes
	 * the rows. Other numbers set no flag, and flags already set on other devices are left as they
	 * are. For example, setSelect(5L, 2) sets secondSeleted on the device with id 5.
	 */
	public void setSelect(Long deviceId,int number) {
		if(devices == null){
			return;
		}
		for (DeviceStatus deviceStatus : this.devices) {
			if (deviceStatus.device.getDeviceId().equals(deviceId)) {
				if(number == 1)
					deviceStatus.firstSeleted = true;
				else if(number == 2)
					deviceStatus.secondSeleted = true;
				else if(number == 3)
					deviceStatus.thirdSeleted = true;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * 清理所有被勾选的设备
	 */
	public void clearStatus() {
		// Resets all three flags on every device. The checkboxes follow on redraw because getView
		// sets them from these flags.
		for (DeviceStatus deviceStatus : this.devices) {
			deviceStatus.firstSeleted = false;
			deviceStatus.secondSeleted = false;
			deviceStatus.thirdSeleted = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds devices to rows. Every row is rebuilt from its DeviceStatus on each getView, so the
	 * flags, not the checkboxes, hold the selection.
	 */
	public class LightListAdapter extends BaseAdapter {
		private Context context;

		public LightListAdapter() {
			super();
			// Built while the fragment is attached, since getActivity() must not be null here; the
			// application context is what the icon lookup uses.
			this.context = getActivity().getApplicationContext();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as is, and every field below is overwritten for the
			// new device.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				convertView = inflater.inflate(
						R.layout.smart_switch_selecte_list_item, null);
			}

			ImageView device_icon = (ImageView) convertView
					.findViewById(R.id.device_item_iconIV);
			final DeviceStatus ds = devices.get(position);
			// The icon resource name is built from the type id; for example, type 2 gives
			// hometooladd_icon_device_type_2.
			device_icon.setBackgroundResource(HelperUtil.getImageResId(context,
					context.getResources(),
					"hometooladd_icon_device_type_"
							+ ds.device.getDeviceTypeId()));
			final View secondLL = convertView.findViewById(R.id.device_item_name_secondLL);
			final View thirdLL = convertView.findViewById(R.id.device_item_name_thirdLL);
			// The enum found for the type id decides how many channel rows the switch below shows.
			DeviceTypeHandlerEnum deviceType =DeviceTypeHandlerEnum.getDeviceTypeEnumByID(ds.device.getDeviceTypeId());
			TextView name = (TextView) convertView
					.findViewById(R.id.device_item_name_firstTV);
			TextView name_second = (TextView) convertView
					.findViewById(R.id.device_item_name_secondTV);
			TextView name_third = (TextView) convertView
					.findViewById(R.id.device_item_name_thirdTV);
			final CheckBox select = (CheckBox) convertView
					.findViewById(R.id.scene_device_checkCB);
			final CheckBox select_second = (CheckBox) convertView
					.findViewById(R.id.scene_device_checkCB_2);
			final CheckBox select_third = (CheckBox) convertView
					.findViewById(R.id.scene_device_checkCB_3);
			
			// The first channel row always shows, e.g. a device named Hall reads Hall (1).
			name.setText(ds.device.getCname() + " (1)");
			// Listeners left over from the row's previous device are removed before setChecked,
			// so rebinding cannot fire them.
			select.setOnCheckedChangeListener(null);
			select_second.setOnCheckedChangeListener(null);
			select_third.setOnCheckedChangeListener(null);
			select.setChecked(ds.firstSeleted);
			select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Acts only when the click differs from the stored flag. For example, say
					// device A's first channel is stored true and device B's first box is checked.
					// B.first becomes true and every flag on A and the rest is cleared, so only
					// one channel of one device stays selected.
					if(ds.firstSeleted != isChecked){
						for (DeviceStatus deviceStatus : devices) {
							if(deviceStatus == ds){
								deviceStatus.firstSeleted = isChecked;
								deviceStatus.secondSeleted = false;
								deviceStatus.thirdSeleted = false;
							}else{
								deviceStatus.firstSeleted = false;
								deviceStatus.secondSeleted = false;
								deviceStatus.thirdSeleted = false;
							}
						}
						// The redraw unchecks the other boxes from the flags. The cast requires
						// the host to be SelecteLightOrSceneActivity, whose scene selection is
						// cleared so a device pick and a scene pick exclude each other.
						LightListAdapter.this.notifyDataSetChanged();
						((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
					}
				}
			});
	    	
			// Two-channel types show the second row, three-channel types show both extra rows, and
			// every other type hides both.
			switch((deviceType)){
			case DOUBLE_SWITCH:
			case DOUBLE_FIRE_SWITCH:
			case SC_DOUBLE_SWITCH:
			case TWO_GANG:
			case TWO_GANG_SINGLE_FIRE:
			case WIRELESS_PASSIVE_TWO_GANG:
				// In this case the third checkbox gets no new listener, since all three were
				// cleared above, and its stored flag is not applied to it.
				thirdLL.setVisibility(View.GONE);
				secondLL.setVisibility(View.VISIBLE);
				name_second.setText(ds.device.getCname()+" (2)");
				select_second.setChecked(ds.secondSeleted);
				select_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same exclusive update as the first channel, but it keeps only
						// secondSeleted on this device.
						if(ds.secondSeleted != isChecked){
							for (DeviceStatus deviceStatus : devices) {
								if(deviceStatus == ds){
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = isChecked;
									deviceStatus.thirdSeleted = false;
								}else{
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = false;
								}
							}
							LightListAdapter.this.notifyDataSetChanged();
							((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
						}
					}
				});
				break;
			// These types show both extra rows and bind both extra checkboxes with the same
			// exclusive rule.
			case THREE_GANG:
			case TYPE_WLPL_3_MIX:
			case TYPE_WLPL_2_MIX:
			case RF433_LOVO_DOUBLE_FIRE_SWITCH:
			case RF433_LOVO_THREE_FIRE_SWITCH:
			case WIRELESS_PASSIVE_THREE_GANG:
				thirdLL.setVisibility(View.VISIBLE);
				secondLL.setVisibility(View.VISIBLE);
				name_third.setText(ds.device.getCname()+" (3)");
				select_third.setChecked(ds.thirdSeleted);
				select_third.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(ds.thirdSeleted != isChecked){
							for (DeviceStatus deviceStatus : devices) {
								if(deviceStatus == ds){
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = isChecked;
								}else{
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = false;
								}
							}
							LightListAdapter.this.notifyDataSetChanged();
							((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
						}
					}
				});
				name_second.setText(ds.device.getCname()+" (2)");
				select_second.setChecked(ds.secondSeleted);
				select_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(ds.secondSeleted != isChecked){
							for (DeviceStatus deviceStatus : devices) {
								if(deviceStatus == ds){
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = isChecked;
									deviceStatus.thirdSeleted = false;
								}else{
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = false;
								}
							}
							LightListAdapter.this.notifyDataSetChanged();
							((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
						}
					}
				});
				break;
			default:
				// The extra rows are hidden but still bound, so a reused row view has its hidden
				// checkboxes set from this device's flags.
				secondLL.setVisibility(View.GONE);
				thirdLL.setVisibility(View.GONE);
				name_third.setText(ds.device.getCname()+" (3)");
				select_third.setChecked(ds.thirdSeleted);
				select_third.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(ds.thirdSeleted != isChecked){
							for (DeviceStatus deviceStatus : devices) {
								if(deviceStatus == ds){
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = isChecked;
								}else{
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = false;
								}
							}
							LightListAdapter.this.notifyDataSetChanged();
							((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
						}
					}
				});
				name_second.setText(ds.device.getCname()+" (2)");
				select_second.setChecked(ds.secondSeleted);
				select_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(ds.secondSeleted != isChecked){
							for (DeviceStatus deviceStatus : devices) {
								if(deviceStatus == ds){
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = isChecked;
									deviceStatus.thirdSeleted = false;
								}else{
									deviceStatus.firstSeleted = false;
									deviceStatus.secondSeleted = false;
									deviceStatus.thirdSeleted = false;
								}
							}
							LightListAdapter.this.notifyDataSetChanged();
							((SelecteLightOrSceneActivity)getActivity()).sceneFragment.clearStatus();
						}
					}
				});
				break;
			}

			return convertView;
		}
	}
}
