/*
 * Binds forum post models to rows of the list_forum layout, writing only the post title. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.ForumListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class ForumListAdapter extends SimpleBaseAdapter<ForumListModel>{

	public ForumListAdapter(Context context, List<ForumListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when no recycled view is supplied;
		// otherwise the cached holder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_forum, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_list_forum_name);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.tv_list_forum_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ForumListModel model = list.get(position);
		holder.nameTextView.setText(model.getForum_post_title());
		if (model.getForum_post_id().equals("")) {
			
		}
		
		return convertView;
	}
	
	/**
	 * Caches the name and type TextViews of one row; only the name is written during binding.
	 */
	private class ViewHolder{
		TextView nameTextView,typeTextView;
	}

}
