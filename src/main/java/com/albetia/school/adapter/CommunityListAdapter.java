/*
 * Binds community models to rows of the item_department_list layout. Each row caches its two
 * TextViews in a ViewHolder kept as the view tag, so recycled rows reuse them instead of looking
 * them up again.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.CommunitytListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 *	栏目列表的适配器
 *
 */
public class CommunityListAdapter extends SimpleBaseAdapter<CommunitytListModel> {

	public CommunityListAdapter(Context context, List<CommunitytListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched; a recycled row brings its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_department_list, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_department_list_tittle);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.tv_department_list_info);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommunitytListModel model = list.get(position);
		holder.nameTextView.setText(model.getCommunity_name());
		holder.infoTextView.setText(model.getCommunity_name());
		return convertView;
	}
	
	/**
	 * The holder is an inner class, so each instance keeps a reference to the adapter that created
	 * it.
	 */
	private class ViewHolder{
		TextView nameTextView,infoTextView;
	}

}
