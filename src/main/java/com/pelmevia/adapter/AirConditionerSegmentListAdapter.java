/*
 * Feeds a swipe list of air-conditioner segment records, one row per AirConditionerSegment in the
 * list handed in by the owning AirConditionerSegmentList screen. Each row shows the segment's name
 * and numeric segment id, a power switch, and a right-hand delete area whose width is given to the
 * constructor. Taps go back to the owner: the row body opens the segment remote, the switch sends
 * a power command, and the delete area reports the row position to the right-click listener. The
 * list is held by reference, so the owner calls notifyDataSetChanged after changing it.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.devices.AirConditionerSegmentList;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.widget.SwipeListView;
import com.pelmevia.widget.UISwitchButton;

import java.util.List;

public class AirConditionerSegmentListAdapter extends BaseAdapter implements ListAdapter {
	private int mRightWidth = 0;
	private SwipeListView.IOnItemRightClickListener mListener = null;
	private List<AirConditionerSegment> segmentControlCommandList;
	private AirConditionerSegmentList context;
	private LinearLayout.LayoutParams lp1;  // 触发列表项显示操作菜单选项区域
	private LinearLayout.LayoutParams lp2;  // 操作菜单中删除选项区域
	private Resources resources;  
	
	/**
     * @param context
     * @param segmentControlCommandList
     * @param mRightWidth 右侧删除选项区域宽度
     * @param mListener
     */
	public AirConditionerSegmentListAdapter(AirConditionerSegmentList context, List<AirConditionerSegment> segmentControlCommandList
			, int mRightWidth, SwipeListView.IOnItemRightClickListener mListener) {
		this.context = context;
		this.segmentControlCommandList = segmentControlCommandList;
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;
		// Both params are built once and shared by every row: the item area fills the row, and the
		// delete area is fixed at mRightWidth pixels, so a width of 0 gives it no width.
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(this.mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		if (resources == null) {
			resources = context.getResources();
		}
	}
	
	@Override
	public int getCount() {
		return segmentControlCommandList.size();
	}

	@Override
	public AirConditionerSegment getItem(int i) {
		return segmentControlCommandList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		// Inflation and child lookup happen only for a fresh row, and the shared layout params are
		// applied once here, so recycled rows keep them.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.segment_control_command_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.commandNameTV = (TextView) convertView.findViewById(R.id.commandNameTV);
			viewHolder.segmentNameTV = (TextView) convertView.findViewById(R.id.segmentNameTV);
			viewHolder.settingUIB = (ImageView) convertView.findViewById(R.id.settingUIB);
			viewHolder.listSwithBT = (UISwitchButton) convertView.findViewById(R.id.listSwithBT);
			viewHolder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
			viewHolder.deleteRL = (RelativeLayout) convertView.findViewById(R.id.deleteRL);
			viewHolder.itemLL.setLayoutParams(lp1);
			viewHolder.deleteRL.setLayoutParams(lp2);
			convertView.setTag(viewHolder);
		} else {
			convertView.scrollTo(0, 0);  // 当手指没有释放掉画面时，再次滑动到此，画面还滞留在之前的点击位置时
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AirConditionerSegment airConditionerSegment = segmentControlCommandList.get(position);
		viewHolder.commandNameTV.setText(airConditionerSegment.getCname());
		viewHolder.segmentNameTV.setText(String.valueOf(airConditionerSegment.getSegmentId()));
		viewHolder.listSwithBT.setOnCheckedChangeListener(null);  // 防止刷新数据时触发
		// Integer.equals keeps this null-tolerant: the switch shows on only when the power status
		// is exactly 1, and a null or any other value shows it off.
		viewHolder.listSwithBT.setChecked(Integer.valueOf(1).equals(airConditionerSegment.getStatusPowerId()));
		
		// Listeners are replaced on every bind, so each one captures the row's current position
		// rather than the position the recycled view was created for.
		viewHolder.itemLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The segment is read again by position at click time; the remote screen gets the
				// owner's device and type ids along with this segment's id, its name and the
				// entity itself.
				AirConditionerSegment airConditionerSegment = segmentControlCommandList.get(position); 
				RemoterUtil.goSegmentRemoterAir(context, context.getDeviceId_2(),
						context.getDeviceTypeId(), airConditionerSegment.getAirConditionerSegmentId(),
						airConditionerSegment.getCname(), airConditionerSegment);
			}
		});
		
		// This is registered only after setChecked above, so it fires for user toggles and sends
		// the new on/off state with the segment id at this position.
		viewHolder.listSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean isOn) {
				// 发送命令(开或者关)
				context.sendCtrlPowerSwitchCommand(2, segmentControlCommandList.get(position).getSegmentId(), isOn);
			}
		});
		
		viewHolder.settingUIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
			
		// Deletion is left to the owner, which receives only the position; when no listener was
		// given, the tap does nothing.
		viewHolder.deleteRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private TextView commandNameTV;  // 命令名称
		private TextView segmentNameTV;  // 命令通道名称
		private ImageView settingUIB;  // 打开命令设置界面按钮
		private UISwitchButton listSwithBT; // 开/关控制
		private LinearLayout itemLL;  // 触发列表项显示操作菜单选项区域
		private RelativeLayout deleteRL;  // 操作菜单中删除选项区域
	}

}
