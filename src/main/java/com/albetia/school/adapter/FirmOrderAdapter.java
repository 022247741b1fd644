/*
 * Lists cart items on an order confirmation screen, grouped by shop, where adjacent items with the
 * same business name form one group. Each row shows its shop title only when it starts a group and
 * its bottom bar only when it ends one. It decides this by comparing its business name with the
 * previous and next rows. Grouping only looks at neighbours, so the list must keep each shop's
 * items together. Thumbnails load through the shared ImageUtils instance.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.ShopCarListModel;
import com.albetia.school.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 确认订单的adapter
 * 
 *
 */
public class FirmOrderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShopCarListModel> list;
	private ImageUtils imageUtils;

	public FirmOrderAdapter(Context context, ArrayList<ShopCarListModel> list) {
		this.context = context;
		this.list = list;
		imageUtils = ImageUtils.getInstance();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.list_firm, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_firm_name);
			holder.name = (TextView) convertView.findViewById(R.id.text_list_firm_name);
			holder.count = (TextView) convertView.findViewById(R.id.text_list_firm_count);
			holder.price = (TextView) convertView.findViewById(R.id.text_list_firm_price);
			holder.money = (TextView) convertView.findViewById(R.id.text_list_firm_xiaoji);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_list_firm);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_list_firm_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row first shows the default image, so the previous item's picture is not
			// seen while the new one loads.
			holder.imageView.setImageResource(R.drawable.image_load_default);
		}
		ShopCarListModel model = (ShopCarListModel) getItem(position);
		//判断当前店名是否和上一个的相同
		if (position == 0) {
			holder.titleTextView.setVisibility(View.VISIBLE);
		} else {
			if (list.get(position).getBusiness_name().equals(list.get(position - 1).getBusiness_name())) {
				holder.titleTextView.setVisibility(View.GONE);
			} else {
				holder.titleTextView.setVisibility(View.VISIBLE);
			}
		}
		holder.titleTextView.setText(model.getBusiness_name());

		// 判断到底多少
		int posi = 0;
		// posi is the next index clamped to the last one, so the last row compares with itself.
		if ((position + 1) >= list.size()) {
			posi = list.size() - 1;
		} else {
			posi = position + 1;
		}
		// The bottom bar shows when the next row is another shop or when this is the last row; for
		// A, A, B the bar is hidden on row 0 and visible on rows 1 and 2.
		if (list.get(position).getBusiness_name().equals(list.get(posi).getBusiness_name())) {
			if (position == list.size() -1) {
				holder.layout.setVisibility(View.VISIBLE);
			} else {
				holder.layout.setVisibility(View.GONE);
			}
		} else {
			holder.layout.setVisibility(View.VISIBLE);
		}
		
		holder.name.setText(model.getGoods_name());
		holder.count.setText(model.getBuy_num());
		// The unit price gets the localized currency string appended; count and subtotal are shown
		// as returned.
		holder.price.setText(model.getBuy_price()+context.getString(R.string.yuan));
		holder.money.setText(model.getTotle_price());
		imageUtils.loadImage(holder.imageView,model.getGoods_thumb_img(), null);
		return convertView;
	}

	/**
	 * Caches the row's views so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		private TextView titleTextView, price, count, money, name;
		private ImageView imageView;
		private RelativeLayout layout;
	}

}
