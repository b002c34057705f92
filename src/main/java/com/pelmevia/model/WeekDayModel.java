/*
 * Pairs a week-day name, fixed once by the constructor, with a selection flag that setSelected can
 * change later.
 */
package com.pelmevia.model;

public class WeekDayModel  {

	private final String weekDayName;
	private boolean isSelected;

	public WeekDayModel(String weekDayName, boolean isSelected) {
		this.weekDayName = weekDayName;
		this.isSelected = isSelected;
	}

	public String getWeekDayName() {
		return weekDayName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

}
