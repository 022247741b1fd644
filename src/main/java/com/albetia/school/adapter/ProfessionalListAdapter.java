/*
 * Binds professional entries into item_professiona_list rows with a title and an info text view,
 * reusing recycled rows through a ViewHolder stored in the view tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.ProfessionalListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class ProfessionalListAdapter extends SimpleBaseAdapter<ProfessionalListModel> {

	public ProfessionalListAdapter(Context context, List<ProfessionalListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The two text views are looked up only for a newly inflated row; a recycled row takes its
		// holder back from the tag, which setTag stored on first inflate.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_professiona_list, null);
			holder.nameTextView=(TextView)convertView.findViewById(R.id.tv_professional_list_tittle);
			holder.infoTextView=(TextView)convertView.findViewById(R.id.tv_professional_list_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model is read straight from the inherited list by position, so the position must be
		// within the list's bounds.
		ProfessionalListModel model=list.get(position);
		holder.nameTextView.setText(model.getProfessional_name());
		holder.infoTextView.setText(model.getProfessional_name());
		return convertView;
	}

	/**
	 * Caches the row's title and info views between recycles.
	 */
	private class ViewHolder {
		TextView nameTextView;
		TextView infoTextView;
	}
}
