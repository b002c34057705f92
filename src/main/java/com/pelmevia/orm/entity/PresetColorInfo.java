/*
 * Maps one row of table preset_color_info. A device's presets are told apart by the pair
 * presetType and presetIndex, and the class only carries the values through plain accessors.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

/**
 * A preset colour of a colour light: slot presetIndex (1 to 5) of presetType for one device, with
 * the colour and the point picked on the colour wheel.
 */
@Table(name = "preset_color_info")
public class PresetColorInfo extends JPASupport {

	@Column(name = "id")
	@Id
	private Integer id;
	@Column(name = "device_id")
	private Long deviceId;
	@Column(name = "preset_type")
	private Integer presetType;
	/**
	 * The setter takes any Integer, so keeping the 1 to 5 range rests with the callers.
	 */
	@Column(name = "preset_index")
	private Integer presetIndex;
	@Column(name = "point_color")
	private Integer pointColor;
	/**
	 * Stored beside pointColor, so both the colour and the spot on the wheel it came from are
	 * kept.
	 */
	@Column(name = "point_x")
	private Float pointX;
	@Column(name = "point_y")
	private Float pointY;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getPresetType() {
		return presetType;
	}

	public void setPresetType(Integer presetType) {
		this.presetType = presetType;
	}

	public Integer getPresetIndex() {
		return presetIndex;
	}

	public void setPresetIndex(Integer presetIndex) {
		this.presetIndex = presetIndex;
	}

	public Integer getPointColor() {
		return pointColor;
	}

	public void setPointColor(Integer pointColor) {
		this.pointColor = pointColor;
	}

	public Float getPointX() {
		return pointX;
	}

	public void setPointX(Float pointX) {
		this.pointX = pointX;
	}

	public Float getPointY() {
		return pointY;
	}

	public void setPointY(Float pointY) {
		this.pointY = pointY;
	}

}
