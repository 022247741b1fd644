/*
 * Base ViewPager adapter that keeps the context, the page data and the shared image loader.
 * Subclasses create each page view; this class treats that view itself as the page key and removes
 * it from the container when the page is destroyed.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.school.utils.ImageUtils;

import java.util.List;

/**
 * ViewPager适配器基类，子类只需实现instantiateItem
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;
	protected ImageUtils imageUtils;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		imageUtils = ImageUtils.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works only if instantiateItem in subclasses returns the same view it added to the
		// container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
