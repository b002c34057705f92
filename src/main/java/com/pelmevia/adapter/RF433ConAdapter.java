/*
 * Adapter that fills a swipeable list with the scenes tied to one RF433 sensor, showing each
 * scene's icon, name, time span and week days. Tapping a row copies the scene's start and end
 * times, repeat flag, week bits and enabled state into a new timer model. It also writes the scene
 * id onto the shared sensor model, then opens the time-set screen in edit mode through the owning
 * list screen. Tapping the right-hand delete area passes the row position to the swipe listener,
 * but child users get no delete area at all. Rows are recycled, with their child views cached in a
 * ViewHolder stored as the view tag.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.devices.RF433ConSceneList;
import com.pelmevia.devices.RF433TimeSetActivity;
import com.pelmevia.model.DeviceTimerDataModel;
import com.pelmevia.model.RF433SensorModel;
import com.pelmevia.model.Scene;
import com.pelmevia.util.DeviceTimerUtil;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class RF433ConAdapter extends BaseAdapter {

	/**
	 * The owning list screen serves as the Context for inflation, resources and strings, and also
	 * launches the edit screen.
	 */
	private final RF433ConSceneList context;
	private final List<Scene> sceneItemList;
	
	private Resources resources;
	/**
	 * One sensor model is shared by every row, and each row tap overwrites its scene id just
	 * before it is put into the bundle.
	 */
	private RF433SensorModel rf433SensorModel;
	
	private SwipeListView.IOnItemRightClickListener mListener = null;
	/**
	 * lp1 makes the content area fill the row, and lp2 gives the delete area the fixed width
	 * mRightWidth. For example, mRightWidth 200 yields a 200-pixel-wide delete area.
	 */
	private LinearLayout.LayoutParams lp1, lp2;
	
	public RF433ConAdapter(RF433ConSceneList context, List<Scene> sceneItemList, RF433SensorModel rf433SensorModel, int mRightWidth, SwipeListView.IOnItemRightClickListener mListener) {
		this.context = context;
        this.sceneItemList = sceneItemList;
        this.rf433SensorModel = rf433SensorModel;
		this.resources = context.getResources();
		this.mListener = mListener;
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return sceneItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return sceneItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only refers to the same scene while the list
		// order is unchanged.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to reuse, and its layout params are set
		// once here. Reused rows keep the views and params cached in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rf433con_scene_list_item, null);
			holder = new ViewHolder();
			holder.scene_item_iconIV = (ImageView) convertView.findViewById(R.id.scene_item_iconIV);
			holder.scene_item_nameTV = (TextView) convertView.findViewById(R.id.scene_item_nameTV);
			holder.scene_item_time = (TextView) convertView.findViewById(R.id.scene_item_time);
			holder.scene_item_week = (TextView) convertView.findViewById(R.id.scene_item_week);
			holder.listRL = (LinearLayout) convertView.findViewById(R.id.listRL);
			holder.deleteRL = (RelativeLayout) convertView.findViewById(R.id.deleteRL);
			holder.listRL.setLayoutParams(lp1);
			holder.deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set again on every bind so that a recycled row acts on its current
		// position, not the one it was first bound for.
		holder.listRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Scene scene = sceneItemList.get(position);
				scene.getSceneId();
				
				DeviceTimerDataModel deviceTimerDataModel = new DeviceTimerDataModel();
    			deviceTimerDataModel.setStartHour(scene.getStarttimeHour());
    			deviceTimerDataModel.setStartMinuter(scene.getStarttimeMinute());
    			deviceTimerDataModel.setEndHour(scene.getEndtimeHour());
    			deviceTimerDataModel.setEndMinuter(scene.getEndtimeMinute());
    			deviceTimerDataModel.setIsRepeat(scene.getIsRepeat());
    			deviceTimerDataModel.setWeekExecBit(scene.getWeekExecBit());
    			deviceTimerDataModel.setEnabled(scene.getEnabled());
    			rf433SensorModel.setSceneId(scene.getSceneId());
    			
    			Intent intent = new Intent(context, RF433TimeSetActivity.class);
    			Bundle bundle = new Bundle();
    			// The edit screen reads these extras under the same fixed keys, so a renamed key
    			// here must be renamed there too.
    			bundle.putBoolean("isEdit", true);
    			bundle.putLong("id", scene.getId());
    			bundle.putSerializable("rf433SensorModel", rf433SensorModel);
    			bundle.putSerializable("deviceTimerDataModel", deviceTimerDataModel);
    			intent.putExtras(bundle);
    			context.startActivityFor(intent);
			}
		});
		
        // Child users have the delete area hidden. Other users get a click on it forwarded to the
        // swipe listener with this row's position, and only when a listener was supplied.
        if (UserPredfsUtil.isChildUser(context)) {
        	if(holder.deleteRL != null) {
        		holder.deleteRL.setVisibility(View.GONE);
        	}
        } else {
        	holder.deleteRL.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (mListener != null) {
        				mListener.onRightClick(v, position);
        			}
        		}
        	});
        }
		
		Scene dataBean = sceneItemList.get(position);
		String sceneName = dataBean.getSceneName();
		// The icon resource name is built from the scene type id; for example, type 3 becomes
		// "hometooladd_icon_scene_type_3", which HelperUtil then resolves to a resource id.
		String imageName = "hometooladd_icon_scene_type_" + dataBean.getSceneTypeId();
		int imageResId = HelperUtil.getImageResId(context, resources, imageName);

		holder.scene_item_iconIV.setBackgroundResource(imageResId);
		holder.scene_item_nameTV.setText(sceneName);
		
		DeviceTimerUtil.WeekDaySelectionModel weekDaySelectionModel =  DeviceTimerUtil.getWeekDaySelectionModelByWeekExecBit(context, dataBean.getWeekExecBit());
		// The week bits are turned into day labels. When no day is selected the row shows the
		// "never" string; otherwise the labels are joined with single spaces.
		String weekDays = weekDaySelectionModel.isNoneSelectedDays() ? context.getString(R.string.never) : StringUtil.join(weekDaySelectionModel.getSelectedWeekDays(), " ");
		String timeSpan = dataBean.getTimeSpan();
		
		holder.scene_item_time.setText(timeSpan);
		holder.scene_item_week.setText(weekDays);

		return convertView;
	}
	
	/**
	 * Caches each row's child views so they are looked up only once per inflated row.
	 */
	private class ViewHolder {
		private ImageView scene_item_iconIV;
		private TextView scene_item_nameTV;
		private TextView scene_item_time;
		private TextView scene_item_week;
		private LinearLayout listRL;
		private RelativeLayout deleteRL;
	}

}
