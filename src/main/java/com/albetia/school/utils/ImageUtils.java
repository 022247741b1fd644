/*
 * Loads images into ImageViews on a background pool, and offers static helpers that scale, round,
 * recolour, rotate and recompress bitmaps. loadImage binds a view to a URL in imageViews and
 * stores a PhotoToLoad in photoMap, then starts a Photo2LoadTask unless the caller is scrolling;
 * loadImageSE starts the tasks for stored requests afterwards. Each task fetches the file into the
 * cache directory through getImagePath, decodes it down-sampled, puts it in the ImageCache and
 * posts a BitmapDisplayTask to the handler, which shows the bitmap or hands it to the listener.
 * The task checks the imageViews binding before each step, so a view rebound to another URL is
 * left alone. init or setCacheDir must run first, because loadImage does nothing while no cache
 * directory is set. The static file helpers turn a photo into a JPEG in the cache directory,
 * rotated by its EXIF orientation and recompressed until FileUtils.getFileSize reports no more
 * than MAX_SIZE.
 */
package com.albetia.school.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片管理类
 * 
 */
public class ImageUtils {
	/**
	 * Called on the handler's thread with the view, the decoded bitmap (null when BitmapFactory
	 * could not decode the file) and the URL; when given, it replaces the default setImageBitmap.
	 */
	public interface OnLoadImageListener {
		void onLoadImage(ImageView imageView, Bitmap bitmap, String url);
	}

	/**
	 * Receives only the bitmap; the four-argument loadImage overload wraps it in an
	 * OnLoadImageListener.
	 */
	public interface OnLoadFinishListener {
		void onLoadFinishListener(Bitmap bitmap);
	}

	/**
	 * Runs on the handler's Looper, so the view is touched only on the thread that created the
	 * singleton, not on a pool thread.
	 */
	private class BitmapDisplayTask implements Runnable {
		private Bitmap bitmap;
		private PhotoToLoad photoToLoad;

		public BitmapDisplayTask(Bitmap bitmap, PhotoToLoad photoToLoad) {
			this.bitmap = bitmap;
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// Checks again here because the view can be rebound to another URL between the post
			// and this run.
			if (imageViewReused(photoToLoad))
				return;
			// Without a listener, a null bitmap is skipped and the view keeps its old image; a
			// listener is still called with null.
			if (photoToLoad.listener == null) {
				if (bitmap != null)
					photoToLoad.imageView.setImageBitmap(bitmap);
			} else {
				photoToLoad.listener.onLoadImage(photoToLoad.imageView, bitmap,
						photoToLoad.url);
			}
		}
	}

	/**
	 * 异步读取任务
	 * 
	 * 该任务已经将bitmap图片保存到了缓存中
	 * 
	 */
	public class Photo2LoadTask implements Runnable {
		private PhotoToLoad photoToLoad;
		/**
		 * True only through the loadImage overloads that take isRounded; every loadImageSE
		 * overload passes false.
		 */
		private boolean isRound;

		public Photo2LoadTask(PhotoToLoad photoToLoad, boolean isRound) {
			this.photoToLoad = photoToLoad;
			this.isRound = isRound;
		}

