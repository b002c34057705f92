/*
 * Holds one remote-control entry: its ids, name, type, brand and code values, plus the last device
 * state set on it (degree, mode, power, wind direction and level, channel, volume). Besides plain
 * accessors, three getters derive a value from index fields that the matching setters keep
 * aligned: setting mode, wind direction or wind level moves modelIndex, flowIndex or speedIndex to
 * the slot holding that value. When optionMode is 9, 6 or 11, each call to getModelMode,
 * getWindDirection or getWindLevel first advances its index by one, wrapping to the start, so
 * repeated calls step further. Entries sort by name through SortUtil.
 */
package com.pelmevia.model;

import com.pelmevia.socket.FieldMap;
import com.pelmevia.util.SortUtil;

import java.io.Serializable;

public class RemoterUserModelList implements Comparable<RemoterUserModelList>,Serializable{

	@FieldMap("remoteId")
	private Integer remoterModelId;
	private Long remoterUserModelId;
	
	@FieldMap("remoteName")
	private String remoterUserModelName;
	@FieldMap("remoteType")
	private Integer remoterTypeId;
	private Long associateDeviceId;
	private Integer remoteBrand=0;
	private Integer remoteCode=0;
	private Integer remoterCode=0;
	private String remoteCodeStr="";
	private Integer isLearning=0;
	private byte remoterUserModelDegree;
	private int remoterUserModelMode;
	private int remoterUserModelIsOpen;
	private int remoterUserModelWindDirection;
	private int remoterUserModelWindLevel;
	
	private int remoterUserModelChannel;
	private int remoterUserModelVolume;
	private int remoterBrandId;
	private int remoterSearchSuccess;
	/**
	 * Value tables that modelIndex, flowIndex and speedIndex point into; the derived getters
	 * return the entry at the current index, so each index must stay within its array's length.
	 */
	private int[] models={0,1,2,3,4};
	private int[] speeds={0,1,2,3};
	private int[] flows={1,2,3,4,5};
	
	int modelIndex;
	int speedIndex;
	private int flowIndex;
	/**
	 * -1 means the wind direction comes from flows[flowIndex]; 0 means auto, and getWindDirection
	 * then returns 0 instead.
	 */
	private int autoFlow=-1;
	
	/**
	 * Selects which derived getter cycles its value: 9 for mode, 6 and 7 for wind direction, 11
	 * for wind level; the initial -1 matches none, so the getters only read.
	 */
	private int optionMode=-1;
	
	
	public int getOptionMode() {
		return optionMode;
	}
	public void setOptionMode(int optionMode) {
		this.optionMode = optionMode;
	}
	
	public String getRemoteCodeStr() {
		return remoteCodeStr;
	}
	public void setRemoteCodeStr(String remoteCodeStr) {
		this.remoteCodeStr = remoteCodeStr;
	}
	public Integer getRemoteBrand() {
		return remoteBrand;
	}
	public void setRemoteBrand(Integer remoteBrand) {
		this.remoteBrand = remoteBrand;
	}
	public Integer getRemoteCode() {
		return remoteCode;
	}
	public void setRemoteCode(Integer remoteCode) {
		this.remoteCode = remoteCode;
	}
	/**
	 * Returns a new entry carrying only the field defaults; no id or name is set.
	 */
	public static RemoterUserModelList getItemAdd(){
		RemoterUserModelList item = new RemoterUserModelList();
		return item;
	}
	@Override
	public String toString() {
		return "RemoterUserModelList [remoterModelId=" + remoterModelId
				+ ", remoterUserModelId=" + remoterUserModelId
				+ ", remoterTypeId=" + remoterTypeId + "]";
	}
	public Integer getRemoterModelId() {
		return remoterModelId;
	}
	public void setRemoterModelId(Integer remoterModelId) {
		this.remoterModelId = remoterModelId;
	}
	
