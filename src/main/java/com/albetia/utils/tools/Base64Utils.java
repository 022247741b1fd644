/*
 * Converts text to and from Base64 through UTF-8 bytes; encoding emits no line breaks, and
 * decoding uses the default flags.
 */
package com.albetia.utils.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码工具（UTF-8文本）
 */
public class Base64Utils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
	}
}
