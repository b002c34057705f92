/*
 * Shows and edits the signed-in user's profile. onStart puts the saved account name in a label and
 * requests the stored profile; a zero status fills the six text fields and the sex markers, and
 * copies any loaded sex into the field the commit sends. Tapping either sex row, or calling mailLL
 * or femaleLL, changes both markers and that field together. commitBT checks the phone, email and
 * emergency phone only when they are non-empty, then posts all values and closes on success.
 * MaxTextLengthFilter caps the name field at 20 characters.
 */
package com.pelmevia.more;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.MoreSetUser;
import com.pelmevia.model.MoreSetUserInfo;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.google.gson.Gson;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户信息视图
 */
public class MoreUserInfo extends ChangableActivity {
	
	@IocView(id=R.id.back, click="back")
	private ImageView backIV;
	@IocView(id=R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id=R.id.addIV, click="addIV")
	private ImageView addIV;

	@IocView(id=R.id.user_accountTV)
	private TextView userAccountTV;
	@IocView(id=R.id.commitBT, click="commitBT")
	private Button commitBT;
	
	@IocView(id=R.id.info_nameET)
	private EditText infoNameET;
	@IocView(id=R.id.telET)
	private EditText telET;
	@IocView(id=R.id.emailET)
	private EditText emailET;
	@IocView(id=R.id.addletterET)
	private EditText addletterET;
	@IocView(id=R.id.jinji_nameET)
	private EditText jinjiNameET;
	@IocView(id=R.id.jinji_telET)
	private EditText jinjiTelET;
	
	@IocView(id=R.id.userinfo_sex_femaleLL)
	private LinearLayout sexFemaleLL;
	
	@IocView(id=R.id.userinfo_sex_maleLL)
	private LinearLayout sexMaleLL;

	@IocView(id=R.id.maleIV)
	private ImageView maleIV;
	
