package com.pelmevia.model;

import java.util.List;

/**
 * Reply of the favourite-channel requests: status 0 on success, else responseText says why. The
 * list request also carries channelFavoriteList.
 */
public class RemoteCollectList {

	private Integer status;

	private String responseText;

	private List<ChannelFavoriteList> channelFavoriteList;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public List<ChannelFavoriteList> getChannelFavoriteList() {
		return channelFavoriteList;
	}

	public void setChannelFavoriteList(List<ChannelFavoriteList> channelFavoriteList) {
		this.channelFavoriteList = channelFavoriteList;
	}

}
