/*
 * Pairs a status string with a MoreSetUserInfo, which is read and written through getInfo and
 * setInfo.
 */
package com.pelmevia.model;

public class MoreSetUser {

	private String status;
	
	private MoreSetUserInfo userInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MoreSetUserInfo getInfo() {
		return userInfo;
	}

	public void setInfo(MoreSetUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}
