package com.pelmevia.model;

/**
 * Reply of the version check: whether a newer app version exists, and its name, size in bytes and
 * release notes.
 */
public class CheckVersion {

	private boolean isNewUpdate;

	private String versionName;

	private int fileSizeByte;

	private String updateContent;

	public boolean getIsNewUpdate() {
		return isNewUpdate;
	}

	public void setIsNewUpdate(boolean isNewUpdate) {
		this.isNewUpdate = isNewUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getFileSizeByte() {
		return fileSizeByte;
	}

	public void setFileSizeByte(int fileSizeByte) {
		this.fileSizeByte = fileSizeByte;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

}
