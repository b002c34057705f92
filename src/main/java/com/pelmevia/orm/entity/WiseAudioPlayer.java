package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;

/**
 * The initialisers of 0 below give a newly constructed object 0 instead of null for those columns.
 * Fields without an initialiser start as null.
 */
@Table(name = "wise_audio_player")
public class WiseAudioPlayer extends DeviceInfo {

	@Column(name = "b_id")
	@Id
	private Integer id;

	@Column(name = "device_category_id")
	private Integer deviceCategoryId;

	@Column(name = "b_model")
	private Integer model;

	/**
	 * Package access, unlike the private fields around it, so code in this package can reach it
	 * directly.
	 */
	@Column(name = "sub_player_room_name")
	String subPlayerRoomName;

	@Column(name = "sub_player_room_name_position")
	Integer subPlayerRoomNamePosition;

	@Column(name = "device_type_id")
	private Integer deviceTypeId;

	@Column(name = "b_name")
	private String cname;
	@Column(name = "b_serial_number")
	private String serialNumber;// That means MacAddress or DeviceId

	/**
	 * connectPort below is boxed, so a missing port is null. Unboxing it to int would throw
	 * NullPointerException.
	 */
	@Column(name = "connect_ip")
	private String connectIp;
	@Column(name = "connect_port")
	private Integer connectPort;

	/**
	 * The trailing underscore in b_source_ is part of the column name, as in b_volume_, b_eq_,
	 * b_song_play_minute_ and b_song_play_second_. Dropping it breaks the mapping.
	 */
	@Column(name = "b_source_")
	private Integer source = 0;
	@Column(name = "b_power_switch")
	private Integer powerSwitch = 0;
	@Column(name = "b_play_status")
	private Integer playStatus = 0;
	@Column(name = "b_play_mode")
	private Integer playMode = 0;
	@Column(name = "b_music_name")
	private String musicName;

	/**
	 * Playback position is split into minutes and seconds. For example, 3 and 25 mean 3*60+25 =
	 * 205 seconds in. Neither field has an initialiser, so both stay null until set, unlike the
	 * total fields below.
	 */
	@Column(name = "b_song_play_minute_")
	private Integer songPlayMinute;
	@Column(name = "b_song_play_second_")
	private Integer songPlaySecond;
	@Column(name = "b_update_timestamp")
	private Long updateTimestamp;
	/**
	 * actived has no initialiser, so it is null on a new object until set.
	 */
	@Column(name = "actived")
	private Integer actived;
	/**
	 * highVoice and lowVoice are Long and have no initialiser, so unlike volume and eq they are
	 * null on a new object.
	 */
	@Column(name = "b_high_voice")
	private Long highVoice;//约100 - 200
	
	@Column(name = "b_low_voice")
	private Long lowVoice;//约100 - 200
	
	@Column(name = "b_volume_")
	private Integer volume = 0;//0~15
	
	@Column(name = "b_eq_")
	private Integer eq = 0;//0~5
	
	@Column(name = "b_mute")
	private Integer mute = 0;//0:关闭 1:开启
	
	@Column(name = "b_single_mode")
	private Integer singleMode = 0;//单喇叭：0 立体声：1
	
	@Column(name = "b_main_source")
	private Integer mainSource = 0;//0为wifi；1为蓝牙（备用）
	
	@Column(name = "b_main_status")
	private Integer mainStatus = 0;//歌曲切换状态:0=正常，1=前一首完成，2=后一首完成，3=歌曲播放完成

	/**
	 * Total length uses the same minute and second split. With a total of 4 and 10 (250 s) and a
	 * position of 205 s, 45 s remain.
	 */
	@Column(name = "b_song_total_minute")
	private Integer songTotalMinute = 0;
    @Column(name = "b_song_total_second")
	private Integer songTotalSecond = 0;
    @Column(name = "b_song_name")
	private String songName;
	
	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the deviceCategoryId
	 */
	public Integer getDeviceCategoryId() {
		return deviceCategoryId;
	}

	/**
	 * @param deviceCategoryId
	 *            the deviceCategoryId to set
	 */
	public void setDeviceCategoryId(Integer deviceCategoryId) {
		this.deviceCategoryId = deviceCategoryId;
	}

