/*
 * Maps one song entry of the bosheng_song_list table: id is the @Id column and every other field
 * binds to a column through @Column. The accessors copy values in and out unchanged. dirId and
 * songNameId are kept as strings, and serialNumber is a plain string column with no typed link to
 * another entity in this class.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

@Table(name = "bosheng_song_list")
public class BoshengSongList extends JPASupport {
    @Id
    @Column(name = "id")
    private Integer id;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    @Column(name = "song_name")
    private String songName;
    @Column(name = "dir_id")
    private String dirId;
    @Column(name = "song_name_id")
    private String songNameId;
    @Column(name = "serial_number")
    private String serialNumber;
    /**
     * The update timestamp is a nullable Long that only its setter fills; nothing here sets it
     * automatically.
     */
    @Column(name = "update_timestamp")
    private Long updateTimestamp;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getSongNameId() {
        return songNameId;
    }

    public void setSongNameId(String songNameId) {
        this.songNameId = songNameId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

}
