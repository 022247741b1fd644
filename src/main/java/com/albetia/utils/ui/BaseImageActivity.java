/*
 * Lets a screen obtain one image from the camera or the gallery, optionally passed through the
 * system crop activity, and reports the resulting file path. showSelectPhotoWindow records the
 * crop choice and shows a bottom popup. Each option starts an activity for a result, and
 * onActivityResult sends camera or album results on to cropping or straight to
 * onImageSelectFinish. Subclasses must set savePath before showing the popup, because both camera
 * and crop output are written there.
 */
package com.albetia.utils.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.school.R;

import java.io.File;

/**
 * 需要选择图片的界面基类：拍照或从相册选择（可裁剪），完成后回调onImageSelectFinish(path)。
 * 拍照和裁剪的结果保存到savePath。
 */
public abstract class BaseImageActivity extends BaseActivity {
	/**
	 * Request codes that tell the three launched activities apart in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_ALBUM = 102;
	private static final int REQUEST_CROP = 103;
	protected String savePath;
	/**
	 * Kept between showing the popup and the result arriving, because camera and album results
	 * decide whether to crop only from this flag.
	 */
	private boolean isCrop;
	private PopupWindow selectWindow;

	/**
	 * 弹出拍照/相册/取消的选择框
	 * 
	 * @param isCrop
	 *            选择后是否裁剪
	 */
	protected void showSelectPhotoWindow(boolean isCrop) {
		this.isCrop = isCrop;
		View view = View.inflate(this, R.layout.window_select_photo, null);
		selectWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectWindow.setBackgroundDrawable(new ColorDrawable(0));
		selectWindow.setAnimationStyle(R.style.window_select_photo_amin);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button, cancel included, closes the popup first; cancel has no case, so it
				// does nothing else.
				selectWindow.dismiss();
				switch (v.getId()) {
				case R.id.tv_window_camera:
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size photo to savePath instead of returning a
					// thumbnail, so the result is read from that path and not from the intent.
					camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
					startActivityForResult(camera, REQUEST_CAMERA);
					break;
				case R.id.tv_window_album:
					Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(album, REQUEST_ALBUM);
					break;
				}
			}
		};
		view.findViewById(R.id.tv_window_camera).setOnClickListener(listener);
		view.findViewById(R.id.tv_window_album).setOnClickListener(listener);
		view.findViewById(R.id.tv_window_cancel).setOnClickListener(listener);
		selectWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 图片选择完成
	 * 
	 * @param path
	 *            图片文件路径
	 */
	protected void onImageSelectFinish(String path) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are dropped and the subclass callback is not called.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (isCrop) {
				// A camera photo is cropped in place: the crop reads and writes the same savePath
				// file.
				crop(Uri.fromFile(new File(savePath)));
			} else {
				onImageSelectFinish(savePath);
			}
			break;
		case REQUEST_ALBUM:
			if (isCrop) {
				// Album results give a content URI that the crop activity reads directly; the
				// cropped output still goes to savePath.
				crop(data.getData());
			} else {
				// Without cropping, the gallery URI is turned into a file path, so callers always
				// receive a path.
				onImageSelectFinish(getPath(data.getData()));
			}
			break;
		case REQUEST_CROP:
			// Crop output is at savePath wherever the image came from.
			onImageSelectFinish(savePath);
			break;
		}
	}

	/**
	 * Requests a square crop at 1:1 aspect, scaled to 300 by 300 pixels and written to savePath
	 * instead of being returned in the intent.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		startActivityForResult(intent, REQUEST_CROP);
	}

	private String getPath(Uri uri) {
		// File URIs already carry the path; other URIs are resolved through the media store's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}
}