	/**
	 * @return the model
	 */
	public Integer getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(Integer model) {
		this.model = model;
	}

	/**
	 * @return the subPlayerRoomName
	 */
	public String getSubPlayerRoomName() {
		return subPlayerRoomName;
	}

	/**
	 * @param subPlayerRoomName
	 *            the subPlayerRoomName to set
	 */
	public void setSubPlayerRoomName(String subPlayerRoomName) {
		this.subPlayerRoomName = subPlayerRoomName;
	}

	/**
	 * @return the subPlayerRoomNamePosition
	 */
	public Integer getSubPlayerRoomNamePosition() {
		return subPlayerRoomNamePosition;
	}

	/**
	 * @param subPlayerRoomNamePosition
	 *            the subPlayerRoomNamePosition to set
	 */
	public void setSubPlayerRoomNamePosition(Integer subPlayerRoomNamePosition) {
		this.subPlayerRoomNamePosition = subPlayerRoomNamePosition;
	}

	/**
	 * @return the deviceTypeId
	 */
	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	/**
	 * @param deviceTypeId
	 *            the deviceTypeId to set
	 */
	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	/**
	 * @return the cname
	 */
	public String getCname() {
		return cname;
	}

	/**
	 * @param cname
	 *            the cname to set
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the connectIp
	 */
	public String getConnectIp() {
		return connectIp;
	}

	/**
	 * @param connectIp
	 *            the connectIp to set
	 */
	public void setConnectIp(String connectIp) {
		this.connectIp = connectIp;
	}

	/**
	 * @return the connectPort
	 */
	public Integer getConnectPort() {
		return connectPort;
	}

	/**
	 * @param connectPort
	 *            the connectPort to set
	 */
	public void setConnectPort(Integer connectPort) {
		this.connectPort = connectPort;
	}

	/**
	 * @return the source
	 */
	public Integer getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(Integer source) {
		this.source = source;
	}

	/**
	 * @return the powerSwitch
	 */
	public Integer getPowerSwitch() {
		return powerSwitch;
	}

	/**
	 * @param powerSwitch
	 *            the powerSwitch to set
	 */
	public void setPowerSwitch(Integer powerSwitch) {
		this.powerSwitch = powerSwitch;
	}

	/**
	 * @return the playStatus
	 */
	public Integer getPlayStatus() {
		return playStatus;
	}

	/**
	 * @param playStatus
	 *            the playStatus to set
	 */
	public void setPlayStatus(Integer playStatus) {
		this.playStatus = playStatus;
	}

	/**
	 * @return the playMode
	 */
	public Integer getPlayMode() {
		return playMode;
	}

	/**
	 * @param playMode
	 *            the playMode to set
	 */
	public void setPlayMode(Integer playMode) {
		this.playMode = playMode;
	}

	/**
	 * @return the musicName
	 */
	public String getMusicName() {
		return musicName;
	}

	/**
	 * @param musicName
	 *            the musicName to set
	 */
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	/**
	 * @return the songPlayMinute
	 */
	public Integer getSongPlayMinute() {
		return songPlayMinute;
	}

	/**
	 * @param songPlayMinute
	 *            the songPlayMinute to set
	 */
	public void setSongPlayMinute(Integer songPlayMinute) {
		this.songPlayMinute = songPlayMinute;
	}

	/**
	 * @return the songPlaySecond
	 */
	public Integer getSongPlaySecond() {
		return songPlaySecond;
	}

	/**
	 * @param songPlaySecond
	 *            the songPlaySecond to set
	 */
	public void setSongPlaySecond(Integer songPlaySecond) {
		this.songPlaySecond = songPlaySecond;
	}

	/**
	 * @return the updateTimestamp
	 */
	public Long getUpdateTimestamp() {
		return updateTimestamp;
	}

