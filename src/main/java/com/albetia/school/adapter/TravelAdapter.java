/*
 * Lists travel items as rows with a title, a price line and a thumbnail, reusing rows through a
 * ViewHolder kept in the view's tag. The price is shown as the resource string mp followed by
 * either the resource string mf for zero, the parsed number, or the raw text when it does not
 * parse.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.TravelingModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class TravelAdapter extends SimpleBaseAdapter<TravelingModel> {

	public TravelAdapter(Context context, List<TravelingModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_travel, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.tv_list_trav);
			viewHolder.priceTextView = (TextView) convertView
					.findViewById(R.id.tv_list_trav_price);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_list_trav);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Resets a reused row's picture to the placeholder until the new image loads.
			viewHolder.imageView.setImageResource(R.drawable.image_load_default);
		}
		viewHolder.titleTextView.setText((list.get(position).getTourist_title()));
		// A price that is not numeric (empty or missing included) is shown as sent. A float turns
		// "12" into "12.0" when shown.
		String price = list.get(position).getTicket_price();
		try {
			float f = Float.parseFloat(price);
			// Any value equal to zero, such as "0" or "0.00", shows the mf string; "12.5" shows as
			// "12.5".
			if (f == 0) {
				price = context.getString(R.string.mf);
			} else {
				price = f+"";
			}
		} catch (NumberFormatException e) {
		}
		// The mp prefix is added in every case, including the mf and raw-text cases.
		viewHolder.priceTextView.setText(context.getString(R.string.mp)+price);
		Log.i("9", "imgview="+viewHolder.imageView+"=name="+list.get(position)
				.getTourist_thumb_img());
		imageUtils.loadImage(viewHolder.imageView,
				list.get(position).getTourist_thumb_img(), null);
		return convertView;
	}

	/**
	 * Caches the three views of one row.
	 */
	class ViewHolder {
		private TextView titleTextView;
		private TextView priceTextView;
		private ImageView imageView;
	}

}
