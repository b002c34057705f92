/*
 * Maps the two-character hex codes of speaker protocol messages to enum constants, and defines
 * small event classes that carry parsed results. Each enum keeps its code string and offers a
 * static lookup. The lookup scans values() in declaration order and returns the first constant
 * whose code equals the input. When nothing matches, including null input, it falls back to NONE,
 * or to ERROR for BoshengDirStatus. The sub-speaker source lookup turns a sub code into the
 * same-named constant of the main source enum, so callers see one source type. The event classes
 * are plain holders with getters and setters and no validation.
 */
package com.pelmevia.bus.event;

/**
 * 博声App通知Event
 * 
 */
public class BoshengPlayerEvent {

	// 服务发现服务器主扬声器报文event
	public enum BoshengPlayerEventTypeEnum {

		/**
		 * NONE is declared first and also has "", so looking up "" returns NONE even though many
		 * later constants share that code.
		 */
		NONE(""),
		GET_SEARCH_FOR_PLAYERS("EF"), // 获取主扬声器名称报文
		GET_MAIN_NAME("EE"), // 用来设置主扬声器名称报文
		/**
		 * Constants with an empty code can never come back from the code lookup, because "" always
		 * resolves to NONE.
		 */
		GET_HEART_BEATEN(""), // 心跳包报文
		GET_VERSION_CHECK(""), // 版本检测报文

		// 主扬声器音量大小的获取
		GET_HIGH_VOICE(""),
		GET_LOW_VOICE(""),
		
		VOLUME_INCREASE(""),
		VOLUME_DECREASE(""),
		GET_DIR(""),
		GET_SONG_LIST(""),
		GET_MUTE_STATUS(""),
		GET_VOLUME_SOURCE_EQ(""),
		
		
		
		VOICE_SOURCE_CHOOSE(""), // 主扬声器的音量，声源选择，以及当前eq信息  刷新或者新获取
		VOICE_EQ_CHOOSE(""), // 选择主扬声器使用eq的类型
		GET_PLAYMODE_STATUS(""), // 获取当前播放模式
		GET_FM_FREQUENCY("D7"), // 获取当前 fm频率
		GET_MAIN_ALL_ON(""), // 获取当前开启的所有的主扬声器
		GET_MAIN_ALL_OFF(""), // 获取当前关闭的所有的主扬声器
		GET_MAIN_ALL_SOURCE("B3"), // 获取所有主扬声器当前扬声器的信息
		GET_USB_STATUS(""), // 获取USB的连接信息
		GET_SONG_TOTAL_TIME("F8"), // 获取当前歌曲的总时长
		GET_SONG_NAME("F1"), // 获取当前歌曲的名称
		GET_SONG_INFO(""), // 获取当前歌曲的名称、总时长、歌手、专辑
		GET_SONG_CURRENT_TIME("F5"), // 获取当前歌曲的当前时长
		GET_MAIN_CHANNEL_INFO("FC"), // 获取主扬声器声道

		
		GET_ALREADY_SET_FM_FREQUENCY(""), // 获取已经设置的fm的频率
		GET_INTERNET_TEST("CF"), // 获取网络信息
		
		GET_PLAY_LIST_DIR_LIST("F4"), // 获取播放列表的所有目录
		GET_PLAY_LIST_SONG_LIST("FB"), // 获取每个目录下的所有的歌曲的列表
		GET_SUB_OPEN_CLOSE_STATUS("CD"), // 获取子扬声器的开关状态
		GET_VOLUME_EQ_SOURCE("A3"); // 获取子扬声器的音量、声源、eq信息

		/**
		 * Codes are compared with equals, so case matters: "ef" does not match "EF".
		 */
		private final String byte2cmd;

