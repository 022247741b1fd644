/*
 * Lists category names for a selection popup, sharing the single-TextView row layout with the
 * section list.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.TypeListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 分类弹窗列表
 */
public class PublishItemAdapter extends SimpleBaseAdapter<TypeListModel> {

	public PublishItemAdapter(Context context, List<TypeListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated root is cast to TextView below, so this only works while
		// item_publish_select's root is a TextView.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_publish_select, null);
		}
		((TextView) convertView).setText(list.get(position).getClass_name());
		return convertView;
	}
}
