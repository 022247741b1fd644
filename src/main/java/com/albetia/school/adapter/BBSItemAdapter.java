/*
 * Builds each row of a post list. It reuses or inflates the bbs_item layout and caches its child
 * views in a ViewHolder stored as the view tag. It then fills the title, the thread count in
 * brackets, the publish time and up to three thumbnails from the model. The photo field holds
 * comma-separated paths, and only the first three are loaded. Empty image slots are made INVISIBLE
 * rather than GONE, so the strip keeps its spacing. A post with no photo hides the whole image
 * strip.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.BBSModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class BBSItemAdapter extends SimpleBaseAdapter<BBSModel>{

	public BBSItemAdapter(Context context, List<BBSModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and every child looked up only for a fresh row; recycled rows
		// take the holder back from their tag and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bbs_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_list_sight_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_list_sight_commen_num);
			holder.time = (TextView) convertView.findViewById(R.id.tv_list_sight_commen_time);
			holder.image1 = (ImageView) convertView.findViewById(R.id.img_list_sight_photo1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img_list_sight_photo2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.img_list_sight_photo3);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_list_sight);
			holder.rate = (TextView) convertView.findViewById(R.id.tv_list_sight_look_num);
			holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.layout_rate);
			holder.content = (TextView) convertView.findViewById(R.id.tv_list_sight_content);
			// Content, rating block and image strip start GONE and the time starts VISIBLE; the
			// image strip is then shown or hidden again on each bind.
			holder.content.setVisibility(View.GONE);
			holder.rateLayout.setVisibility(View.GONE);
			holder.layout.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setVisibility(View.GONE);
		BBSModel bbs = list.get(position);
		String imgPath = bbs.getPhoto();
		// Example: "a.jpg,b.jpg" splits into two paths, so image1 and image2 load while image3
		// stays INVISIBLE; a fourth path would be ignored.
		if (!TextUtils.isEmpty(imgPath)) {
			holder.layout.setVisibility(View.VISIBLE);
			String[] strings = imgPath.split(",");
				// Each branch also resets the later slots, so a recycled row that showed three
				// images does not keep stale ones when this post has fewer.
				if (strings.length > 0 ) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.INVISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					Log.i("9", "str0=" + strings[0]);
					imageUtils.loadImage(holder.image1, strings[0], null);
				}
				if (strings.length > 1 ) {
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					imageUtils.loadImage(holder.image2, strings[1], null);
				}
				if (strings.length > 2 ) {
					holder.image3.setVisibility(View.VISIBLE);
					imageUtils.loadImage(holder.image3, strings[2], null);
				}
				
		}else {
			holder.layout.setVisibility(View.GONE);
		}
		// The count is wrapped in brackets, so 12 is shown as "(12)".
		holder.num.setText("(" + bbs.getThread_count()+")");
		holder.title.setText(bbs.getForum_post_title());
		holder.time.setText(bbs.getPublish_time());
		return convertView;
	}
	
	/**
	 * Holds the looked-up children of one row so rebinding a recycled row needs no lookups.
	 */
	public static class ViewHolder{
		View rootView;
		TextView title, num, rate, time, content;
		ImageView image1, image2, image3;
		LinearLayout layout, rateLayout;
	}

}
