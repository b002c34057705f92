/*
 * Maps one row of table smart_lock_picture, linking one lock key to an image path. Which fields
 * identify the key depends on keyType, and the class carries them only through plain accessors.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

/**
 * A picture chosen for one key of a smart lock, shown when that key opens the lock. Fingerprint
 * and RFID card keys are matched by keyId, remote keys by userId and userName.
 */
@Table(name = "smart_lock_picture")
public class SmartLockPicture extends JPASupport {

	@Column(name = "id")
	@Id
	private Integer id;
	/**
	 * Kept with deviceId, so a row names both the lock and its type.
	 */
	@Column(name = "device_type_id")
	private Integer deviceTypeId;
	@Column(name = "device_id")
	private Long deviceId;
	/**
	 * Decides whether keyId or the pair userId and userName identifies the key.
	 */
	@Column(name = "key_type")
	private Integer keyType;
	/**
	 * Text, not a number, so ids compare as strings.
	 */
	@Column(name = "key_id")
	private String keyId;
	@Column(name = "user_id")
	private Long userId;
	@Column(name = "user_name")
	private String userName;
	@Column(name = "user_real_name")
	private String userRealName;
	@Column(name = "cname")
	private String cname;
	/**
	 * A path to an image file; the row holds the path, not the picture's bytes.
	 */
	@Column(name = "picture_file_path")
	private String pictureFilePath;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public void setKeyType(Integer keyType) {
		this.keyType = keyType;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getPictureFilePath() {
		return pictureFilePath;
	}

	public void setPictureFilePath(String pictureFilePath) {
		this.pictureFilePath = pictureFilePath;
	}

}
