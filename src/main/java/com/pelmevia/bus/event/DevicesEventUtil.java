/*
 * Groups two event classes: AlarmingEvent carries a raw JSON message string, and
 * DismissAlarmingEvent is an empty marker with no payload.
 */
package com.pelmevia.bus.event;

public class DevicesEventUtil {
	// 来自服务器端的推送 长连接, 心跳指令通知uieventbus 事件
	// 报警event
	public static class AlarmingEvent {
		private String jsonMsgStr;

		public AlarmingEvent(String jsonMsgStr) {
			this.jsonMsgStr = jsonMsgStr;
		}

		public String getJsonMsgStr() {
			return jsonMsgStr;
		}

		public void setJsonMsgStr(String jsonMsgStr) {
			this.jsonMsgStr = jsonMsgStr;
		}

	}

	public static class DismissAlarmingEvent {

	}
}
