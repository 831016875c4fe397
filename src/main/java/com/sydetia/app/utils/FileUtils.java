/*
 * Local file helpers covering the external storage root, the folder that holds the log file, and
 * appending text to a file.
 */
package com.sydetia.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static FileUtils fileUtils = new FileUtils();

	public static FileUtils getInstance() {
		return fileUtils;
	}

	public File getSDCard() {
		return Environment.getExternalStorageDirectory();
	}

	/** Whether the folder of LogUtils.LOG_FILE_PATH exists. */
	public boolean isExistsLogDir() {
		return new File(LogUtils.LOG_FILE_PATH).getParentFile().exists();
	}

	public void makeInitDir() {
		// mkdirs also creates any missing parent folders above the log folder.
		new File(LogUtils.LOG_FILE_PATH).getParentFile().mkdirs();
	}

	/** Appends the text to the end of the file. */
	public synchronized void writeFileToSDcard(File file, String text) {
		// synchronized keeps two appends through this shared instance from interleaving; an
		// IOException is printed and the text is lost.
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
