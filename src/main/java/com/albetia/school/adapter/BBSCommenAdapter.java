/*
 * Shows comment rows with an avatar, nickname, time and content, reusing row views through a
 * tag-stored ViewHolder. A flag given to the constructor decides, for every row, whether the count
 * layout is shown. Avatars load through the shared ImageUtils instance from a fixed host string
 * followed by the model's head_photo path.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.BBSCommenModel;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class BBSCommenAdapter extends BaseAdapter{
	private List<BBSCommenModel> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageUtils imageUtils;
	
	/**
	 * Fixed at construction and applied to every row.
	 */
	private boolean isshow;
	
	public BBSCommenAdapter(List<BBSCommenModel> list,Context context,boolean isShow){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		isshow=isShow;
		imageUtils = ImageUtils.getInstance();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself, or 0 when the list is null.
		return list==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_bbs_commen, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.riv_bbs_commen);
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_commen_list_name);
			viewHolder.content=(TextView) convertView.findViewById(R.id.tv_commen_list_info);
			viewHolder.time=(TextView) convertView.findViewById(R.id.tv_commen_list_time);
			viewHolder.num=(TextView) convertView.findViewById(R.id.tv_commen_list_num);
			viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.layout_commen_list);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the default image so the previous row's avatar is
			// replaced before the new load starts.
			viewHolder.imageView.setImageResource(R.drawable.image_load_default);
		}
		
		BBSCommenModel commen=list.get(position);
		
		// Visibility is set in both branches on each bind so recycled rows follow the flag.
		if(isshow){
			Log.i("help", "显示条数");
			viewHolder.layout.setVisibility(View.VISIBLE);
		}else{
			Log.i("help", "不显示条数");
			viewHolder.layout.setVisibility(View.GONE);
		}
		
		viewHolder.name.setText(commen.getNick_name());
		viewHolder.time.setText(commen.getPublish_time());
		viewHolder.content.setText(commen.getForum_thread_content());
		// The host string and head_photo are joined with no separator, so the path has to supply
		// its own leading slash.
		imageUtils.loadImage(viewHolder.imageView, "http://admin.campus.example" + commen.getHead_photo(), null);
		return convertView;
	}
	private class ViewHolder{
		private RoundImageView imageView;
		TextView name, time, content,num;
		LinearLayout layout;
	}
}
