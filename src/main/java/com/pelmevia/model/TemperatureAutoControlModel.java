/*
 * Carries automatic temperature control settings for one remote entry: its id, whether auto
 * control is on, a minimum and maximum temperature, and a list of RemoterUserModel items, together
 * with a status string and response text. It only stores what its setters are given; nothing here
 * checks that the minimum is below the maximum or that the list is non-null.
 */
package com.pelmevia.model;

import java.util.List;

public class TemperatureAutoControlModel {
	
	private String remoterUserModelId;
	/**
	 * An int flag rather than a boolean, starting at 0.
	 */
	private int isAutoTempControl;
	private int minAutoControlTemperature;
	private int maxAutoControlTemperature;
	private List<RemoterUserModel> remoterUserModelList;
	/**
	 * A String here, unlike the int status in Response.
	 */
	private String status;
    private String responseText;
	
	

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public int getIsAutoTempControl() {
		return isAutoTempControl;
	}
	public void setIsAutoTempControl(int isAutoTempControl) {
		this.isAutoTempControl = isAutoTempControl;
	}
	public int getMinAutoControlTemperature() {
		return minAutoControlTemperature;
	}
	public void setMinAutoControlTemperature(int minAutoControlTemperature) {
		this.minAutoControlTemperature = minAutoControlTemperature;
	}
	public int getMaxAutoControlTemperature() {
		return maxAutoControlTemperature;
	}
	public void setMaxAutoControlTemperature(int maxAutoControlTemperature) {
		this.maxAutoControlTemperature = maxAutoControlTemperature;
	}
	public List<RemoterUserModel> getRemoterUserModelList() {
		return remoterUserModelList;
	}
	public void setRemoterUserModelList(List<RemoterUserModel> remoterUserModelList) {
		this.remoterUserModelList = remoterUserModelList;
	}
}
