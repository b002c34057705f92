/*
 * Pairs a view id with a background resource id. Both are fixed at construction and exposed only
 * through getters.
 */
package com.pelmevia.uibase.activity;

public class ViewBackground 
{
	private final int viewId;
	
	private final int viewBackgroundResId;
	
	public ViewBackground(int viewId,int viewBackgroundResId) 
	{
		this.viewId = viewId;
		this.viewBackgroundResId = viewBackgroundResId;
	}

	public int getViewId() {
		return viewId;
	}

	public int getViewBackgroundResId() {
		return viewBackgroundResId;
	}
}
