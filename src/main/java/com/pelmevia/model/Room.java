package com.pelmevia.model;

import android.content.Context;

import com.pelmevia.SmartHome.R;
import com.pelmevia.util.SortUtil;

/**
 * One entry of the roomList reply. temperature and humidity come only for rooms with a sensor;
 * isSelected is kept by the lists that pick a room.
 */
public class Room implements Comparable<Room> {

	private Long roomId;

	private Integer roomTypeId;

	private String roomName;

	private Integer deviceQuantity;

	private String temperature;

	private String humidity;

	private Boolean isSelected = false;

	public Long getRoomId() {
		return roomId;
	}

	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}

	public Integer getRoomTypeId() {
		return roomTypeId;
	}

	public void setRoomTypeId(Integer roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public Integer getDeviceQuantity() {
		return deviceQuantity;
	}

	public void setDeviceQuantity(Integer deviceQuantity) {
		this.deviceQuantity = deviceQuantity;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * The add-room entry: roomId 0 and type 0, named by the add_room_entry string.
	 */
	public static Room getItemAdd(Context context) {
		Room item = new Room();
		item.setRoomId(0l);
		item.setRoomTypeId(0);
		item.setRoomName(context.getString(R.string.add_room_entry));
		return item;
	}

	/**
	 * Orders by SortUtil's key for roomName.
	 */
	@Override
	public int compareTo(Room another) {
		return SortUtil.getSortedString(this.roomName).compareTo(SortUtil.getSortedString(another.getRoomName()));
	}
}
