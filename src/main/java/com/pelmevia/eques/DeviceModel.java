/*
 * Holds the state of one device entry and round-trips it through JSON text. toJsonString writes
 * all eight fields under their own key names, and jsonToModel reads exactly those keys back, so
 * the two methods must change together. Being Serializable, the object can also travel whole, tied
 * to its fixed serialVersionUID.
 */
package com.pelmevia.eques;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceModel implements Serializable{

	/**
	 * Changing this id makes instances serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 3281734618282595560L;
	
	private boolean online = false;	// 设备是否在线
	private String bid = null;
	private String uid = null;
	private String userName = null;
	private String appKey = null;
	private int addBdyCode = 0;
	private String reqId = null;
	private JSONObject onlineDevice = null;
	
	
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public int getAddBdyCode() {
		return addBdyCode;
	}
	public void setAddBdyCode(int addBdyCode) {
		this.addBdyCode = addBdyCode;
	}
	public String getReqId() {
		return reqId;
	}
	public void setReqId(String reqId) {
		this.reqId = reqId;
	}
	public JSONObject getOnlineDevice() {
		return onlineDevice;
	}
	public void setOnlineDevice(JSONObject onlineDevice) {
		this.onlineDevice = onlineDevice;
	}

	public String toJsonString(){		
		// Fallback result: if building the JSON throws, callers get the text of an empty object
		// rather than null.
		String json = "{}";
		try{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("online", online);
			// org.json drops a key whose value is null, so a string field left at its null default
			// is missing from the output text.
			jsonobj.put("bid", bid);
			jsonobj.put("uid", uid);
			jsonobj.put("userName", userName);
			jsonobj.put("appKey", appKey);		
			jsonobj.put("addBdyCode", addBdyCode);
			jsonobj.put("reqId", reqId);
			jsonobj.put("onlineDevice",onlineDevice);
			json = jsonobj.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	
	public static DeviceModel jsonToModel(String json){		
		DeviceModel device = null;
		try{	
			// Null, empty or whitespace-only text returns null without printing anything.
			if(json == null || json.trim().length() == 0){
				return null;
			}
			JSONObject jsonobj = new JSONObject(json);		
			device = new DeviceModel();
			// Every key is read with a strict getter, so a missing key, a null value or a wrong
			// type throws. The exception is caught below and the whole result becomes null, never
			// a partly filled model. For example, text from a model whose reqId was never set has
			// no reqId key, and parsing it returns null.
			device.setOnline(jsonobj.getBoolean("online"));
			device.setBid(jsonobj.getString("bid"));
			device.setUid(jsonobj.getString("uid"));
			device.setUserName(jsonobj.getString("userName"));
			device.setAppKey(jsonobj.getString("appKey"));
			device.setAddBdyCode(jsonobj.getInt("addBdyCode"));
			device.setReqId(jsonobj.getString("reqId"));
			device.setOnlineDevice(jsonobj.getJSONObject("onlineDevice"));

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return device;
	}
}
