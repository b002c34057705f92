/*
 * Fills a list of favorite TV channels for one remote, each row showing a channel name and number,
 * with the last row replaced by an add button that opens RemoterAddSetInfo. A tap on a row posts
 * an execute request carrying that row's favorite id, the two remote model ids and the device
 * type, then reports the parsed status in a toast. A long press opens a bottom popup with remove
 * and cancel; remove asks for confirmation, posts a delete request and then starts RemoterCollect.
 * The popup window is built once and reused, with fresh content on every long press.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.devices.RemoterAddSetInfo;
import com.pelmevia.devices.RemoterCollect;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.ChannelFavoriteList;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoteCollectList;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterCollectAdapter extends BaseAdapter {
	/**
	 * Created on the first long press and reused afterwards; the remove and cancel handlers can
	 * dismiss it because it is assigned before it is shown.
	 */
	private PopupWindow mpopupWindow;
	Context context;
	String remoterUserModelId, remoterModelId;
	Integer deviceTypeId;
	List<ChannelFavoriteList> channelFavoriteList;
	/**
	 * Index of the last entry, fixed at construction: with 4 entries it is 3, so row 3 shows the
	 * add button. An empty list gives -1 and getCount returns 0, so no row is drawn. It is not
	 * recomputed later, while getCount reads the live size.
	 */
	int sum;
	public RemoterCollectAdapter(Context context, List<ChannelFavoriteList> channelFavoriteList, String remoterUserModelId, String remoterModelId,Integer deviceTypeId){
		this.context = context;
		this.channelFavoriteList = channelFavoriteList;
		this.remoterUserModelId = remoterUserModelId;
		this.remoterModelId = remoterModelId;
		this.deviceTypeId = deviceTypeId;
		sum = channelFavoriteList.size()-1;
	}
	
	@Override
	public int getCount() {
		return channelFavoriteList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item, so row data must be read from channelFavoriteList by position rather
		// than through getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// use cache
		Holder holder;
		// Child views are looked up once per inflated row and kept in a Holder on the view's tag;
		// recycled rows read them back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.remote_collect_item, null);

			holder = new Holder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			holder.numberTV = (TextView) convertView.findViewById(R.id.numberTV);
			holder.actionAddLL = (LinearLayout) convertView.findViewById(R.id.actionAddLL);
			holder.addBT = (RelativeLayout) convertView.findViewById(R.id.addBT);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Rows at or past sum show only the add button. A recycled row can arrive in either state,
		// so each branch sets all three visibilities.
		if(sum<=position){
			holder.nameTV.setVisibility(View.GONE);
			holder.numberTV.setVisibility(View.GONE);
			holder.addBT.setVisibility(View.VISIBLE);
		} else {
			String channelName = channelFavoriteList.get(position).getChannelName();
			String channel = channelFavoriteList.get(position).getChannel();
			
			holder.nameTV.setVisibility(View.VISIBLE);
			holder.numberTV.setVisibility(View.VISIBLE);
			holder.addBT.setVisibility(View.GONE);
			holder.nameTV.setText(channelName);
			holder.numberTV.setText(channel);
		}

		holder.actionAddLL.setClickable(true);
		// The listener is replaced on every bind so the captured position matches the row a
		// recycled view now shows.
		holder.actionAddLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String channelFavoriteId = channelFavoriteList.get(position).getChannelFavoriteId();
				Map<String, Object> requestParams = HttpUtil.getBaseRequestParams(context);
				requestParams.put("remoterUserModelId", remoterUserModelId);
				requestParams.put("remoterModelId", remoterModelId);
				requestParams.put("channelId", channelFavoriteId);
				requestParams.put("deviceTypeId", deviceTypeId);
				
				// The execute URL comes from GlobalParams. The response text is parsed with Gson
				// into RemoteCollectList, and its status decides the toast.
				HttpUtil.sendCommonHttpRequest(context, R.string.space, null, GlobalParams.getRemoterExecuteChannelFavoriteHttpRequestURL(context), requestParams, new HttpUtil.HttpRequestCallBack() {
					
					@Override
					protected void onSuccess(String responseText) throws Exception {
						RemoteCollectList remoteCollectList = (new Gson()).fromJson(responseText , RemoteCollectList.class);
						Integer status = remoteCollectList.getStatus();
						
						// A non-zero status shows the server's responseText; status 0 shows a
						// fixed success message.
						if (status != 0) {// ERROR
							String errorText = remoteCollectList.getResponseText();
							ToastUtil.showToast(context, errorText);
							return;
						}else {
							ToastUtil.showToast(context, "执行成功!");
						}
					}
				});
			}
		});
		
			holder.actionAddLL.setLongClickable(true);
			// A long press opens the remove/cancel popup for this row's position.
			holder.actionAddLL.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Returning true consumes the long press.
					showPopMenu(arg0 , position);
					return true;
				}
			});
		
		// Starts RemoterAddSetInfo with only remoterUserModelId in the extras.
		holder.addBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("remoterUserModelId", remoterUserModelId);
				
				Intent remoterAddSetInfoIntent = new Intent(context, RemoterAddSetInfo.class);
				remoterAddSetInfoIntent.putExtras(bundle);
				context.startActivity(remoterAddSetInfoIntent);
			}
		});
		
		return convertView;
	}
	
	protected void showPopMenu(View view , final int position) {
		
		// The content view is inflated fresh on each call, so its listeners always bind to the
		// position passed in.
		View contentView = View.inflate(context, R.layout.update_popup_menu, null);
		Button editBT = (Button) contentView.findViewById(R.id.popup_menu_edit);
		Button removeBT = (Button) contentView.findViewById(R.id.popup_menu_remove);
		Button cancelBT = (Button) contentView.findViewById(R.id.popup_menu_cancel);
		
		// The edit button is hidden when present, leaving remove and cancel.
		if (editBT != null) {
			editBT.setVisibility(View.GONE);
		}
		
		removeBT.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpopupWindow.dismiss();
				// The popup is dismissed first. The delete runs only on the confirm dialog's
				// positive click.
				DialogUtil.showCancelConfirmDialog(context, R.string.remote_tv_del_channel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						/* Do Delete */
						String channelFavoriteId = channelFavoriteList.get(position).getChannelFavoriteId();
						Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
						params.put("channelFavoriteId", channelFavoriteId);
						params.put("remoterUserModelId", remoterUserModelId);
						// On success it starts RemoterCollect instead of changing this adapter's
						// list in place.
						HttpUtil.sendCommonHttpRequest(context, R.string.space, null , null, GlobalParams.getRemoterDeleteChannelFavoriteHttpRequestURL(context), params, new HttpUtil.HttpRequestSuccessCallBack() {
							
							@Override
							protected void success(JSONObject response) throws Exception {
								Intent remoterCollectIntent = new Intent(context, RemoterCollect.class);
								context.startActivity(remoterCollectIntent);
							}
							
						});
					}
				});
			}

		});
		cancelBT.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		// The whole content fades in while the ll_popup panel slides up from the bottom.
		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.update_popup_menu_fade_in));
		LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

		// Window settings are applied only once; later calls just swap the content view.
		if (this.mpopupWindow == null) {
			this.mpopupWindow = new PopupWindow(context);
			this.mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The window fills the screen over a semi-transparent black background. Being
			// focusable and outside-touchable lets taps outside the content dismiss it.
			this.mpopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			this.mpopupWindow.setFocusable(true);
			this.mpopupWindow.setOutsideTouchable(true);
		}
		this.mpopupWindow.setContentView(contentView);
		// The anchor view only supplies the window to attach to; the content sits at the bottom of
		// the screen.
		this.mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		this.mpopupWindow.update();
	}
	
	/**
	 * Kept as the row view's tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView nameTV, numberTV;
		LinearLayout actionAddLL;
		RelativeLayout addBT;
	}

}
