/*
 * Holds one sub-player row of the bosheng_sub_player table and also carries it between Android
 * components as a Parcelable. Fields are bound to columns through @Column, with id as the @Id, and
 * plain accessors read and write them. writeToParcel flattens 26 fields in a fixed order, the
 * Parcel constructor reads them back in the same order, and CREATOR is the entry point Android
 * uses to rebuild instances and arrays. Each write must match its read in position and type, or
 * the later fields come back shifted or fail their cast.
 */
package com.pelmevia.orm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

@Table(name = "bosheng_sub_player")
public class BoshengSubMusicPlayer extends JPASupport implements Parcelable {
    /**
     * Builds an empty instance. Fields with initializers start at 0 and the rest start null.
     */
    public BoshengSubMusicPlayer() {

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Device name, room name and room position are not written to the parcel, so a copy rebuilt
     * through CREATOR has all three null even when the source object had them set.
     */
    public String getSubPlayerDeviceName() {
        return subPlayerDeviceName;
    }

    public void setSubPlayerDeviceName(String subPlayerDeviceName) {
        this.subPlayerDeviceName = subPlayerDeviceName;
    }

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

    /**
     * Reads in exactly the order writeToParcel writes. readValue pairs with writeValue, which
     * stores a type tag and so gives back null for a null field; readString pairs with
     * writeString. Field initializers run before this body, so a defaulted field such as
     * powerSwitch ends up with the parcel's value, null included.
     */
    protected BoshengSubMusicPlayer(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        subPlayerName = in.readString();
        subPlayerId = in.readString();
        mainPlayerId = in.readString();
        // The cast throws ClassCastException if the value at this position is not an Integer,
        // which is one way a mismatched read order surfaces.
        subPlayerStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        serialNumber = in.readString();
        connectIp = in.readString();
        connectPort = (Integer) in.readValue(Integer.class.getClassLoader());
        source = (Integer) in.readValue(Integer.class.getClassLoader());
        powerSwitch = (Integer) in.readValue(Integer.class.getClassLoader());
        playStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        playMode = (Integer) in.readValue(Integer.class.getClassLoader());
        musicName = in.readString();
        songPlayMinute = (Integer) in.readValue(Integer.class.getClassLoader());
        songPlaySecond = (Integer) in.readValue(Integer.class.getClassLoader());
        // updateTimestamp travels as a Long, so changing the field's type means changing both the
        // write and this read together.
        updateTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        actived = (Integer) in.readValue(Integer.class.getClassLoader());
        // highVoice and lowVoice are Integer here, unlike the Long fields with the same column
        // names in the main player entity.
        highVoice = (Integer) in.readValue(Integer.class.getClassLoader());
        lowVoice = (Integer) in.readValue(Integer.class.getClassLoader());
        volume = (Integer) in.readValue(Integer.class.getClassLoader());
        eq = (Integer) in.readValue(Integer.class.getClassLoader());
        mute = (Integer) in.readValue(Integer.class.getClassLoader());
        singleMode = (Integer) in.readValue(Integer.class.getClassLoader());
        songTotalMinute = (Integer) in.readValue(Integer.class.getClassLoader());
        songTotalSecond = (Integer) in.readValue(Integer.class.getClassLoader());
        songName = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor, and that is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. Each line stays aligned with the matching read in the Parcel
     * constructor, from id first to songName last, so a new field must go at the same position on
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(subPlayerName);
        dest.writeString(subPlayerId);
        dest.writeString(mainPlayerId);
        dest.writeValue(subPlayerStatus);
        dest.writeString(serialNumber);
        dest.writeString(connectIp);
        dest.writeValue(connectPort);
        dest.writeValue(source);
        dest.writeValue(powerSwitch);
        dest.writeValue(playStatus);
        dest.writeValue(playMode);
        dest.writeString(musicName);
        dest.writeValue(songPlayMinute);
        dest.writeValue(songPlaySecond);
        dest.writeValue(updateTimestamp);
        dest.writeValue(actived);
        dest.writeValue(highVoice);
        dest.writeValue(lowVoice);
        dest.writeValue(volume);
        dest.writeValue(eq);
        dest.writeValue(mute);
        dest.writeValue(singleMode);
        dest.writeValue(songTotalMinute);
        dest.writeValue(songTotalSecond);
        dest.writeString(songName);
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling, and createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BoshengSubMusicPlayer> CREATOR = new Parcelable.Creator<BoshengSubMusicPlayer>() {
        @Override
        public BoshengSubMusicPlayer createFromParcel(Parcel in) {
            return new BoshengSubMusicPlayer(in);
        }

        @Override
        public BoshengSubMusicPlayer[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new BoshengSubMusicPlayer[size];
        }
    };

    /**
     * The id maps to a column named id here, not b_id as in the main player entity.
     */
    @Column(name = "id")
    @Id
    private Integer id;
    /**
     * These fields are package-private, unlike the ones below, so other classes in
     * com.pelmevia.orm.entity can reach them directly.
     */
    @Column(name = "sub_player_name")
    String subPlayerName;
    @Column(name = "sub_player_id")
    String subPlayerId;
    @Column(name = "sub_player_device_name")
    String subPlayerDeviceName;
    @Column(name = "sub_player_room_name")
    String subPlayerRoomName;
    @Column(name = "sub_player_room_name_position")
    Integer subPlayerRoomNamePosition;
    @Column(name = "main_player_id")
    String mainPlayerId;
    @Column(name = "sub_player_status")
    Integer subPlayerStatus;
    @Column(name = "b_serial_number")
    private String serialNumber;
    @Column(name = "connect_ip")
    private String connectIp;
    @Column(name = "connect_port")
    private Integer connectPort;
    /**
     * source and eq have no initializer, so they start null, whereas the main player entity starts
     * both at 0.
     */
    @Column(name = "b_source_")
    private Integer source;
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
    private Integer highVoice;
    @Column(name = "b_low_voice")
    private Integer lowVoice;
    /**
     * Volume, mute, single mode and the song totals start at 0. The parcel constructor overwrites
     * them with whatever value was written, null included.
     */
    @Column(name = "b_volume_")
    private Integer volume = 0;
    @Column(name = "b_eq_")
    private Integer eq;
    @Column(name = "b_mute")
    private Integer mute = 0;
    @Column(name = "b_single_mode")
    private Integer singleMode = 0;
    @Column(name = "b_song_total_minute")
    private Integer songTotalMinute = 0;
    @Column(name = "b_song_total_second")
    private Integer songTotalSecond = 0;
    @Column(name = "b_song_name")
    private String songName;

    public String getSubPlayerName() {
        return subPlayerName;
    }

    public void setSubPlayerName(String subPlayerName) {
        this.subPlayerName = subPlayerName;
    }

    public String getSubPlayerId() {
        return subPlayerId;
    }

    public void setSubPlayerId(String subPlayerId) {
        this.subPlayerId = subPlayerId;
    }

    public String getMainPlayerId() {
        return mainPlayerId;
    }

    public void setMainPlayerId(String mainPlayerId) {
        this.mainPlayerId = mainPlayerId;
    }

    public Integer getSubPlayerStatus() {
        return subPlayerStatus;
    }

    public void setSubPlayerStatus(Integer subPlayerStatus) {
        this.subPlayerStatus = subPlayerStatus;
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

    public Integer getActived() {
        return actived;
    }

    public void setActived(Integer actived) {
        this.actived = actived;
    }

    public Integer getHighVoice() {
        return highVoice;
    }

    public void setHighVoice(Integer highVoice) {
        this.highVoice = highVoice;
    }

    public Integer getLowVoice() {
        return lowVoice;
    }

    public void setLowVoice(Integer lowVoice) {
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

    /**
     * Lists the parceled fields in the same order as writeToParcel; device name, room name and
     * room position are not included.
     */
    @Override
    public String toString() {
        return "BoshengSubMusicPlayer [id=" + id + ", subPlayerName=" + subPlayerName + ", subPlayerId="
                + subPlayerId + ", mainPlayerId=" + mainPlayerId + ", subPlayerStatus=" + subPlayerStatus
                + ", serialNumber=" + serialNumber + ", connectIp=" + connectIp + ", connectPort=" + connectPort
                + ", source=" + source + ", powerSwitch=" + powerSwitch + ", playStatus=" + playStatus + ", playMode="
                + playMode + ", musicName=" + musicName + ", songPlayMinute=" + songPlayMinute + ", songPlaySecond="
                + songPlaySecond + ", updateTimestamp=" + updateTimestamp + ", actived=" + actived + ", highVoice="
                + highVoice + ", lowVoice=" + lowVoice + ", volume=" + volume + ", eq=" + eq + ", mute=" + mute
                + ", singleMode=" + singleMode + ", songTotalMinute=" + songTotalMinute + ", songTotalSecond="
                + songTotalSecond + ", songName=" + songName + "]";
    }
}
