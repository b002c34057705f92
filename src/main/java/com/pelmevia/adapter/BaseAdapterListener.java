/*
 * Callback contract with a single dataChanged hook, whose implementations may throw any exception.
 */
package com.pelmevia.adapter;

public interface BaseAdapterListener {

	public void dataChanged() throws Exception;
	
}
