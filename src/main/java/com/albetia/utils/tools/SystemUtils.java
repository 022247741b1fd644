/*
 * Reads a package's versionCode through PackageManager and returns -1 when the package is not
 * installed instead of throwing.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统工具
 */
public class SystemUtils {
	/**
	 * 获取应用的版本号，找不到时返回-1
	 */
	public static int getVerCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
