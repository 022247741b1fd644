/*
 * Renders goods as rows of name and price, reusing recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.GoodsListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 商品列表
 */
public class GoodListAdapter extends SimpleBaseAdapter<GoodsListModel> {

	public GoodListAdapter(Context context, List<GoodsListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_good_list, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.tv_goodsprice);
			// The holder saves the two findViewById lookups for every later reuse of this row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsListModel model = list.get(position);
		holder.nameTextView.setText(model.getGoods_name());
		// The price is shown as given with a yen sign in front, e.g. "12.5" becomes "￥12.5".
		holder.priceTextView.setText("￥" + model.getGoods_price());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView, priceTextView;
	}
}
