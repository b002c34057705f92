/*
 * Turns one alarm-message JSON reply into a bean holding a method name, paging values and two
 * lists. parse reads the scalar fields through JsonUtils, then hands each element of the alarms
 * array to AlarmItem.parse and each element of the rings array to RingItem.parse. Exceptions from
 * those parsers are not caught here, so one bad element fails the whole reply.
 */
package com.pelmevia.eques.bean;

import com.pelmevia.eques.tools.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报警消息 JavaBean
 *
 */
public class AlarmInfoBean implements Serializable {
	private static final long serialVersionUID = -8617443169825401052L;
	private String method; // 消息类型
	private int offset; // 消息偏移量
	private int limit;
	private int max; // 消息最大值
	private List<AlarmItem> alarmList; // 报警消息列表
	private List<RingItem> ringList; // 门铃消息列表

	/**
	 * Because any failure throws, the caller gets either a fully built bean or no bean.
	 */
	public static AlarmInfoBean parse(JSONObject jsonObject) throws Exception {
		AlarmInfoBean alarmInfoBean = new AlarmInfoBean();
		alarmInfoBean.setMethod(JsonUtils.getString(jsonObject, "method"));
		alarmInfoBean.setOffset(JsonUtils.getInt(jsonObject, "offset"));
		alarmInfoBean.setLimit(JsonUtils.getInt(jsonObject, "limit"));
		alarmInfoBean.setMax(JsonUtils.getInt(jsonObject, "max"));

		// Items keep the array order, so list index i matches JSON array index i.
		List<AlarmItem> list = new ArrayList<>();
		JSONArray array = JsonUtils.getJsonArray(jsonObject, "alarms");
		for (int i = 0; i < array.length(); i++) {
			list.add(AlarmItem.parse(JsonUtils.getJSONObject(array, i)));//获取每个报警对象
		}
		alarmInfoBean.setAlarmList(list);

		// Ring entries are gathered the same way, after the alarm list is already set.
		List<RingItem> ringlist = new ArrayList<>();
		JSONArray array2 = JsonUtils.getJsonArray(jsonObject, "rings");
		for (int i = 0; i < array2.length(); i++) {
			ringlist.add(RingItem.parse(JsonUtils.getJSONObject(array2, i)));
		}
		alarmInfoBean.setRingList(ringlist);

		return alarmInfoBean;
	}

	/**
	 * 消息类型
	 * @return
	 */
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 消息偏移量
	 * @return
	 */
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * 消息最大值
	 * @return
	 */
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 获取报警消息列表
	 * @return
	 */
	public List<AlarmItem> getAlarmList() {
		return alarmList;
	}

	/**
	 * 报警消息列表集合
	 * @param alarmList
	 */
	public void setAlarmList(List<AlarmItem> alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * 门铃消息列表
	 * @return
	 */
	public List<RingItem> getRingList() {
		return ringList;
	}

	public void setRingList(List<RingItem> ringList) {
		this.ringList = ringList;
	}

}
