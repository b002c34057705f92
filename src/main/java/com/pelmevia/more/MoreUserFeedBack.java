/*
 * Collects free-text feedback and submits it. commitBT rejects empty text, text longer than 200
 * characters and a missing network, each with its own toast, then posts the text as
 * subjectContent. On success the field is cleared and the screen closes.
 */
package com.pelmevia.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈 视图
 */
public class MoreUserFeedBack extends ChangableActivity {
	
	@IocView(id=R.id.back, click="back")
	private ImageView backIV;
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id=R.id.addIV, click="addIV")
	private ImageView addIV;
	
	@IocView(id=R.id.commitBT, click="commitBT")
	private Button commitBT;
	
	@IocView(id=R.id.idea_contentET)
	private EditText ideaContentET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.user_feedback);
		addIV.setVisibility(View.GONE);
		
	}

	@Override
	protected DeviceController getDeviceController() {
		// Uses the more_user_feedback layout with the back view id and an empty array of status
		// click views.
		return new DeviceController(false, R.layout.more_user_feedback,R.id.back, -1, new DeviceStatusClickView[0]);
	}
	
	public void commitBT(View view) {
		String content = ideaContentET.getText().toString();
		// Empty input also moves focus back into the field so the user can type.
		if(StringUtil.isEmpty(content)) {
			ToastUtil.showToast(this, R.string.feedback_content_empty);
			FocusAndEdit.show(ideaContentET);
			return;
		}
		
		// The limit counts characters: 200 are sent, 201 are refused.
		if(content.length() > 200) {
			ToastUtil.showToast(this, R.string.feedback_content_limit);
			return;
		}
		
		if(!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
			return;
		}
		
		// The base request parameters are extended with the feedback text only.
		Map<String, Object> param = HttpUtil.getBaseRequestParams(this);
		param.put("subjectContent", content);
		HttpUtil.sendCommonHttpRequest(MoreUserFeedBack.this, R.string.space,
				R.string.space, R.string.space, GlobalParams.getMoreAddUserFeedBackHttpRequestURL(this),
				param, new HttpUtil.HttpRequestSuccessCallBack() {

					@Override
					protected void success(JSONObject responseJson)
							throws Exception {
						// Cleared before finishing, so no text remains in the field.
						ideaContentET.setText("");
						MoreUserFeedBack.this.finish();
					}
				});
		
	}

}