	/**
	 * @param updateTimestamp
	 *            the updateTimestamp to set
	 */
	public void setUpdateTimestamp(Long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	/**
	 * @return the actived
	 */
	public Integer getActived() {
		return actived;
	}

	/**
	 * @param actived the actived to set
	 */
	public void setActived(Integer actived) {
		this.actived = actived;
	}

	/**
	 * @return the highVoice
	 */
	public Long getHighVoice() {
		return highVoice;
	}

	/**
	 * @param highVoice the highVoice to set
	 */
	public void setHighVoice(Long highVoice) {
		this.highVoice = highVoice;
	}

	/**
	 * @return the lowVoice
	 */
	public Long getLowVoice() {
		return lowVoice;
	}

	/**
	 * @param lowVoice the lowVoice to set
	 */
	public void setLowVoice(Long lowVoice) {
		this.lowVoice = lowVoice;
	}

	/**
	 * @return the volume
	 */
	public Integer getVolume() {
		return volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	/**
	 * @return the eq
	 */
	public Integer getEq() {
		return eq;
	}

	/**
	 * @param eq the eq to set
	 */
	public void setEq(Integer eq) {
		this.eq = eq;
	}

	/**
	 * @return the mute
	 */
	public Integer getMute() {
		return mute;
	}

	/**
	 * @param mute the mute to set
	 */
	public void setMute(Integer mute) {
		this.mute = mute;
	}

	/**
	 * @return the singleMode
	 */
	public Integer getSingleMode() {
		return singleMode;
	}

	/**
	 * @param singleMode the singleMode to set
	 */
	public void setSingleMode(Integer singleMode) {
		this.singleMode = singleMode;
	}

	/**
	 * @return the mainSource
	 */
	public Integer getMainSource() {
		return mainSource;
	}

	/**
	 * @param mainSource the mainSource to set
	 */
	public void setMainSource(Integer mainSource) {
		this.mainSource = mainSource;
	}

	/**
	 * @return the mainStatus
	 */
	public Integer getMainStatus() {
		return mainStatus;
	}

	/**
	 * @param mainStatus the mainStatus to set
	 */
	public void setMainStatus(Integer mainStatus) {
		this.mainStatus = mainStatus;
	}

	/**
	 * @return the songTotalMinute
	 */
	public Integer getSongTotalMinute() {
		return songTotalMinute;
	}

	/**
	 * @param songTotalMinute the songTotalMinute to set
	 */
	public void setSongTotalMinute(Integer songTotalMinute) {
		this.songTotalMinute = songTotalMinute;
	}

	/**
	 * @return the songTotalSecond
	 */
	public Integer getSongTotalSecond() {
		return songTotalSecond;
	}

	/**
	 * @param songTotalSecond the songTotalSecond to set
	 */
	public void setSongTotalSecond(Integer songTotalSecond) {
		this.songTotalSecond = songTotalSecond;
	}

	/**
	 * @return the songName
	 */
	public String getSongName() {
		return songName;
	}

	/**
	 * @param songName the songName to set
	 */
	public void setSongName(String songName) {
		this.songName = songName;
	}

	/**
	 * Lists only the fields declared in this class; fields inherited from DeviceInfo are not
	 * printed. Null fields appear as the text null. A new field shows up here only if it is added
	 * to this string.
	 */
	@Override
	public String toString() {
		return "WiseAudioPlayer [id=" + id + ", deviceCategoryId=" + deviceCategoryId + ", model=" + model + ", subPlayerRoomName=" + subPlayerRoomName
				+ ", subPlayerRoomNamePosition=" + subPlayerRoomNamePosition + ", deviceTypeId=" + deviceTypeId + ", cname=" + cname + ", serialNumber="
				+ serialNumber + ", connectIp=" + connectIp + ", connectPort=" + connectPort + ", source=" + source + ", powerSwitch=" + powerSwitch
				+ ", playStatus=" + playStatus + ", playMode=" + playMode + ", musicName=" + musicName + ", songPlayMinute=" + songPlayMinute
				+ ", songPlaySecond=" + songPlaySecond + ", updateTimestamp=" + updateTimestamp + ", actived=" + actived + ", highVoice=" + highVoice
				+ ", lowVoice=" + lowVoice + ", volume=" + volume + ", eq=" + eq + ", mute=" + mute + ", singleMode=" + singleMode + ", mainSource="
				+ mainSource + ", mainStatus=" + mainStatus + ", songTotalMinute=" + songTotalMinute + ", songTotalSecond=" + songTotalSecond + ", songName="
				+ songName + "]";
	}

	
}
