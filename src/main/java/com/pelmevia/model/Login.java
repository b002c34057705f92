/*
 * Holds a status code, a child-user flag, user, mobile, gateway and remoterUserModelId ids,
 * gateway change and activation flags, a response text and a token, with accessors and a toString
 * that lists all ten fields.
 */
package com.pelmevia.model;

/**
 * 用户登陆信息。
 * 
 */
public class Login {
	
	/**
	 * status and isChildUser are primitive ints, so they read 0 when never set, while every String
	 * field reads null.
	 */
	private int status;

	private int isChildUser;
	
	private String userId;

	private String mobileId;
	
	/**
	 * 网关ID
	 */
	private String gateWayId;

	/**
	 * 远程模块ID
	 */
	private String remoterUserModelId;

	/**
	 * 是否更换网关
	 */
	private String isChangeGateWay;

	/**
	 * 网关激活状态
	 */
	private String gateWayActived;

	/**
	 * 返回字符串
	 */
	private String responseText;

	/**
	 * Token Id
	 */
	private String tokenId;
	
	public int getIsChildUser() {
		return isChildUser;
	}

	public void setIsChildUser(int isChildUser) {
		this.isChildUser = isChildUser;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getIsChangeGateWay() {
		return isChangeGateWay;
	}

	public void setIsChangeGateWay(String isChangeGateWay) {
		this.isChangeGateWay = isChangeGateWay;
	}

	/**
	 * The accessor names use a lowercase g after get and set, as written; gateWayActived is a
	 * String, not a boolean, and is not parsed here.
	 */
	public String getgateWayActived() {
		return gateWayActived;
	}

	public void setgateWayActived(String gateWayActived) {
		this.gateWayActived = gateWayActived;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getRemoterUserModelId() {
		return remoterUserModelId;
	}

	public void setRemoterUserModelId(String remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}

	public String getGateWayId() {
		return gateWayId;
	}

	public void setGateWayId(String gateWayId) {
		this.gateWayId = gateWayId;
	}

	@Override
	public String toString() {
		return "Login [status=" + status + ", isChildUser=" + isChildUser
				+ ", userId=" + userId + ", mobileId=" + mobileId
				+ ", gateWayId=" + gateWayId + ", remoterUserModelId="
				+ remoterUserModelId + ", isChangeGateWay=" + isChangeGateWay
				+ ", gateWayActived=" + gateWayActived + ", responseText="
				+ responseText + ", tokenId=" + tokenId + "]";
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	/**
	 * Sets only status, userId and mobileId; isChildUser stays 0 and the other six String fields
	 * stay null.
	 */
	public Login(int status, String userId, String mobileId) {
		super();
		this.status = status;
		this.userId = userId;
		this.mobileId = mobileId;
	}
	
	 /**
	  * Leaves every field at its default, 0 for the two ints and null for the Strings, for callers
	  * that fill it through setters.
	  */
	 public Login() {
			super();
		}

}