	public String getRemoterUserModelName() {
		return remoterUserModelName;
	}
	public void setRemoterUserModelName(String remoterUserModelName) {
		this.remoterUserModelName = remoterUserModelName;
	}
	public Long getRemoterUserModelId() {
		return remoterUserModelId;
	}
	public void setRemoterUserModelId(Long remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}
	public Integer getRemoterTypeId() {
		return remoterTypeId;
	}
	public void setRemoterTypeId(Integer remoterTypeId) {
		this.remoterTypeId = remoterTypeId;
	}
	public Long getAssociateDeviceId() {
		return associateDeviceId;
	}
	public void setAssociateDeviceId(Long associateDeviceId) {
		this.associateDeviceId = associateDeviceId;
	}
	/**
	 * Orders by the strings SortUtil.getSortedString yields for the two names; how a null name
	 * behaves depends on that method.
	 */
	@Override
	public int compareTo(RemoterUserModelList another) {
		int flag=0;
		String fp=SortUtil.getSortedString(this.remoterUserModelName);
		String np=SortUtil.getSortedString(another.getRemoterUserModelName());
		flag=fp.compareTo(np);
		return flag;
	}
	public Integer getIsLearning() {
		return isLearning;
	}
	public void setIsLearning(Integer isLearning) {
		this.isLearning = isLearning;
	}
	public byte getRemoterUserModelDegree() {
		return remoterUserModelDegree;
	}
	public void setRemoterUserModelDegree(byte remoterUserModelDegree) {
		this.remoterUserModelDegree = remoterUserModelDegree;
	}
	public int getRemoterUserModelMode() {
		return remoterUserModelMode;
	}
	/**
	 * Returns the mode at modelIndex, advancing first when optionMode is 9: with modelIndex at 4
	 * the call wraps it to 0 and returns 0, while 2 becomes 3. The advanced value is not written
	 * back to remoterUserModelMode, so getRemoterUserModelMode still returns the last set mode.
	 */
	public int getModelMode() {
		if(optionMode==9) {
			if(modelIndex<models.length-1) {
				modelIndex++;
			}else {
				modelIndex=0;
			}
		}
		return models[modelIndex];
	}
	/**
	 * Points modelIndex at the slot whose value equals the new mode; a value outside 0..4 leaves
	 * modelIndex where it was while the raw field still changes.
	 */
	public void setRemoterUserModelMode(int remoterUserModelMode) {
		this.remoterUserModelMode = remoterUserModelMode;
		for(int i=0;i<models.length;i++) {
			if(remoterUserModelMode==models[i]) {
				modelIndex=i;
			}
		}
	}
	public int getRemoterUserModelIsOpen() {
		return remoterUserModelIsOpen;
	}
	public void setRemoterUserModelIsOpen(int remoterUserModelIsOpen) {
		this.remoterUserModelIsOpen = remoterUserModelIsOpen;
	}
	public int getRemoterUserModelWindDirection() {
		return remoterUserModelWindDirection;
	}
	/**
	 * With optionMode 6, steps flowIndex through flows and leaves auto: from index 4 (value 5) it
	 * wraps to index 0 and returns 1. With optionMode 7, turns auto on and returns 0 without
	 * moving flowIndex. In any other mode it returns flows[flowIndex], unless an earlier call or
	 * the setter left auto on, in which case it returns 0.
	 */
	public int getWindDirection() {
		
		if(optionMode==6) {
			if(flowIndex<flows.length-1) {
				flowIndex++;
			}else {
				flowIndex=0;
			}
			autoFlow=-1;
		}else if (optionMode==7) {
			autoFlow=0;
			return autoFlow;
		}
		int flow=flows[flowIndex];
		if(autoFlow==-1) {
			return flow;
		}
		return autoFlow;
	}
	public void setRemoterUserModelWindDirection(int remoterUserModelWindDirection) {
		this.remoterUserModelWindDirection = remoterUserModelWindDirection;
		// A value in 1..5 moves flowIndex and clears auto. Any other value,
		// such as 0, switches to auto.
		for(int i=0;i<flows.length;i++) {
			if(remoterUserModelWindDirection==flows[i]) {
				flowIndex=i;
				autoFlow=-1;
				return;
			}
		}
		autoFlow=0;
	}
	public int getRemoterUserModelWindLevel() {
		return remoterUserModelWindLevel;
	}
	/**
	 * Returns the speed at speedIndex, first stepping it when optionMode is 11: 0, 1, 2, 3, then
	 * back to 0. Like the mode getter, it never updates remoterUserModelWindLevel.
	 */
	public int getWindLevel() {
		if(optionMode==11) {
			if(speedIndex<speeds.length-1) {
				speedIndex++;
			}else {
				speedIndex=0;
			}
		}
		return speeds[speedIndex];
	}
	/**
	 * Aligns speedIndex with the new level; a level outside 0..3 leaves speedIndex unchanged.
	 */
	public void setRemoterUserModelWindLevel(int remoterUserModelWindLevel) {
		this.remoterUserModelWindLevel = remoterUserModelWindLevel;
		for(int i=0;i<speeds.length;i++) {
			if(remoterUserModelWindLevel==speeds[i]) {
				speedIndex=i;
				return;
			}
		}
	}
	public int getRemoterUserModelChannel() {
		return remoterUserModelChannel;
	}
	public void setRemoterUserModelChannel(int remoterUserModelChannel) {
		this.remoterUserModelChannel = remoterUserModelChannel;
	}
	public int getRemoterUserModelVolume() {
		return remoterUserModelVolume;
	}
	public void setRemoterUserModelVolume(int remoterUserModelVolume) {
		this.remoterUserModelVolume = remoterUserModelVolume;
	}
	public int getRemoterBrandId() {
		return remoterBrandId;
	}
	public void setRemoterBrandId(int remoterBrandId) {
		this.remoterBrandId = remoterBrandId;
	}
	public int getRemoterSearchSuccess() {
		return remoterSearchSuccess;
	}
	public void setRemoterSearchSuccess(int remoterSearchSuccess) {
		this.remoterSearchSuccess = remoterSearchSuccess;
	}
	public Integer getRemoterCode() {
		return remoterCode;
	}
	public void setRemoterCode(Integer remoterCode) {
		this.remoterCode = remoterCode;
	}
}
