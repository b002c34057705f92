/*
 * Row type for user_local_info, with an id key, a user id and one String column, mapped by
 * @Column.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

@Table(name = "user_local_info")
public class UserLocalInfo extends JPASupport {

	@Column(name = "id")
	@Id
	Integer id;

	/**
	 * The column name differs from the field name: the gesture lock value is stored in the
	 * gateWayId column.
	 */
	@Column(name = "gateWayId")
	String userGestureLockPassword;

	@Column(name = "user_id")
	Long userId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserGestureLockPassword() {
		return userGestureLockPassword;
	}

	public void setUserGestureLockPassword(String userGestureLockPassword) {
		this.userGestureLockPassword = userGestureLockPassword;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	
	
}
