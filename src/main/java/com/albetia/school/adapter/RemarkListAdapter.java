/*
 * Binds comments into list_remark rows showing the commenter's nickname, publish time and content.
 * Child views are looked up once per inflated row and cached in a ViewHolder stored as the view's
 * tag. Recycled rows reuse that holder and get their three text fields rewritten for the new
 * position.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.CommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 评论
 * 
 */
public class RemarkListAdapter extends SimpleBaseAdapter<CommentListModel> {

	public RemarkListAdapter(Context context, List<CommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list passes no recycled view, which keeps lookups to
		// one per row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.list_remark, null);
			holder.nickTextView=(TextView)convertView.findViewById(R.id.tv_list_remark_nick);
			holder.timeTextView=(TextView)convertView.findViewById(R.id.tv_list_remark_time);
			holder.fsTextView=(TextView)convertView.findViewById(R.id.tv_list_remark_fs);
			holder.contentTextView=(TextView)convertView.findViewById(R.id.tv_list_remark_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns Object from the base adapter, hence the cast.
		CommentListModel model=(CommentListModel)getItem(position);
		holder.nickTextView.setText(model.getNike_name());
		holder.timeTextView.setText(model.getPublishTime());
		holder.contentTextView.setText(model.getCommentContent());
		return convertView;
	}

	/**
	 * Holds the row's views between recycles; getView fills its fields only on first inflate.
	 */
	private class ViewHolder {
		private TextView nickTextView;
		private TextView timeTextView;
		private TextView fsTextView;
		private TextView contentTextView;
		private RatingBar ratingBar;
	}
}
