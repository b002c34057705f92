/*
 * Shows a newly created local authorization, with its password and ID taken from the intent
 * extras, and lets the user attach a user name and an optional mobile number. Submitting checks
 * that the name is non-empty and that the mobile is blank or matches isChinaPhoneLegal. It then
 * posts both, with the device ids, pwdId and the password, to the server. A status of 0 closes the
 * screen, any other status shows the server's responseText, and a failed request shows
 * request_failed. A text watcher keeps the name filtered and within mMaxLength while typing.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LocalAuthorizeSuccessActivity extends ChangableActivity {

    /**
     * Read from the password extra; displayed and sent back as smartLockAccreditPassword.
     */
    private String password;
    
    /**
     * Read from the pwdId extra; displayed in the title and sent as pwdId.
     */
    private String pwdId;
    
    @IocView(id = R.id.title_tv)
    private TextView titleTextView;
    
    @IocView(id = R.id.password_tv)
    private TextView passwordTextView;
    
    @IocView(id = R.id.mobile_et)
    private EditText mobileEditText;
    
    @IocView(id = R.id.user_name_et)
    private EditText userNameEditText;
    
    @IocView(id = R.id.submit, click = "onSubmitViewClick")
    private View submit;
    
    /**
     * Upper bound on user name length, enforced by truncation in the text watcher.
     */
    private int mMaxLength = 20;
    
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(true, R.layout.activity_local_authorize_success, R.id.back, R.id.detectorTV, R.id.device_setIV, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.device_setIV).setVisibility(View.GONE);
        password = getIntent().getStringExtra("password");
        pwdId = getIntent().getStringExtra("pwdId");
        
        // If the extra is absent the title shows (ID:null), since string concatenation prints a
        // null reference as null.
        titleTextView.setText(getResources().getString(R.string.authorization_success) + "(ID:" + pwdId + ")");
        passwordTextView.setText(password);
        
        setTextChangedListener();
    }
    
    public void onSubmitViewClick(View view) {
        if(TextUtils.isEmpty(userNameEditText.getText())) {
            ToastUtil.showToastLong(LocalAuthorizeSuccessActivity.this, R.string.user_name_tips);
                    
            return;
        }
        
        // Mobile is optional: an empty field skips the format check, while any non-empty value
        // such as 12345 must match the pattern.
        if(!TextUtils.isEmpty(mobileEditText.getText().toString()) && ! isChinaPhoneLegal(mobileEditText.getText().toString())) {
            ToastUtil.showToastLong(LocalAuthorizeSuccessActivity.this, R.string.phone_format_error);
            
            return;
        }
        
        Map<String, Object> params = HttpUtil.getBaseRequestParams(getApplicationContext());
        params.put("deviceTypeId", deviceTypeId);
        params.put("deviceId", deviceId);
        params.put("mobileLocale", LanguageUtil.getLocale());
        params.put("pwdId", pwdId);
        params.put("username", userNameEditText.getText().toString());
        params.put("smartLockAccreditPassword", password);
        params.put("mobile", mobileEditText.getText().toString());
        HttpUtil.sendCommonHttpRequest(this, R.string.space, null, null, GlobalParams.getDeviceDmartLockMCUpdateUsernameHttpRequestURL(getApplicationContext()),
                params, new HttpUtil.HttpRequestSuccessCallBack() {

                    @Override
                    protected void success(JSONObject responseJSONObject)
                            throws Exception {
                        // Only status 0 counts as success and closes the screen; any other value
                        // shows responseText and leaves the form for another try.
                        int status = responseJSONObject.getInt("status");
                        if (status == 0) {
                            LocalAuthorizeSuccessActivity.this.finish();
                        } else {
                            String responseText = responseJSONObject.getString("responseText");
                            ToastUtil.showToast(LocalAuthorizeSuccessActivity.this, responseText);
                        }
                    }

                    @Override
                    protected void onFailure(Context context, String requestURL,
                            String requestParams, Request request,
                            Response response, Exception exception) throws Exception {
                        ToastUtil.showToast(LocalAuthorizeSuccessActivity.this,
                                R.string.request_failed);
                    }
                });
    }
    
    /** 
     * 验证手机格式 
     */  
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {  
        // Accepts exactly eleven digits: a listed three-digit prefix (13x, 15x except 154, 18x
        // with the listed third digits, 170 to 178, or 147) followed by eight digits. So
        // 13800000000 matches and 15400000000 does not.
        String  regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);  
        Matcher m = p.matcher(str);  
        return m.matches();  
    }
    
    /**
     * Does nothing if the name field was not bound.
     */
    public void setTextChangedListener() {
        if(userNameEditText != null) {
            userNameEditText.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // setText re-enters onTextChanged, so the new text is applied only when it
                    // differs. The second pass finds the text unchanged and stops, which avoids
                    // endless recursion. Pasting 25 characters that the filter keeps leaves the
                    // first 20.
                    String oldText = userNameEditText.getText().toString();
                    String newText = StringUtil.stringFilter(s.toString());
                    if(newText.length() > mMaxLength) {
                        newText = newText.substring(0, mMaxLength);
                    }
                    
                    if(!oldText.equals(newText)) {
                        userNameEditText.setText(newText);
                        // Moves the cursor to the end of the replaced text so typing continues
                        // after it.
                        userNameEditText.setSelection(newText.length());
                    }
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            
            
        }
    }
}
