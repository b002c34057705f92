/*
 * Lists the sub-players of a music system as rows that show a room name, a now-playing or not-open
 * line, and an on/off toggle. The toggle sends an on command, carrying the adapter's current
 * source, or an off command through BoShengMusicPlayerUtil, then shows a progress dialog on the
 * host activity. Tapping a row opens the player screen for a powered-on sub-player; for a
 * powered-off one it asks, in a dialog, whether to send the on command. Each bind draws the row
 * from its entry's powerSwitch. The context must be a ChangableActivity, and a
 * BoShengManagementActivity for row taps.
 */
package com.pelmevia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.BoShengManagementActivity;
import com.pelmevia.activity.BoShengPlayerActivity;
import com.pelmevia.bus.event.BoshengPlayerEvent;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.BoShengMusicPlayerUtil;

import java.util.List;

public class SubPlayerInfoListAdapter extends BaseAdapter {

	private List<BoshengSubMusicPlayer> mSubPlayerInfoList;
	private Context mContext;
	/**
	 * Source name sent with every on command. The MP3 default is replaced by the constructor
	 * argument and can be changed later through setCurrentSource.
	 */
	private String currentSource = BoshengPlayerEvent.BoshengAllSouceType.MP3.name();

	public SubPlayerInfoListAdapter(Context mContext,
			List<BoshengSubMusicPlayer> subPlayerInfoList,
			String currentSource) {
		this.mSubPlayerInfoList = subPlayerInfoList;
		this.mContext = mContext;
		this.currentSource = currentSource;
	}

	public String getCurrentSource() {
		return currentSource;
	}

	public void setCurrentSource(String currentSource) {
		this.currentSource = currentSource;
	}

