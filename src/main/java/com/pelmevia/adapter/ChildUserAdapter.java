/*
 * Feeds a swipe list of child user accounts, one row per ChildUserList entry. Each row shows the
 * user name with an optional comment and a right-hand delete area of fixed width. Deleting is
 * handed to the swipe list's right-click listener, which receives the row position.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.ChildUserList;
import com.pelmevia.widget.SwipeListView;

import java.util.List;

public class ChildUserAdapter extends BaseAdapter {

	List<ChildUserList> childUserList;
	Context context;
	private int mRightWidth = 0;
	private SwipeListView.IOnItemRightClickListener mListener = null;
	private LinearLayout.LayoutParams lp1;
	private LinearLayout.LayoutParams lp2;
	private Resources resources; 
	
	public ChildUserAdapter(Context context,List<ChildUserList> childUserList,
			int mRightWidth,SwipeListView.IOnItemRightClickListener mListener) {

		this.childUserList=childUserList;
		this.context = context;
		this.mRightWidth = mRightWidth;
		this.mListener = mListener;
		// Both params are built once and shared by every row: the main area fills the row, and the
		// delete area is mRightWidth wide.
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.MATCH_PARENT);
		lp2 = new LinearLayout.LayoutParams(this.mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		if (resources == null) {
			resources = context.getResources();
		}
	}


	@Override
	public int getCount() {

		return childUserList.size();
	}

	@Override
	public ChildUserList getItem(int i) {

		return childUserList.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ChildUserList childUser=childUserList.get(position);

		String userName=childUser.getUserName();
		String userComment=childUser.getUserComment();
		
		Holder holder = null;
		if (null == convertView) {

			convertView = LayoutInflater.from(context).inflate(R.layout.childuser_item, null);
			holder = new Holder();
			holder.childUserNameTV = (TextView) convertView.findViewById(R.id.childUserNameTV);
			holder.listRL = (RelativeLayout) convertView.findViewById(R.id.listRL);
			holder.listRL.setLayoutParams(lp1);
			holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);
			holder.device_deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		}
		else {
			// A recycled row may still be scrolled sideways from an earlier swipe, so its offset
			// is reset to show it closed.
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		
		// The comment is appended in parentheses only when it is non-null and non-empty: name
		// "user1" with comment "kitchen" shows "user1(kitchen)", while a null or empty comment
		// shows just "user1".
		if (null!=userComment&&!"".equals(userComment)) {
			holder.childUserNameTV.setText(userName+"("+userComment+")");
		}else {
			holder.childUserNameTV.setText(userName);
		}
		
		// The adapter removes nothing itself; when no listener was given, the tap does nothing.
		holder.device_deleteRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					mListener.onRightClick(v, position);
				}

			}
		});

		return convertView;
	}

	class Holder {

		TextView childUserNameTV;
		RelativeLayout listRL;
		RelativeLayout device_deleteRL;

	}
}