		BoshengPlayerEventTypeEnum(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		/**
		 * 通过传递过来的byte2cmd的值拿到对应的枚举事件
		 * @param byte2cmd
		 * @return
		 */
		public static BoshengPlayerEventTypeEnum getBoshengPlayerEventTypeEnumByByte2cmd(
				String byte2cmd) {
			// This is a linear scan of values(); if two constants shared a code, the earlier one
			// would win.
			for (BoshengPlayerEventTypeEnum fe : BoshengPlayerEventTypeEnum.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengPlayerEventTypeEnum.NONE;
		}

	}

	// 所有的主扬声器声源的类型枚举
	public enum BoshengAllSouceType { 

		NONE(""),

		/**
		 * These are the main-speaker source codes; the sub-speaker enum below uses different codes
		 * for the same names.
		 */
		DVD("00"), // 00
		FM1("01"), // 01
		MP3("02"), // 02
		AUX("03"), // 03
		FM2("04"), // 04
		IPOD("05"), // 05
		NET_RADIO("06"), // 06
		CLOUD("07"); // 07

		private final String byte2cmd;

		BoshengAllSouceType(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		public static BoshengAllSouceType getBoshengPlayerSourceTypeEnumByByte2cmd(
				String byte2cmd) {
			for (BoshengAllSouceType fe : BoshengAllSouceType.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengAllSouceType.NONE;
		}

	}

	// 子音箱的声源的类型枚举
	public enum BoshengSubSouceType { 

		NONE(""),

		/**
		 * These are the sub-speaker codes; for example, FM1 is "0A" here but "01" in
		 * BoshengAllSouceType.
		 */
		DVD("06"), // 06
		FM1("0A"), // 0A
		MP3("0B"), // 0B
		AUX("0C"), // 0C
		FM2("10"), // 10
		IPOD("11"), // 11
		NET_RADIO("12"), // 12
		CLOUD("13"); // 13

		private final String byte2cmd;

		BoshengSubSouceType(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		/**
		 * Returns the main-source type: "0A" matches FM1 here, and valueOf("FM1") gives
		 * BoshengAllSouceType.FM1. This relies on each constant here having a same-named constant
		 * in BoshengAllSouceType; otherwise valueOf throws IllegalArgumentException.
		 */
		public static BoshengAllSouceType getBoshengSubSouceTypeEnumByByte2cmd(
				String byte2cmd) {
			for (BoshengSubSouceType fe : BoshengSubSouceType.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return BoshengAllSouceType.valueOf(fe.name());
				}
			}
			// An unmatched or null code gives the main enum's NONE.
			return BoshengAllSouceType.NONE;
		}

	}

	/**
	 * 主(子)扬声器EQ的类型枚举
	 * 
	 */
	public enum BoshengEQType {
		NONE(""),

		/**
		 * The declaration order differs from the code order, which affects only the order of
		 * values(), not the lookups.
		 */
		POP("01"), // 流行
		NORMAL("00"), // 普通
		SOFT("02"), // 柔音
		JAZZ("04"), // 爵士
		CLASSICAL("03"), // 古典
		ROCK("05");// 摇滚

		private final String byte2cmd;

		BoshengEQType(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		public static BoshengEQType getBoshengEQTypeEnumByByte2cmd(String byte2cmd) {
			for (BoshengEQType fe : BoshengEQType.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengEQType.NONE;
		}

	}

	/**
	 * 播放和暂停的类型枚举
	 */
	public enum BoshengPlayAndPauseType {
		NONE(""),

		PLAY("00"), // 播放
		PAUSE("01"); // 暂停

		private final String byte2cmd;

		BoshengPlayAndPauseType(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		public static BoshengPlayAndPauseType getBoshengPlayAndPauseTypeEnumByByte2cmd(
				String byte2cmd) {
			for (BoshengPlayAndPauseType fe : BoshengPlayAndPauseType.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengPlayAndPauseType.NONE;
		}

	}

	/**
	 * 播放模式的类型枚举
	 */
	public enum BoshengPlayModeType {
		NONE(""),

		ORDER_MODE("00"), 
		SINGLE_MODE("01"); 

		private final String byte2cmd;

		BoshengPlayModeType(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		public static BoshengPlayModeType getBoshengPlayModeTypeEnumByByte2cmd(
				String byte2cmd) {
			for (BoshengPlayModeType fe : BoshengPlayModeType.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengPlayModeType.NONE;
		}

	}

	/**
	 * 查看当前获取的内容是文件夹还是歌曲列表 EVENT
	 *
	 */
	public enum BoshengDirStatus {
		/**
		 * The fallback here is ERROR, with code "-1", rather than a NONE constant.
		 */
		ERROR("-1"), // 是自己用的 code

		DIR("0"), //是文件夹 
		SONG_LIST("1");// 是歌曲列表

		private final String byte2cmd;

		BoshengDirStatus(String byte2cmd) {
			this.byte2cmd = byte2cmd;
		}

		public String getByte2cmd() {
			return byte2cmd;
		}

		/**
		 * Despite its name, this returns a BoshengDirStatus, or ERROR when no code matches.
		 */
		public static BoshengDirStatus getBoshengEQTypeEnumByByte2cmd(String byte2cmd) {
			for (BoshengDirStatus fe : BoshengDirStatus.values()) {
				if (fe.getByte2cmd().equals(byte2cmd)) {
					return fe;
				}
			}
			return BoshengDirStatus.ERROR;
		}
	}

	/**
	 * 更新当前歌曲名称的event
	 */
	public static class UpdateSongNameEvent {
		String songName;
		String mainCode; // 主扬声器的Code
		String subCode; // 子扬声器的Code

		/**
		 * The parameters come in the order main code, sub code, song name, which differs from the
		 * field order.
		 */
		public UpdateSongNameEvent(String mainCode, String subCode, String songName) {
			this.songName = songName;
			this.mainCode = mainCode;
			this.subCode = subCode;
		}

		public String getSongName() {
			return songName;
		}

		public void setSongName(String songName) {
			this.songName = songName;
		}

		public String getMainCode() {
			return mainCode;
		}

		public void setMainCode(String mainCode) {
			this.mainCode = mainCode;
		}

		public String getSubCode() {
			return subCode;
		}

		public void setSubCode(String subCode) {
			this.subCode = subCode;
		}

	}

	/**
	 * 修改完毕主扬声器名称
	 */
	public static class ChangeMainNameEvent {
		boolean isSuccess;

		public ChangeMainNameEvent(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
	}

	/**
	 * 可以更新UI的event
	 * 
	 */
	public static class CanUpdateUiEvent {

	}

	/**
	 * 已经获取到最近设置的FM频率
	 * 
	 */
	public static class AlreadyGetCurrentFrequencyEvent {
		/**
		 * The -1 initializer is always replaced, since the only constructor assigns the argument.
		 */
		long frequency = -1l;

		public AlreadyGetCurrentFrequencyEvent(long frequency) {
			this.frequency = frequency;
		}

		public long getFrequency() {
			return frequency;
		}

		public void setFrequency(long frequency) {
			this.frequency = frequency;
		}
	}

	/**
	 * 已经从数据库获取到子扬声器信息
	 * 
	 */
	public static class AlreadyGetSubPlayerInfoFromDataBaseEvent {

	}

	/**
	 * 子音箱开关状态 event
	 * 
	 */
	public static class GetSubPlayerOpenAndCloseEvent {

		private String mainCode;
		private String subCode;

		private int powerSwitch;

		public String getMainCode() {
			return mainCode;
		}

		public void setMainCode(String mainCode) {
			this.mainCode = mainCode;
		}

		public String getSubCode() {
			return subCode;
		}

		public void setSubCode(String subCode) {
			this.subCode = subCode;
		}

		public int getPowerSwitch() {
			return powerSwitch;
		}

		public void setPowerSwitch(int powerSwitch) {
			this.powerSwitch = powerSwitch;
		}

		/**
		 * Leaves both codes null and powerSwitch at 0 until the setters run.
		 */
		public GetSubPlayerOpenAndCloseEvent() {

		}

		/**
		 * The third argument is stored as powerSwitch.
		 */
		public GetSubPlayerOpenAndCloseEvent(String mainCode, String subCode, int event) {
			this.mainCode = mainCode;
			this.subCode = subCode;
			this.powerSwitch = event;
		}

		/**
		 * Lists all three fields, for logging.
		 */
		@Override
		public String toString() {
			return "GetSubPlayerOpenAndCloseEvent [mainCode=" + mainCode + ", subCode=" + subCode
					+ ", powerSwitch=" + powerSwitch + "]";
		}

	}
}
