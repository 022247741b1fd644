/*
 * Binds gift records to rows of the list_rose layout, showing the giver's nickname, the count, the
 * time and a round avatar. The avatar path is the user's head photo appended to a fixed host
 * prefix. Recycled rows reset the avatar to the circle_head_size drawable before loading, so a
 * previous user's photo is not shown meanwhile.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.GiveListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

public class MyRoseListAdapter extends SimpleBaseAdapter<GiveListModel> {

	public MyRoseListAdapter(Context context, List<GiveListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_rose, null);
			holder.imageView = (CircleImageView) convertView.findViewById(R.id.civ_rose_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_rose_name);
			holder.numTextView = (TextView) convertView.findViewById(R.id.tv_rose_num);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_rose_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The placeholder is set before the new load so the old avatar does not linger.
			holder.imageView.setImageResource(R.drawable.circle_head_size);
		}

		GiveListModel giveListModel = list.get(position);
		holder.nameTextView.setText(giveListModel.getUser_nick_name());
		holder.numTextView.setText(giveListModel.getGive_num());
		holder.timeTextView.setText(giveListModel.getGive_time());
		imageUtils.loadImage(holder.imageView, "http://images.example" + giveListModel.getUser_head_photo(), null);
		return convertView;
	}

	/**
	 * Caches the avatar and the three TextViews of a row for reuse across binds.
	 */
	class ViewHolder {
		private CircleImageView imageView;
		private TextView nameTextView, numTextView, timeTextView;
	}
}
