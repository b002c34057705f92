/*
 * Binds a list of DeviceEvent records to the rows of an event history list, and reuses row views
 * through a ViewHolder stored as the view tag. For each row, getView picks a string resource and
 * an icon from the numeric event type, reading JSON in the event extras for some types. It then
 * fills a title, a middle text and a time text. The title comes from a template whose placeholders
 * are replaced in order, so text taken from a resource string can carry its own placeholder that
 * is filled afterwards. The caller's list is read directly on each call, with no copy.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件历史记录适配器
 *
 */
public class HomeDeviceEventAdapter extends BaseAdapter {

    private final Context context;
    private final List<DeviceEvent> deviceEventList;
    private final Resources resources;

    public HomeDeviceEventAdapter(Context context, List<DeviceEvent> deviceEventList) {
        this.context = context;
        this.deviceEventList = deviceEventList;
        this.resources = context.getResources();
    }

    @Override
    public int getCount() {
        return deviceEventList.size();
    }

    @Override
    public DeviceEvent getItem(int position) {
        return deviceEventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than events.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A null convertView means a new row. The layout is inflated with no parent (hence the
        // lint suppression), and its four views are looked up once and cached in the ViewHolder
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_device_event_item, null);
            holder = new ViewHolder();
            holder.device_event_leftIV = (ImageView) view.findViewById(R.id.device_event_leftIV);
            holder.device_event_right_topTV = (TextView) view.findViewById(R.id.device_event_right_topTV);
            holder.device_event_right_middleTV = (TextView) view.findViewById(R.id.device_event_right_middleTV);
            holder.device_event_right_bottomTV = (TextView) view.findViewById(R.id.device_event_right_bottomTV);
            view.setTag(holder);
        } else {
            // A reused row may still carry a scroll offset from its earlier position, so it is
            // scrolled back to the origin before it is refilled.
            view.scrollTo(0, 0);
            holder = (ViewHolder) view.getTag();
        }

        DeviceEvent deviceEvent = deviceEventList.get(position);

        Integer deviceTypeId = deviceEvent.getDeviceTypeId();
        Integer eventType = deviceEvent.getEventType();
        String deviceName = deviceEvent.getDeviceName();
        String eventTime = deviceEvent.getEventTime();

        String deviceTypeName = "";

        // The bracketed name is shown only when the type id is non-null and resolves to a
        // DeviceTypeHandlerEnum. For example, deviceName Lamp gives " [ Lamp ] "; otherwise the
        // prefix stays empty.
        if (deviceTypeId != null && DeviceTypeHandlerEnum.getDeviceTypeEnumByID(deviceTypeId) != null) {
            try {
                deviceTypeName = " [ " + deviceName + " ] ";
            } catch (Exception e) {

            }
        }
        // Visibility is reset on every bind because type 87 swaps it. Without this, a reused row
        // could keep a hidden time line and a visible middle line from an earlier area event.
        holder.device_event_right_middleTV.setVisibility(View.GONE);
        holder.device_event_right_bottomTV.setVisibility(View.VISIBLE);

        // recordTypeId stays 0 when no case sets it, and 0 later becomes an empty record text
        // instead of a resource lookup.
        int recordTypeId = 0;
        String recordType = "";
        String operUser = "";
        switch (eventType) {
            case 12:// 告警
            case 22:
                recordTypeId = R.string.alarm;
                break;
            case 1:// 上电
            case 11:
                recordTypeId = R.string.electrify;
                break;
            case 8:// 设备反馈
                recordTypeId = R.string.device_feedback;
                break;
            case 9:// 重启
            case 99:
            case 90:
                recordTypeId = R.string.reseted;// 已复位
                break;
            case 13: // 布撤防, 0表示撤防，1表示布防
                // The arming flag comes from the extras JSON: 0 selects the disarming text and 1
                // the arming text. Null extras, any other value, or a JSONException from bad JSON
                // or an absent key all leave recordTypeId at 0.
                try {
                    String eventExtras = deviceEvent.getEventExtras();
                    if (eventExtras != null) {
                        JSONObject eventExtrasJO = new JSONObject(eventExtras);
                        int arming = eventExtrasJO.getInt("arming");
                        switch (arming) {
                            case 0:
                                recordTypeId = R.string.disarming;
                                break;
                            case 1:
                                recordTypeId = R.string.arming;
                                break;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 300: // linkage 删除
            case 50:    //删除，有操作用户时展示用户名
                try {
                    String eventExtras = deviceEvent.getEventExtras();
                    // Extras that are blank after emptyOpt and trim give the plain deleted text.
                    // Otherwise an operUser key switches to user_deleted and keeps the user name
                    // for the later placeholder replacement.
                    if (StringUtil.emptyOpt(eventExtras).trim().isEmpty()) {
                        recordTypeId = R.string.deleted;//已删除
                    } else {
                        JSONObject eventExtrasJO = new JSONObject(eventExtras);
                        if (eventExtrasJO.has("operUser")) {
                            operUser = eventExtrasJO.getString("operUser");
                            recordTypeId = R.string.user_deleted;//已删除
                        } else {
                            recordTypeId = R.string.deleted;//已删除
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 85:    //删除
                recordTypeId = R.string.deleted;//已删除
                break;
            case 87:    //区域
                recordTypeId = R.string.space;
                // Area events put the event title in the title slot and the event content in the
                // middle line, showing that line and hiding the time line.
                deviceTypeName = StringUtil.emptyOpt(deviceEvent.getEventTitle());
                deviceName = deviceEvent.getEventContent();

                holder.device_event_right_middleTV.setVisibility(View.VISIBLE);
                holder.device_event_right_bottomTV.setVisibility(View.GONE);
                break;
            case 7:// 开锁成功
                recordTypeId = R.string.open_lock_success;
                break;
            case 100: // 离线
            case 120:
                recordTypeId = R.string.offline;// 离线
                break;
            default:
                break;
        }

        // A second switch over the same event type picks the icon: the off icon for types 9, 50,
        // 100, 120, 85, 300 and 90, the on icon for 1 and 11, and the default icon for all others.
        switch (eventType) {
            case 9: // 重启
            case 50: //删除
            case 100: //离线
            case 120:
            case 85: //删除
            case 300://linkage deleted
            case 90: //复位
                holder.device_event_leftIV.setImageResource(R.drawable.device_important_notice_off);
                break;
            case 1://上电
            case 11:
                holder.device_event_leftIV.setImageResource(R.drawable.device_important_notice_on);
                break;
            default:// 其他事件
                holder.device_event_leftIV.setImageResource(R.drawable.device_important_notice);
                break;
        }

        recordType = recordTypeId != 0 ? resources.getString(recordTypeId) : "";

        // Example: the prefix " [ Lamp ] " and the record text Alarm give " [ Lamp ]   Alarm",
        // with the template's two spaces between them.
        String title = "{deviceTypeName}  {recordType}".replace("{deviceTypeName}", deviceTypeName).replace("{recordType}", recordType);

        // This runs after the record text is inserted, so it fills an {operUser} placeholder
        // carried by the string resource itself; without a placeholder the title is unchanged.
        title = title.replace("{operUser}", operUser);
        holder.device_event_right_topTV.setText(title);
        // The middle line always gets deviceName but is visible only for area events, where
        // deviceName was replaced with the event content.
        holder.device_event_right_middleTV.setText(deviceName);
        holder.device_event_right_bottomTV.setText(eventTime);

        return view;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView device_event_leftIV;
        TextView device_event_right_topTV;
        TextView device_event_right_middleTV;
        TextView device_event_right_bottomTV;
    }
}