		@Override
		public void run() {
			// Catching Throwable also catches OutOfMemoryError from decoding, so one bad image is
			// only logged and the pool thread carries on.
			try {
				// Gives up before any disk or network work if the view already waits for another
				// URL.
				if (imageViewReused(photoToLoad))
					return;
				Bitmap bmp = getBitmapInTask(photoToLoad.url, isRound);
				// Second check, because the download and decode can take long enough for the view
				// to be reused.
				if (imageViewReused(photoToLoad))
					return;
				BitmapDisplayTask bd = new BitmapDisplayTask(bmp, photoToLoad);
				handler.post(bd);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * One request. loadImage keeps it in photoMap under its URL so that loadImageSE can start or
	 * restart it later; the view is the last one passed for that URL.
	 */
	public class PhotoToLoad {
		public OnLoadImageListener listener;
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i, OnLoadImageListener listener) {
			url = u;
			imageView = i;
			this.listener = listener;
		}
	}

	private static final String tag = "ImageUtils";
	/**
	 * Static copy of the directory for the static file helpers. Paths are built by string
	 * concatenation, so the directory string needs a trailing separator.
	 */
	private static String cacheDir = null;

	/**
	 * Compared with outWidth * outHeight, so it caps the pixel count of a decoded image (512000
	 * pixels), not its byte size.
	 */
	private static final int BITMAP_MAX_SIZE = 500 * 1024;// 控制大小
	// 此处指定文件过大的阈值，并且默认超过此阈值的时候才进行文件进一步的压缩
	private static final int DEFAULT_SIZE = 300 * 1024;
	/**
	 * Target of getRealSmallFile4Child: the JPEG is rewritten at lower quality until
	 * FileUtils.getFileSize reports no more than this; above DEFAULT_SIZE the quality falls by 2
	 * per pass, otherwise by 1.
	 */
	private static final int MAX_SIZE = 100 * 1024;// 最大的临界值大小
	private static final int THREAD_SIZE = 10;
	/**
	 * Created on the first getInstance call; that thread's Looper also becomes the handler's.
	 */
	private static ImageUtils imageUtils = null;
	private String catchDir = null;
	/**
	 * One entry per list item, each a ';'-separated list of image URLs or names, indexed by
	 * loadImageSE.
	 */
	private String[] imageUrls = null;
	private ImageCache cache = ImageCache.getInstance();
	/**
	 * Replaced with a fresh pool whenever it is found shut down; every submit synchronizes on the
	 * current pool object.
	 */
	private ExecutorService service = Executors.newFixedThreadPool(THREAD_SIZE);
	private HashMap<String, Photo2LoadTask> map = new HashMap<String, Photo2LoadTask>();
	/**
	 * Keyed by URL; loadImage overwrites entries, loadImageSE only reads them.
	 */
	private HashMap<String, PhotoToLoad> photoMap = new HashMap<String, PhotoToLoad>();
	/**
	 * 集合中存放，却不参与磁盘的读取工作
	 * 
	 */
	public Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new HashMap<ImageView, String>());
	/**
	 * The no-argument Handler binds to the creating thread's Looper, and tasks post their display
	 * work here.
	 */
	private Handler handler = new Handler() {// 用于将执行绑定
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	int maxNumOfPixels;
	int quality;

	public static ImageUtils getInstance() {
		if (imageUtils == null)
			imageUtils = new ImageUtils();
		return imageUtils;
	}

	/**
	 * Must run before loadImage, which otherwise returns without loading anything.
	 */
	public static void init(String cacheDir) {
		getInstance().setCacheDir(cacheDir);
	}

	/**
	 * 获取线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		return service;
	}

	/**
	 * 设置图片缓存目录
	 * 
	 * @param cacheDir
	 */
	public void setCacheDir(String cacheDir) {
		// catchDir serves getImagePath; the static field serves getRealSmallFile.
		catchDir = cacheDir;
		ImageUtils.cacheDir = cacheDir;
	}

	/**
	 * Must be set before any loadImageSE call, because those index into this array.
	 */
	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	/**
	 * A view reads as reused when it has no binding or is bound to another URL. For example, a
	 * view loaded with "a.jpg" and then with "b.jpg" makes the pending "a.jpg" task stop.
	 */
	boolean imageViewReused(PhotoToLoad photoToToLoad) {
		String tag = imageViews.get(photoToToLoad.imageView);
		if (tag == null || !tag.equals(photoToToLoad.url))
			return true;
		return false;
	}

	/**
	 * 根据开始和结束索引来确定哪些数据要加载图片
	 * 
	 * @param start
	 * @param end
	 */
	public void loadImageSE(int start, int end) {// 此方法来控制动态加载图片
		// The upper bound is clamped to the array length: with 5 entries, start 3 and end 10, only
		// i = 3 and 4 run.
		for (int i = start; i < (end > imageUrls.length ? imageUrls.length
				: end); i++) {
			// Pieces with no earlier loadImage call have no PhotoToLoad and are skipped. So this
			// only starts loads that loadImage deferred with isScroll true, or reruns earlier
			// ones.
			String[] images = imageUrls[i].split(";");
			for (int j = 0; j < images.length; j++) {
				PhotoToLoad photoToLoad = photoMap.get(images[j]);
				Photo2LoadTask task = new Photo2LoadTask(photoToLoad, false);
				if (photoToLoad != null) {
					// Synchronizes on the pool so that the shutdown check, the replacement and the
					// submit happen together.
					synchronized (service) {
						if (service.isShutdown()) {
							service = Executors.newFixedThreadPool(THREAD_SIZE);
						}
						service.execute(task);
					}
				}
			}
		}
	}

	/**
	 * 根据开始和结束索引来确定哪些数据要加载图片并且稍微加加载图片的数据
	 * 
	 * @param start
	 * @param end
	 * @param maxShowNum
	 *            ：最大加载图片的数量
	 */
	public void loadImageSE(int start, int end, int maxShowNum) {// 此方法来控制动态加载图片
		for (int i = start; i < (end > imageUrls.length ? imageUrls.length
				: end); i++) {
			String[] images = imageUrls[i].split(";");
			// Caps the pieces per entry: with 5 pieces and maxShowNum 3, only j = 0 to 2 load.
			for (int j = 0; j < (images.length < maxShowNum ? images.length
					: maxShowNum); j++) {
				PhotoToLoad photoToLoad = photoMap.get(images[j]);
				if (photoToLoad != null) {
					Photo2LoadTask task = new Photo2LoadTask(photoToLoad, false);
					synchronized (service) {
						if (service.isShutdown()) {
							service = Executors.newFixedThreadPool(THREAD_SIZE);
						}
						service.execute(task);
					}
				}
			}
		}
	}

	/**
	 * 根据开始和结束索引来确定哪些数据要加载图片并且稍微加加载图片的数据
	 * 
	 * @param start
	 * @param end
	 * @param maxShowNum
	 *            ：最大加载图片的数量
	 */
	public void loadImageSE(int start, int end, int maxShowNum,
			String imageUrlHead) {// 此方法来控制动态加载图片(扩充,确定前缀加后缀不能确定标记)
		for (int i = start; i < (end > imageUrls.length ? imageUrls.length
				: end); i++) {
			String[] images = imageUrls[i].split(";");
			for (int j = 0; j < (images.length < maxShowNum ? images.length
					: maxShowNum); j++) {
				// The lookup key is the prefix plus the piece, so entries may hold bare names
				// while photoMap holds full URLs; prefix "H/" and piece "a.jpg" give the key
				// "H/a.jpg".
				PhotoToLoad photoToLoad = photoMap.get(imageUrlHead
						+ images[j]);
				if (photoToLoad != null) {
					Photo2LoadTask task = new Photo2LoadTask(photoToLoad, false);
					synchronized (service) {
						if (service.isShutdown()) {
							service = Executors.newFixedThreadPool(THREAD_SIZE);
						}
						service.execute(task);
					}
				}
			}
		}
	}

	/**
	 * 根据开始和结束索引来确定哪些数据要加载图片
	 * 
	 * @param start
	 * @param end
	 */
	public void loadImageSE(int start, int end, String imageUrlHead) {// 此方法来控制动态加载图片
		for (int i = start; i < (end > imageUrls.length ? imageUrls.length
				: end); i++) {
			String[] images = imageUrls[i].split(";");
			for (int j = 0; j < images.length; j++) {
				// Same prefixed lookup as the overload above, but with no cap on the pieces per
				// entry.
				PhotoToLoad photoToLoad = photoMap.get(imageUrlHead
						+ images[j]);
				Photo2LoadTask task = new Photo2LoadTask(photoToLoad, false);
				if (photoToLoad != null) {
					synchronized (service) {
						if (service.isShutdown()) {
							service = Executors.newFixedThreadPool(THREAD_SIZE);
						}
						service.execute(task);
					}
				}
			}
		}
	}

	/**
	 * 加载图片到imageView中
	 * 
	 * @param imageView
	 *            图片控件
	 * @param url
	 *            地址
	 */
	public void loadImage(boolean isScroll, ImageView imageView, String url,
			int maxPix, int quality, int percent, boolean isRounded,
			Context context, OnLoadImageListener listener) {// 对外提供的方法
		// These early returns leave imageViews untouched, so the view keeps any earlier binding
		// and a task still pending for it may yet display.
		if (TextUtils.isEmpty(url))
			return;
		if (catchDir == null) {
			return;
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// maxPix is replaced by percent, with 0 mapped to 1. A 1080-pixel-wide screen with percent
		// 3 gives maxNumOfPixels 360; the shorter overloads pass percent 0, so the full width is
		// used.
		maxPix = percent == 0 ? 1 : percent;

		this.quality = quality;
		// 每个图片最大的分配是一个屏幕大小
		this.maxNumOfPixels = width / maxPix;
		// The binding is recorded before the task starts, so the task's reuse checks pass until a
		// later call binds this view to another URL.
		imageViews.put(imageView, url);
		PhotoToLoad photoToLoad = new PhotoToLoad(url, imageView, listener);
		Photo2LoadTask task = new Photo2LoadTask(photoToLoad, isRounded);
		// Only the URL, view and listener are stored, so a rerun from loadImageSE does not round
		// the corners.
		photoMap.put(url, photoToLoad);
		// While scrolling, the request is only recorded; loadImageSE starts it later.
		if (!isScroll) {// 先加载屏幕中的图片
			synchronized (service) {
				if (service.isShutdown()) {
					service = Executors.newFixedThreadPool(THREAD_SIZE);
				}
				service.execute(task);
			}
		}
	}

	/**
	 * Keeps the first task for a URL, unlike the overwriting put in loadImage.
	 */
	private synchronized void putTask(String url, Photo2LoadTask task) {
		if (map.get(url) == null)
			map.put(url, task);
	}

	/**
	 * Keeps the first request for a URL, unlike the overwriting put in loadImage.
	 */
	private synchronized void putPhotoToLoad(String url,
			PhotoToLoad photoToLoad) {
		if (photoMap.get(url) == null)
			photoMap.put(url, photoToLoad);
	}

	/**
	 * 新的，现在是在线程中进行网络读取,读取完成之后保存在SDCard中
	 * 
	 * @param url
	 *            图片地址
	 * @param isRound
	 *            是否处理成圆角
	 * @return
	 */
	private Bitmap getBitmapInTask(String url, boolean isRound) {
		// Resolves the local file, downloading it when absent, before the memory cache is
		// consulted.
		String imagepathString = getImagePath(url);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		Bitmap bitmap = cache.getValue(url);
		if (bitmap == null) {
			BitmapFactory.decodeFile(imagepathString, opts);
			// Raises the sample size until the bounds fit the pixel cap: a 1000x800 image (800000
			// pixels) stops at 2, reading as 500x400 (200000 pixels).
			while (opts.outWidth * opts.outHeight > BITMAP_MAX_SIZE) {// 动态控制起始大小
				opts.inSampleSize++;
				BitmapFactory.decodeFile(imagepathString, opts);
			}
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagepathString, opts);
			// Rounding recycles its input, so the rounded bitmap is the one cached.
			if (isRound && bitmap != null)
				bitmap = getRoundedCornerBitmap(bitmap);
			// The bitmap returned here is the one shown, so rounded requests display the rounded
			// copy.
			cache.putValue(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 加载图片到imageView中
	 * 
	 * @param imageView
	 *            图片控件
	 * @param url
	 *            地址
	 * @param context
	 *            上下文
	 * @param listener
	 *            回调接口
	 */
	public void loadImage(boolean isScroll, ImageView imageView, String url,
			Context context, OnLoadImageListener listener) {
		loadImage(isScroll, imageView, url, 0, 0, 0, false, context, listener);
	}

	/**
	 * 加载图片到imageView中
	 * 
	 * @param imageView
	 *            图片控件
	 * @param url
	 *            地址
	 * @param context
	 *            上下文
	 * @param listener
	 *            回调接口
	 */
	public void loadImage(boolean isScroll, ImageView imageView, String url,
			int maxPix, Context context, OnLoadImageListener listener) {
		loadImage(isScroll, imageView, url, maxPix, 0, 0, false, context,
				listener);
	}

	/**
	 * 加载图片到imageView中
	 * 
	 * @param imageView
	 *            图片控件
	 * @param url
	 *            地址
	 * @param context
	 *            上下文
	 * @param listener
	 *            回调接口
	 */
	public void loadImage(boolean isScroll, ImageView imageView, String url,
			int maxPix, boolean isRounded, Context context,
			OnLoadImageListener listener) {
		loadImage(isScroll, imageView, url, maxPix, 0, 0, isRounded, context,
				listener);
	}

	public void loadImage(ImageView imageView, String url,
			OnLoadFinishListener listener) {
		loadImage(false, imageView, url, listener);
	}

	public void loadImage(boolean isScroll, ImageView imageView, String url,
			final OnLoadFinishListener listener) {
		loadImage(isScroll, imageView, url, imageView.getContext(),
				listener == null ? null : new OnLoadImageListener() {
					@Override
					public void onLoadImage(ImageView imageView, Bitmap bitmap, String url) {
						listener.onLoadFinishListener(bitmap);
					}
				});
	}

	/**
	 * 获取本地保存文件路径<br>
	 * 如果文件不存在,则在线程中进行下载<br>
	 * 
	 * @param fileUrl
	 *            文件地址
	 * @return
	 */
	public String getImagePath(String fileUrl) {
		// Null gives an empty path; decoding that path yields no bitmap.
		if (fileUrl == null)
			return "";
		String fileName = "";
		String fileReName = "";
		if (fileUrl.length() != 0) {
			// Takes the name after the last '/'. An empty URL leaves it empty, and a name without
			// '.' makes the substring below throw StringIndexOutOfBoundsException, which
			// Photo2LoadTask catches.
			fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		}
		// Swaps the extension for ".bm": ".../pic/a.jpg" becomes "a.bm".
		fileReName = fileName.substring(0, fileName.lastIndexOf(".")) + ".bm";
		File imageFile = new File(catchDir);

		if (!imageFile.exists()) {
			imageFile.mkdirs();
		}
		// The returned string is plain concatenation while the file uses File(parent, child); they
		// name the same file only when catchDir ends with a separator.
		String uriString = catchDir + fileReName;
		File file = new File(catchDir, fileReName);
		// Downloads synchronously on the calling pool thread. A failed download leaves no file, so
		// the next request tries again.
		if (!file.exists()) {
			getImage(fileUrl, file);
		}
		return uriString;
	}

	/**
	 * 通过网络读数据
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// Returns the body only for status 200 and null otherwise; the caller must handle null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		return null;
	}

	public void getImage(String path, File file) {
		// Written under a name of this thread and renamed when complete: another task loading the
		// same URL must not find, through getImagePath's exists() check, a file still being written.
		File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Both streams are closed before the rename, so the file is complete when it appears
			// under its final name.
			try (InputStream inStream = conn.getInputStream();
					FileOutputStream os = new FileOutputStream(part)) {
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
			}
			part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
		}
	}

	/**
	 * 将流转成字节数组
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Reads to end of stream and closes both streams, so the caller gives up inputStream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 缩放图片
	 * 
	 * @param BitmapOrg
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap BitmapOrg, int w, int h) {
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();

		int newWidth = w;
		int newHeight = h;
		float scaleWidth;
		float scaleHeight;

		// calculate the scale - in case you want to shrink them

		scaleWidth = Math.min(1, (float) newWidth / width);

		scaleHeight = Math.min(1, (float) newHeight / height);

		// createa matrix for the manipulation

		Matrix matrix = new Matrix();

		// resize the Bitmap

		matrix.postScale(Math.min(scaleWidth, scaleHeight), Math.min(
				scaleWidth, scaleHeight));

		// recreate the new Bitmap

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

		// The original is kept when the scale is 1, since createBitmap may then return the same
		// object and recycling it would spoil the result.
		if (Math.min(scaleWidth, scaleHeight) != 1 && !BitmapOrg.isRecycled())
			BitmapOrg.recycle();
		return resizedBitmap;

	}

	/**
	 * 根据路径及需要显示的宽度，高度，压缩图片显示在View,这个方法最为有效
	 * 
	 * @param filePath
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap resizeImage(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// Picks a power-of-two sample size from the bounds, then the loop below raises it by 1
		// until the pixel cap holds; only the last decode reads pixels.
		opts.inSampleSize = calculateInSampleSize(opts, w, h);
		BitmapFactory.decodeFile(filePath, opts);
		while (opts.outHeight * opts.outWidth > BITMAP_MAX_SIZE) {
			opts.inSampleSize++;
			BitmapFactory.decodeFile(filePath, opts);
		}// 控制最终的像素数不超过BITMAP_MAX_SIZE
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		return resizeImage(bitmap, w, h);
	}

	/**
	 * 压缩成圆角图像
	 * 
	 * @param bitmap
	 *            需要进行修改的图像
	 * @return
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// An opaque rounded rectangle with 10-pixel corner radii is drawn, then SRC_IN keeps the
		// source only where that shape has alpha; only the paint colour's full alpha matters. The
		// input is recycled, so callers must use the returned bitmap.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xffff0000;
		final Paint paint = new Paint();
		// 图片的原宽和高
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final RectF rectF = new RectF(rect);
		final float roundPx = 10;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// 后两个参数为x和y方向的圆角半径
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();

		return output;
	}

	// 黑白处理
	public static float[] initVaule() {
		// Builds a row-major 4x5 color matrix. Entries 0, 6 and 12 scale red, green and blue by
		// 1.5 and entry 18 keeps alpha. No channel is mixed into another, so colours are
		// brightened rather than made grey; 100 becomes 150, and 200 is clamped to 255.
		float[] carray = new float[20];
		for (int i = 0; i < 20; i++) {
			carray[i] = 0;
		}
		carray[0] = 1.5f;
		carray[6] = 1.5f;
		carray[12] = 1.5f;
		carray[18] = 1;
		return carray;
	}

	public static Bitmap getBlackWhiteBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float[] carray = initVaule();
		ColorMatrix cm = new ColorMatrix();
		cm.set(carray);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The input is recycled, so only the returned copy may be used.
		bitmap.recycle();
		return output;
	}

	public static Bitmap getSmallBitmap(Bitmap bitmap, int quality, int width,
			int height) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		// Recompresses to JPEG first, so the result carries the quality loss. The input bitmap is
		// recycled.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
		bitmap.recycle();
		ByteArrayInputStream bai = new ByteArrayInputStream(bao.toByteArray());
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bai, new Rect(), op);
		// ByteArrayInputStream.reset rewinds to the start, so the second decode reads the same
		// bytes with the sample size from the bounds pass.
		bai.reset();
		op.inJustDecodeBounds = false;
		op.inSampleSize = calculateInSampleSize(op, width, height);
		return BitmapFactory.decodeStream(bai, new Rect(), op);

	}

	/**
	 * 从Uri中获取File形式
	 * 
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static File getFileFromUri(Activity activity, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = activity
				.managedQuery(uri, proj, null, null, null);
		// Reads the DATA column of the first row; getColumnIndexOrThrow throws
		// IllegalArgumentException when the query has no such column.
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return new File(img_path);
	}

	public static File getRealSmallFile(Bitmap bitmap) {
		long time = System.currentTimeMillis();// 获取系统时间

		// The name comes from the current milliseconds, concatenated onto cacheDir.
		File f = new File(cacheDir + time + ".jpg");
		return getRealSmallFile4Child(f, bitmap);
	}

	/**
	 * 指定SDcard中的文件来保存图片
	 * 
	 * @param bitmap
	 * @param filepath
	 * @return
	 */
	public static File getRealSmallFile(Bitmap bitmap, String filepath) {
		File f = new File(filepath);
		return getRealSmallFile4Child(f, bitmap);
	}

	/**
	 * 这是单纯处理数据流的方法,与SDcard中文件分离
	 * 
	 * @param f
	 * @param bitmap
	 * @return
	 */
	private static File getRealSmallFile4Child(File f, Bitmap bitmap) {
		// Starts at full quality and steps down. The bitmap is recycled only after success; on an
		// exception it is logged and f is returned as it stands.
		int quality = 100;
		try {
			// 写到SDcard中
			FileOutputStream outputStream = new FileOutputStream(f);// 拿到输出流
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();
			long len = FileUtils.getFileSize(f);
			while (len > MAX_SIZE) {// 超过了最大的临界值则认为是大的文件需要进一步进行压缩
				if (len > DEFAULT_SIZE) {
					quality -= 2;
				} else {
					quality -= 1;
				}
				// Each pass rewrites the file from the bitmap, not from the previous JPEG, so
				// losses do not stack.
				f.delete();
				outputStream = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				outputStream.flush();
				outputStream.close();
				len = FileUtils.getFileSize(f);
			}
			bitmap.recycle();// 回收bitmap占用的内存
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出现的异常信息是:" + e.getMessage() + "=-==="
					+ e.getClass());
		}
		return f;
	}

	/**
	 * 根据指定的uri来获取bitmap文件
	 * 
	 * @param activity
	 * @param uri
	 * @param width
	 * @param height
	 * @return
	 */
	public static File getApointFileFromUri(Activity activity, Uri uri,
			int width, int height) {

		Bitmap bitmap = null;// 创建一个采样率保存位图
		int deg = 0;
		try {
			File file = getFileFromUri(activity, uri);
			// The orientation is read from the original file before decoding, because the
			// re-encoded output is written in the new orientation.
			deg = readPictureDegree(file.getAbsolutePath());

			// 构建一个文件输入流
			FileInputStream inputStream = new FileInputStream(file);
			// 1.设置为true之后则会保存宽和高而不会保存数据
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), op);
			// The decodes below still have inJustDecodeBounds set, so they only refresh outWidth
			// and outHeight while the loop searches for a sample size under the pixel cap.
			op.inSampleSize = calculateInSampleSize(op, width, height);
			// 利用报的数据流以及采样率求出采样后的位图
			bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), op);
			inputStream.close();
			// 2.在次判断操作进行实际的读取
			while (op.outHeight * op.outWidth > BITMAP_MAX_SIZE) {
				// 数据太大,所以就需要重新压缩
				op.inSampleSize++;

				FileInputStream inputStream1 = new FileInputStream(file);
				bitmap = BitmapFactory
						.decodeStream(inputStream1, new Rect(), op);
				inputStream1.close();
			}
			op.inJustDecodeBounds = false;//真正解析数据
			// 3.
			FileInputStream inputStream1 = new FileInputStream(file);
			System.out.println("33111111111111111111");
			// The only decode that returns pixels. On any failure, including OutOfMemoryError,
			// bitmap stays null and rotateBitmap returns null.
			bitmap = BitmapFactory.decodeStream(inputStream1, new Rect(), op);
			inputStream1.close();
		} catch (Throwable e) {
			if (e instanceof OutOfMemoryError) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			Log.i("9", "错误信息是：======" + e.getMessage() + "===" + e.getClass());
			System.out.println("文件不存在");
		}
		return rotateBitmap(bitmap, deg);
	}

