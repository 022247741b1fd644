/*
 * Builds rows of image, title and summary for TrafficModel items, caching each row's three views
 * in a ViewHolder. The picture is loaded through imageUtils from the base adapter into the row's
 * ImageView.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.TrafficModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 周边列表：图片、标题、简介
 */
public class TrafficAdapter extends SimpleBaseAdapter<TrafficModel> {

	public TrafficAdapter(Context context, List<TrafficModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_traffic, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_list_traffic);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_list_traffic_title);
			holder.jjTextView = (TextView) convertView.findViewById(R.id.tv_list_traffic_jj);
			convertView.setTag(holder);
		} else {
			// A recycled row gets its holder back and is reset to the default icon, so it does not
			// start from the previous item's picture.
			holder = (ViewHolder) convertView.getTag();
			// 复用的行先显示默认图片
			holder.imageView.setImageResource(R.drawable.traffic_icon);
		}
		TrafficModel model = list.get(position);
		holder.titleTextView.setText(model.getTitle());
		// The summary line comes from the model's content field.
		holder.jjTextView.setText(model.getContent());
		imageUtils.loadImage(holder.imageView, model.getImg(), null);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleTextView, jjTextView;
	}
}
