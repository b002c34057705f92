/*
 * Shows a numeric keypad with six dots for a smart lock and sends the entered code to the server,
 * either to open the lock or, over several entries, to change its password. Taps on the grid go
 * through ItemClickListener, which counts digits in the static sum and calls setPoint to light
 * dots and build the code in sb and sbString. When the sixth digit arrives, setPoint calls
 * dealLock, which uses passwordAction to open the lock, check the old password, or pass the entry
 * to modifyLockPassowrd. Each server reply is handled in an HttpUtil callback that either resets
 * the entry for another try or finishes the activity.
 */
package com.pelmevia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.constant.DeviceStatusEnum;
import com.pelmevia.constant.DeviceStatusFieldEnum;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * deviceId and deviceTypeId, read by every request here, are not declared in this class and so
 * come from ChangableActivity.
 */
public class OpenLock extends ChangableActivity{
	@IocView(id = R.id.gridview_lock)
    private GridView                lockGridView;
	@IocView(id = R.id.openLockTipTV)
	private TextView                openLockTipTV;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
    @IocView(id = R.id.point1)
    private ImageView               point1;
    @IocView(id = R.id.point2)
    private ImageView               point2;
    @IocView(id = R.id.point3)
    private ImageView               point3;
    @IocView(id = R.id.point4)
    private ImageView               point4;
    @IocView(id = R.id.point5)
    private ImageView               point5;
    @IocView(id = R.id.point6)
    private ImageView               point6;
    @IocView(id = R.id.point7)
    private ImageView               point7;
    @IocView(id = R.id.point8)
    private ImageView               point8;
    @IocView(id = R.id.point9)
    private ImageView               point9;
    @IocView(id = R.id.point10)
    private ImageView               point10;
    @IocView(id = R.id.point11)
    private ImageView               point11;
    @IocView(id = R.id.point12)
    private ImageView               point12;
    
    
    
    
    @IocView(id = R.id.back)
    private ImageView        back;
    /**
     * 全局点变量
     */
    private ImageView[]           point;
    /**
     * Stages of a password change. An empty string marks a stage not yet entered, and
     * modifyLockPassowrd uses this to pick the stage to fill next.
     */
    private String oldPassword ="";
    private String newPassword ="";
    private String confirmNewPassword ="";
    public static final String		PASSWORD_ACTION="PASSWORD_ACTION";//インテントキー
    public static final int			MODIFY_PASSWORD=1;//パスワード変更
    public static final int			UNLOCK_PASSWORD=2;//ロックパスワード
    /**
     * Set only after the server accepts the old password. From then on each full entry goes
     * straight to modifyLockPassowrd.
     */
    public static final int			CHECK_OVER=3;//チェック終わり
    private int						passwordAction=UNLOCK_PASSWORD;//デフォルト
    /**
     * Static digit count shared by every instance and reset in onCreate. Values 0 to 6 count
     * entered digits. A value of 7 means a full entry is being processed, and ItemClickListener
     * ignores digit keys until a delete or a reset lowers it.
     */
    private static byte                sum=0;
    /**
     * 总数组
     */
    private String[]              texts;
    /**
     * 用户输入密码
     */
    private String                sbString;

    /**
     * Working copy of the entered code. sbString mirrors it after each change. openThisLock sends
     * sbString, while the password-change paths read sb.
     */
    private StringBuffer          sb;

    /**
     * Returned by isTopActivity. It is false while an open request runs and becomes true again
     * when that request is rejected or fails.
     */
    private boolean					isTopActivity=true;
    
