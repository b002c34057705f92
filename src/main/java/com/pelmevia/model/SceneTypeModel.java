package com.pelmevia.model;

/**
 * A scene type (id and name) offered in the scene type grid.
 */
public class SceneTypeModel implements Comparable<SceneTypeModel> {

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

	/**
	 * Ascending by id.
	 */
	@Override
	public int compareTo(SceneTypeModel another) {
		return this.id.compareTo(another.getId());
	}
}
