/*
 * Holds one favourite-channel entry (id, channel, name, order, owning user model id), all as
 * Strings. Natural ordering goes through SortUtil.getSortedString applied to channelName, so
 * sorting a list uses that derived key rather than the order field. getItemAdd returns an entry
 * whose fields are all empty strings.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

public class ChannelFavoriteList implements Comparable<ChannelFavoriteList>{

	String channelFavoriteId;

	String channel;

	String channelName;

	String order;

	String remoterUserModelId;

	public String getChannelFavoriteId() {
		return channelFavoriteId;
	}

	public void setChannelFavoriteId(String channelFavoriteId) {
		this.channelFavoriteId = channelFavoriteId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getRemoterUserModelId() {
		return remoterUserModelId;
	}

	public void setRemoterUserModelId(String remoterUserModelId) {
		this.remoterUserModelId = remoterUserModelId;
	}
	
	/**
	 * Sets every field to "" rather than leaving it null, so the getters and toString return empty
	 * text; compareTo still passes this empty channelName to SortUtil.
	 */
	public static ChannelFavoriteList getItemAdd() {
		ChannelFavoriteList ifl = new ChannelFavoriteList();
		ifl.setChannelFavoriteId("");
		ifl.setChannel("");
		ifl.setChannelName("");
		ifl.setOrder("");
		ifl.setRemoterUserModelId("");
		return ifl;
	}

	@Override
	public int compareTo(ChannelFavoriteList another) {
		return SortUtil.getSortedString(this.channelName).compareTo(
				SortUtil.getSortedString(another.getChannelName()));
	}

	@Override
	public String toString() {
		return "ChannelFavoriteList [channelFavoriteId=" + channelFavoriteId
				+ ", channel=" + channel + ", channelName=" + channelName
				+ ", order=" + order + ", remoterUserModelId="
				+ remoterUserModelId + "]";
	}
	
}
