/*
 * Base list adapter that keeps the context, the backing list and the shared image loader for
 * subclasses. Rows are addressed by list position, which also serves as the item id.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.albetia.school.utils.ImageUtils;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected ImageUtils imageUtils;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		imageUtils = ImageUtils.getInstance();
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
