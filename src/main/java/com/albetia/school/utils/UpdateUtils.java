/*
 * Runs an in-app update through three dialogs. getVersionUpdateDialog asks whether to update;
 * getDownLoadDialog shows progress and starts getNewApk on a new thread. getNewApk streams url
 * into School.apk under CommonParam.BASE_CACHEDIR, then getInstallDialog opens the system
 * installer on that file. The worker talks to the main thread through handler messages: 0 to 100
 * are percents, 1000 means done, 900 a network error, 950 a user cancel. All state is static, so a
 * new instance replaces the context and url for every instance.
 */
package com.albetia.school.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.common.CommonParam;
import com.albetia.utils.tools.TipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtils {
	private static URL url;
	private static Context context;
	// 下载的对话框
	private static Dialog dialog;
	// 进度条
	private static ProgressBar bar;
	private static TextView pro;
	// 标记：true代表正在下载
	private static volatile boolean downloading = false;

	/**
	 * Must run before any dialog method, since all of them read the static context and url set
	 * here.
	 */
	public UpdateUtils(Context context, URL url) {
		UpdateUtils.context = context;
		UpdateUtils.url = url;
	}

	/**
	 * 显示发现新版本的对话框，info是服务器传过来的版本信息
	 * 
	 * @param info
	 */
	public void getVersionUpdateDialog(String info) {
		Log.i("9", "wocao ");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.xinbanben));
		builder.setMessage(context.getString(R.string.faxian) + info
				+ context.getString(R.string.shifou));
		builder.setPositiveButton(context.getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 获取下载新安装包的对话框
						getDownLoadDialog();
					}
				});
		builder.setNegativeButton(context.getString(R.string.quit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 显示一个下载新安装包的进度条对话框
	 * 
	 */
	public void getDownLoadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.xinbanben));
		View view = View.inflate(context, R.layout.download, null);
		bar = (ProgressBar) view.findViewById(R.id.bar_pro);
		pro = (TextView) view.findViewById(R.id.tv_pro);
		builder.setView(view);
		builder.setNegativeButton(context.getString(R.string.quit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing the flag ends the read loop at its next check and stops it from
						// sending 1000; message 950 then shows the cancel toast.
						downloading = false;
						handler.sendEmptyMessage(950);
					}
				});
		dialog = builder.create();
		dialog.show();
		// 这个方法是从网络上获取数据，所以应该放到子线程中
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 使用这个方法，去网络上获取新的安装包，并且在显示对话框中显示下载的进度
				getNewApk(bar, pro);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by getDownLoadDialog; it never touches dialogs directly
	 * but posts codes to handler.
	 */
	public void getNewApk(ProgressBar bar, TextView tv) {
		try {
			// 正在下载
			downloading = true;
			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取返回结果的长度
				int filecount = conn.getContentLength();
				InputStream inputStream = conn.getInputStream();
				File file = new File(CommonParam.BASE_CACHEDIR);
				if (!file.exists()) {
					file.mkdirs();
				}
				// An older School.apk is deleted first so the download always starts from an empty
				// file.
				File file1 = new File(file, "School.apk");
				if (file1.exists()) {
					file1.delete();
				}
				FileOutputStream outputStream = new FileOutputStream(file1);
				byte[] buf = new byte[1024];
				int len = 0;
				int down = 0;
				// The read comes before the flag check, so after a cancel one more chunk may be
				// read, but it is not written.
				while ((len = inputStream.read(buf)) != -1 && downloading) {
					down += len;
					// The long multiply keeps down * 100 from overflowing int; for example 512000
					// of 2048000 bytes gives 25, and an unknown length keeps 0.
					int progress = filecount > 0 ? (int) (down * 100L / filecount) : 0;
					bar.setProgress(progress);
					Message msg = new Message();
					msg.what = progress;
					outputStream.write(buf, 0, len);
					// 通知主线程更新UI
					handler.sendMessage(msg);
				}
				// Only a loop that reached end of stream without a cancel sends 1000, which swaps
				// the progress dialog for the install dialog.
				if (downloading) {
					// 走到这里证明获取了返回的全部数据
					handler.sendEmptyMessage(1000);
				}
				inputStream.close();
				outputStream.close();
			} else {
				// Non-200 replies and IO errors both send 900, which closes the progress dialog
				// and shows the network error toast.
				handler.sendEmptyMessage(900);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(900);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this instance, so
	 * UpdateUtils must be created on the main thread for these UI updates to run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Percents fill 0 to 100 and the status codes 900, 950 and 1000 all lie above it, so
			// one what field carries both.
			if (msg.what <= 100) {
				pro.setText(msg.what + "%");
			} else {
				switch (msg.what) {
				case 1000:
					Log.i("9", "caaaaa");
					dialog.dismiss();
					getInstallDialog();
					break;
				case 950:
					TipUtils.showToast(context, R.string.niquxiaole);
					break;
				case 900:
					dialog.dismiss();
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 运行安装对话框
	 */
	public void getInstallDialog() {
		Log.i("9", "nengdaozheme ");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.azts));
		builder.setMessage(context.getString(R.string.yesorno));
		builder.setPositiveButton(context.getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 运行安装程序
						Intent intent = new Intent("android.intent.action.VIEW");
						// NEW_TASK lets startActivity work when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Appends School.apk straight onto BASE_CACHEDIR, so this URI names the
						// file getNewApk wrote only when that path ends with a separator.
						intent.setDataAndType(Uri.parse("file://" + CommonParam.BASE_CACHEDIR
								+ "School.apk"), "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				});
		builder.setNegativeButton(context.getString(R.string.quit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
