/*
 * Feeds a popup list of air-conditioner control choices, each an AirCtrlListItemModel, for the
 * SegmentRemoteAir screen that owns it. A row is either a normal choice, with an optional icon, a
 * name and a selection mark, or a cancel row that shows only the cancel button. Tapping a normal
 * choice marks it selected, redraws the list and asks the owner to send that item's command. The
 * popup is dismissed when that request succeeds, while tapping cancel dismisses it at once.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.SegmentRemoteAir;
import com.pelmevia.model.AirCtrlListItemModel;

import java.util.List;

import org.json.JSONObject;

public class AirCtrlListAdapter extends BaseAdapter implements ListAdapter {

	private List<AirCtrlListItemModel> ctrlItemList;
	private SegmentRemoteAir mContext;
	
	public AirCtrlListAdapter(SegmentRemoteAir mContext,
			List<AirCtrlListItemModel> ctrlItemList) {
		super();
		this.mContext = mContext;
		this.ctrlItemList = ctrlItemList;
	}

	public AirCtrlListAdapter() {
	}

	@Override
	public int getCount() {
		return ctrlItemList.size();
	}

	@Override
	public AirCtrlListItemModel getItem(int i) {
		return ctrlItemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		Holder holder = null;
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(R.layout.air_ctrllist_item, null);
			holder = new Holder();
			holder.ctrllist_item_iconIV = (ImageView) view.findViewById(R.id.ctrllist_item_iconIV);
			holder.ctrllist_item_nameTV = (TextView) view.findViewById(R.id.ctrllist_item_nameTV);
			holder.selectedIconIV = (ImageView) view.findViewById(R.id.selectedIconIV);
			holder.ctrllist_cancelBT = (TextView) view.findViewById(R.id.ctrllist_cancelBT);
			holder.listRL = (RelativeLayout) view.findViewById(R.id.listRL);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		AirCtrlListItemModel model = ctrlItemList.get(i);
		final int itemId = model.getItemId();
		int itemIconResId = model.getItemIconResId();
		final boolean isCancelItem = model.isCancelItem(); // 是否是"取消"选项
		
		// The listener is reset on each bind, so the captured itemId and isCancelItem always match
		// the row's current model.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isCancelItem) { // 不是"取消"选项
					// Selection goes by item id, not position: every model whose id equals itemId
					// is marked selected and all others are cleared, so with unique ids exactly
					// one row shows the mark.
					for (AirCtrlListItemModel model : ctrlItemList) {
						if (itemId != model.getItemId()) {
							model.setSelected(false);
						} else {
							model.setSelected(true);
						}
					}
					// The redraw comes before the command is sent, so the mark moves right away;
					// the popup is dismissed only from the success callback.
					notifyDataSetChanged(); // 刷新选中列表(UI)
					mContext.sendCtrlCommand(itemId, new SegmentRemoteAir.RequestSuccessCallback() {
						
						@Override
						public void success(JSONObject responeJSON) {
							mContext.dismissCtrlListPopupWindow();
						}
					});
				} else {
					mContext.dismissCtrlListPopupWindow();
				}
				
			}
		});
		
		if (isCancelItem) { // "取消"选项
			holder.listRL.setVisibility(View.GONE);
			holder.ctrllist_cancelBT.setVisibility(View.VISIBLE);
		} else {
			holder.listRL.setVisibility(View.VISIBLE);
			holder.ctrllist_cancelBT.setVisibility(View.GONE);
		}
		// -1 marks a model with no icon; INVISIBLE rather than GONE keeps the icon's space, so the
		// name stays in the same place.
		if (-1 != itemIconResId) {
			holder.ctrllist_item_iconIV.setVisibility(View.VISIBLE);
			holder.ctrllist_item_iconIV.setImageResource(itemIconResId);
		} else {
			holder.ctrllist_item_iconIV.setVisibility(View.INVISIBLE);
		}
		holder.ctrllist_item_nameTV.setText(model.getItemDisplay());
		
		holder.selectedIconIV.setImageResource(model.isSelected() ? R.drawable.name_true : R.drawable.name_space);
		
		return view;
	}

	class Holder {
		private TextView ctrllist_cancelBT; // 取消选择
		private ImageView ctrllist_item_iconIV; // 控制列表项图标
		private TextView ctrllist_item_nameTV; // 控制列表项名称
		private RelativeLayout listRL; // 列表项通常状态页面元素布局
		private ImageView selectedIconIV; // 列表项选中图标
	}
}
