/*
 * Binds news items to rows of the list_information layout, showing a thumbnail, title, intro and
 * publish time. Recycled rows are reset to the default image before the thumbnail load starts, so
 * an old picture is not left showing in the meantime.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.InformationListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class InformationAdapter extends SimpleBaseAdapter<InformationListModel> {

	/**
	 * This field shadows the inherited context, and both hold the constructor argument; getView
	 * inflates with this one.
	 */
	private Context context;
	public InformationAdapter(Context context, List<InformationListModel> list) {
		super(context, list);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null parent means the row root's layout_ attributes from XML are not
		// applied at inflation time.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_information, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_list_infor);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_list_infor_title);
			holder.jjTextView = (TextView) convertView.findViewById(R.id.tv_list_infor_jj);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_list_infor_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageResource(R.drawable.image_load_default);
		}
		
		// The item comes through getItem and is cast back to the model type.
		InformationListModel model = (InformationListModel) getItem(position);
		holder.titleTextView.setText(model.getNewsTitle());
		holder.jjTextView.setText(model.getNews_intro());
		holder.timeTextView.setText(model.getPublishTime());
		// The thumbnail path is passed as the model returns it, with no host prefix added.
		imageUtils.loadImage(holder.imageView, model.getNewsThumbImg(), null);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView imageView;
		private TextView titleTextView,jjTextView,timeTextView;
	}

}
