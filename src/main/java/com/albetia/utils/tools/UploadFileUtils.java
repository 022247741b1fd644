/*
 * Uploads one file as a single multipart part named "file" on a background thread. doInBackground
 * streams the file and publishes percentages, which reach the listener on the UI thread through
 * onProgressUpdate. onPostExecute then reports either the response body or the stored failure
 * message. The target URL is the first argument to execute, and each instance can run only once,
 * so uploadSize never needs resetting.
 */
package com.albetia.utils.tools;

import android.os.AsyncTask;

import com.albetia.utils.imp.OnUploadSizeChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件：以multipart/form-data方式POST到execute()传入的地址，返回结果原样交给监听
 */
public class UploadFileUtils extends AsyncTask<String, Integer, String> {
	private String filePath;
	private OnUploadSizeChangeListener listener;
	private long allSize;
	private long uploadSize;
	/**
	 * Failure text passed to onUploadFaild: either the HTTP status or the exception message,
	 * written on the worker thread before onPostExecute reads it.
	 */
	private String message = "";

	public UploadFileUtils(String filePath, OnUploadSizeChangeListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// The timestamp makes it unlikely that the boundary appears inside the file bytes.
		String boundary = "----AlbetiaBoundary" + System.currentTimeMillis();
		try {
			File file = new File(filePath);
			allSize = file.length();
			FileInputStream in = new FileInputStream(file);
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			// Part header: field name "file", the local file name and a fixed image/jpeg type,
			// ended by the blank line that starts the file bytes.
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				uploadSize += len;
				// The percent is computed in long arithmetic before narrowing: 4096 of 10000 bytes
				// gives 409600 / 10000 = 40.
				publishProgress((int) (uploadSize * 100 / allSize));
			}
			in.close();
			// The closing delimiter ends with two dashes; without it the server cannot tell where
			// the part stops.
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				message = "HTTP " + conn.getResponseCode();
				return null;
			}
			String result = GetPostUtils.readString(conn.getInputStream());
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			message = String.valueOf(e.getMessage());
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the percentage travels through publishProgress; the byte counts are read from
		// fields the worker keeps updating, so they may be ahead of that percentage.
		listener.onUploadSizeChange(allSize, uploadSize, values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means failure, because doInBackground returns null only from its error
		// paths.
		if (result == null) {
			listener.onUploadFaild(message);
		} else {
			listener.onUploadSuccess(result);
		}
	}
}
