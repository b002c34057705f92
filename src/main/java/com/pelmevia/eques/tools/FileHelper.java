package com.pelmevia.eques.tools;

import android.os.Environment;

import java.io.File;

/**
 * Where the doorbell screens keep their pictures. Callers append
 * "Pelmevia/SmartOfficeEques/...".
 */
public class FileHelper {

	/**
	 * The external storage root when it is mounted, else the data directory's "data" folder,
	 * always ending with a separator.
	 */
	public static String getRootFilePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		return Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator;
	}
}