	@Override
	public int getCount() {
		return mSubPlayerInfoList == null ? 0 : mSubPlayerInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubPlayerInfoList != null ? mSubPlayerInfoList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tempHolder;
		View view;
		BoshengSubMusicPlayer tempPlayer = mSubPlayerInfoList.get(position);
		if (convertView == null) {
			tempHolder = new ViewHolder();
			view = View.inflate(mContext,
					R.layout.bosheng_management_rooms_lv_item_layout, null);
			tempHolder.roomNameTv = (TextView) view
					.findViewById(R.id.rooms_item_roomname);
			tempHolder.roomMusicActivateStatusTb = (ToggleButton) view
					.findViewById(R.id.rooms_item_tb);
			tempHolder.descriptionTv = (TextView) view
					.findViewById(R.id.rooms_item_roomdescription);
			view.setTag(tempHolder);
		} else {
			tempHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final ViewHolder holder = tempHolder;
		// Keeping the toggle unfocusable leaves the row itself able to take focus and touches
		// within the list.
		holder.roomMusicActivateStatusTb.setFocusable(false);
		// A new listener is attached on every bind, so a recycled row acts on its current position
		// rather than the one it was first inflated for.
		holder.roomMusicActivateStatusTb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoshengSubMusicPlayer clickedPlayer = (BoshengSubMusicPlayer) getItem(position);
				final String mainPlayerId = clickedPlayer.getMainPlayerId();
				final String subPlayerId = clickedPlayer.getSubPlayerId();
				final String connectIp = clickedPlayer.getConnectIp();
				// A ToggleButton flips its checked state before it calls the click listener, so
				// isChecked here is the state the user just asked for.
				if (holder.roomMusicActivateStatusTb.isChecked()) {
					holder.roomMusicActivateStatusTb.setChecked(true);
					holder.roomMusicActivateStatusTb
							.setBackgroundResource(R.drawable.butn_open);
					Log.e("TAG", "currentSource===" + currentSource);
					BoShengMusicPlayerUtil.sendSingleSubPlayerOnCommand(mContext,
							connectIp, mainPlayerId, subPlayerId,
							currentSource);
					String progressMsg = mContext.getResources().getString(
							R.string.bosheng_manage_activity_channel_opening);
					((ChangableActivity) mContext).showProgressDialog(
							mContext, 2, progressMsg);
				} else {
					holder.roomMusicActivateStatusTb.setChecked(false);
					holder.roomMusicActivateStatusTb
							.setBackgroundResource(R.drawable.butn_close);
					BoShengMusicPlayerUtil.sendSingleSubPlayerOffCommand(
							mContext, connectIp, mainPlayerId, subPlayerId);
					String progressMsg = mContext.getResources().getString(
							R.string.bosheng_manage_activity_channel_closing);
					((ChangableActivity) mContext).showProgressDialog(
							mContext, 2, progressMsg);
				}
				// Rebinding redraws every row from its entry's powerSwitch. That value is not
				// changed here, so the toggle shows the stored state until the list itself is
				// updated.
				SubPlayerInfoListAdapter.this.notifyDataSetChanged();
			}
		});

		holder.roomNameTv.setText(tempPlayer.getSubPlayerDeviceName());
		// A powerSwitch of 1 counts as on; any other value is drawn as off.
		if (mSubPlayerInfoList.get(position).getPowerSwitch() == 1) {
			String songName = tempPlayer.getSongName();
			String musicName = tempPlayer.getMusicName();
			String noneName = musicName;
			// A null or empty song name falls back to the music name, so musicName "Jazz" with no
			// song gives "Jazz-Jazz".
			if (songName == null || "".equals(songName)) {
				songName = musicName;
			}
			noneName += "-" + songName;
			// Text longer than 15 characters is cut to its first 15 plus "...", so a 20-character
			// line shows as 18 characters.
			if (noneName.length() > 15)
				noneName = noneName.substring(0, 15) + "...";
			holder.descriptionTv.setText(noneName);
			holder.roomMusicActivateStatusTb
					.setBackgroundResource(R.drawable.butn_open);
			holder.roomMusicActivateStatusTb.setChecked(true);
		} else {
			holder.roomMusicActivateStatusTb.setChecked(false);
			holder.roomMusicActivateStatusTb
					.setBackgroundResource(R.drawable.butn_close);
			String descriptionUnopen = mContext.getResources().getString(
					R.string.bosheng_manage_activity_channel_not_open);
			holder.descriptionTv.setText(descriptionUnopen);
		}

		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is read again at tap time, so a powerSwitch change made between bind
				// and tap is honoured.
				BoshengSubMusicPlayer currentSubPlayer = (BoshengSubMusicPlayer) getItem(position);
				if (currentSubPlayer.getPowerSwitch() == 1) {
					Intent intent = new Intent(mContext,
							BoShengPlayerActivity.class);
					intent.putExtra("currentSubPlayer", currentSubPlayer);
					mContext.startActivity(intent);
					((BoShengManagementActivity)mContext).overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
				} else {
					// 提示先开启频道
					showDialog(position);
				}
			}
		});
		return view;
	}

	/**
	 * Asks for confirmation before switching on the sub-player at currentPosition. The positive
	 * button sends the same on command and progress dialog as the toggle, but does not touch the
	 * toggle. The negative button only closes the dialog.
	 */
	private void showDialog(final int currentPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		String title = mContext.getResources().getString(
				R.string.bosheng_manage_activity_notification);
		String msg = mContext.getResources().getString(
				R.string.bosheng_manage_activity_motify_msg);
		String positiveBtn = mContext.getResources().getString(
				R.string.bosheng_manage_activity_notify_yes);
		String negativeBtn = mContext.getResources().getString(
				R.string.bosheng_manage_activity_notify_no);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BoshengSubMusicPlayer clickedPlayer = (BoshengSubMusicPlayer) getItem(currentPosition);
						final String mainPlayerId = clickedPlayer
								.getMainPlayerId();
						final String subPlayerId = clickedPlayer
								.getSubPlayerId();
						final String connectIp = clickedPlayer.getConnectIp();
						BoShengMusicPlayerUtil.sendSingleSubPlayerOnCommand(
								mContext, connectIp, mainPlayerId, subPlayerId,
								currentSource);
						String progressMsg = mContext
								.getResources()
								.getString(
										R.string.bosheng_manage_activity_channel_opening);
						((ChangableActivity) mContext).showProgressDialog(
								mContext, 2, progressMsg);
					}
				});
		builder.setNegativeButton(negativeBtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public class ViewHolder {
		public TextView roomNameTv, descriptionTv;
		public ToggleButton roomMusicActivateStatusTb;
	}

}
