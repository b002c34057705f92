package com.pelmevia.model;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

/**
 * The logged-in user, as UserPredfsUtil saves it in the preferences; HelperUtil can also keep a
 * list of them in table "user_info". logined is the saved login state, isChildUser 1 for a child
 * account and enabled 1 for a child account that may act.
 */
@Table(name = "user_info")
public class UserInfo extends JPASupport {

	@Column(name = "user_id")
	private String userId;

	@Column(name = "user_name")
	private String userName;

	@Column(name = "mobile_id")
	private String mobileId;

	@Column(name = "password")
	private String password;

	@Column(name = "logined")
	private String logined;

	@Column(name = "device_token")
	private String deviceToken;

	@Column(name = "bind_medium")
	private String bindMedium;

	@Column(name = "mobile_locale")
	private String mobileLocale;

	@Column(name = "token_id")
	private String tokenId;

	@Column(name = "is_child_user")
	private Integer isChildUser;

	/**
	 * A primitive, so a user read from the preferences, which do not keep it, reads 0.
	 */
	@Column(name = "enabled")
	private int enabled;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogined() {
		return logined;
	}

	public void setLogined(String logined) {
		this.logined = logined;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getBindMedium() {
		return bindMedium;
	}

	public void setBindMedium(String bindMedium) {
		this.bindMedium = bindMedium;
	}

	public String getMobileLocale() {
		return mobileLocale;
	}

	public void setMobileLocale(String mobileLocale) {
		this.mobileLocale = mobileLocale;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public Integer getIsChildUser() {
		return isChildUser;
	}

	public void setIsChildUser(Integer isChildUser) {
		this.isChildUser = isChildUser;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

}
