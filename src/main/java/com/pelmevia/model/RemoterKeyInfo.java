/*
 * Pairs a remote key value with its display name, using public fields and no accessors.
 */
package com.pelmevia.model;

/**
 * Both fields start as null.
 */
public class RemoterKeyInfo {
	
	//遥控器键值
	public Integer remoteKey;
	
	//键值名称
	public String name;

}
