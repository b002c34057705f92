/*
 * Parses the reply to an alarm-delete request into method, del_no and code, each read through
 * JsonUtils. On any exception parse prints it and throws a RuntimeException with no message or
 * cause, even though its signature also declares Exception.
 */
package com.pelmevia.eques.bean;

import com.pelmevia.eques.tools.JsonUtils;

import org.json.JSONObject;

/**
 * 删除报警信息返回结果 JavaBean
 *
 */
public class DeleteAlarmResult {
	private String method;
	private int del_no;
	private int code;

	public static DeleteAlarmResult parse(JSONObject jsonObject) throws Exception {
		try {
			DeleteAlarmResult alarmResult = new DeleteAlarmResult();
			alarmResult.setMethod(JsonUtils.getString(jsonObject, "method"));
			alarmResult.setDel_no(JsonUtils.getInt(jsonObject, "del_no"));
			alarmResult.setCode(JsonUtils.getInt(jsonObject, "code"));
			return alarmResult;
		} catch (Exception e) {
			e.printStackTrace();
			// Unchecked, so callers are not forced to handle it.
			throw new RuntimeException();
		}
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getDel_no() {
		return del_no;
	}

	public void setDel_no(int del_no) {
		this.del_no = del_no;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
