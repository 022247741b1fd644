/*
 * Tells whether external storage is mounted by comparing its state string with MEDIA_MOUNTED.
 */
package com.albetia.school.utils;

import android.os.Environment;

/**
 * 系统工具
 */
public class SystemUtils {

	/**
	 * 是否存在SD卡
	 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
