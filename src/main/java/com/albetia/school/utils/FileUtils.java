/*
 * Reports a file's length in bytes straight from File.length, with no extra checks.
 */
package com.albetia.school.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
	/**
	 * 文件大小（字节）
	 */
	public static long getFileSize(File file) {
		return file.length();
	}
}
