/*
 * Deletes files and whole directory trees recursively.
 */
package com.pelmevia.util;

import java.io.File;

public class FileUtil {

	/**
	 * 删除文件；是目录时连同其中内容一起删除
	 * @return 删除后不再存在时为true
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// A directory can only be deleted once it is empty, so any child left behind makes this
		// return false.
		return file.delete();
	}
}
