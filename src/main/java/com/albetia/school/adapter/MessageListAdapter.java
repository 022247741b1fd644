/*
 * Shows one title per message, with a tagged ViewHolder so reused rows skip the view lookup.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.MessageListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends SimpleBaseAdapter<MessageListModel> {

	public MessageListAdapter(Context context, List<MessageListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_msg, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_list_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getTitle URL-decodes the stored title, so the row shows readable text.
		holder.titleTextView.setText(list.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		TextView titleTextView;
	}
}
