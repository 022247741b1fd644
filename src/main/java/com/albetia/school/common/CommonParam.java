/*
 * Gathers app-wide static helpers: cache folder paths on external storage, folder creation, a
 * storage check, saving a bitmap as a JPEG, reading a text asset, resource lookup by name and
 * building a progress dialog. The paths are fixed when the class loads, and no method keeps state
 * between calls.
 */
package com.albetia.school.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.albetia.school.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公共参数
 */
public class CommonParam {

	// 程序缓存目录（SD卡）
	public static final String BASE_CACHEDIR = Environment.getExternalStorageDirectory().getPath()
			+ "/albetia/school/";
	// 图片缓存目录
	public static final String IMAGE_CACHEDIR = BASE_CACHEDIR + "image/";

	/**
	 * 创建缓存目录
	 */
	public static void createDir() {
		// mkdirs also creates missing parents and returns false when the folder already exists, so
		// repeated calls do no harm.
		new File(BASE_CACHEDIR).mkdirs();
		new File(IMAGE_CACHEDIR).mkdirs();
	}

	/**
	 * 是否存在SD卡
	 */
	public static boolean ExistSDCard() {
		// True only when external storage is mounted for reading and writing.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 把图片保存为缓存目录下的jpg文件（不回收图片）
	 */
	public static File getFile(Bitmap bitmap) {
		// Named by the current time in milliseconds; FileOutputStream needs IMAGE_CACHEDIR to
		// exist, which createDir ensures.
		File file = new File(IMAGE_CACHEDIR + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the bitmap itself is left for the caller to
			// recycle.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 读取assets下的文件
	 */
	public static String getFromAssets(Context context, String fileName) {
		// Stays an empty string if the asset cannot be opened or read.
		String result = "";
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			// Bytes are gathered in 1 KB chunks and decoded as UTF-8 only once at the end, so
			// multibyte characters split across chunks still decode correctly.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			inputStream.close();
			result = outputStream.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据名称取得图片资源id
	 */
	public static int getIdByReflect(String name) {
		int id = 0;
		try {
			// Reads the public static field of that name from R.drawable, such as a module's img
			// name; any failure, such as an unknown name, leaves the result 0.
			id = R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 根据名称取得字符串资源id
	 */
	public static int getStringByReflect(String name) {
		int id = 0;
		try {
			// Same lookup against R.string, as used for module names.
			id = R.string.class.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 带提示文字的进度对话框（不自动显示）
	 */
	public static Dialog getProgressDialog(Context context, String msg) {
		// The dialog comes back unshown; the caller calls show() and dismiss().
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
