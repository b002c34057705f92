/*
 * Holds one child-node entry (id, name, owning node and connection flag) and sorts entries so
 * connected ones come first, then by the key SortUtil.getSortedString derives from the name.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

public class MoreChildList implements Comparable<MoreChildList>{

	private String gateWayId; //子节点Mac地址
	private String cname; //子节点设备名称
	private String currentUse;//当前所属子节点
	/**
	 * Only the value 1 counts as connected in compareTo; 0, null or any other value sorts with the
	 * unconnected group.
	 */
	private Integer actived; //是否连接关联网关0未连接、1连接
	
	public String getGateWayId() {
		return gateWayId;
	}
	public void setGateWayId(String gateWayId) {
		this.gateWayId = gateWayId;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCurrentUse() {
		return currentUse;
	}
	public void setCurrentUse(String currentUse) {
		this.currentUse = currentUse;
	}
	public Integer getActived() {
		return actived;
	}
	public void setActived(Integer actived) {
		this.actived = actived;
	}
	
	/**
	 * Builds a key of "0" for actived == 1 or "1" otherwise, followed by the name's sort key, and
	 * compares the keys as strings. A connected "Zeta" ("0…") therefore precedes an unconnected
	 * "Alpha" ("1…"). Integer.valueOf(1).equals means a null flag is read as unconnected, with no
	 * unboxing error.
	 */
	@Override
	public int compareTo(MoreChildList another) {
		//把连接在线的搞在前面
		String totalStr = (Integer.valueOf(1).equals(this.actived) ? "0" : "1")+SortUtil.getSortedString(this.cname);
		String anotherTotalStr = (Integer.valueOf(1).equals(another.getActived()) ? "0" : "1")+SortUtil.getSortedString(another.getCname());
		return totalStr.compareTo(anotherTotalStr);
	}
}
