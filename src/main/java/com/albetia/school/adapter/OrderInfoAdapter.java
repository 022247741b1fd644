/*
 * Binds order line items into rows of the shared list_shop_car layout in a read-only form. The
 * plus and minus buttons, both checkboxes and the bottom layout are hidden, and a unit price view
 * is shown instead. getView inflates a row only when no recycled view is passed in, and caches the
 * child lookups in a ViewHolder stored as the view's tag. It then resets per-row state and decides
 * whether to show the merchant header by comparing the item with the one before it. Finally it
 * fills the text fields and the thumbnail and computes a subtotal; list, context and imageUtils
 * come from SimpleBaseAdapter.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.OrderInfoModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderInfoAdapter extends SimpleBaseAdapter<OrderInfoModel> {
	public OrderInfoAdapter(Context context, List<OrderInfoModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.list_shop_car, null);
			holder.top = (RelativeLayout)convertView.findViewById(R.id.rl_list_shop_car_top);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_list_shop_mall);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.text_mall_name);
			holder.layout=(LinearLayout)convertView.findViewById(R.id.layout_list_shop_car_bottom);
			holder.name = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_good_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_count);
			holder.money = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_xiaoji);
			holder.jia = (Button) convertView
					.findViewById(R.id.btn_list_shop_mall_jia);
			holder.jian = (Button) convertView
					.findViewById(R.id.btn_list_shop_mall_jian);
			holder.mall = (CheckBox) convertView
					.findViewById(R.id.chk_list_mall);
			holder.good = (CheckBox) convertView
					.findViewById(R.id.chk_list_mall_good);
			holder.priceTextView=(TextView)convertView.findViewById(R.id.tv_order_info_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Resetting to the placeholder before the asynchronous load keeps a recycled row from
			// briefly showing the previous item's image.
			holder.imageView.setImageResource(R.drawable.image_load_default);
		}
		// A recycled row may carry checkbox state from another item, so both checkboxes are
		// unchecked before being hidden.
		holder.mall.setChecked(false);
		holder.good.setChecked(false);
		// The header shows on the first row and wherever the merchant name differs from the row
		// above, so one header per merchant needs the list ordered by merchant; names A, A, B show
		// headers on rows 0 and 2 only.
		if (position == 0) {
			holder.top.setVisibility(View.VISIBLE);
		} else {
			if (list.get(position).getBusiness_name().equals(list.get(position-1).getBusiness_name())) {// 判断如果当前项的商家名称与前一项相同
				holder.top.setVisibility(View.GONE);// 不显示商家的信息
			} else {// 如果不同则显示
				holder.top.setVisibility(View.VISIBLE);
			}

		}
		holder.priceTextView.setVisibility(View.VISIBLE);
		holder.jia.setVisibility(View.GONE);
		holder.jian.setVisibility(View.GONE);
		holder.mall.setVisibility(View.GONE);
		holder.good.setVisibility(View.GONE);
		final OrderInfoModel model = list.get(position);
		imageUtils.loadImage(holder.imageView,
				model.getGoods_thumb_img(), null);
		holder.layout.setVisibility(View.GONE);
		holder.titleTextView.setText(model.getBusiness_name());
		holder.name.setText(model.getGoods_name());
		holder.count.setText(model.getBuy_num());
		holder.priceTextView.setText(model.getGoods_price());
		float price=0.0f;
		// An empty price or quantity counts as 0, which makes the subtotal 0; a non-numeric value
		// makes parseFloat or parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty(model.getGoods_price())){
			price=Float.parseFloat(model.getGoods_price());
		}
		int count=0;
		if(!TextUtils.isEmpty(model.getBuy_num())){
			count=Integer.parseInt(model.getBuy_num());
		}
		// 计算小计价格
		final float subtotal = count * price;
		holder.money.setText(subtotal+"");

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private RelativeLayout top;
		private ImageView imageView;
		private TextView titleTextView;
		private TextView name;
		private LinearLayout layout;
		private TextView count;
		private TextView money,priceTextView;
		private Button jia;
		private Button jian;
		private CheckBox mall, good;
	}
}
