package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;

/**
 * An audio player found on the local network by AuxdioMusicPlayerUtil, keyed by its serial
 * number. The status fields hold the values the player last reported (source, volume, power,
 * play mode, play status and music name). Like WiseAudioPlayer, the columns are declared here,
 * since the table only maps this class's own fields. The status fields start at 0, as in
 * WiseAudioPlayer, so a player that has not answered yet reads as stopped.
 */
@Table(name = "music_player")
public class MusicPlayer extends DeviceInfo {

	@Column(name = "m_id")
	@Id
	private Integer id;
	@Column(name = "device_category_id")
	private Integer deviceCategoryId;
	@Column(name = "device_type_id")
	private Integer deviceTypeId;
	@Column(name = "device_id")
	private Long deviceId;
	@Column(name = "m_name")
	private String cname;
	@Column(name = "m_serial_number")
	private String serialNumber;
	@Column(name = "connect_ip")
	private String connectIp;
	@Column(name = "connect_port")
	private Integer connectPort;
	@Column(name = "actived")
	private Integer actived;
	@Column(name = "m_update_timestamp")
	private Long updateTimestamp;
	@Column(name = "m_source")
	private Integer source = 0;
	@Column(name = "m_volume")
	private Integer volume = 0;
	@Column(name = "m_power_switch")
	private Integer powerSwitch = 0;
	@Column(name = "m_play_mode")
	private Integer playMode = 0;
	@Column(name = "m_play_status")
	private Integer playStatus = 0;
	@Column(name = "m_music_name")
	private String musicName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getDeviceCategoryId() {
		return deviceCategoryId;
	}

	public void setDeviceCategoryId(Integer deviceCategoryId) {
		this.deviceCategoryId = deviceCategoryId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getConnectIp() {
		return connectIp;
	}

	public void setConnectIp(String connectIp) {
		this.connectIp = connectIp;
	}

	public Integer getConnectPort() {
		return connectPort;
	}

	public void setConnectPort(Integer connectPort) {
		this.connectPort = connectPort;
	}

	public Integer getActived() {
		return actived;
	}

	public void setActived(Integer actived) {
		this.actived = actived;
	}

	public Long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(Long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getVolume() {
		return volume;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	public Integer getPowerSwitch() {
		return powerSwitch;
	}

	public void setPowerSwitch(Integer powerSwitch) {
		this.powerSwitch = powerSwitch;
	}

	public Integer getPlayMode() {
		return playMode;
	}

	public void setPlayMode(Integer playMode) {
		this.playMode = playMode;
	}

	public Integer getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(Integer playStatus) {
		this.playStatus = playStatus;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

}
