/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the response body as text.
 * Parameters are joined as key=value pairs in HashMap iteration order and can be Base64-wrapped
 * first. A non-200 status or any exception yields null. readString is shared with the upload task
 * for draining response streams.
 */
package com.albetia.utils.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求（表单POST），在子线程中调用
 */
public class GetPostUtils {

	/**
	 * 原样发送参数，原样返回结果；失败返回null
	 */
	public static String getDataByPost(String url, HashMap<String, String> params) {
		return getDataByPost(url, params, 0);
	}

	/**
	 * type为1时每个参数值先做Base64编码，返回结果做Base64解码；失败返回null
	 */
	public static String getDataByPost(String url, HashMap<String, String> params, int type) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// With type 1, values are Base64-encoded before URL-encoding, so "ab" becomes
				// "YWI=" and is then sent as "YWI%3D".
				String value = type == 1 ? Base64Utils.encode(entry.getValue()) : entry.getValue();
				// A separator goes only between pairs, so one parameter produces "k=v" and an
				// empty map sends an empty body.
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String result = readString(conn.getInputStream());
			conn.disconnect();
			// Decoding expects a Base64 body; anything else throws and is turned into null by the
			// catch below.
			return type == 1 ? Base64Utils.decode(result) : result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the stream to its end in 1 KB chunks, closes it, and decodes all the bytes as UTF-8 at
	 * once, so multi-byte characters split across chunks stay intact.
	 */
	static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
