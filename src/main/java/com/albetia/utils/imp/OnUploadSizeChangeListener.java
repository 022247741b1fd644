/*
 * Callbacks for a file upload: progress updates, then a success or failure result.
 */
package com.albetia.utils.imp;

/**
 * 文件上传的回调，都在主线程中调用
 */
public interface OnUploadSizeChangeListener {
	void onUploadSuccess(String result);

	void onUploadSizeChange(long allSize, long uploadSize, int value);

	void onUploadFaild(String result);
}
