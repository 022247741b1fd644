/*
 * Receives Frontia share callbacks and writes each outcome (cancel, failure with its message, or
 * success) to the info log under one tag.
 */
package com.albetia.school.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaSocialShareListener;

public class OnShareListener implements FrontiaSocialShareListener {
	private Context context;

	public OnShareListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		Log.i("chen", "分享取消");
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		Log.i("chen", "分享失败===" + errorMessage);
	}

	@Override
	public void onSuccess() {
		Log.i("chen", "分享成功");
	}

}