	@IocView(id=R.id.femaleIV)
	private ImageView femaleIV;
	// 性别：1 标识男；0 标识女性；默认为：女性；
	private String sex = "0";

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.more_userinfo,R.id.back, -1, new DeviceStatusClickView[0]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detectorTV.setText(R.string.user_info);
		// 限制姓名输入框的最大长度；
		infoNameET.setFilters(new InputFilter[] { new MaxTextLengthFilter(20) });
			
	}
	
	/**
	 * 开始加载数据
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Without a network neither the account label nor the profile is loaded, yet the sex click
		// listeners below are still attached.
		if(!NetworkUtil.checkNetWorkAvailable(this)) {
			ToastUtil.showToast(this, R.string.check_network);
		} else {
			
			String accountStr = UserPredfsUtil.getUserSharedPreferencesInfo(this).getUserName();
			userAccountTV.setText(accountStr);
			
			Map<String, Object> param = HttpUtil.getBaseRequestParams(this);
			HttpUtil.sendCommonHttpRequest(this, R.string.space, null, R.string.space,
					GlobalParams.getMoreFindUserInfoByUserIdHttpRequestURL(this), param,
					new HttpUtil.HttpRequestSuccessCallBack() {

						@Override
						protected void success(JSONObject responseJson)
								throws Exception {
							
							// The status is read first, and the parsed values are applied only
							// when it is 0.
							int status = responseJson.getInt("status");
							String jsonStr = responseJson.toString();
							MoreSetUser moreSetUser = new Gson().fromJson(jsonStr, MoreSetUser.class);
							if(status == 0) {
								MoreSetUserInfo info = moreSetUser.getInfo();
								String name = info.getName();
								// The loaded value, when there is one, is what commitBT sends
								// unless the user taps the other choice.
								String sex = info.getSex();
								if (sex != null) MoreUserInfo.this.sex = sex;
								String telPhone = info.getTelPhone();
								String email = info.getEmail();
								String emergencyContactName = info.getEmergencyContactName();
								String address = info.getAddress();
								String emergencyContactPhone = info.getEmergencyContactPhone();
								
								infoNameET.setText(name);
								telET.setText(telPhone);
								emailET.setText(email);
								addletterET.setText(address);
								jinjiNameET.setText(emergencyContactName);
								jinjiTelET.setText(emergencyContactPhone);
								
								// Markers change only for "0" or "1"; any other value leaves them
								// as the layout set them.
								if("0".equals(sex)) {
									maleIV.setBackgroundResource(R.drawable.sex_unchecked);
									femaleIV.setBackgroundResource(R.drawable.sex_checked);
								} else if("1".equals(sex)) {
									maleIV.setBackgroundResource(R.drawable.sex_checked);
									femaleIV.setBackgroundResource(R.drawable.sex_unchecked);
								}
								
							}
						}
					});
			
		}
		// Attached on each onStart, placing the same listener object on both rows again.
		sexFemaleLL.setOnClickListener(mClickListener);
		sexMaleLL.setOnClickListener(mClickListener);
	}
	
	/**
	 * Each branch updates both marker images and the sex field together, so the display and the
	 * value sent always agree.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.userinfo_sex_femaleLL:
				maleIV.setBackgroundResource(R.drawable.sex_unchecked);
				femaleIV.setBackgroundResource(R.drawable.sex_checked);
				sex = "0";
				break;
				
			case R.id.userinfo_sex_maleLL:
				maleIV.setBackgroundResource(R.drawable.sex_checked);
				femaleIV.setBackgroundResource(R.drawable.sex_unchecked);
				sex = "1";
				break;
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Sets the same state as the male branch of the click listener.
	 */
	public void mailLL(View view) {
        sex = "1";
		maleIV.setBackgroundResource(R.drawable.sex_checked);
		femaleIV.setBackgroundResource(R.drawable.sex_unchecked);
	}
	
	/**
	 * Sets the same state as the female branch of the click listener.
	 */
	public void femaleLL(View view) {
        sex = "0";
		maleIV.setBackgroundResource(R.drawable.sex_unchecked);
		femaleIV.setBackgroundResource(R.drawable.sex_checked);
	}
	
	public void commitBT(View view) {
		// All values are trimmed, so input of only spaces counts as empty and skips validation.
		String name = infoNameET.getText().toString().trim();
		String phone = telET.getText().toString().trim();
		String email = emailET.getText().toString().trim();
		String address = addletterET.getText().toString().trim();
		String emergencyContactPhone = jinjiTelET.getText().toString().trim();
		String emergencyContactName = jinjiNameET.getText().toString().trim();
		
		// Each check returns early with its own toast, so at most one message shows and nothing is
		// sent until all given values pass.
		if(!TextUtils.isEmpty(phone)) {
			if(!canMatchPhone(phone)) {
				ToastUtil.showToast(this, R.string.type_legal_phone_number);
				return;
			}
		}
		
		if(!TextUtils.isEmpty(email)) {
			if(!canMathchEmail(email)) {
				ToastUtil.showToast(this, R.string.type_legal_email_address);
				return;
			}
		}
		
		if(!TextUtils.isEmpty(emergencyContactPhone)) {
			if(!canMatchPhone(emergencyContactPhone)) {
				ToastUtil.showToast(this, R.string.type_legal_emergency_contact_number);
				return;
			}
		}
		
		Map<String, Object> param = HttpUtil.getBaseRequestParams(this);
		param.put("name", name);
		param.put("sex", sex);
		param.put("address", address);
		param.put("emergencyContactPhone", emergencyContactPhone);
		param.put("emergencyContactName", emergencyContactName);
		param.put("email", email);
		param.put("phone", phone);
		HttpUtil.sendCommonHttpRequest(this, R.string.space,
				R.string.request_failure,GlobalParams.getMoreModifyUserInfoHttpRequestURL(this),
				param, new HttpUtil.HttpRequestCallBack() {
					
					@Override
					protected void onSuccess(String response) throws Exception {
						ToastUtil.showSuccessImageToast(MoreUserInfo.this, R.string.space);
						MoreUserInfo.this.finish();
					}
		});

	}

	/**
	 * 验证 邮箱
	 * 
	 * @param str
	 * @return
	 */
	protected boolean canMathchEmail(String str) {
		// The local part is letter or digit runs, each optionally followed by one of '-', '|', '_'
		// or '.', and must end on a letter or digit; domain labels may contain one hyphenated part
		// and end with a dot; the last part has at least two letters.
		String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern emailer = Pattern.compile(regex);
		return emailer.matcher(str).matches();
	}

	/**
	 * 验证 手机号或固定电话
	 *  匹配的号码：
	 * 手机号码：
	 * 13[0-9], 15[^4,\\D], 18[0,5-9]
	 * @param str
	 * @return
	 */
	protected boolean canMatchPhone(String str) {
		Boolean str0 = false;
		try {
			// Mobile form of 11 digits; for example 13812345678 matches, while 15412345678 does
			// not, because the class after 15 excludes 4.
			String str1 = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern emailer = Pattern.compile(str1);
			str0 = emailer.matcher(str).matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!str0) {
			try {
				// Landline fallback, tried only when the mobile pattern fails: 0 plus two digits,
				// a dash and 8 digits, or 0 plus three digits, a dash and 7 or 8 digits, each with
				// an optional dash and 1 to 4 digit extension, e.g. 010-12345678 or
				// 0755-1234567-12. matches() needs the whole string, so the anchors sitting on
				// separate alternatives still allow no partial match.
				String str1 = "^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$";
				Pattern emailer = Pattern.compile(str1);
				str0 = emailer.matcher(str).matches();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An exception is only printed, so the result stays false unless a pattern matched.
		return str0;
	}
	
	class MaxTextLengthFilter implements InputFilter {
	    private int mMaxLength;

	    public MaxTextLengthFilter(int max) {
	        // Stores the given limit, so MaxTextLengthFilter(20) lets the field hold
	        // at most 20 characters.
	        mMaxLength = max;
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Room left once the replaced span is removed. With 17 characters present and nothing
	        // selected, keep is 20 - 17 = 3.
	        int keep = mMaxLength - (dest.length() - (dend - dstart));
	        int differ = end - start; // 输入字符的长度
	        // The toast shows whenever an insertion is cut short or refused; a deletion has differ
	        // 0 and shows none while keep is not negative.
	        if (keep < differ) {
				ToastUtil.showToast(MoreUserInfo.this, R.string.str_too_length);
			} 
	        // Returning "" refuses the input, null accepts it unchanged, and a subsequence keeps
	        // only what fits; with keep 3 and "abcde" pasted at start 0, keep becomes 3 and "abc"
	        // is inserted.
	        if (keep <= 0) {
	            return "";
	        } else if (keep >= end - start) {
	            return null; // keep original
	        } else {
	            keep += start; // 加上start就是结束位置
	            return source.subSequence(start, keep);
	        }
	    }
	}

}
