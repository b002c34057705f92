/*
 * Shows an about-us screen: onCreate sets the title and hides the commit and add controls, the
 * helper image is resized to keep its drawable's aspect ratio at the view's width, and the address
 * button opens MoreInformation.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.login.MoreInformation;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class MoreAboutUs extends ChangableActivity {
	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;

	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;

	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;

	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;

	@IocView(id=R.id.helperIV)
	private ImageView helperIV;

	@IocView(click="addressBT",id=R.id.addressBT)
	private Button addressBT;
	
	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.more_aboutus, R.id.back, -1, new DeviceStatusClickView[0]);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//动态调整图片大小
		Drawable drawable = getResources().getDrawable(R.drawable.about_us);
		float ratio = (float) helperIV.getWidth() / drawable.getMinimumWidth();
		int height = (int) (ratio * drawable.getMinimumHeight());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				height);
		helperIV.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.about_us);
		commitBT.setVisibility(View.GONE);
		addIV.setVisibility(View.GONE);
		
		init();
	}

	private void init() {
		
	
	}

	 /**
	  * Click handler named by the addressBT IocView annotation; opens MoreInformation.
	  */
	 public void addressBT(View view){
   	  startActivity(new Intent(this, MoreInformation.class));
    }
}
