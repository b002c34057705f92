/*
 * A serializable record for one remote-control button: display name, id, learn-status id, user
 * button id, template button id, sort order and owning user model id. It holds no logic, only
 * fields with getters and setters, and the order is a String, so comparing orders as text puts
 * "10" before "9".
 */
package com.pelmevia.model;

import java.io.Serializable;

public class ButtonList implements Serializable{

	/**
	 * With a fixed serialVersionUID, serialized forms stay readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -2787964552850809697L;
	
	String cname;
	
	String id;
	
	String learnStatusId;
	
	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getLearnStatusId() {
		return learnStatusId;
	}

	public void setLearnStatusId(String learnStatusId) {
		this.learnStatusId = learnStatusId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public int getRemoterUserModelButtonId() {
		return remoterUserModelButtonId;
	}

	public void setRemoterUserModelButtonId(int remoterUserModelButtonId) {
		this.remoterUserModelButtonId = remoterUserModelButtonId;
	}

	/**
	 * Unlike the String ids in this class, this id is an int and the template id below is a long.
	 */
	int remoterUserModelButtonId;  //遥控器按钮id
	
	long remoterModelButtonId;    //对应模板Id(为了确定是第几个红外按钮)
	
	public long getRemoterModelButtonId() {
		return remoterModelButtonId;
	}

	public void setRemoterModelButtonId(long remoterModelButtonId) {
		this.remoterModelButtonId = remoterModelButtonId;
	}

	String order;        //排序

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	String remoterUserModelId;
	
	public String getRemoterUserModelId() {
		return remoterUserModelId;
	}

	public void setRemoterUserModelId(String remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}

	
}
