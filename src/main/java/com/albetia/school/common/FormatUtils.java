/*
 * Stateless regex checks; a null input throws NullPointerException from Pattern.matches.
 */
package com.albetia.school.common;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class FormatUtils {

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isCellphone(String str) {
		return Pattern.matches("^1\\d{10}$", str);
	}

	/**
	 * 邮箱
	 */
	public static boolean isEmail(String str) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}
}
