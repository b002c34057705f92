/*
 * Lists the pictures attached to smart-lock keys in a swipeable list, one row per
 * SmartLockPicture. Each row has a thumbnail, a key-type label, a key id or user label, and a
 * name. The host SmartLockChosePicture screen provides the image-loading and user-info helpers and
 * receives row taps through showPicturePopupWindow. Taps on the right-hand delete area go to the
 * IOnItemRightClickListener with the row position.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.devices.SmartLockChosePicture;
import com.pelmevia.orm.entity.SmartLockPicture;
import com.pelmevia.smartlock.constant.SmartLockKeyTypeEnum;
import com.pelmevia.widget.SwipeListView.IOnItemRightClickListener;

import java.util.List;

public class PictureListAdapter extends BaseAdapter {
	
	/**
	 * Typed as the concrete screen rather than Context because row taps call its
	 * showPicturePopupWindow.
	 */
	private final SmartLockChosePicture mContext;
	private final List<SmartLockPicture> pictureList;
    /**
     * lp1 makes the main content fill the row. lp2 gives the delete area the rightWidth passed in
     * at full row height.
     */
    private LayoutParams lp1;
    private LayoutParams lp2;
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;
    private Resources resources;
    
	public PictureListAdapter(SmartLockChosePicture context, List<SmartLockPicture> pictureList, int rightWidth, IOnItemRightClickListener listener){
		mContext = context;
		this.pictureList = pictureList;
		this.mRightWidth = rightWidth;
		this.mListener = listener;
		lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2 = new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
		if(resources == null) {
			resources = context.getResources();
		}
	}

	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public SmartLockPicture getItem(int position) {
		return pictureList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_list_item, null);
			holder = new Holder();
			holder.pic_item_imageIV = (ImageView) convertView.findViewById(R.id.pic_item_imageIV);
			holder.pic_item_keyTypeTV = (TextView) convertView.findViewById(R.id.pic_item_keyTypeTV);
			holder.pic_item_keyId_labelTV = (TextView) convertView.findViewById(R.id.pic_item_keyId_labelTV);
			holder.pic_item_keyIdTV = (TextView) convertView.findViewById(R.id.pic_item_keyIdTV);
			holder.pic_item_cnameTV = (TextView) convertView.findViewById(R.id.pic_item_cnameTV);
			holder.listLL = (LinearLayout) convertView.findViewById(R.id.listLL);
			holder.listLL.setLayoutParams(lp1);
			holder.device_deleteRL = (RelativeLayout) convertView.findViewById(R.id.device_deleteRL);
			holder.device_deleteRL.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			// Undoes any sideways swipe left on the recycled row so that the delete area starts
			// hidden.
			convertView.scrollTo(0, 0);
			holder = (Holder) convertView.getTag();
		}
		holder.device_deleteRL.setVisibility(View.VISIBLE);
		// A new listener is made on each bind so the reported position belongs to the item now
		// shown in this recycled row.
		holder.device_deleteRL.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if (mListener != null) {
                        mListener.onRightClick(v, position);
                   }
             }
        });
		SmartLockPicture sp = pictureList.get(position);
		// Image loading is delegated to the host screen's static helper, which is given the
		// picture's file path and this row's image view.
		SmartLockChosePicture.updateImage(holder.pic_item_imageIV, sp.getPictureFilePath(), 200, 200, -1);
		holder.pic_item_cnameTV.setText(sp.getCname());
		// The key type is narrowed to a byte to look up its enum constant. Only these three cases
		// set the type, label and id texts.
		switch(SmartLockKeyTypeEnum.getSmartLockKeyTypeEnumByType(sp.getKeyType().byteValue())){
        case FINGERPRINT: {
        	holder.pic_item_keyTypeTV.setText("\u6307\u7eb9");
        	holder.pic_item_keyId_labelTV.setText("\u7f16\u53f7\uff1a");
        	holder.pic_item_keyIdTV.setText(String.valueOf(sp.getKeyId()));
            break;
        }
        case RFIDCARD: {
        	holder.pic_item_keyTypeTV.setText("RFID\u5361");
        	holder.pic_item_keyId_labelTV.setText("\u7f16\u53f7\uff1a");
        	holder.pic_item_keyIdTV.setText(String.valueOf(sp.getKeyId()));
            break;
        }
        // Remote keys show a user string built from the user name and real name instead of a
        // numeric key id.
        case REMOTE: {
        	holder.pic_item_keyTypeTV.setText("\u8fdc\u7a0b");
        	holder.pic_item_keyId_labelTV.setText("\u7528\u6237\uff1a");
        	holder.pic_item_keyIdTV.setText(SmartLockChosePicture.getUserInfo(sp.getUserName(), sp.getUserRealName()));
            break;
        }
        }
 
		// Tapping the main part of the row opens the host screen's popup for this position.
		holder.listLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mContext.showPicturePopupWindow(position);
			}
		});
		return convertView;
	}
	
	class Holder{
		private ImageView pic_item_imageIV;
		private TextView pic_item_keyTypeTV;
		private TextView pic_item_keyId_labelTV;
		private TextView pic_item_keyIdTV;
		private TextView pic_item_cnameTV;
		private LinearLayout listLL;
		private RelativeLayout device_deleteRL;
	}

}
