/*
 * Holds one unlock record from a smart lock: when it was recorded, which key was used, the key
 * type and the user name, each kept as a plain string.
 */
package com.pelmevia.model;

public class SmartLockUnlockList {
  /**
   * Stored as text; nothing here parses it as a time.
   */
  private String recordTime;
  private String unLockKeyId;
  private String unLockKeyType;
  private String unLockUserName;
public String getRecordTime() {
	return recordTime;
}
public void setRecordTime(String recordTime) {
	this.recordTime = recordTime;
}
public String getUnLockKeyId() {
	return unLockKeyId;
}
public void setUnLockKeyId(String unLockKeyId) {
	this.unLockKeyId = unLockKeyId;
}
public String getUnLockKeyType() {
	return unLockKeyType;
}
public void setUnLockKeyType(String unLockKeyType) {
	this.unLockKeyType = unLockKeyType;
}
public String getUnLockUserName() {
	return unLockUserName;
}
public void setUnLockUserName(String unLockUserName) {
	this.unLockUserName = unLockUserName;
}
  
  
}
