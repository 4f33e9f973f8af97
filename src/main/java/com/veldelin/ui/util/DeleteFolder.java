package com.veldelin.ui.util;

import java.io.File;

public class DeleteFolder {

	/**
	 * Deletes the folder and everything in it; a missing folder is left alone.
	 */
	public static void delFolder(String folderPath) {
		File folder = new File(folderPath);
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				delFolder(child.getPath());
			}
		}
		folder.delete();
	}
}