    @Override
    protected DeviceController getDeviceController() {
    	// Hands the base activity the open_lock layout and the back view id, with no status-click
    	// views.
    	return new DeviceController(false, R.layout.open_lock, R.id.back,-1, new DeviceStatusClickView[]{});
    }
    
    
    @Override
    protected boolean isTopActivity() {
    	return isTopActivity;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sum is static, so a value left by an earlier instance must be cleared here, for example
        // the 6 set after a successful open.
        sum = 0;
        sb = new StringBuffer();
        Bundle bundle = getIntent().getExtras();
        // Without this extra, passwordAction stays UNLOCK_PASSWORD. MODIFY_PASSWORD also changes
        // the title and asks for the old password first.
        if(bundle.containsKey(PASSWORD_ACTION))
        	passwordAction = bundle.getInt(PASSWORD_ACTION);
        
        switch (passwordAction) {
		case MODIFY_PASSWORD:
			detectorTV.setText(R.string.modify_pwd);
			openLockTipTV.setText(R.string.input_old_pwd);
			break;
		default:
			break;
		}
        
        // Array order is entry order: after n digits, point[0] to point[n-1] are lit. Indexes 6 to
        // 11 are hidden, so a code has six digits.
        point = new ImageView[] { point1, point2, point3, point4, point5,
                point6, point7, point8, point9, point10, point11, point12 };
        for (int i = 6; i < 12; i++) {
            point[i].setVisibility(View.GONE);
        }
        int images = R.drawable.lock_yuan_selector;
        texts = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "0", "", "" };
        int size = texts.length;
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        // Twelve cells: positions 0 to 9 hold the digits 1 to 9 and then 0, position 10 is an
        // empty transparent cell, and position 11 is the delete key. ItemClickListener relies on
        // these positions.
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (i == size - 1) {
                map.put("itemImage", R.drawable.lock_yuan_back_selector);
            }else if(i == size - 2){
            	map.put("itemImage", R.drawable.transparent_bg);
            } else {
                map.put("itemImage", images);
            }
            map.put("itemText", texts[i]);
            data_list.add(map);
        }
        String[] from = { "itemImage", "itemText" };
        int[] to = { R.id.nineIV, R.id.nineTV };
        // SimpleAdapter binds itemImage to nineIV and itemText to nineTV in each nine_lock_item
        // view.
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.nine_lock_item, from, to);
        lockGridView.setAdapter(sim_adapter);
        lockGridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Redraws the dots for a new count and updates the code. text is either the digit to append or
     * "cut", which shortens sbString to count via StringUtil.cutString. Dots are lit from sum,
     * which callers have already set equal to count. Example: a fifth digit "7" gives count 5,
     * lights point[0] to point[4] and appends "7". A sixth digit makes sum 6, which is then raised
     * to 7 and triggers dealLock.
     */
    public void setPoint(byte count, String text) {

        // A count above 6 stores no digit. sum is pinned to 6 so that the check below calls
        // dealLock again.
        if (count > 6) {
            sum = 6;
        } else if (count == 0) {
        	for (byte i = 0; i < point.length; i++) {
            	point[i].setBackgroundResource(R.drawable.lock_point_off);
            }
            sb = new StringBuffer();
        } else {

            for (byte i = 0; i < point.length; i++) {
                point[i].setBackgroundResource(R.drawable.lock_point_off);
            }

            for (byte i = 0; i < sum; i++) {
                point[i].setBackgroundResource(R.drawable.lock_point_on);
            }

            if (text.equals("cut")) {
                if (count > 0) {
                    sbString = StringUtil.cutString(sbString, count);
                    sb = new StringBuffer(sbString);
                }
            } else {
                sb.append(text);
                sbString = sb.toString();
                // sb is rebuilt from sbString so that both hold the same text.
                sb = new StringBuffer(sbString);
            }
        }
        // Raising sum to 7 before dealLock blocks further digit keys while the entry is processed.
        if (sum == 6) {
            sum++;
            dealLock();
        }
    }
    
    /**
     * Clears the digit count, the dots and both copies of the code. passwordAction and the stored
     * password stages are left as they are.
     */
    private void resetPassword(){
    	 sum = 0;
         for (byte i = 0; i < point.length; i++) {
             point[i].setBackgroundResource(R.drawable.lock_point_off);
         }
         this.sb = new StringBuffer("");
         this.sbString = "";
    }
    
    /**
     * 修改锁密码
     */
    public void modifyLockPassowrd(){
    	// Each call consumes the entry in sb as the next unfilled stage: old password, then new
    	// password, then confirmation. The first two stages clear the entry and change the prompt.
    	if(oldPassword.isEmpty()){ // 最初の入力していない場合は、いまの入力は最初の入力のものとしてバインドする
    		
    		this.oldPassword = sb.toString();
             
             this.sb = new StringBuffer();
             this.sum = 0;
             this.sbString = "";
             for (byte i = 0; i < point.length; i++) {
                 point[i].setBackgroundResource(R.drawable.lock_point_off);
             }
             openLockTipTV.setText(R.string.input_new_pwd);
    	}else if(newPassword.isEmpty()){ // 2回の入力のな場合
    		newPassword = sb.toString();
             
             this.sb = new StringBuffer();
             this.sum = 0;
             this.sbString = "";
             for (byte i = 0; i < point.length; i++) {
                 point[i].setBackgroundResource(R.drawable.lock_point_off);
             }
             openLockTipTV.setText(R.string.confirm_new_pwd);
             
    	}else if(confirmNewPassword.isEmpty()){ // 3回の入力のな場合
    		confirmNewPassword = sb.toString();
    		// 2回の入力が相同とのチェック、相同じゃなかった場合、やり直す
    		if(newPassword.equals(confirmNewPassword)){
    	    	 // The change is sent only when the new password and the confirmation match,
    	    	 // carrying the old password and the confirmed new one.
    	    	 Integer successMessageId = R.string.space; // 成功メッセージ
    	    	 String url = GlobalParams.getDeviceModifySmartLockPasswordHttpRequestURL(this);
    		     Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
    		    
    		     params.put("deviceTypeId", this.deviceTypeId);
    		     params.put("deviceId", this.deviceId);
    		     params.put("smartLockOldPassword", this.oldPassword);
    		     params.put("smartLockNewPassword", this.confirmNewPassword);
    		     params.put("mobileLocale",LanguageUtil.getLocale());
    		     
    		     HttpUtil.sendCommonHttpRequest(this, successMessageId, null,url,params,new HttpUtil.HttpRequestCallBack(){
                   @Override
                    public void onSuccess(String responseText) throws Exception {
                    	JSONObject jsonObject = new JSONObject(responseText);
                    	int status = jsonObject.getInt("status");
                    	String errorMsg = jsonObject.getString("responseText");
                    	//假如密码修改失败
                    	if(status != 0){
                    		// A nonzero status shows the server's responseText and clears all
                    		// three stages, so the next entry is taken as the old password again.
                    		// passwordAction stays CHECK_OVER, so that entry goes straight to
                    		// modifyLockPassowrd without another check request.
                    		DialogUtil.showConfirmDialog(OpenLock.this,errorMsg);
                        	confirmNewPassword = "";
                        	oldPassword ="";
                            newPassword ="";
                        	sb = new StringBuffer();
                        	sum = 0;
                        	sbString ="";
                        	openLockTipTV.setText(R.string.input_old_pwd);
                        	for (byte i = 0; i < point.length; i++) {
                                point[i].setBackgroundResource(R.drawable.lock_point_off);
                            }
                    	}else{
                    		ToastUtil.showSuccessImageToast(OpenLock.this,R.string.space);
                    		OpenLock.this.finish();
                    	}
                    	
                    }
    		     });
    			
    		}else{
    			// Only the confirmation is cleared. newPassword is kept, so the next entry is
    			// compared with it again under the same confirm prompt.
    			confirmNewPassword = "";
            	sb = new StringBuffer();
            	sum = 0;
            	sbString ="";
            	ToastUtil.showToast(OpenLock.this, R.string.second_pwd_incorrect);
            	 for (byte i = 0; i < point.length; i++) {
                     point[i].setBackgroundResource(R.drawable.lock_point_off);
                 }
    		}
    		
    	}
    }

    /**
     * Runs once per full six-digit entry, when sum is 7, and chooses the action from
     * passwordAction.
     */
    public void dealLock() {// 在这里请求与psw匹配

        switch (this.passwordAction) {
		case MODIFY_PASSWORD:
			// The entry is sent as smartLockOldPassword for checking only. A zero status switches
			// to CHECK_OVER and calls modifyLockPassowrd, which stores the entry still in sb as
			// oldPassword and asks for the new one.
			String password = sb.toString();
	    	int ifClean = R.string.space;
	    	int ifSuccess = R.string.space;
	    	Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
	    	params.put("deviceId", this.deviceId);
	    	params.put("deviceTypeId", this.deviceTypeId);
	    	params.put("smartLockOldPassword", password);
	    	String url = GlobalParams.getDeviceCheckSmartLockPasswordByDeviceIdHttpRequestURL(this);
	    	HttpUtil.sendCommonHttpRequest(this, ifClean, ifSuccess, url, params, new HttpUtil.HttpRequestCallBack(){
	            @Override
	             protected void onSuccess(String responseText) throws Exception {
	                JSONObject jsonObject = new JSONObject(responseText);
	              	int status = jsonObject.getInt("status");
	              	//パスワード間違えた場合
	              	if(status != 0){
	              		// A wrong old password clears the entry but keeps MODIFY_PASSWORD, so the
	              		// next six digits are checked again.
	              		sb = new StringBuffer();
	    		        sum = 0;
	    		        sbString = "";
	    		        for (byte i = 0; i < point.length; i++) {
	    		            point[i].setBackgroundResource(R.drawable.lock_point_off);
	    		        }  
	    		        ToastUtil.showToast(OpenLock.this, R.string.old_pwd_incorrect);
	              	}else{
	              		passwordAction = CHECK_OVER;
	              		modifyLockPassowrd();
	              	}
	            }
		     });
			break;
		case UNLOCK_PASSWORD:
			openThisLock("1");
			break;
		case CHECK_OVER:
			// Once the old password has passed, later entries fill the new-password and
			// confirmation stages without a server check.
			modifyLockPassowrd();
			break;
		}
        
    }
    
    /**
     * 命令ID  1:開ける
     */
    public void openThisLock(String commandIdentification){
    	  // Sends the open command with the entered code (sbString) for this device. isTopActivity
    	  // reports false until the request is rejected or fails.
    	  isTopActivity = false;
    	  Map<String,Object> params = HttpUtil.getBaseRequestParams(this);
  	    
	      params.put("commandIdentification", commandIdentification);
	      params.put("deviceTypeId", this.deviceTypeId);
	      params.put("deviceId", this.deviceId);
	      params.put("smartLockPassword", this.sbString);
	      
		  Integer ifSuccess = R.string.space; //成功メッセージ
		  Integer ifClean = R.string.device_offline_state;// 失敗メッセージ ※接続断
		  String url = GlobalParams.getDeviceExecuteSmartLockBySecurityPasswordHttpRequestURL(this);
		  // Keypad clicks are ignored while the open request runs. After a rejection they return
		  // only when the error dialog's button is clicked; after a failed request at once.
		  lockGridView.setOnItemClickListener(null);
		  HttpUtil.sendCommonHttpRequest(this, ifSuccess, ifClean, url, params, new HttpUtil.HttpRequestCallBack() {
		  @Override
	      protected void onSuccess(String responseText) throws Exception {
			JSONObject jsonObject = new JSONObject(responseText);
		   	int status = jsonObject.getInt("status");
		   	String errorMsg = jsonObject.getString("responseText");
		   	//開く失敗の場合
		   	if(status != 0){
		   		 isTopActivity = true;
		   		 DialogUtil.showConfirmDialog(OpenLock.this,errorMsg,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lockGridView.setOnItemClickListener(new ItemClickListener());
					}
				 });
		   		 // resetPassword sets sum back to 0, so a fresh six-digit entry can start once the
		   		 // dialog gives the keypad back.
		   		 resetPassword();
		   	}else{
		   		// On success the device's first status field is recorded as DEVICE_FIRST_ON
		   		// through HelperUtil, then the activity returns result code 1 with an empty intent
		   		// and finishes.
		   		String deviceFirstStatus =  DeviceStatusFieldEnum.DEVICE_FIRST_STATUS.getStatusField();  
		        Integer deviceFirstOn = DeviceStatusEnum.DEVICE_FIRST_ON.getIdentification();
		      
		        HelperUtil.updateDeviceStatus(OpenLock.this, OpenLock.this.deviceTypeId, OpenLock.this.deviceId, deviceFirstStatus, deviceFirstOn);
				Intent intent = new Intent();  
			    OpenLock.this.setResult(1, intent);	
			    OpenLock.this.finish();
			    // sum is left at 6 after finish. The next instance clears it in onCreate.
			    sum=6;
		  }
	   }

		@Override
		protected void onFailure(Context context, String statusCode, String errorMsg, Request request,
				Response response, Exception e) throws Exception {
			super.onFailure(context, statusCode, errorMsg, request, response, e);
			// The request did not reach the lock, so the keypad is given back.
			isTopActivity = true;
			lockGridView.setOnItemClickListener(new ItemClickListener());
		}
	});
    }

    /**
     * Turns grid taps into setPoint calls. The positions follow the cell layout built in onCreate.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // The cast holds because every cell map built in onCreate is a HashMap.
            HashMap<String, Object> item = (HashMap<String, Object>) parent
                    .getItemAtPosition(position);
            String text = (String) item.get("itemText");

            // While sum is 0 to 6, each digit key adds one. At 7 only the delete key is honoured,
            // in the else branch below.
            if (sum < 7 && sum >= 0) {
                switch (position) {
                case 0:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 1:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 2:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 3:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 4:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 5:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 6:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 7:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 8:
                    sum++;
                    setPoint(sum, text);
                    break;
                case 9:
                    sum++;
                    setPoint(sum, text);
                    break;
                // The blank cell does nothing.
                case 10:
                    break;
                case 11:
                    // Delete lowers the count and cuts one digit. Example: after three digits, sum
                    // goes from 3 to 2 and setPoint cuts sbString using count 2. At 0 delete is
                    // ignored.
                    if (sum != 0) {
                        sum = (byte) Math.min(sum, 6);
                        sum--;
                        setPoint(sum, "cut");
                    }
                    break;
                default:
                    break;
                }
            }else{
            	// Deleting from a full entry clamps sum to 6 and lowers it to 5, so one digit is cut
            	// and entry resumes before the sixth digit.
            	if(position==11  && sum>0){
            		sum = (byte) Math.min(sum, 6);
            		sum--;
                    setPoint(sum, "cut");
            	}
            }
        }

    }

    
    
}
