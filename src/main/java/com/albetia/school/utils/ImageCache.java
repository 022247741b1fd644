/*
 * Process-wide bitmap cache keyed by URL. One shared instance holds soft references in a
 * synchronized map, so the garbage collector may clear entries under memory pressure.
 */
package com.albetia.school.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存（软引用，线程安全）
 */
public class ImageCache {
	private static ImageCache imageCache = new ImageCache();
	private Map<String, SoftReference<Bitmap>> map = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public static ImageCache getInstance() {
		return imageCache;
	}

	public Bitmap getValue(String url) {
		SoftReference<Bitmap> reference = map.get(url);
		// A missing key and a reference the collector has already cleared both yield null, so
		// callers must reload the image in either case.
		return reference == null ? null : reference.get();
	}

	public void putValue(String url, Bitmap bitmap) {
		map.put(url, new SoftReference<Bitmap>(bitmap));
	}
}
