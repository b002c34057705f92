/*
 * Two filter modes for maps whose stored value equals the constant's own name, so getValue matches
 * name() unless setValue changes it for every user.
 */
package com.pelmevia.orm.constant;

/**
 * 根据条件过滤Map
 *
 */
public enum SQLFilterEnum
{
	FILTER_NOT_EMPTY_RECORDS("FILTER_NOT_EMPTY_RECORDS"), FILTER_EMPTY_RECORDS("FILTER_EMPTY_RECORDS");
	
	SQLFilterEnum(String value) {
        this.setValue(value);
    }
	
	private String value;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

}
