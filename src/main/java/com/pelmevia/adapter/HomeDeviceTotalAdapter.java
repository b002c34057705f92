/*
 * Binds a list of DeviceInfo records to swipeable device rows, each with a main container and a
 * delete area whose width comes from the constructor's mRightWidth. getView fills the icon, room,
 * names and up to three status lines, choosing how many lines to show by device type. Each status
 * text comes from getDynaTextResId, which maps the device type plus a status code or arming flag
 * to a string resource. The activation value sets the behaviour: 1 shows the extra switch lines
 * and opens the device on tap, -1 hides the delete area and removes the tap action, and any other
 * value shows a toast on tap. Taps on the delete area go to the SwipeListView listener with the
 * row position.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

/**
 *
 * 描述： 显示设备列表 <br>
 */
public class HomeDeviceTotalAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    private Resources resources;
    private List<DeviceInfo> deviceLists;
    /**
     * Width given to every row's delete area through lp2; it is fixed once the adapter is built.
     */
    private int mRightWidth = 0;
    /**
     * May be null, in which case taps on the delete area do nothing.
     */
    private SwipeListView.IOnItemRightClickListener mListener = null;

    /**
     * Both parameter objects are built once and shared by every inflated row: lp1 fills the parent
     * for the container, and lp2 gives the delete area mRightWidth width and full height.
     */
    private LinearLayout.LayoutParams lp1;
    private LinearLayout.LayoutParams lp2;

    public HomeDeviceTotalAdapter(Context context, List<DeviceInfo> deviceLists, int mRightWidth,
                                  SwipeListView.IOnItemRightClickListener mListener) {
        this.context = context;
        this.deviceLists = deviceLists;
        this.mRightWidth = mRightWidth;
        this.mListener = mListener;

        lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2 = new LinearLayout.LayoutParams(this.mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (resources == null) {
            resources = context.getResources();
        }
    }

    @Override
    public int getCount() {
        return deviceLists.size();
    }

    @Override
    public DeviceInfo getItem(int position) {
        return deviceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than devices.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A new row is inflated with no parent and its views are cached once. The container and
        // the delete area get lp1 and lp2 so the delete area is exactly mRightWidth wide.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_device_total_item, null);
            holder = new ViewHolder();

            holder.device_item_iconIV = (ImageView) view.findViewById(R.id.device_item_iconIV);
            holder.device_item_roomTV = (TextView) view.findViewById(R.id.device_item_roomTV);
            holder.device_item_name_firstTV = (TextView) view.findViewById(R.id.device_item_name_firstTV);
            holder.device_item_status_firstTV = (TextView) view.findViewById(R.id.device_item_status_firstTV);

            holder.device_item_name_secondLL = (LinearLayout) view.findViewById(R.id.device_item_name_secondLL);
            holder.device_item_name_secondTV = (TextView) view.findViewById(R.id.device_item_name_secondTV);
            holder.device_item_status_secondTV = (TextView) view.findViewById(R.id.device_item_status_secondTV);

            holder.device_item_name_thirdLL = (LinearLayout) view.findViewById(R.id.device_item_name_thirdLL);
            holder.device_item_name_thirdTV = (TextView) view.findViewById(R.id.device_item_name_thirdTV);
            holder.device_item_status_thirdTV = (TextView) view.findViewById(R.id.device_item_status_thirdTV);

            holder.device_containerRL = (RelativeLayout) view.findViewById(R.id.device_containerRL);
            holder.device_deleteRL = (RelativeLayout) view.findViewById(R.id.device_deleteRL);

            holder.device_containerRL.setLayoutParams(lp1);
            holder.device_deleteRL.setLayoutParams(lp2);// 设置删除按钮布局,设置它的宽度为mRightWidth

            view.setTag(holder);
        } else {
            // A reused row is scrolled back to the origin so any offset left from its earlier
            // position is cleared before refilling.
            view.scrollTo(0, 0);
            holder = (ViewHolder) view.getTag();
        }

        // The listener is replaced on every bind because it captures this call's position. Keeping
        // the one from inflation would report the row's earlier position after reuse.
        holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        final DeviceInfo deviceInfo = deviceLists.get(position);

        final String name = deviceInfo.getCname();
        String lamName_1 = deviceInfo.getLamName_1();
        String lamName_2 = deviceInfo.getLamName_2();
        String lamName_3 = deviceInfo.getLamName_3();

        final Long deviceId = deviceInfo.getDeviceId();

        final int deviceTypeId = deviceInfo.getDeviceTypeId();
        // The icon resource is looked up by name; for example, type id 5 gives device_type_5,
        // which is set as the icon view's background.
        String deviceTypeIdStr = "device_type_" + deviceTypeId;
        int imageResId = HelperUtil.getImageResId(context, resources, deviceTypeIdStr);
        holder.device_item_iconIV.setBackgroundResource(imageResId);


        // The room name goes through StringUtil.emptyOpt, with the not_res string as the fallback
        // value.
        holder.device_item_roomTV.setText(StringUtil.emptyOpt(deviceInfo.getRoomName(), context.getResources().getString(R.string.not_res)));
        holder.device_item_name_firstTV.setText(name);

        // The enum is looked up once and reused for the gang switch below and for every
        // getDynaTextResId call.
        DeviceTypeHandlerEnum deviceTypeEnum = DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId);

        // Only an activation of exactly 1 takes this branch; 0, -1, null and any other value go to
        // the else branch.
        if (Integer.valueOf(1).equals(deviceInfo.getActived())) {
            // Two- and three-gang switch types show a second line with status index 2, and the
            // inner switch adds a third line for the three-gang types.
            switch (deviceTypeEnum) {
                case THREE_GANG:
                case RF433_LOVO_THREE_FIRE_SWITCH:
                case TYPE_WLPL_3_MIX:
                case WIRELESS_PASSIVE_THREE_GANG:
                case DOUBLE_FIRE_SWITCH:
                case DOUBLE_SWITCH:
                case SC_DOUBLE_SWITCH:
                case TWO_GANG:
                case TWO_GANG_SINGLE_FIRE:
                case RF433_LOVO_DOUBLE_FIRE_SWITCH:
                case WIRELESS_PASSIVE_TWO_GANG:
                case TYPE_WLPL_2_MIX:
                    setSecondVisible(holder, LinearLayout.VISIBLE);
                    holder.device_item_status_secondTV.setText(getDynaTextResId(deviceTypeEnum, deviceInfo, 2));

                    switch (deviceTypeEnum) {
                        case THREE_GANG:
                        case RF433_LOVO_THREE_FIRE_SWITCH:
                        case TYPE_WLPL_3_MIX:
                        case WIRELESS_PASSIVE_THREE_GANG:
                            setThirdVisible(holder, LinearLayout.VISIBLE);
                            holder.device_item_status_thirdTV.setText(getDynaTextResId(deviceTypeEnum, deviceInfo, 3));
                            // An empty lamp name falls back to the device name plus a position
                            // label. For example, name Hall with an empty lamName_1 gives Hall(
                            // plus the three_gang_1 text plus " )". A set lamp name replaces the
                            // device name entirely.
                            if (TextUtils.isEmpty(lamName_1)) {
                                holder.device_item_name_firstTV.setText(name + "( " + resources.getString(R.string.three_gang_1) + " )");
                            } else {
                                holder.device_item_name_firstTV.setText(lamName_1);
                            }

                            if (TextUtils.isEmpty(lamName_2)) {
                                holder.device_item_name_secondTV.setText(name + "( " + resources.getString(R.string.three_gang_2) + " )");
                            } else {
                                holder.device_item_name_secondTV.setText(lamName_2);
                            }

                            if (TextUtils.isEmpty(lamName_3)) {
                                holder.device_item_name_thirdTV.setText(name + "( " + resources.getString(R.string.three_gang_3) + " )");
                            } else {
                                holder.device_item_name_thirdTV.setText(lamName_3);
                            }
                            break;

                        default:
                            // Two-gang types hide the third line explicitly, since a reused row
                            // may have shown it for a three-gang device.
                            setThirdVisible(holder, LinearLayout.GONE);
                            if (TextUtils.isEmpty(lamName_1)) {
                                holder.device_item_name_firstTV.setText(name + "( " + resources.getString(R.string.left) + " )");
                            } else {
                                holder.device_item_name_firstTV.setText(lamName_1);
                            }

                            if (TextUtils.isEmpty(lamName_2)) {
                                holder.device_item_name_secondTV.setText(name + "( " + resources.getString(R.string.right) + " )");
                            } else {
                                holder.device_item_name_secondTV.setText(lamName_2);
                            }
                            break;
                    }
                    break;

                // Other types reset the first name and hide both extra lines, again because the
                // row may be reused.
                default:
                    holder.device_item_name_firstTV.setText(name);
                    setSecondVisible(holder, LinearLayout.GONE);
                    setThirdVisible(holder, LinearLayout.GONE);
                    break;
            }

            // Green status text marks an active device, and a container tap opens the device with
            // its name, type, id and serial number.
            holder.device_item_status_firstTV.setTextColor(resources.getColor(R.color.green));
            holder.device_containerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deviceInfo is read when the tap happens, so the serial number is taken from
                    // the object at that moment, not at bind time.
                    DeviceUtil.goDevice(context, name, deviceTypeId, deviceId, deviceInfo.getSerialNumber());
                }
            });
        } else {
            // Rows that are not active show a single line in light gray and answer a tap with the
            // offline toast.
            setSecondVisible(holder, LinearLayout.GONE);
            setThirdVisible(holder, LinearLayout.GONE);

            holder.device_item_status_firstTV.setTextColor(resources.getColor(R.color.gray_light));
            holder.device_containerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, R.string.device_offline_state);
                }
            });
        }

        // equals compares without unboxing, so a null getActived() does not throw here. Offline (-1) rows lose the
        // delete button and any tap action, which replaces the toast listener set above.
        if (Integer.valueOf(-1).equals(deviceInfo.getActived())) {// 离线设备
            holder.device_deleteRL.setVisibility(View.GONE);// 不展示删除按钮
            holder.device_containerRL.setOnClickListener(null);
        } else {
            holder.device_deleteRL.setVisibility(View.VISIBLE);
        }

        // The first status line is filled last for every row, including offline ones, for which
        // getDynaTextResId returns the offline text.
        int dynaTextResId = getDynaTextResId(deviceTypeEnum, deviceInfo, 1);
        holder.device_item_status_firstTV.setText(dynaTextResId);

        return view;
    }

    /**
     * 是否显示二联的选项
     *
     * @param holder
     * @param visibility
     */
    private void setSecondVisible(ViewHolder holder, int visibility) {
        // Shows or hides the whole second-line layout, covering both its name view and its status
        // view.
        holder.device_item_name_secondLL.setVisibility(visibility);
    }

    /**
     * 是否显示三联的选项
     *
     * @param holder
     * @param visibility
     */
    private void setThirdVisible(ViewHolder holder, int visibility) {
        // Same as the second line, for the third line's layout.
        holder.device_item_name_thirdLL.setVisibility(visibility);
    }

    /**
     * 根据设备类型和状态返回状态文字的资源ID
     *
     * @param deviceTypeEnum
     * @param deviceInfo
     * @param statusIndex 第几路状态
     * @return 字符串资源ID
     */
    private int getDynaTextResId(DeviceTypeHandlerEnum deviceTypeEnum, DeviceInfo deviceInfo, int statusIndex) {

        // An activation of -1 returns offline before any status is read, so the device type does
        // not matter in that case.
        if (Integer.valueOf(-1).equals(deviceInfo.getActived())) {
            // 离线
            return R.string.offline;
        }

        // status stays 0 when a getter throws or statusIndex is not 1 to 3, and 0 then maps to off
        // for switches and curtains.
        int status = 0;
        switch (deviceTypeEnum) {
            // Air purifiers report through the power status, whatever statusIndex asks for.
            case AIR_PURIFIER://空气净化器判断
                status = deviceInfo.getStatusPowerId();
                break;
            default:
                switch (statusIndex) {
                    case 1:
                        try {
                            status = deviceInfo.getStatus1Id();
                        } catch (Exception e) {

                        }
                        break;
                    case 2:
                        try {
                            status = deviceInfo.getStatus2Id();
                        } catch (Exception e) {

                        }
                        break;
                    case 3:
                        try {
                            status = deviceInfo.getStatus3Id();
                        } catch (Exception e) {

                        }
                        break;
                }
                break;
        }

        // online is the fallback for any type or code not handled below; SCENE_DOUBLE relies on it
        // because its default case sets nothing.
        int nameStatus = R.string.online;

        switch (deviceTypeEnum) {
            case DOUBLE_FIRE_SWITCH:
            case DOUBLE_SWITCH:
            case SC_DOUBLE_SWITCH:
            case TWO_GANG:
            case TWO_GANG_SINGLE_FIRE:
            case THREE_GANG:
            case RF433_LOVO_DOUBLE_FIRE_SWITCH:
            case WIRELESS_PASSIVE_TWO_GANG:
            case WIRELESS_PASSIVE_THREE_GANG:
            case TYPE_WLPL_2_MIX:
            case TYPE_WLPL_3_MIX:
            case SC_SINGLE_SWITCH:
            case SINGLE_FIRE_SWITCH:
            case SINGLE_SWITCH:
            case WIRELESS_PASSIVE_ONE_GANG:

            case SMART_LOCK:
            case SMART_LOCK_PROBUCK:
            case SMART_LOCK_HLS:
            case SMART_SOCKET:
            case SMART_NEW_SOCKET:
            case SMART_SOCKET_USB:
            case RF433_LOVO_SINGLE_FIRE_SWITCH:
            case RF433_LOVO_THREE_FIRE_SWITCH:
                // Even codes 0, 2 and 4 read as off, and odd codes 1, 3 and 5 as on. For example,
                // status 3 gives the on text and 6 gives online.
                switch (status) {
                    case 0:
                    case 2:
                    case 4:
                        nameStatus = R.string.off;
                        break;
                    case 1:
                    case 3:
                    case 5:
                        nameStatus = R.string.on;
                        break;
                    default:
                        nameStatus = R.string.online;
                        break;
                }
                break;
            case CURTAIN:
            case CURTAIN_2:
            case PROJECTOR: // 投影仪
            case SCREEN: // 幕布
            case SHUTTER:
            case AIR_PURIFIER:
                // This group adds a third state: 2 reads as stop, besides 0 for off and 1 for on.
                switch (status) {
                    case 0:
                        nameStatus = R.string.off;
                        break;
                    case 1:
                        nameStatus = R.string.on;
                        break;
                    case 2:
                        nameStatus = R.string.stop;//停止
                        break;
                    default:
                        nameStatus = R.string.online;
                        break;
                }
                break;
            case IR_WAVE_DETECTOR:
            case WATER_LEAK_DETECTOR:
            case GAS_LEAK_DETECTOR:
            case SMOKE_LEAK_DETECTOR:
            case SOS_DETECTOR:
            case DOOR_SENSOR:
            case RF433_ROUTER:

                // Detectors ignore the status code and use the arming string parsed as an int: 0
                // gives disarming, 1 gives arming, and anything else gives online.
                switch (Integer.parseInt(deviceInfo.getArming())) {
                    case 0:
                        nameStatus = R.string.disarming;// 撤防
                        break;
                    case 1:
                        nameStatus = R.string.arming;// 布防
                        break;
                    default:
                        nameStatus = R.string.online;// 其他
                        break;
                }
                break;

            case SCENE_DOUBLE:
                // 1 gives go_home and 2 gives leave_home; other codes keep online.
                switch (status) {
                    case 1:
                        nameStatus = R.string.go_home;
                        break;
                    case 2:
                        nameStatus = R.string.leave_home;
                        break;
                    default:
                        break;
                }
                break;

            default:
                nameStatus = R.string.online;
                break;
        }

        return nameStatus;
    }

    /**
     * Caches every view a row binds; it is filled once at inflation and read back from the view
     * tag on reuse.
     */
    class ViewHolder {
        private RelativeLayout device_containerRL;

        private ImageView device_item_iconIV;
        private TextView device_item_roomTV;

        private TextView device_item_name_firstTV;
        private TextView device_item_status_firstTV;

        private LinearLayout device_item_name_secondLL;
        private TextView device_item_name_secondTV;
        private TextView device_item_status_secondTV;

        private LinearLayout device_item_name_thirdLL;
        private TextView device_item_name_thirdTV;
        private TextView device_item_status_thirdTV;

        private RelativeLayout device_deleteRL;
    }
}
