/*
 * Shows shopping cart rows grouped by business name, with a header on the first row of each run of
 * equal names and a footer layout on the last row of each run, and lets the user change
 * quantities, tick single goods or whole groups, and delete a row by long press. The constructor
 * groups list into map, and getView reads each row's group from map for the header check state and
 * the price it shows. Every click changes a model and then calls notifyUIChange, which redraws and
 * reports to the listener the sum of the group prices and whether every group is fully selected. A
 * delete goes from long press to a confirm dialog, then a background request, then a Handler
 * message that removes the row at postion and rebuilds map.
 */
package com.albetia.school.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.ShopCarActivity;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ShopBusinessTypeModel;
import com.albetia.school.model.ShopCarListModel;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopCarListAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCarListModel> list;
	private OnTotalMoneyChangeListener listener;
	private ProgressDialog progressDialog;
	/**
	 * Request body for the delete call; a new one is built on the UI thread before each request
	 * thread starts.
	 */
	private HashMap<String, String> params;
	/**
	 * cid and postion hold the cart id and list index of the row chosen by the last long press;
	 * deleGoods sends cid and the handler removes index postion once the server accepts.
	 */
	private String cid = "";
	private int postion = 0;
	private ImageUtils imageUtils;
	/**
	 * One group per business name; getView, totals and selection all go through it, so it must be
	 * rebuilt whenever list changes.
	 */
	private Map<String, ShopBusinessTypeModel> map = new HashMap<String, ShopBusinessTypeModel>();

	/**
	 * Receives the new total and whether every group is fully selected, each time notifyUIChange
	 * runs.
	 */
	public interface OnTotalMoneyChangeListener {
		void onTotalMoneyChange(double totalMoney, boolean isSelect);
	}

	/**
	 * Takes the activity itself, so that one object serves as both the Context and the total
	 * listener.
	 */
	public ShopCarListAdapter(ShopCarActivity context, List<ShopCarListModel> list) {
		listener = context;
		this.context = context;
		this.list = list;
		imageUtils = ImageUtils.getInstance();
		setBusinessTypeModelInfo();
	}

	/**
	 * Builds map from list, again after a delete: rows with the same business name share one group. A null list
	 * leaves map empty.
	 */
	protected void setBusinessTypeModelInfo() {
		// Adds to map without clearing it, so a rebuild must clear map first, as the delete
		// handler does; otherwise each row would be passed to its group's initAdd a second time.
		if (list != null) {
			for (ShopCarListModel model : list) {
				if (map.containsKey(model.getBusiness_name())) {
					ShopBusinessTypeModel businessTypeModel = map
							.get(model.getBusiness_name());
					businessTypeModel.initAdd(model);
				} else {
					ShopBusinessTypeModel businessTypeModel = new ShopBusinessTypeModel();
					businessTypeModel.initAdd(model);
					map.put(model.getBusiness_name(), businessTypeModel);
				}
			}
		}
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.list_shop_car, null);
			viewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_list_shop_car_content);
			viewHolder.top = (RelativeLayout) convertView
					.findViewById(R.id.rl_list_shop_car_top);

			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.text_mall_name);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_list_shop_car_bottom);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.img_list_shop_mall);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_good_name);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_count);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.text_list_shop_mall_xiaoji);
			viewHolder.jia = (Button) convertView
					.findViewById(R.id.btn_list_shop_mall_jia);
			viewHolder.jian = (Button) convertView
					.findViewById(R.id.btn_list_shop_mall_jian);
			viewHolder.mall = (CheckBox) convertView.findViewById(R.id.chk_list_mall);
			viewHolder.good = (CheckBox) convertView.findViewById(R.id.chk_list_mall_good);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous row's picture, so it is reset to the
			// placeholder before the new load starts.
			viewHolder.imageView.setImageResource(R.drawable.image_load_default);
		}
		// Recycled views keep their old check state, so both boxes are cleared and then set only
		// from the models.
		viewHolder.mall.setChecked(false);
		viewHolder.good.setChecked(false);
		
		final ShopCarListModel model = list.get(position);
		final ShopBusinessTypeModel typeModel = map.get(model.getBusiness_name());
		// buy_num is stored as text; a value that is not an integer makes parseInt throw and stops
		// this row from being drawn.
		final int num = Integer.parseInt(model.getBuy_num());

		imageUtils.loadImage(viewHolder.imageView, model.getGoods_thumb_img(), null);
		if(model.isSelect()){
			viewHolder.good.setChecked(true);
		}

		// Headers only compare neighbours, so rows of one business must be next to each other in
		// list; for names A, A, B the header shows on rows 0 and 2.
		if (position == 0) {
			viewHolder.top.setVisibility(View.VISIBLE);
		} else {
			if (list.get(position).getBusiness_name()
					.equals(list.get(position - 1).getBusiness_name())) {
				viewHolder.top.setVisibility(View.GONE);
			} else {
				viewHolder.top.setVisibility(View.VISIBLE);
			}
		}
		// The group box lives in the header, so it is only ticked on header rows, and only when
		// the whole group is selected.
		if(viewHolder.top.getVisibility()==View.VISIBLE){
			if(typeModel.isAllSelected()){
				viewHolder.mall.setChecked(true);
			}
		}
		
		// temp is the next index, or this row itself on the last row; the footer then shows when
		// the next name differs or this is the last row. For A, A, B: row 0 hides it, while rows 1
		// and 2 show it.
		int temp = 0;
		if(position+1<list.size()){
			temp = position+1;
		}else{
			temp = list.size()-1;
		}
		if (list.get(position).getBusiness_name()
				.equals(list.get(temp).getBusiness_name())) {
			if(position==list.size()-1){
				viewHolder.layout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.layout.setVisibility(View.GONE);
			}
		} else {
			viewHolder.layout.setVisibility(View.VISIBLE);
		}
		viewHolder.titleTextView.setText(model.getBusiness_name());
		viewHolder.name.setText(model.getGoods_name());
		final TextView countTextView = viewHolder.count;
		countTextView.setText(num + "");
		// Shows the group's price, not this row's, so every row of one group shows the same
		// figure.
		viewHolder.money.setText(typeModel
				.getPrice()
				+ "");
		viewHolder.jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the count from the model rather than from the view, so the model stays the
				// source of the quantity; notifyUIChange then redraws and recomputes the total.
				int a = Integer.parseInt(model.getBuy_num());
				a = a + 1;
				countTextView.setText(a+"");
				model.setBuy_num(a+"");
				notifyUIChange();
			}
		});
		viewHolder.jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int a = Integer.parseInt(model.getBuy_num());
				// The minus button stops at 1; a row can only be dropped by the long-press delete.
				if (a > 1) {
					a = a - 1;
					countTextView.setText(a+"");
					model.setBuy_num(a+"");
					notifyUIChange();
				}
			}
		});
		viewHolder.mall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the whole group: a fully selected group is cleared, while a partly
				// selected one becomes fully selected.
				typeModel.selectAllModels(!typeModel.isAllSelected());
				notifyUIChange();
			}
		});
		viewHolder.good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.setSelect(!model.isSelect());
				notifyUIChange();
			}
		});
		viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Records which row to delete before opening the dialog; returning false leaves
				// the long press unconsumed.
				cid = model.getCart_id();
				postion = position;
				Log.i("9", "dialog");
				showDeleDialog();
				return false;
			}
		});
		return convertView;
	}

	/**
	 * 通知界面中总金额发生变化。
	 */
	public void notifyUIChange() {
		// 第一步，刷新数据，以使CheckBox状态及时改变
		this.notifyDataSetChanged();
		// 第二步，触发监听器，重新计算总额
		double totalMoney = getTotalMoney();
		// The total is taken from map, so it reflects changes that clicks made to the models.
		listener.onTotalMoneyChange(totalMoney, isAllSelect());
	}

	/**
	 * 获取总金额
	 */
	private double getTotalMoney() {
		// Adds up the getPrice of every group; an empty map gives 0.
		Collection<ShopBusinessTypeModel> con = map.values();
		Iterator<ShopBusinessTypeModel> it = con.iterator();
		double totalMoney = 0;
		ShopBusinessTypeModel next;
		while (it.hasNext()) {
			next = it.next();
			Log.i("chen", "next====" + next.getPrice());
			totalMoney += next.getPrice();
			Log.i("chen", "price==" + totalMoney);
		}
		return totalMoney;
	}

	/**
	 * True only if every group reports all selected, stopping at the first that does not; an empty
	 * map gives true.
	 */
	private boolean isAllSelect() {
		Collection<ShopBusinessTypeModel> con = map.values();
		Iterator<ShopBusinessTypeModel> it = con.iterator();
		boolean isAllSelect = true;
		while (it.hasNext()) {
			ShopBusinessTypeModel next = it.next();
			if (!next.isAllSelected()) {
				isAllSelect = false;
				break;
			}
		}
		return isAllSelect;
	}

	/**
	 * Sets every group to flag and redraws, but does not call the listener, so the caller must
	 * update the shown total itself.
	 */
	public void selectAll(boolean flag) {
		if (map != null) {
			Collection<ShopBusinessTypeModel> con = map.values();

			for (ShopBusinessTypeModel shopBusinessTypeModel : con) {
				shopBusinessTypeModel.selectAllModels(flag);
			}
			notifyDataSetChanged();
		}
	}
	
	private void showDeleDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tishi));
		builder.setMessage(context.getString(R.string.nqdsc));
		builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleGoods();
			}
		});
		
		// Cancel only closes the dialog; cid and postion keep their values until the next long
		// press.
		builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	/**
	 * 按住删除购物车选项
	 */
	private void deleGoods() {
		Log.i("9", "list.sisze="+list.size());
		// Indeterminate and cancelable; the handler dismisses it on any reply.
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loadding), true, true);
		params = new HashMap<String, String>();
		params.put("cart_id", cid);
		// Runs the network call off the UI thread and reports through handler: 0 for an empty
		// reply, 3 for code "100", and 4 for any other code.
		new Thread() {
			public void run() {
				super.run();
				String result = DataManage.getDataDeclassified("http://api.campus.example/ShopCart/DeleteShopCart", params);
				Log.i("9", "data--"+result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
					return;
				}
				String code = DataManage.getCode(result);
				if (code.equals("100")) {
					handler.sendEmptyMessage(3);
				}else {
					handler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * Created with no looper argument, so messages run on the thread that built the adapter, where
	 * list and views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 3:
				Log.i("9", "cid--"+cid);
				// Removes by the stored index, then clears and rebuilds map because group contents
				// changed; notifyUIChange then redraws and sends the new total.
				list.remove(postion);
				map.clear();
				setBusinessTypeModelInfo();
				Log.i("9", "list.sisze="+list.size());
				notifyUIChange();
				TipUtils.showToast(context, R.string.delete_success);
				break;
			case 4:
				TipUtils.showToast(context, R.string.delete_fail);
				break;
			}
		};
	};
	/**
	 * Holds the views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private RelativeLayout contentLayout;
		private RelativeLayout top;
		private TextView titleTextView;
		private LinearLayout layout;
		
		private ImageView imageView;
		private TextView name;
		private TextView count;
		private TextView money;
		private Button jia;
		private Button jian;
		private CheckBox mall;
		private CheckBox good;
		
	}
}
