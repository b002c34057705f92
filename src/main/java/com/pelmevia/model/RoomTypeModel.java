package com.pelmevia.model;

/**
 * A room type (id and name) offered in the room type grid.
 */
public class RoomTypeModel {

	private Integer id;

	private String name;

	private Boolean isSelected = false;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

}
