/*
 * Shows a short toast with its default look replaced by a custom layout; the string resource is
 * set on that layout's text view so it appears in the replacement view.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.school.R;

/**
 * 提示工具
 */
public class TipUtils {
	/**
	 * 显示短提示
	 */
	public static void showToast(Context context, int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		View view = View.inflate(context, R.layout.toast_albetia_custom, null);
		((TextView) view.findViewById(R.id.tv_toast_content)).setText(resId);
		toast.setView(view);
		toast.show();
	}
}
