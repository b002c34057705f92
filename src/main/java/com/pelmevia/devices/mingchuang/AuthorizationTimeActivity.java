/*
 * Collects the validity window for a time-limited lock authorization. onCreate fills four
 * TextViews with now as the start and one hour later as the end. The start and end rows open
 * CustomDatePicker dialogs whose callbacks rewrite those same views. The finish button parses the
 * four views back into dates and refuses an end before the start. It then forwards to
 * OpenLockMingChuang with TYPE set to TIME, plus start_time and end_time strings in yyyy-MM-dd
 * HH:mm form. The TextViews are the only state shared between the pickers and submission.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.OpenLockMingChuang;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.widget.CustomDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthorizationTimeActivity extends ChangableActivity {
    /**
     * Each date view holds yyyy-MM-dd and each time view holds HH:mm; submission joins them with a
     * space, so they must stay in those formats.
     */
    private TextView startDate;
    
    private TextView startTime;
    
    private TextView endDate;
    
    private TextView endTime;

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(true, R.layout.activity_authorization_time, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        startDate = (TextView) findViewById(R.id.start_date);
        startTime = (TextView) findViewById(R.id.start_time);
        endDate = (TextView) findViewById(R.id.end_date);
        endTime = (TextView) findViewById(R.id.end_time);
        
        // The underscore separator lets one format call yield both parts with a single split, date
        // at index 0 and time at index 1.
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
        String now = df2.format(new Date());
        startTime.setText(now.split("_")[1]);
        startDate.setText(now.split("_")[0]);
        
        Calendar calendar  =  Calendar.getInstance();
        calendar.setTime(new Date());
        // Adding an hour rolls the date when needed: at 23:30 the end shows the next day's date
        // and 00:30.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        
        String end = df2.format(calendar.getTime());
        endTime.setText(end.split("_")[1]);
        endDate.setText(end.split("_")[0]);
        
        // These rows are looked up by ids from the support library's R class, so the layout must
        // use those ids for the clicks to be wired.
        findViewById(android.support.v4.R.id.start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onStartViewClick(v);
            }
        });
        findViewById(android.support.v4.R.id.end).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEndViewClick(v);
            }
        });
        
        findViewById(R.id.overTV).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                
                try {
                    Date startDateParse = df.parse(startDate.getText().toString() + " " + startTime.getText().toString());
                    Date endDateParse = df.parse(endDate.getText().toString() + " " + endTime.getText().toString());
                    
                    // before is strict, so an end equal to the start is accepted.
                    if(endDateParse.before(startDateParse)) {
                        ToastUtil.showToast(AuthorizationTimeActivity.this, R.string.end_before_start);
                        return;
                    }
                    
                    Intent intent = new Intent();
                    intent.setClass(AuthorizationTimeActivity.this, OpenLockMingChuang.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceTypeId", String.valueOf(deviceTypeId));
                    bundle.putString("deviceId", String .valueOf(deviceId));
                    bundle.putInt("PASSWORD_ACTION", AuthorizationActivity.CHILD_USER);
                    bundle.putInt(AuthorizationActivity.TYPE, AuthorizationActivity.TIME);
                    
                    // The window is sent as the joined display strings, not as the parsed Date
                    // objects.
                    bundle.putString("start_time", startDate.getText().toString() + " " + startTime.getText().toString());
                    bundle.putString("end_time", endDate.getText().toString() + " " + endTime.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * The picker spans from a fixed lower bound up to two years from now and opens at the current
     * time, not at the start already shown. Its callback splits the chosen string on the space
     * into date and time.
     */
    public void onStartViewClick(View view) {
        // 通过时间选择
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        String now = df.format(new Date());// new Date()为获取当前系统时间
        
        Calendar calendar  =  Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 2);
        
        CustomDatePicker customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            public void handle(String time) { // 回调接口，获得选中的时间
                startTime.setText(time.split(" ")[1]);
                startDate.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", df.format(calendar.getTime()));
        customDatePicker1.showSpecificTime(true);
        customDatePicker1.setIsLoop(true);
        customDatePicker1.show(now);
    }
    
    /**
     * Works like the start picker except that it opens at one hour from now, again ignoring any
     * end already chosen.
     */
    public void onEndViewClick(View view) {
        // 通过时间选择
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        
        Calendar calendar  =  Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        String now = df.format(calendar.getTime());
        
        Calendar calendar1  =  Calendar.getInstance();
        calendar1.setTime(new Date());
        calendar1.add(Calendar.YEAR, 2);
        
        CustomDatePicker customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            public void handle(String time) { // 回调接口，获得选中的时间
                endTime.setText(time.split(" ")[1]);
                endDate.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", df.format(calendar1.getTime()));
        customDatePicker1.showSpecificTime(true);
        customDatePicker1.setIsLoop(true);
        customDatePicker1.show(now);
    }
}
