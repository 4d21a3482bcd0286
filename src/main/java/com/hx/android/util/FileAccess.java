/*
 * Creates a directory path on demand, treating an existing directory as success.
 */
package com.hx.android.util;

import java.io.File;

public class FileAccess {

	/**
	 * 创建目录（含上级目录），已存在时不做处理
	 */
	public static boolean MakeDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
