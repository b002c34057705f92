/*
 * A serializable value for one row of a player directory listing: a name, the row number, a song
 * flag and an end flag. equals and hashCode both use all four fields, so rows are equal only when
 * every field matches, which keeps them consistent as keys in hash sets or maps.
 */
package com.pelmevia.model;

import java.io.Serializable;

/**
 * 媒体数据对象
 * 
 * 
 */
public class BoshengPlayerListDirBean implements Serializable {
	/**
	 * 目录名称
	 */
	String dirName;

	int rowNum;// 文件所在列表的行号

	boolean isSong;

	boolean isEnd;

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public boolean isSong() {
		return isSong;
	}

	public void setSong(boolean isSong) {
		this.isSong = isSong;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	@Override
	public String toString() {
		return "BoshengPlayerListDirBean [dirName=" + dirName + ", rowNum="
				+ rowNum + ", isSong=" + isSong + ", isEnd=" + isEnd + "]";
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier scheme, with booleans mapped to 1231 and 1237 as Boolean.hashCode
		// does. Example: null name, both flags false, row 0 gives 31, then 2198, then 69375, then
		// 2150625.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dirName == null) ? 0 : dirName.hashCode());
		result = prime * result + (isEnd ? 1231 : 1237);
		result = prime * result + (isSong ? 1231 : 1237);
		result = prime * result + rowNum;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		BoshengPlayerListDirBean other = (BoshengPlayerListDirBean) obj;
		// A null dirName equals only another null dirName.
		if (dirName == null) {
			if (other.dirName != null)
				return false;
		} else if (!dirName.equals(other.dirName))
			return false;
		if (isEnd != other.isEnd)
			return false;
		if (isSong != other.isSong)
			return false;
		if (rowNum != other.rowNum)
			return false;
		return true;
	}

}
