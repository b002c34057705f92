/*
 * Pairs an id string with a display name and orders entries by the name through
 * SortUtil.getSortedString.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

public class RemoterUserModels implements Comparable<RemoterUserModels>{

	String remoterUserModelId;
	public String getRemoterUserModelId() {
		return remoterUserModelId;
	}
	public void setRemoterUserModelId(String remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}
	String cname;
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	/**
	 * Builds a placeholder whose id and name are empty strings rather than null.
	 */
	public static RemoterUserModels getItemAdd() {
		RemoterUserModels item = new RemoterUserModels();
		item.setCname("");
		item.setRemoterUserModelId("");
		return item;
	}
	@Override
	public int compareTo(RemoterUserModels another) {
		int flag = 0;
		String fp = SortUtil.getSortedString(this.cname);
		String np = SortUtil.getSortedString(another.getCname());
		flag = fp.compareTo(np);
		return flag;
	}
}
