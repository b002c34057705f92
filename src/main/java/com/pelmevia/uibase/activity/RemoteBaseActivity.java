/*
 * An abstract type that adds nothing to ChangableActivity, so subclasses inherit that activity's
 * behavior unchanged.
 */
package com.pelmevia.uibase.activity;

public abstract class RemoteBaseActivity extends ChangableActivity
{
	
}
