/*
 * Row type for the play_list table: @Column maps each of its six fields to a column, and it has
 * plain getters and setters. Unlike the other entities in this package, no field here carries @Id.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

@Table(name = "play_list")
public class PlayList extends JPASupport {

	@Column(name = "cname")
	private String cname;
	/**
	 * cname and cnameId are separate columns, and setting one leaves the other unchanged.
	 */
	@Column(name = "cname_id")
	private String cnameId;
	@Column(name = "serial_number")
	private String serialNumber;
	/**
	 * This class never fills in the timestamp itself, so callers must supply the value.
	 */
	@Column(name = "update_timestamp")
	private Long updateTimestamp;

	@Column(name = "dir_id")
	private String dirId;

	@Column(name = "packet_index")
	private Integer packetIndex;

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

	public Long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(Long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public String getCnameId() {
		return cnameId;
	}

	public void setCnameId(String cnameId) {
		this.cnameId = cnameId;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public Integer getPacketIndex() {
		return packetIndex;
	}

	public void setPacketIndex(Integer packetIndex) {
		this.packetIndex = packetIndex;
	}

	
}