	/**
	 * Doubles the sample size while half of each dimension, divided by it, still exceeds the
	 * target. For 4000x3000 into 400x300 the halves 2000 and 1500 give 2, 4 and then 8; at 8 the
	 * test 250 > 400 fails, so the image decodes at 500x375.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// 取最大的2的幂,使缩放后的一半宽高仍都大于目标宽高
			while (heightRatio / inSampleSize > reqHeight
					&& widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall through to 0, as does an IOException.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 压缩指定文件并按照拍照方向进行旋转
	 * 
	 * 
	 * @param filepath
	 *            文件路径
	 * @param quality
	 *            质量
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @return
	 */
	public static File getApointFileFromFile(String filepath, int quality,
			int width, int height) {
		int deg = readPictureDegree(filepath);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		// 求出采样率
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opt);
		opt.inSampleSize = calculateInSampleSize(opt, width, height);
		BitmapFactory.decodeFile(filepath, opt);
		while (opt.outHeight * opt.outWidth > BITMAP_MAX_SIZE) {
			// Steps by 5 rather than 1, so a sample size of 1 goes 6, 11 and so on.
			opt.inSampleSize += 5;
			BitmapFactory.decodeFile(filepath, opt);
		}
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, opt);// 此过程是直接容易出现OOM的原因

		if (bitmap != null) {
			try {
				// 按照原始顺序保存图片
				getRealSmallFile(bitmap, filepath);
			} catch (Exception e) {
				System.out.println("fail:" + e.getMessage());
			}
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// Rereads the recompressed file at full sample size, then rotates it and writes the result
		// to a new file in the cache directory; the source path keeps the unrotated copy.
		bitmap = BitmapFactory.decodeFile(filepath, opts);// 此过程是直接容易出现OOM的原因
		// 修正图片方向
		return rotateBitmap(bitmap, deg);
	}

	/**
	 * 图片旋转
	 * 
	 * @param bitmap
	 * @param degree
	 * @return
	 */
	public static File rotateBitmap(Bitmap bitmap, int degree) {
		// Returns a File, not a Bitmap: the rotated copy is written through getRealSmallFile,
		// which recycles it. A null input returns null.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		Bitmap resizedBitmap = null;

		if (bitmap != null) {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			Log.i("9", "resizedBitmap=" + resizedBitmap);

			return getRealSmallFile(resizedBitmap);
		}
		Log.i("9", "resizedBitmap=" + resizedBitmap);
		return null;
	}
}
