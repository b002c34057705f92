/*
 * Holds the user's personal details as plain text fields with getters and setters and no checks.
 * Every field starts as null until set.
 */
package com.pelmevia.model;

/**
 * The user's personal details, as the userInfo object of the find-user-info reply. sex is "1" for
 * male and "0" for female.
 */
public class MoreSetUserInfo {

	private String name;

	/**
	 * Stored as text, so a reader must compare it with "1" or "0", not with numbers.
	 */
	private String sex;

	/**
	 * Phone number and email are stored exactly as given; nothing here checks their format.
	 */
	private String telPhone;

	private String email;

	private String address;

	/**
	 * The emergency contact's name and phone are set separately; nothing here keeps one from being
	 * set without the other.
	 */
	private String emergencyContactName;

	private String emergencyContactPhone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmergencyContactName() {
		return emergencyContactName;
	}

	public void setEmergencyContactName(String emergencyContactName) {
		this.emergencyContactName = emergencyContactName;
	}

	public String getEmergencyContactPhone() {
		return emergencyContactPhone;
	}

	public void setEmergencyContactPhone(String emergencyContactPhone) {
		this.emergencyContactPhone = emergencyContactPhone;
	}

}
