/*
 * Shows ring records through the base list screen. Once the service connects, it registers this
 * activity as the record listener and requests the newest page. "ringlist" responses replace or
 * append rows depending on state, and a successful "delring" response triggers a refresh.
 * Load-more asks for records older than the last row, using that row's ring time minus one as the
 * end time. Each row shows the ring's date, time and a preview picture loaded from the service
 * URL, and its check box edits the shared deleteSet.
 */
package com.pelmevia.eques.ui.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.SmartHome.R;
import com.pelmevia.eques.bean.AlarmInfoBean;
import com.pelmevia.eques.bean.DeleteAlarmResult;
import com.pelmevia.eques.bean.RingItem;
import com.pelmevia.eques.service.SmartOfficeService;
import com.pelmevia.eques.tools.DateUtils;
import com.pelmevia.eques.tools.FileHelper;
import com.pelmevia.eques.tools.ImageLoaderTask;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 访客记录
 *
 */
public class MessageInfoActivity extends ListBaseActivity<RingItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = (TextView) findViewById(R.id.chat_name);
        tvTitle.setText(getString(R.string.visitor_record_tx));

        // 图片适配器
        alarmAdapter = new MessageAdapter(this);
        listView.setAdapter(alarmAdapter);
    }

    @Override
    protected void itemClick(int position) {
        RingItem ringItem = alarmList.get(position);
        Intent imageIntent = new Intent(MessageInfoActivity.this, AlarmImageShowActivity.class);
        imageIntent.putExtra("type", 3);
        // Passes the picture URL for the ring's fid as the "fid" extra, with type 3. binder is
        // assigned only in serviceConnected.
        imageIntent.putExtra("fid", binder.equesGetRingPictureUrl(ringItem.getFid()).toString());
        startActivity(imageIntent);
    }

    @Override
    protected void refreshData() {
        state = 1;
        // The end time is now, so the latest items records up to the present come back as the
        // first page.
        binder.equesGetRingRecordList(0, DateUtils.longTime(), items);
    }

    @Override
    protected void getMoreDataFromNet() {
        // Subtracting one keeps the last shown record out of the next page: a last ring time of
        // 1000 requests records ending at 999.
        long endtime = alarmList.get(alarmList.size() - 1).getRingtime() - 1;
        binder.equesGetRingRecordList(0, endtime, items);
    }

    @Override
    protected void deleteAlarm() {
        // Sends every selected fid in one request; the reply arrives as "delring".
        String[] fids = deleteSet.toArray(new String[]{});
        binder.equesDelRingRecord(fids, 0);
    }

    @Override
    public void onMeaasgeResponse(String functionName, JSONObject jsonObject) {

        if ("ringlist".equals(functionName)) {
            final RelativeLayout view = (RelativeLayout) findViewById(R.id.listgridview_empty);
            try {
                Log.d("json", "json::" + jsonObject.toString());
                AlarmInfoBean alarmInfoBean = AlarmInfoBean.parse(jsonObject);
                int max1 = alarmInfoBean.getMax();
                // max only grows, so a smaller total from a later page does not lower it: totals
                // of 30 and then 28 keep 30.
                if (max1 > max) {
                    max = max1;
                }
                // An empty page goes through the throw to the catch below, which closes the
                // refresh and swaps in the empty view unless a load-more keeps rows already shown.
                if (alarmInfoBean != null && alarmInfoBean.getRingList().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);

                    // state 1 replaces the list with this page; state 2 keeps existing rows and
                    // appends.
                    if ((state == 1)) {// 初始加载 因为刷新也是判断这个致所所有当成刷新一个件事情
                        listView.onRefreshComplete(true);//
                        alarmList.clear();// 清除列表在刷新
                    } else if ((state == 2)) {
                        listView.onRefreshComplete(false);
                    }
                    alarmList.addAll(alarmInfoBean.getRingList());// 获取的是所有出访记录的数据
                    // Points the adapter at the activity's alarmList, so later clear and addAll
                    // calls show through the same reference.
                    alarmAdapter.setList(alarmList);
                    alarmAdapter.notifyDataSetChanged();
                } else {
                    // 没有数据 显示空页面
                    throw new RuntimeException();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                listView.onRefreshComplete(false);
                // Parse errors also land here. The empty view replaces the list after a failed
                // refresh, or when no rows are loaded at all.
                if (state != 2 || alarmList.isEmpty()) {
                    view.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        } else if ("delring".equals(functionName)) {
            try {
                DeleteAlarmResult deleteAlarmResult = DeleteAlarmResult.parse(jsonObject);
                // Any code other than 4000, or any parse error, ends in the failure toast.
                if (deleteAlarmResult.getCode() != 4000) {
                    throw new RuntimeException();
                }
                // Reloads the first page, which replaces the list.
                refreshData();
            } catch (Exception e) {
                e.printStackTrace();
                // 提示用户删除失败
                Toast.makeText(MessageInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void serviceConnected(IBinder service) {
        binder = (SmartOfficeService.SmartOfficeBinder) service;
        // 将活动注册到服务,以取得服务返回的数据
        binder.registerRecordListener(this);
        binder.equesGetRingRecordList(0, DateUtils.longTime(), items);
    }

    class MessageAdapter extends MyBaseAdapter<RingItem> {

        public MessageAdapter(Context context) {
            super(context);
        }

        public MessageAdapter(Context context, List<RingItem> alarmList) {
            super(context, alarmList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its MessageHolder in the view tag, so it is inflated only once.
            MessageHolder holder = null;
            if (convertView == null) {
                holder = new MessageHolder(context);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (MessageHolder) convertView.getTag();
            }

            // Check-box visibility is applied on every bind, since a recycled row may have been
            // drawn in the other mode.
            holder.showCheck(showCheck);
            RingItem ringItem = alarmList.get(position);
            holder.initData(ringItem);

            return convertView;
        }

        class MessageHolder extends BaseHolder implements CompoundButton.OnCheckedChangeListener {

            private TextView tvTimeDay;
            private TextView tvTime;
            private TextView tvMessage;

            private CheckBox checkBox;
            private RingItem ringItem;
            private ImageView imageView;

            public MessageHolder(Context context) {
                super(context);
            }

            @Override
            public void initView() {
                // 0)加载xml布局
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.holder_alarm, null);

                // 1)找id标题日期
                tvTimeDay = (TextView) view.findViewById(R.id.tv_messageTitleDate);
                // 2)标题时间
                tvTime = (TextView) view.findViewById(R.id.tv_messageContentTime);
                // 3)标题内容
                tvMessage = (TextView) view.findViewById(R.id.tv_messageContentText);
                // 4)checkbox按钮
                checkBox = (CheckBox) view.findViewById(R.id.cb_messageDelete);
                // 5)主体内容图片
                imageView = (ImageView) view.findViewById(R.id.iv_messageImage);

                // 6)控制checkbox是否可以点击
                checkBox.setClickable(true);
                // The holder itself listens, so checking changes deleteSet for whichever RingItem
                // the holder shows at that moment.
                checkBox.setOnCheckedChangeListener(this);
                // 设置消息内容
                tvMessage.setText(context.getString(R.string.someone_rang_the_bell));
                ImageView ivImage = (ImageView) view.findViewById(R.id.iv_pirIcon);
                ivImage.setBackgroundResource(R.drawable.icon_message_incoming);
                // 设置背景颜色
                TextView tvCation = ((TextView) view.findViewById(R.id.tv_messageContentNickName));
                tvCation.setBackgroundColor(context.getResources().getColor(R.color.green));

            }

            public void showCheck(boolean showCheck) {
                if (showCheck) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public <T> void initData(T data) {
                if (data instanceof RingItem) {
                    // ringItem is assigned before setChecked, so the listener events that
                    // setChecked fires apply to the new row's fid and not to the recycled one's.
                    ringItem = (RingItem) data;
                    if (deleteSet.contains(ringItem.getFid())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }


                    long ringtime = ringItem.getRingtime();
                    tvTimeDay.setText(DateUtils.longToDate(ringtime, "MM-dd"));
                    tvTime.setText(DateUtils.longToDate(ringtime, "HH:mm"));
                    // 获取图片url
                    URL url = binder.equesGetRingPictureUrl(ringItem.getFid());
                    Log.d("url", "url::" + url.toString());
                    // The current time in milliseconds goes into the file name, so each bind gives
                    // a new path; the task receives that path and the URL string.
                    String fileSrcPath = FileHelper.getRootFilePath()
                            + "Pelmevia" + File.separator
                            + "SmartOfficeEques"
                            + File.separator + "Message"
                            + File.separator
                            + "message_preview" + "_"
                            + new Date().getTime()
                            + ".jpg";
                    ImageLoaderTask imageAsynTask = new ImageLoaderTask(context, imageView, fileSrcPath);
                    imageAsynTask.execute(url.toString());
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // ringItem is null until the first initData. Unchecking one row turns off the
                // select-all flag and icon but keeps the other selections.
                if (ringItem != null) {
                    if (isChecked) {
                        deleteSet.add(ringItem.getFid());
                    } else {
                        deleteSet.remove(ringItem.getFid());
                        if (selectAll)
                            selectAll(false);
                    }
                }
            }
        }
    }
}
