/*
 * Pairs a remote model button id with its order position, as primitive longs. It can be built
 * empty, with both values 0, or with both values given, and toString prints both.
 */
package com.pelmevia.model;

public class RemoterUserModelButtonList {

	
	/**
	 * As a primitive long, this id is 0 rather than null when it is never set.
	 */
	private long remoterModelButtonId; //遥控器键值ID
	
	private long remoterOrder; //遥控器排列顺序

	/**
	 * The no-argument constructor leaves both fields at 0, to be filled through the setters.
	 */
	public RemoterUserModelButtonList(){
		
	}
	
	public long getRemoterModelButtonId() {
		return remoterModelButtonId;
	}

	public void setRemoterModelButtonId(long remoterModelButtonId) {
		this.remoterModelButtonId = remoterModelButtonId;
	}

	public long getRemoterOrder() {
		return remoterOrder;
	}

	public void setRemoterOrder(long remoterOrder) {
		this.remoterOrder = remoterOrder;
	}
	

	/**
	 * The output has the form "RemoterUserModelButtonList [remoterModelButtonId=5,
	 * remoterOrder=2]".
	 */
	@Override
	public String toString() {
		return "RemoterUserModelButtonList [remoterModelButtonId="
				+ remoterModelButtonId + ", remoterOrder=" + remoterOrder + "]";
	}

	/**
	 * Sets both values in one step. The order of the arguments matches the order of the fields.
	 */
	public RemoterUserModelButtonList(long remoterModelButtonId,
			long remoterOrder) {
		super();
		this.remoterModelButtonId = remoterModelButtonId;
		this.remoterOrder = remoterOrder;
	}
}
