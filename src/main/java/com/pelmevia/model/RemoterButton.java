/*
 * Describes one button on a user's remote model: its own ids, the model and model-button ids it
 * links to, its position, its button code, its learning status and its display name. It is a
 * Serializable data holder without logic.
 */
package com.pelmevia.model;

import java.io.Serializable;

public class RemoterButton implements Serializable {
	
    /**
     * The fixed serialVersionUID keeps older serialized buttons readable after compatible changes.
     */
    private static final long serialVersionUID = -2787964552850809697L;
    
    /**
     * id is a separate field from remoterUserModelButtonId, and both are Strings that are set
     * independently.
     */
    private String id;
	
	private String remoterUserModelButtonId;
	
	private String remoterUserModelId;
	
	private String remoterModelButtonId;
	
	/**
	 * remoterOrder is the only numeric field. It is an Integer, so it is null until set and needs
	 * a null check before unboxing.
	 */
	private Integer remoterOrder;
	
	private String remoterModelButtonCode;
	
	/**
	 * The learning status is kept as a String id, and its values are not checked here.
	 */
	private String learnStatusId;

	private String cname;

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

	public String getRemoterUserModelButtonId() {
		return remoterUserModelButtonId;
	}

	public void setRemoterUserModelButtonId(String remoterUserModelButtonId) {
		this.remoterUserModelButtonId = remoterUserModelButtonId;
	}

	public String getRemoterModelButtonId() {
		return remoterModelButtonId;
	}

	public void setRemoterModelButtonId(String remoterModelButtonId) {
		this.remoterModelButtonId = remoterModelButtonId;
	}

	public Integer getRemoterOrder() {
		return remoterOrder;
	}

	public void setRemoterOrder(Integer remoterOrder) {
		this.remoterOrder = remoterOrder;
	}

	public String getRemoterUserModelId() {
		return remoterUserModelId;
	}

	public void setRemoterUserModelId(String remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}

	public String getRemoterModelButtonCode() {
		return remoterModelButtonCode;
	}

	public void setRemoterModelButtonCode(String remoterModelButtonCode) {
		this.remoterModelButtonCode = remoterModelButtonCode;
	}
	
}
