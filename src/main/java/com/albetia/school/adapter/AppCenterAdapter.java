/*
 * Binds app entries to rows with an icon and a name, both looked up by resource name, and two
 * labels of which only one shows at a time. The model's check flag picks the label: true shows the
 * xz label, false shows the right label. Tapping either label flips the flag and swaps the two
 * labels in place, and because the flag lives on the model a recycled row redraws correctly the
 * next time it is bound.
 */
package com.albetia.school.adapter;

import android.content.Context;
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

public class AppCenterAdapter extends SimpleBaseAdapter<AppInfoListModel>{
	public AppCenterAdapter(Context context, List<AppInfoListModel> list) {
		super(context, list);
		// This class keeps its own context field, set after the super call, and getView uses that
		// field.
		this.context =context;
	}
    private Context context;
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (null == convertView) {				
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_app_center, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_list_app_center);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_app_center);
			viewHolder.rightTextView = (TextView) convertView.findViewById(R.id.tv_list_app_center);
			viewHolder.xzTextView = (TextView) convertView.findViewById(R.id.tv_list_app_center_xiezai);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AppInfoListModel model = list.get(position);
		// CommonParam turns the model's image and name strings into drawable and string resource
		// ids; the name id is then resolved through getString.
		int i = CommonParam.getIdByReflect(model.getImg());
		viewHolder.imageView.setImageResource(i);
		int id = CommonParam.getStringByReflect(model.getName());
		viewHolder.nameTextView.setText(context.getString(id));
		if (model.isCheck()) {
			viewHolder.xzTextView.setVisibility(View.VISIBLE);
			viewHolder.rightTextView.setVisibility(View.GONE);
		}else {
			viewHolder.rightTextView.setVisibility(View.VISIBLE);
			viewHolder.xzTextView.setVisibility(View.GONE);
		}
		// Final copies let the click listeners reach this row's two labels.
		final TextView xiezaiTextView = viewHolder.xzTextView;
		final TextView azTextView = viewHolder.rightTextView;
		viewHolder.xzTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the model flag and these two views change; no notifyDataSetChanged is
				// needed because the flag is read again on the next bind.
				model.setCheck(false);
				xiezaiTextView.setVisibility(View.GONE);
				azTextView.setVisibility(View.VISIBLE);
			}
		});
		viewHolder.rightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				model.setCheck(true);
				xiezaiTextView.setVisibility(View.VISIBLE);
				azTextView.setVisibility(View.GONE);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private ImageView imageView;
		private TextView  nameTextView,rightTextView,xzTextView;
	}
}
