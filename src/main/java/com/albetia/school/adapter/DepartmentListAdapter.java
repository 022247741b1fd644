/*
 * Binds department models to rows of the item_department_list layout, writing the department name
 * into the title TextView. Recycled rows reuse their views through a ViewHolder stored as the view
 * tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.DepartmentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class DepartmentListAdapter extends SimpleBaseAdapter<DepartmentListModel> {

	public DepartmentListAdapter(Context context,
			List<DepartmentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and findViewById run only when the list passes no view to recycle.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_department_list, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_department_list_tittle);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.tv_department_list_info);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepartmentListModel model = list.get(position);
		holder.nameTextView.setText(model.getDepartment_name());
		return convertView;
	}
	
	/**
	 * The holder caches both TextViews of a row so that later binds skip the lookups.
	 */
	private class ViewHolder{
		TextView nameTextView,infoTextView;
	}

}
