/*
 * Shows ticket items in a list, each row with a thumbnail, a title followed by a fixed string
 * resource, and the add time. list, context and imageUtils come from SimpleBaseAdapter, and views
 * are reused through a ViewHolder stored as the row's tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.TicketListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 景点门票
 */
public class TicketListAdapter extends SimpleBaseAdapter<TicketListModel> {

	
	public TicketListAdapter(Context context, List<TicketListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated and are cached in the tag for
		// reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_ticket, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_list_ticket);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.tv_list_ticket_name);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_list_ticket_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A reused row would keep the old picture until the new load, so the placeholder is
			// set first.
			viewHolder.imageView.setImageResource(R.drawable.image_load_default);
		}
		TicketListModel model = list.get(position);
		imageUtils.loadImage(viewHolder.imageView, model.getNew_thumb_img(), null);
		// The ticket string resource is appended to every title.
		viewHolder.titleTextView.setText(model.getNews_title()+context.getString(R.string.ticket));
		viewHolder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}
	
	/**
	 * Caches the three views of one row.
	 */
	class ViewHolder{
		public TextView titleTextView;
		private ImageView imageView;
		public TextView timeTextView;
	}
}
