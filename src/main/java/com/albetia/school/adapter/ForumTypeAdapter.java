/*
 * Lists section names for a selection popup, one text row per ForumTypeModel.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 论坛板块弹窗列表
 */
public class ForumTypeAdapter extends SimpleBaseAdapter<ForumTypeModel> {

	public ForumTypeAdapter(Context context, List<ForumTypeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; its root is cast straight to TextView, so
		// item_publish_select must have a TextView as its root, and recycled rows just get new
		// text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_publish_select, null);
		}
		((TextView) convertView).setText(list.get(position).getForum_section_name());
		return convertView;
	}
}
