/*
 * Lists WindowName entries by their show name, with a mark image visible only on entries whose
 * select state is true. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.imp.WindowName;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class WindowAdapter extends SimpleBaseAdapter<WindowName>{
	
	public WindowAdapter(Context context,List<WindowName> list){
		super(context, list);
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_window, null);
			holder = new ViewHolder();
			holder.nameTextView =  (TextView) convertView.findViewById(R.id.tv_window_name);
			holder.selectImageView = (ImageView) convertView.findViewById(R.id.tv_window_select);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WindowName model = list.get(position);
		// The mark is hidden first and shown only for a selected entry, so a reused row never
		// keeps a mark from an earlier entry.
		holder.selectImageView.setVisibility(View.INVISIBLE);
		holder.nameTextView.setText(model.getWindowShowName());
		if(model.getSelectState()){
			holder.selectImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Caches the name text and the mark image of one row.
	 */
	private class ViewHolder{
		TextView nameTextView;
		ImageView selectImageView;
	}
}
