/*
 * Renders each DeviceItemInfo of a shared list as a row for building a scene. Each row has an
 * icon, a delay field, a selection check box and one to three on/off switches with names. getView
 * uses the item's type ids to decide how many switches a row shows. It then binds listeners that
 * write user changes back into the same list items, so the list ends up holding the selection, the
 * switch states and the delay. The host SceneDeviceAddItem serves as the inflation Context and
 * supplies resources, a number input for the delay and a selected-count label that the check box
 * listener refreshes.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.constant.HomePageTypeEnum;
import com.pelmevia.model.DeviceItemInfo;
import com.pelmevia.scene.SceneDeviceAddItem;
import com.pelmevia.widget.UISwitchButton;

import java.util.List;

/**
 * 场景添加的设备列表展示Adapter
 */
public class SceneDeviceAddAdapter extends BaseAdapter {

    /**
     * Host object, used as the inflation Context. The row listeners drive its setNumberValue,
     * showNumberValueView, setConfirmCallBack, deviceCount and selectedStatusChange members.
     */
    private final SceneDeviceAddItem context;
    /**
     * Backing list, shared with the caller and changed in place: listeners write selection, status
     * ids and delay into its items by row position.
     */
    private final List<DeviceItemInfo> sceneAddItemList;
    private Resources resources;

    public SceneDeviceAddAdapter(SceneDeviceAddItem context, List<DeviceItemInfo> sceneAddItemList) {
        this.context = context;
        this.sceneAddItemList = sceneAddItemList;

        // resources is always null at this point, so it is always taken from the host; it is
        // reused for every icon lookup and label string.
        if (resources == null) {
            resources = context.getResources();
        }
    }

    @Override
    public int getCount() {
        return sceneAddItemList.size();
    }

    @Override
    public DeviceItemInfo getItem(int i) {
        return sceneAddItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so an id matches the same item only while the list
        // order is unchanged.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are found once, cached in a ViewHolder and stored as the view tag, so recycled
        // rows skip the findViewById calls.
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.scenedeviceadd_listview, null);
            holder = new ViewHolder();
            holder.device_item_iconIV = (ImageView) view.findViewById(R.id.device_item_iconIV);
            holder.lazy_timeLL = (LinearLayout) view.findViewById(R.id.lazy_timeLL);

