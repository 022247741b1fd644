/*
 * Binds order summaries into list_order rows showing the consignee, the payable total, the
 * generation time and a delivery state label. Rows are inflated once, and their views are found
 * once and cached in a ViewHolder kept in the view tag. Recycled rows reuse that holder and only
 * have their text replaced.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.OrderListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 订单列表adapter
 * 
 */
public class OrderListAdapter extends SimpleBaseAdapter<OrderListModel> {

	public OrderListAdapter(Context context, List<OrderListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_order, null);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_list_order_name);
			holder.moneyTextView = (TextView) convertView
					.findViewById(R.id.tv_list_order_price);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_list_order_time);
			holder.stateTextView = (TextView) convertView
					.findViewById(R.id.tv_list_order_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem from the base adapter returns Object, hence the cast to OrderListModel.
		OrderListModel model = (OrderListModel) getItem(position);
		holder.nameTextView.setText(model.getConsignee());
		holder.moneyTextView
				.setText("￥" + model.getPayable_total_fees() + context.getString(R.string.yuan));
		holder.timeTextView.setText(model.getOrder_generate_time());
		// Only a delivery status of exactly "0" selects the wfh label; any other value, including
		// an empty string, selects yfh.
		if (model.getDelivery_status().equals("0")) {
			holder.stateTextView.setText(context.getString(R.string.wfh));
		} else {
			holder.stateTextView.setText(context.getString(R.string.yfh));
		}
		return convertView;
	}

	/**
	 * Holds the four text views of a row so lookups happen only at inflate time.
	 */
	class ViewHolder {
		private TextView 
				nameTextView, moneyTextView, timeTextView, stateTextView;
	}

}
