/*
 * Adapter for an alphabetical list. Each row shows the item's name, plus a letter header when its
 * first index letter differs from the previous row's. Headers come out grouped only if the list is
 * already sorted by index, because each row is compared only with its neighbour.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.utils.imp.Indexable;

import java.util.List;

/**
 * 字母索引列表的适配器：每行一条数据，首字母变化的行在上方显示字母
 */
public class IndexAdapter extends SimpleBaseAdapter<Indexable> {

	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_index, null);
			holder = new ViewHolder();
			holder.letterTextView = (TextView) convertView.findViewById(R.id.tv_index_letter);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_index_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String letter = getLetter(position);
		// Row 0 always gets a header. Later rows are compared with the row before, so the indices
		// "apple", "Avocado", "banana" give headers A, none, B.
		if (position == 0 || !letter.equals(getLetter(position - 1))) {
			holder.letterTextView.setVisibility(View.VISIBLE);
			holder.letterTextView.setText(letter);
		} else {
			holder.letterTextView.setVisibility(View.GONE);
		}
		holder.nameTextView.setText(list.get(position).getIndexName());
		return convertView;
	}

	/**
	 * 第position行的索引字母（大写）
	 */
	private String getLetter(int position) {
		String index = list.get(position).getIndex();
		// An empty index maps to an empty letter, so consecutive empty-index rows are grouped
		// under one blank header.
		return index.length() == 0 ? "" : index.substring(0, 1).toUpperCase();
	}

	private class ViewHolder {
		TextView letterTextView;
		TextView nameTextView;
	}
}
