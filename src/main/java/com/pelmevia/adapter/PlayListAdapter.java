/*
 * Shows an audio device's playlists as a list of names and marks the entry matching the current
 * music name on the DeviceMediaAuxdio screen. Tapping a row asks AuxdioMusicPlayerUtil to play
 * that entry by name and id, using the device's serial number. The tap then stores the name as
 * current on the screen. The screen serves as both the inflation context and the source of the
 * current name, so the marker reflects that name as of each row's last bind.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.DeviceMediaAuxdio;
import com.pelmevia.orm.entity.PlayList;
import com.pelmevia.util.AuxdioMusicPlayerUtil;
import com.pelmevia.util.StringUtil;

import java.util.List;

public class PlayListAdapter extends BaseAdapter implements ListAdapter {
	
	private List<PlayList> playListList;
	private DeviceMediaAuxdio deviceMediaAuxdio;
	
	
	public PlayListAdapter(DeviceMediaAuxdio deviceMediaAuxdio, List<PlayList> playListList){
		this.deviceMediaAuxdio = deviceMediaAuxdio;
		this.playListList = playListList;
	}
	
	public PlayListAdapter(){}

	@Override
	public int getCount() {
		return playListList.size();
	}

	@Override
	public PlayList getItem(int position) {
		return playListList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(deviceMediaAuxdio).inflate(R.layout.playlist_item, null);
			holder = new Holder();
			holder.playlist_item_iconIV = (ImageView) convertView.findViewById(R.id.playlist_item_iconIV);
			holder.playlist_item_nameTV = (TextView) convertView.findViewById(R.id.playlist_item_nameTV);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A new listener is attached on each bind so the tap uses the current position and reads
		// the item at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PlayList playList = getItem(position);
				String cname = playList.getCname();
				AuxdioMusicPlayerUtil.playMusicByCname(deviceMediaAuxdio,deviceMediaAuxdio.getDeviceSerialNumber(), cname, playList.getCnameId());
				deviceMediaAuxdio.setCurrentMusicName(cname,true);
			}
		});
		
		PlayList playList = playListList.get(position);
		// The marker is matched by name, not by list position, so two entries with the same name
		// would both be marked.
		String currentCname = StringUtil.emptyOpt(deviceMediaAuxdio.getCurrentMusicName());
		
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so names stay in line
		// whether or not they are marked.
		holder.playlist_item_iconIV.setVisibility(currentCname.equals(playList.getCname()) ? View.VISIBLE : View.INVISIBLE);
		holder.playlist_item_nameTV.setText(playList.getCname());
		
		return convertView;
	}
	
	class Holder{
		private ImageView playlist_item_iconIV;
		private TextView playlist_item_nameTV;
	}

}
