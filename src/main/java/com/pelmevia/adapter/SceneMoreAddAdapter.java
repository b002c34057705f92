/*
 * Lists scenes with a checkbox each and keeps at most one checked. The choice is stored in each
 * Scene's selected flag, so the caller reads it back from the same list it passed in.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.Scene;

import java.util.List;

public class SceneMoreAddAdapter extends BaseAdapter {

	private final Context context;

	private List<Scene> sceneList;

	public SceneMoreAddAdapter(Context context, List<Scene> sceneList) {
		this.context = context;
		this.sceneList = sceneList;
	}

	@Override
	public int getCount() {
		return sceneList.size();
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.scene_more_add_listview, null);
		}

		TextView sceneItemNameTV = (TextView) convertView.findViewById(R.id.scene_item_name_TV);
		CheckBox sceneCheckCB = (CheckBox) convertView.findViewById(R.id.scene_checkCB);
		final Scene sceneModel = sceneList.get(position);
		sceneItemNameTV.setText(sceneModel.getSceneName());
		// The listener is cleared before setChecked, so restoring a recycled row's state does not
		// fire the previous row's listener and change another Scene.
		sceneCheckCB.setOnCheckedChangeListener(null);
		sceneCheckCB.setChecked(sceneModel.getIsSelected());
		//选中
		sceneCheckCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 选中
				if (isChecked) {
					for(Scene scene : sceneList){
						scene.setIsSelected(false);
					}
				} 
				sceneModel.setIsSelected(isChecked);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
