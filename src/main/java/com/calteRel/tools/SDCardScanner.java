/*
 * Returns a one-element list holding the absolute path of the primary external storage root,
 * creating that directory first when it is missing.
 */
package com.calteRel.tools;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardScanner {

	/**
	 * 存储根目录列表，第0个为可写的外部存储根目录（不存在时先创建）
	 */
	public static List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<String>();
		File root = Environment.getExternalStorageDirectory();
		if (!root.exists()) {
			root.mkdirs();
		}
		paths.add(root.getAbsolutePath());
		return paths;
	}
}
