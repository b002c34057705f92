package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

/**
 * One entry of the childUserList reply: a child account of the logged-in user.
 */
public class ChildUserList implements Comparable<ChildUserList> {

	private String userId;

	private String userName;

	private String userComment;

	/**
	 * 1 enabled, 0 disabled, -1 unset. A primitive, so it travels as an int extra.
	 */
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

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	/**
	 * Orders by SortUtil's key for userName.
	 */
	@Override
	public int compareTo(ChildUserList another) {
		return SortUtil.getSortedString(this.userName).compareTo(SortUtil.getSortedString(another.getUserName()));
	}
}
