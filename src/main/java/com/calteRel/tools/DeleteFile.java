/*
 * Deletes a directory tree depth-first, removing children before their parent. The first failure
 * stops the walk, and whatever was already deleted stays deleted.
 */
package com.calteRel.tools;

import java.io.File;

public class DeleteFile {

	/**
	 * 删除目录及其下所有文件，成功返回true
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		return delete(dir);
	}

	/**
	 * For a plain file listFiles gives null, so the loop is skipped and the file is deleted
	 * directly.
	 */
	private static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!delete(f)) {
					return false;
				}
			}
		}
		return file.delete();
	}
}
