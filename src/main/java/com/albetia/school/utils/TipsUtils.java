/*
 * Small helpers for user feedback: toasts built directly from a string, and a progress dialog
 * preset with the loading message that the caller must show and dismiss.
 */
package com.albetia.school.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.albetia.school.R;

/**
 * 提示工具
 */
public class TipsUtils {

	public static void showToast(Context context, int duration, String text) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 进度对话框（不自动显示）
	 */
	public static Dialog getProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loadding));
		return dialog;
	}
}
