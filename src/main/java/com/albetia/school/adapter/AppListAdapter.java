/*
 * Binds app entries to cells whose icon, looked up by resource name, is drawn above the name text.
 * Two model flags decide whether the delete image and the name are shown. list and context are
 * inherited from SimpleBaseAdapter.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.common.CommonParam;
import com.albetia.school.model.AppInfoListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class AppListAdapter extends SimpleBaseAdapter<AppInfoListModel>{


	
	public AppListAdapter(Context context, List<AppInfoListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (null == convertView) {				
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_app, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_app);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_list_app);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppInfoListModel model = list.get(position);
		// Both visibilities are set on every bind so a recycled view does not keep the previous
		// row's state.
		if (model.isDelete()) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		if (model.isShow()) {
			viewHolder.nameTextView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.nameTextView.setVisibility(View.GONE);
		}
		int i = CommonParam.getIdByReflect(model.getImg());
		Drawable drawable = context.getResources().getDrawable(i);
		// The drawable is placed in the top slot at its intrinsic size, so it sits above the
		// label.
		viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		// An entry with id "0" gets an empty label but still shows its icon; every other entry
		// looks up its name as a string resource.
		if (model.getId().equals("0")) {
			viewHolder.nameTextView.setText("");
		}else {
			int id = CommonParam.getStringByReflect(list.get(position).getName());
			viewHolder.nameTextView.setText(context.getString(id));
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView imageView;
		public TextView  nameTextView;
	}
}
