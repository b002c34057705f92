package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

/**
 * One voice command of a voice controller: the words (cname) and the scene they run.
 */
public class VoiceControlCommandModel implements Comparable<VoiceControlCommandModel> {

	private Long voiceControlCommandId;

	private String cname;

	private Long sceneId;

	private String sceneName;

	public Long getVoiceControlCommandId() {
		return voiceControlCommandId;
	}

	public void setVoiceControlCommandId(Long voiceControlCommandId) {
		this.voiceControlCommandId = voiceControlCommandId;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public Long getSceneId() {
		return sceneId;
	}

	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	/**
	 * Orders by SortUtil's key for cname.
	 */
	@Override
	public int compareTo(VoiceControlCommandModel another) {
		return SortUtil.getSortedString(this.cname).compareTo(SortUtil.getSortedString(another.getCname()));
	}
}
