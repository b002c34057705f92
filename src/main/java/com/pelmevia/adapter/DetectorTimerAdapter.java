/*
 * Binds a list of IR-wave arming timer models to swipeable rows that show a time range, the
 * selected weekdays and an on/off switch. getView reuses each row through a Holder stored in the
 * view tag. It wires the row's right-side delete area to the SwipeListView listener and the
 * content area to the DetectorTimer screen. Flipping the switch sends the new enabled value to the
 * server and writes it into the model only in the success callback. The adapter keeps the caller's
 * list reference and reads it by position, so all callbacks see later changes to that list.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.DetectorTimer;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.IrWaveArmingTimerDataModel;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.pelmevia.widget.UISwitchButton;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Each row is a full-width content area followed by a delete area of a fixed width, and both share
 * the two LayoutParams built once in the constructor.
 */
public class DetectorTimerAdapter extends BaseAdapter {
    
    private List<IrWaveArmingTimerDataModel> waveTimerDataList;
    private Context context;
    /**
     * Width of the delete area, passed straight to lp2 as its width in pixels.
     */
    private int mRightWidth = 0;
    /**
     * Makes the content area fill the row, so the delete area sits beside it rather than sharing
     * its width.
     */
    private LinearLayout.LayoutParams lp1;
    private LinearLayout.LayoutParams lp2;
    private SwipeListView.IOnItemRightClickListener mListener;
    
    public DetectorTimerAdapter(Context context, List<IrWaveArmingTimerDataModel> waveTimerDataList,
            int rightWidth, SwipeListView.IOnItemRightClickListener l) {
        this.context = context;
        this.waveTimerDataList = waveTimerDataList;
        mRightWidth = rightWidth;
        mListener = l;
        lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
    }
    
    @Override
    public int getCount() {
        return waveTimerDataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return waveTimerDataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
      // Uses the server-side timer id rather than the position, so each row's id follows its
      // timer.
      return waveTimerDataList.get(position).getDeviceIrWaveTimeId();
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        
        Holder holder = null;
        
        if (null == convertView) {
            
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.detector_timing_list_item, null);
            
            holder = new Holder();
            
            holder.stateTV = (TextView) convertView.findViewById(R.id.stateTV);
            holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
            holder.listSwithBT = (UISwitchButton) convertView.findViewById(R.id.listSwithBT);
            holder.device_containerRL = (RelativeLayout) convertView
                    .findViewById(R.id.device_containerRL);
            holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);
            
            // Set only when the row is inflated, because a reused row keeps the params it was
            // given then.
            holder.device_containerRL.setLayoutParams(lp1);
			holder.device_deleteRL.setLayoutParams(lp2);
            
            convertView.setTag(holder);
        } else {
            
            // A reused row may still be scrolled open onto its delete area, so its scroll offset
            // is reset before it shows another timer.
            convertView.scrollTo(0, 0);
            holder = (Holder) convertView.getTag();
        }
        
        // Set again on every bind so the captured position matches the timer now in this row.
        holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //position就是第position条记录
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });
        IrWaveArmingTimerDataModel model = waveTimerDataList.get(position);
        
        String startTimeHour = model.getStartTimeHour();
        String startTimeMinute = model.getStartTimeMinute();
        String endTimeHour = model.getEndTimeHour();
        String endTimeMinute = model.getEndTimeMinute();
        Integer enabled = model.getEnabled();
        String weekExecBit = model.getWeekExecBit();
        
        // Hour and minute strings are joined as given, so the whole-day check below matches only
        // zero-padded values such as "00" and "00".
        String startTime = String.format("%s:%s", startTimeHour, startTimeMinute);
        String endTime = String.format("%s:%s", endTimeHour, endTimeMinute);
        String startTimeText = null;
        String joiner = " ";
        String endTimeLabelText = "";
        // 00:00 to 23:59 gives "<whole_day>  00:00-23:59"; any other range, such as 08:30 to
        // 17:00, gives "<begin_time>  08:30 <over_time> 17:00".
        if ("00:00".equals(startTime) && "23:59".equals(endTime)) {
        	joiner = "-";
        	startTimeText = context.getString(R.string.whole_day);
        } else {
        	startTimeText = context.getString(R.string.begin_time);
        	endTimeLabelText = context.getString(R.string.over_time) + " ";
        }
        String timeStr = String.format("%s  %s%s%s%s", startTimeText, startTime, joiner, endTimeLabelText, endTime);
        
        DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel = DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(context, weekExecBit);
	    
        // Removes the previous listener first, so setting the checked state of a reused row does
        // not trigger a server request.
        holder.listSwithBT.setOnCheckedChangeListener(null);
        // The switch is on only when enabled equals 1; a null or any other value shows it off.
        holder.listSwithBT.setChecked(Integer.valueOf(1).equals(enabled));
        holder.stateTV.setText(timeStr);
        // Shows the "never" string when no weekday bit is selected, otherwise the weekday names
        // joined by single spaces.
        holder.dateTV.setText(weekDaySelectionModel.isNoneSelectedDays() ? 
        		context.getString(R.string.never) : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(), " "));
        
        holder.listSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Reads the model again at toggle time instead of using the one captured during
                // binding.
                IrWaveArmingTimerDataModel model = DetectorTimerAdapter.this.waveTimerDataList.get(position);
                
                final long timerId = model.getDeviceIrWaveTimeId();
                final Integer enabled = model.getEnabled();
                
                // Sends a request only when the new switch state differs from the stored value, or
                // when no value is stored yet.
                if (enabled == null || enabled.intValue() != (isChecked ? 1 : 0)) {
                    final Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
                    params.put("enabled", isChecked ? 1 : 0);
                    params.put("deviceIrWaveTimeId", timerId);
                    final String deviceModifyDeviceIrWaveEnabledHttpRequestURL = GlobalParams.getDeviceModifyDeviceIrWaveEnabledHttpRequestURL(context);
                    HttpUtil.sendCommonHttpRequest(context, R.string.space, R.string.space, deviceModifyDeviceIrWaveEnabledHttpRequestURL, params, new HttpUtil.HttpRequestCallBack() {

		    			@Override
		    			protected void onSuccess(String t) throws Exception {
		    				// The local model changes only after the server reports success, so a
		    				// request that does not succeed leaves enabled at its old value.
		    				IrWaveArmingTimerDataModel irWaveArmingTimerDataModel = waveTimerDataList.get(position);
		    				irWaveArmingTimerDataModel.setEnabled(isChecked ? 1 : 0);
		    			}
		    		});
                }
            }
        });
        
        holder.device_containerRL.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                final Bundle bundle = new Bundle();
                // DetectorTimer reads the action code and the timer under these two keys. The cast
                // requires the model class to be Serializable, or it throws ClassCastException at
                // click time.
                bundle.putInt("com.pelmevia.timer.action", 1);
                bundle.putSerializable("com.pelmevia.timer.object", (Serializable) DetectorTimerAdapter.this.waveTimerDataList.get(position));

                final Intent intent = new Intent(context, DetectorTimer.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
        
    }
    
    /**
     * Caches the row's child views so binding does not repeat findViewById.
     */
    class Holder {
        private TextView stateTV;
        private TextView dateTV;
        private UISwitchButton listSwithBT;
        private RelativeLayout device_containerRL;
        private RelativeLayout device_deleteRL;
    }
    
}
