/*
 * Holds the stored state of one player row in the bosheng_player table. Each field carries a
 * @Column name that binds it to a column, and b_id is marked @Id. The getters and setters read and
 * write the fields directly, with no checks or conversions. The class extends DeviceInfo and
 * overrides its id, serial number, activation and device type accessors, so code holding a
 * DeviceInfo reference reaches these fields through dynamic dispatch. No method here contacts a
 * device or a database; toString renders the whole state as one line.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;

@Table(name = "bosheng_player")
public class BoshengMusicPlayer extends DeviceInfo
{

    /**
     * The room name and its position are package-private fields, so other classes in this package
     * can read them without these accessors.
     */
    public String getSubPlayerRoomName() {
        return subPlayerRoomName;
    }

    public void setSubPlayerRoomName(String subPlayerRoomName) {
        this.subPlayerRoomName = subPlayerRoomName;
    }

    public Integer getSubPlayerRoomNamePosition() {
        return subPlayerRoomNamePosition;
    }

    public void setSubPlayerRoomNamePosition(Integer subPlayerRoomNamePosition) {
        this.subPlayerRoomNamePosition = subPlayerRoomNamePosition;
    }

    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The getter and setter for the serial number are overridden separately. Removing one override
     * would send that call to DeviceInfo's version, so reads and writes could touch different
     * storage.
     */
    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The activation flag is an Integer, not a boolean, and stays null until a setter stores a
     * value.
     */
    @Override
    public Integer getActived() {
        return actived;
    }

    @Override
    public void setActived(Integer actived) {
        this.actived = actived;
    }

    @Override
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

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(Integer powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public Integer getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(Integer playStatus) {
        this.playStatus = playStatus;
    }

    public Integer getPlayMode() {
        return playMode;
    }

    public void setPlayMode(Integer playMode) {
        this.playMode = playMode;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * The play position is split into two Integer fields, and no method here combines them. A
     * caller that needs one figure computes it, for example minute 3 and second 25 give 3 * 60 +
     * 25 = 205 seconds.
     */
    public Integer getSongPlayMinute() {
        return songPlayMinute;
    }

    public void setSongPlayMinute(Integer songPlayMinute) {
        this.songPlayMinute = songPlayMinute;
    }

    public Integer getSongPlaySecond() {
        return songPlaySecond;
    }

    public void setSongPlaySecond(Integer songPlaySecond) {
        this.songPlaySecond = songPlaySecond;
    }

    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * High and low voice are Long here, while the sub-player entity maps the same column names to
     * Integer, so copying between the two needs a conversion.
     */
    public Long getHighVoice() {
        return highVoice;
    }

    public void setHighVoice(Long highVoice) {
        this.highVoice = highVoice;
    }

    public Long getLowVoice() {
        return lowVoice;
    }

    public void setLowVoice(Long lowVoice) {
        this.lowVoice = lowVoice;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getEq() {
        return eq;
    }

    public void setEq(Integer eq) {
        this.eq = eq;
    }

    public Integer getMute() {
        return mute;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    public Integer getSingleMode() {
        return singleMode;
    }

    public void setSingleMode(Integer singleMode) {
        this.singleMode = singleMode;
    }

    public Integer getMainSource() {
        return mainSource;
    }

    public void setMainSource(Integer mainSource) {
        this.mainSource = mainSource;
    }

    public Integer getMainStatus() {
        return mainStatus;
    }

    public void setMainStatus(Integer mainStatus) {
        this.mainStatus = mainStatus;
    }

    public Integer getSongTotalMinute() {
        return songTotalMinute;
    }

    public void setSongTotalMinute(Integer songTotalMinute) {
        this.songTotalMinute = songTotalMinute;
    }

    public Integer getSongTotalSecond() {
        return songTotalSecond;
    }

    public void setSongTotalSecond(Integer songTotalSecond) {
        this.songTotalSecond = songTotalSecond;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public Integer getDeviceCategoryId() {
        return deviceCategoryId;
    }

    public void setDeviceCategoryId(Integer deviceCategoryId) {
        this.deviceCategoryId = deviceCategoryId;
    }

    /**
     * The device type is overridden like the id, so a DeviceInfo reference reads and writes this
     * class's deviceTypeId field.
     */
    @Override
    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    @Override
    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * Builds one bracketed line from every mapped field. A field added later appears only if it is
     * appended here by hand.
     */
    @Override
    public String toString() {
        return "BoshengMusicPlayer [id=" + id + ", deviceCategoryId=" + deviceCategoryId +
                ", model=" + model + ", subPlayerRoomName=" + subPlayerRoomName + ", subPlayerRoomNamePosition=" +
                subPlayerRoomNamePosition + ", deviceTypeId=" + deviceTypeId + ", cname=" + cname +
                ", serialNumber=" + serialNumber + ", connectIp=" + connectIp + ", connectPort=" + connectPort +
                ", source=" + source + ", powerSwitch=" + powerSwitch + ", playStatus=" + playStatus +
                ", playMode=" + playMode + ", musicName=" + musicName + ", songPlayMinute=" + songPlayMinute +
                ", songPlaySecond=" + songPlaySecond + ", updateTimestamp=" + updateTimestamp + ", actived=" + actived +
                ", highVoice=" + highVoice + ", lowVoice=" + lowVoice + ", volume=" + volume + ", eq=" + eq +
                ", mute=" + mute + ", singleMode=" + singleMode + ", mainSource=" + mainSource + ", mainStatus=" +
                mainStatus + ", songTotalMinute=" + songTotalMinute + ", songTotalSecond=" + songTotalSecond +
                ", songName=" + songName + "]";
    }


    /**
     * These field declarations follow the methods, but Java runs their initializers at
     * construction regardless of position, so the = 0 defaults are in place before any setter
     * runs.
     */
    @Column(name = "device_category_id")
    private Integer deviceCategoryId;
    @Column(name = "b_model")
    private Integer model;
    @Column(name = "sub_player_room_name")
    String subPlayerRoomName;
    @Column(name = "sub_player_room_name_position")
    Integer subPlayerRoomNamePosition;
    @Column(name = "device_type_id")
    private Integer deviceTypeId;


    @Column(name = "b_id")
    @Id
    private Integer id;

    /**
     * Mapped to b_name. It has no accessor in this class, and toString is the only method here
     * that reads it.
     */
    @Column(name = "b_name")
    private String cname;
    @Column(name = "b_serial_number")
    private String serialNumber;
    @Column(name = "connect_ip")
    private String connectIp;
    @Column(name = "connect_port")
    private Integer connectPort;
    /**
     * A new instance starts with 0 in source, power, play state, play mode, volume, eq, mute,
     * single mode, main source and status, and the song totals; the other fields start null.
     * Readers must still handle null, because any setter can store it.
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
    @Column(name = "b_song_play_minute_")
    private Integer songPlayMinute;
    @Column(name = "b_song_play_second_")
    private Integer songPlaySecond;
    @Column(name = "b_update_timestamp")
    private Long updateTimestamp;
    @Column(name = "actived")
    private Integer actived;
    @Column(name = "b_high_voice")
    private Long highVoice;
    @Column(name = "b_low_voice")
    private Long lowVoice;
    @Column(name = "b_volume_")
    private Integer volume = 0;
    @Column(name = "b_eq_")
    private Integer eq = 0;
    @Column(name = "b_mute")
    private Integer mute = 0;
    @Column(name = "b_single_mode")
    private Integer singleMode = 0;
    @Column(name = "b_main_source")
    private Integer mainSource = 0;
    @Column(name = "b_main_status")
    private Integer mainStatus = 0;
    @Column(name = "b_song_total_minute")
    private Integer songTotalMinute = 0;
    @Column(name = "b_song_total_second")
    private Integer songTotalSecond = 0;
    @Column(name = "b_song_name")
    private String songName;

    /**
     * An explicit no-argument constructor; if another constructor were declared without this one,
     * the class would lose its public no-argument form.
     */
    public BoshengMusicPlayer() {

    }


}