            holder.lazy_timeTV = (TextView) view.findViewById(R.id.lazy_timeTV);
            holder.scene_device_checkCB = (CheckBox) view.findViewById(R.id.scene_device_checkCB);
            holder.device_item_name_firstTV = (TextView) view.findViewById(R.id.device_item_name_firstTV);
            holder.device_item_name_secondTV = (TextView) view.findViewById(R.id.device_item_name_secondTV);
            holder.device_item_name_thirdTV = (TextView) view.findViewById(R.id.device_item_name_thirdTV);
            // 场景添加二三路区别显示
            holder.device_item_name_secondLL = (LinearLayout) view.findViewById(R.id.device_item_name_secondLL);
            holder.device_item_name_thirdLL = (LinearLayout) view.findViewById(R.id.device_item_name_thirdLL);
            holder.scene_device_switch_firstASB = (UISwitchButton) view.findViewById(R.id.scene_device_switch_firstASB);
            holder.scene_device_switch_secondASB = (UISwitchButton) view.findViewById(R.id.scene_device_switch_secondASB);
            holder.scene_device_switch_thirdASB = (UISwitchButton) view.findViewById(R.id.scene_device_switch_thirdASB);
            holder.scene_device_switch_secondLL = (LinearLayout) view.findViewById(R.id.scene_device_switch_secondLL);
            holder.scene_device_switch_thirdLL = (LinearLayout) view.findViewById(R.id.scene_device_switch_thirdLL);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Underline and anti-aliasing on the delay text are set on every bind, so new and recycled
        // rows look the same.
        holder.lazy_timeTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.lazy_timeTV.getPaint().setAntiAlias(true);
        DeviceItemInfo deviceItemInfo = sceneAddItemList.get(position);
        int imageId;
        // The icon resource name is a prefix plus the device type id. DEVICE keeps the device
        // prefix, REMOTE and REMOTE_LOCAL use the remote prefix, and AC_SEGMENT uses the remote
        // prefix with the id forced to 1. For example, a REMOTE item with device type 7 gives
        // "hometooladd_icon_remote_type_7", and any AC_SEGMENT item gives
        // "hometooladd_icon_remote_type_1".
        String imageVarName = "hometooladd_icon_device_type_";
        Integer deviceTypeId = deviceItemInfo.getDeviceTypeId();
        HomePageTypeEnum homePageTypeEnumByID = HomePageTypeEnum.getHomePageTypeEnumByID(deviceItemInfo.getTypeId());
        switch (homePageTypeEnumByID) {
            case DEVICE:
                imageVarName = "hometooladd_icon_device_type_";
                break;
            case REMOTE:
            case REMOTE_LOCAL:
                imageVarName = "hometooladd_icon_remote_type_";
                break;
            case AC_SEGMENT:
                imageVarName = "hometooladd_icon_remote_type_";
                deviceTypeId = 1;
                break;
        }
        imageId = HelperUtil.getImageResId(context, resources, imageVarName + deviceTypeId);
        // 是否选中
        Boolean isSelected = deviceItemInfo.getIsSelected();
        // A null selection flag counts as not selected.
        boolean selected = Boolean.TRUE.equals(isSelected);
        // 设备名称
        String deviceName = deviceItemInfo.getCname();
        String deviceName1 = deviceItemInfo.getLamName_1();
        String deviceName2 = deviceItemInfo.getLamName_2();
        String deviceName3 = deviceItemInfo.getLamName_3();
        // Reads the unchanged device type id, since deviceTypeId may have been forced to 1 for
        // AC_SEGMENT above.
        Integer deviceType = deviceItemInfo.getDeviceTypeId();
        // Records whether the row carries one, two or three switches. It stays FIRST unless a two-
        // or three-switch DEVICE type matches below, and it later tells the check box listener
        // which extra switches to show or hide.
        CheckedTypeEnum checkedType = CheckedTypeEnum.FIRST;
        switch (homePageTypeEnumByID) {
            case DEVICE:
                DeviceTypeHandlerEnum deviceTypeHandlerEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceType);
                // 二路三路区分处理
                switch (deviceTypeHandlerEnum) {
                    // All types listed here share the multi-switch path; the inner switch then
                    // sets THIRD for the four three-switch types and SECOND for the rest.
                    case TWO_GANG: // 2路
                    case TWO_GANG_SINGLE_FIRE: // 2路单火
                    case RF433_LOVO_DOUBLE_FIRE_SWITCH:
                    case TYPE_WLPL_2_MIX:
                    case WIRELESS_PASSIVE_TWO_GANG:
                    case DOUBLE_SWITCH:
                    case SC_DOUBLE_SWITCH:
                    case DOUBLE_FIRE_SWITCH:
                    case THREE_GANG: // 3路
                    case TYPE_WLPL_3_MIX:
                    case RF433_LOVO_THREE_FIRE_SWITCH:
                    case WIRELESS_PASSIVE_THREE_GANG: {
                        switch (deviceTypeHandlerEnum) {
                            case THREE_GANG: // 3路
                            case TYPE_WLPL_3_MIX:
                            case RF433_LOVO_THREE_FIRE_SWITCH:
                            case WIRELESS_PASSIVE_THREE_GANG:
                                checkedType = CheckedTypeEnum.THIRD;
                                break;
                            default:
                                checkedType = CheckedTypeEnum.SECOND;
                                break;
                        }
                        // Listeners are bound with SECOND or THIRD before any setChecked call
                        // below. A state change on a recycled row therefore writes to this row's
                        // position, not the old one.
                        setFirstASBOnCheckedChangeListener(holder, position, checkedType);
                        setSecondASBOnCheckedChangeListener(holder, position);
                        holder.scene_device_switch_secondASB.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                        // 二路开关状态
                        boolean isSecondChecked2 = Integer.valueOf(3).equals(deviceItemInfo.getStatus2Id());
                        deviceItemInfo.setStatus2Id(isSecondChecked2 ? 3 : 2);
                        holder.scene_device_switch_secondASB.setChecked(isSecondChecked2);
                        setSecondVisible(holder, View.VISIBLE);
                        // Three-switch types set up the third switch and get three labels;
                        // two-switch types get two labels and have the third group hidden.
                        switch (deviceTypeHandlerEnum) {
                            case THREE_GANG: // 3路
                            case TYPE_WLPL_3_MIX:
                            case RF433_LOVO_THREE_FIRE_SWITCH:
                            case WIRELESS_PASSIVE_THREE_GANG:
                                holder.scene_device_switch_thirdASB.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                                // 三路开关状态设置
                                setThirdASBOnCheckedChangeListener(holder, position);
                                // The third switch uses 5 for on and 4 for off; any other value is
                                // rewritten to 4.
                                boolean isThirdChecked = Integer.valueOf(5).equals(deviceItemInfo.getStatus3Id());
                                deviceItemInfo.setStatus3Id(isThirdChecked ? 5 : 4);
                                holder.scene_device_switch_thirdASB.setChecked(isThirdChecked);
                                //1,2,3键灯名称
                                if (TextUtils.isEmpty(deviceName1)) {
                                    holder.device_item_name_firstTV.setText(deviceName + "( " + resources.getString(R.string.three_gang_1) + " )");
                                } else {
                                    holder.device_item_name_firstTV.setText(deviceName1);
                                }
                                if (TextUtils.isEmpty(deviceName2)) {
                                    holder.device_item_name_secondTV.setText(deviceName + "( " + resources.getString(R.string.three_gang_2) + " )");
                                } else {
                                    holder.device_item_name_secondTV.setText(deviceName2);
                                }
                                if (TextUtils.isEmpty(deviceName3)) {
                                    holder.device_item_name_thirdTV.setText(deviceName + "( " + resources.getString(R.string.three_gang_3) + " )");
                                } else {
                                    holder.device_item_name_thirdTV.setText(deviceName3);
                                }
                                setThirdVisible(holder, View.VISIBLE);
                                break;
                            default:
                                //1,2键灯名称
                                if (TextUtils.isEmpty(deviceName1)) {
                                    holder.device_item_name_firstTV.setText(deviceName + "( " + resources.getString(R.string.left) + " )");
                                } else {
                                    holder.device_item_name_firstTV.setText(deviceName1);
                                }
                                if (TextUtils.isEmpty(deviceName2)) {
                                    holder.device_item_name_secondTV.setText(deviceName + "( " + resources.getString(R.string.right) + " )");
                                } else {
                                    holder.device_item_name_secondTV.setText(deviceName2);
                                }
                                setThirdVisible(holder, View.GONE);
                                break;
                        }
                        break;
                    }
                    default:
                        // Single-switch device types hide both extra groups, again so that
                        // recycled rows do not keep them visible.
                        setSecondVisible(holder, View.GONE);
                        setThirdVisible(holder, View.GONE);
                        break;
                }
                break;
            case AC_SEGMENT: // 空调多段开关
            case REMOTE: // 远程遥控面板多路
            case REMOTE_LOCAL:// 本地遥控面板多路
                setSecondVisible(holder, View.GONE);
                setThirdVisible(holder, View.GONE);
                break;
            default:
                setSecondVisible(holder, View.GONE);
                setThirdVisible(holder, View.GONE);
                break;
        }
        // Only single-switch rows need work here: their first name is the plain device name and
        // their listeners are bound with FIRST. SECOND and THIRD rows were already named and bound
        // above, so each row binds the listeners once.
        switch (checkedType) {
            case FIRST:
                holder.device_item_name_firstTV.setText(deviceName);
                setFirstASBOnCheckedChangeListener(holder, position, checkedType);
                break;
            case SECOND:
                break;
            case THIRD:
                break;
        }
        holder.device_item_iconIV.setBackgroundResource(imageId);
        // The delay field and first switch show only for selected rows; INVISIBLE keeps their
        // space so the row layout does not shift.
        holder.lazy_timeLL.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // 延时时间(毫秒=>秒)
        Integer lazyTimeConverted;
        // The delay is shown in whole seconds by integer division: 5000 shows "5 s", 1500 shows "1
        // s", and null shows "0 s".
        Integer lazyTimeSeconds = lazyTimeConverted = deviceItemInfo.getLazyTime();
        if (lazyTimeSeconds == null) {
            lazyTimeConverted = 0;
        } else {
            lazyTimeConverted = lazyTimeSeconds / 1000;
        }
        // The host's number value is set on every bind, so after a full redraw it holds the delay
        // of the last row bound.
        context.setNumberValue(lazyTimeConverted);
        holder.lazy_timeTV.setText(lazyTimeConverted + " s");
        // The check box is set after its listener is bound, so a state change here fires that
        // listener. The listener rewrites the same selection and refreshes the selected count.
        holder.scene_device_checkCB.setChecked(selected);
        holder.scene_device_switch_firstASB.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The first switch uses 1 for on and 0 for off; any other value is written back as 0.
        boolean isFirstChecked = Integer.valueOf(1).equals(deviceItemInfo.getStatus1Id());
        holder.scene_device_switch_firstASB.setChecked(isFirstChecked);
        deviceItemInfo.setStatus1Id(isFirstChecked ? 1 : 0);
        return view;
    }

    /**
     * 设置第二路的视图 是否显示
     *
     * @param holder
     * @param visible
     */
    private void setSecondVisible(ViewHolder holder, int visible) {
        // The name group and switch group are shown or hidden together, so a label never appears
        // without its switch.
        holder.device_item_name_secondLL.setVisibility(visible);
        holder.scene_device_switch_secondLL.setVisibility(visible);
    }

    /**
     * 设置第三路的视图 是否显示
     *
     * @param holder
     * @param visible
     */
    private void setThirdVisible(ViewHolder holder, int visible) {
        // Same pairing as for the second switch, applied to the third name and switch groups.
        holder.device_item_name_thirdLL.setVisibility(visible);
        holder.scene_device_switch_thirdLL.setVisibility(visible);
    }

    /**
     * How many switches a row carries; the check box listener uses it to decide which extra
     * switches follow the selection.
     */
    private enum CheckedTypeEnum {
        FIRST, SECOND, THIRD
    }

    /**
     * 第一个指示灯监听
     *
     * @param holder
     */
    public void setFirstASBOnCheckedChangeListener(final ViewHolder holder, final int position, final CheckedTypeEnum checkedTypeEnum) {
        // Clicking the delay field converts the stored delay to seconds, passes it to the host and
        // opens the host's number input. The confirm callback turns the chosen number back into
        // milliseconds and updates the label: choosing 3 stores 3000 and shows "3 s".
        holder.lazy_timeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceItemInfo deviceItemInfo = sceneAddItemList.get(position);
                Integer lazyTime;
                Integer lazyTimeSeconds = lazyTime = deviceItemInfo.getLazyTime();
                if (lazyTimeSeconds == null) {
                    lazyTime = 0;
                } else {
                    lazyTime = lazyTimeSeconds / 1000;
                }
                context.setNumberValue(lazyTime);
                context.showNumberValueView();
                context.setConfirmCallBack(new SceneDeviceAddItem.ConfirmCallBack() {

                    @Override
                    public void callback(int number) {
                        sceneAddItemList.get(position).setLazyTime(number * 1000);
                        holder.lazy_timeTV.setText(number + " s");
                    }
                });
            }
        });
        // A change to the check box shows or hides the delay field and the switches that match
        // checkedTypeEnum, and stores the selection in the item. It then recounts selected items
        // across the whole list, writes the count to the host label (blank when zero) and notifies
        // the host.
        holder.scene_device_checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.lazy_timeLL.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                holder.scene_device_switch_firstASB.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                switch (checkedTypeEnum) {
                    case FIRST:
                        break;
                    case SECOND:
                        holder.scene_device_switch_secondASB.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                        break;
                    case THIRD:
                        holder.scene_device_switch_secondASB.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                        holder.scene_device_switch_thirdASB.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                        break;
                }
                sceneAddItemList.get(position).setIsSelected(isChecked);
                // 选中的台数
                int selectedCount = 0;
                for (DeviceItemInfo homeDeviceInfo : sceneAddItemList) {
                    if (Boolean.TRUE.equals(homeDeviceInfo.getIsSelected())) { // 选中
                        selectedCount++;
                    }
                }
                if (selectedCount > 0) {
                    context.deviceCount.setText("" + selectedCount);
                } else {
                    context.deviceCount.setText("");
                }
                context.selectedStatusChange();
            }
        });
        // Writes 1 or 0 into the item at this position; it is rebound on every getView, so it
        // follows the row's current position.
        holder.scene_device_switch_firstASB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sceneAddItemList.get(position).setStatus1Id(isChecked ? 1 : 0);
            }
        });
    }

    /**
     * 二路开关
     *
     * @param holder
     */
    private void setSecondASBOnCheckedChangeListener(final ViewHolder holder, final int position) {
        // Writes 3 for on and 2 for off, matching the coding read in getView.
        holder.scene_device_switch_secondASB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sceneAddItemList.get(position).setStatus2Id(isChecked ? 3 : 2);
            }
        });
    }

    /**
     * 三路开关
     *
     * @param holder
     */
    private void setThirdASBOnCheckedChangeListener(final ViewHolder holder, final int position) {
        // Writes 5 for on and 4 for off, matching the coding read in getView.
        holder.scene_device_switch_thirdASB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sceneAddItemList.get(position).setStatus3Id(isChecked ? 5 : 4);
            }
        });
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        private ImageView device_item_iconIV;
        private TextView lazy_timeTV;
        private LinearLayout lazy_timeLL;
        private TextView device_item_name_firstTV, device_item_name_secondTV, device_item_name_thirdTV;
        private LinearLayout device_item_name_secondLL, device_item_name_thirdLL;
        private UISwitchButton scene_device_switch_firstASB, scene_device_switch_secondASB, scene_device_switch_thirdASB;
        private CheckBox scene_device_checkCB;
        private LinearLayout scene_device_switch_secondLL, scene_device_switch_thirdLL;
    }

}
