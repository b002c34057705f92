/*
 * Represents one alarm record taken from a JSON object: ids, a name, two long time values, an
 * integer type, a device serial and two lists of ids. parse copies the scalar fields through
 * JsonUtils, then collects each string of the fid and pvid arrays in order. Any failure inside is
 * printed and rethrown as a bare Exception with no message or cause, so a caller such as
 * AlarmInfoBean.parse learns only that this item failed.
 */
package com.pelmevia.eques.bean;

import com.pelmevia.eques.tools.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmItem {
	private String aid;//消息id
	private String bid;//设备的bid
	private String name;
	private long time;//报警时间
	private long create;//创建时间
	private int type;//报警类型
	private String alarmDevSn;
	/**
	 * Both lists are created new in parse and stored by reference. The getters return those same
	 * list objects, so a caller that changes a returned list changes this item.
	 */
	private List<String> fidList;//原图fid集合
	private List<String> pvidList;//截图pvid集合

	public static AlarmItem parse(JSONObject jsonObject) throws Exception {
		try {
			AlarmItem alarmItem = new AlarmItem();
			alarmItem.setAid(JsonUtils.getString(jsonObject, "aid"));
			alarmItem.setBid(JsonUtils.getString(jsonObject, "bid"));
			alarmItem.setName(JsonUtils.getString(jsonObject, "name"));
			alarmItem.setTime(JsonUtils.getLong(jsonObject, "time"));
			alarmItem.setCreate(JsonUtils.getLong(jsonObject, "create"));
			alarmItem.setType(JsonUtils.getInt(jsonObject, "type"));
			alarmItem.setAlarmDevSn(JsonUtils.getString(jsonObject, "alarmDevSn"));

			// Strings are added in array order; an empty fid array yields an empty list rather
			// than null.
			List<String> fidList = new ArrayList<>();
			JSONArray fidArray = JsonUtils.getJsonArray(jsonObject, "fid");
			for (int i = 0; i < fidArray.length(); i++) {
				fidList.add(JsonUtils.getString(fidArray, i));
			}
			alarmItem.setFidList(fidList);

			// The pvid list is built the same way and is independent of the fid list, so the two
			// may differ in length.
			List<String> pvidList = new ArrayList<>();
			JSONArray pvidArray = JsonUtils.getJsonArray(jsonObject, "pvid");
			for (int i = 0; i < pvidArray.length(); i++) {
				pvidList.add(JsonUtils.getString(pvidArray, i));
			}
			alarmItem.setPvidList(pvidList);

			return alarmItem;
		} catch (Exception e) {
			// The stack trace printed here is the only record of the original error, because the
			// new Exception carries no cause.
			e.printStackTrace();
			throw new Exception();
		}
	}

	/**
	 * 消息id
	 * @return
	 */
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * 设备的bid
	 * @return
	 */
	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 报警时间
	 * @return
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 创建时间
	 * @return
	 */
	public long getCreate() {
		return create;
	}

	public void setCreate(long create) {
		this.create = create;
	}

	/**
	 * 报警类型
	 * @return
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAlarmDevSn() {
		return alarmDevSn;
	}

	public void setAlarmDevSn(String alarmDevSn) {
		this.alarmDevSn = alarmDevSn;
	}

	/**
	 * 原图fid集合
	 * @return
	 */
	public List<String> getFidList() {
		return fidList;
	}

	public void setFidList(List<String> fidList) {
		this.fidList = fidList;
	}

	/**
	 * 截图pvid集合
	 * @return
	 */
	public List<String> getPvidList() {
		return pvidList;
	}

	public void setPvidList(List<String> pvidList) {
		this.pvidList = pvidList;
	}

}
