/*
 * Binds news entries into list_information rows showing the title, intro, registration time and a
 * thumbnail. The thumbnail is loaded through imageUtils from SimpleBaseAdapter. Rows are inflated
 * once and reused through a ViewHolder kept in the view tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.RegistListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 资讯列表
 */
public class RegistListAdapter extends SimpleBaseAdapter<RegistListModel> {

	public RegistListAdapter(Context context, List<RegistListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_information, null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.iv_list_infor);
			holder.titleTextView=(TextView)convertView.findViewById(R.id.tv_list_infor_title);
			holder.jjTextView=(TextView)convertView.findViewById(R.id.tv_list_infor_jj);
			holder.timeTextView=(TextView)convertView.findViewById(R.id.tv_list_infor_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the placeholder first, so the previous item's thumbnail
			// does not show while the new one loads.
			holder.imageView.setImageResource(R.drawable.image_load_default);
		}
		// getItem returns Object from the base adapter, so the model is cast.
		RegistListModel model=(RegistListModel) getItem(position);
		holder.titleTextView.setText(model.getNews_title());
		holder.jjTextView.setText(model.getNews_intro());
		holder.timeTextView.setText(model.getNews_regist_time());
		// The thumbnail path goes to the loader as given, with no host prefix added, unlike the
		// gallery and friend adapters.
		imageUtils.loadImage(holder.imageView, model.getNew_thumb_img(), null);
		return convertView;
	}

	/**
	 * Caches the row's image and three text views so findViewById runs only on inflate.
	 */
	class ViewHolder {
		private ImageView imageView;
		private TextView titleTextView;
		private TextView jjTextView;
		private TextView timeTextView;
	}
}
