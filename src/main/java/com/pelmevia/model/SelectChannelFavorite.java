/*
 * Represents a favourite channel with id, channel and name strings and a selection flag, ordered
 * by name through SortUtil.getSortedString.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

public class SelectChannelFavorite implements Comparable<SelectChannelFavorite>{

	String channelName;
	String channelFavoriteId;
	String channel;
	boolean isSelected;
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
	
	/**
	 * Placeholder with all three strings empty; isSelected stays false.
	 */
	public static SelectChannelFavorite getItemAdd() {
		SelectChannelFavorite item = new SelectChannelFavorite();
		item.setChannelFavoriteId("");
		item.setChannel("");
		item.setChannelName("");
		return item;
	}
	/**
	 * Only channelName takes part in the order; two favourites with the same name compare as 0
	 * even when their id or channel differ.
	 */
	@Override
	public int compareTo(SelectChannelFavorite another) {
		int flag = 0;
		String fp = SortUtil.getSortedString(this.channelName);
		String np = SortUtil.getSortedString(another.getChannelName());
		flag = fp.compareTo(np);
		return flag;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
