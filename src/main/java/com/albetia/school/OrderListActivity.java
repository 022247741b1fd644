/*
 * Shows a paged list of orders, either the signed-in user's own or, when the launching intent
 * carries shop=true, the orders of that user's business, and opens an order's details on tap.
 * onRefresh runs on every resume and on pull-to-refresh, and resets index to page 1. Scrolling to
 * the last row while idle, after a full page of 30, increments index. Both paths call getList,
 * which fetches one page on a background thread and posts message 0 (no response), 1 (empty page)
 * or 2 (rows) to handler. On the main thread, handler replaces or appends rows in list, which the
 * adapter shares, and adds or removes the load-more footer.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.school.adapter.OrderListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.OrderListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表
 * @ClassName: OrderListActivity
 */
public class OrderListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener{
	/**
	 * 1-based page number sent as page_str; onRefresh sets it back to 1 and a failed later page
	 * steps it back down.
	 */
	private int index= 1;//接口当前页
	/**
	 * Set in onScroll and compared with the adapter's row count to tell whether the last row is on
	 * screen.
	 */
	private int visibleCount = 0;//当前界面索引
	/**
	 * Row count of the last page received; 30 means the page was full, so another page may exist.
	 */
	private int pageCount = 0;//每页条数
	private String userid= "";//用户id
	private OrderListAdapter adapter;//接口公用适配器
	private List<OrderListModel> list;//数据集合
	private RefreshListView listView;//列表
	private boolean shop= false;//是否是商家
	private HashMap<String, String> map;//请求参数
	private View listBottomView;//加载更多
	@Override
	protected void initListeners() {
		// Position 0 only ends a running refresh, position n maps to list entry n-1, and positions
		// above list.size() are ignored; tapping position 3 sends the fields of list.get(2).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 > list.size()) {
					return;
				} else if (arg2 == 0) {
					listView.onRefreshComplete();
					return;
				} else {
					Log.i("9", "ager=" + arg2  + "=count=" + listView.getCount());
					Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
					intent.putExtra("id", (list.get(arg2 -1).getOrder_id()));//订单id
					intent.putExtra("num", (list.get(arg2 -1).getOrder_sn()));//订单编号
					intent.putExtra("time", (list.get(arg2 -1).getOrder_generate_time()));//下单时间
					intent.putExtra("user", (list.get(arg2 -1).getConsignee()));//收货人
					intent.putExtra("addr", (list.get(arg2 -1).getAddress()));//收货地址
					intent.putExtra("phone", (list.get(arg2 -1).getConsigee_tel()));//收货电话
					intent.putExtra("name", (list.get(arg2 -1).getConsignee()));
					intent.putExtra("state", (list.get(arg2 -1).getDelivery_status()));//订单状态
					// Passes the same mode on, so the details screen knows whether it was opened
					// from the business order list.
					intent.putExtra("shop", shop);
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Loads the next page only when all of these hold: an adapter exists, the last row is
			// visible, scrolling has stopped and the last page was full. For example, with 30
			// rows, visibleCount 30 and pageCount 30, index goes from 1 to 2.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果滑动到了列表的最后一个item，而且此时是不滑动状态，就获取更多数据
				if (adapter != null && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pageCount == 30) {
					// 当加载的时候就让该对象的index变一次
					index++;
					showProgressDialog();
					getList();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				// The last visible position minus 2; with firstVisibleItem 20 and 12 visible items
				// this gives 30, which matches an adapter holding 30 rows.
				visibleCount = firstVisibleItem + visibleItemCount -2;
			}
		});
		listView.setOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen returns, so changes made on the details screen show
		// up.
		onRefresh();
	}

	@Override
	protected void initValues() {
		// The shop extra decides both the title and which id parameter getList sends.
		shop = getIntent().getBooleanExtra("shop", false);
		if (shop) {
			titleBaseTextView.setText(R.string.xsdd);
		} else {
			titleBaseTextView.setText(R.string.wddd);
		}
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		// Created once; the adapter is built on this same list, so later clear and addAll calls
		// change what it shows.
		list = new ArrayList<OrderListModel>();
	}

	@Override
	protected void initView() {
		View view =	View.inflate(context, R.layout.activity_order, null);
		containerBaseLayout.addView(view);
		listBottomView =	View.inflate(context, R.layout.view_list_bottom, null);
		listView = (RefreshListView) view.findViewById(R.id.rlv_order);
		onFirstLoadSuccess();
	}
	
	/**
	 * Builds a fresh parameter map for the current index and starts the request; the page size of
	 * 30 must stay equal to the 30 checked in the scroll listener and in handler.
	 */
	private void getList() {
		// 末班请求参数
		map = new HashMap<String, String>();
		// 单词需要写接口提供的
		map.put("page_str", index + "");
		map.put("page_size", 30 + "");
		if (shop) {
			map.put("business_id", userid);
		} else {
			map.put("user_id", userid);
		}
		Log.i("9", "map--==-" + map);
		// The thread keeps this map, and the next call assigns a new one instead of changing it.
		final HashMap<String, String> params = map;
		new Thread() {
			public void run() {
				super.run();
				List<OrderListModel> resultList = new ArrayList<OrderListModel>();
				String data = DataManage.getDataDeclassified("http://api.campus.example/Order/GetOrderList",params);
				Log.i("9", "data-=" + data);
				// An empty string counts as no response; pageCount is only updated when a response
				// arrives.
				if (!TextUtils.isEmpty(data)) {
					resultList = ModelUtils.getModelList("code", "result", OrderListModel.class, data);
					pageCount = resultList.size();
				} 
				// Exactly one message is sent per request: 0 for no response, 1 for a response
				// with no rows, 2 with the parsed rows as msg.obj.
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else if (resultList.size() == 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.obtainMessage(2, resultList).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread, so every message is handled there. The progress dialog is
	 * dismissed for every outcome.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// When no rows are shown yet, an adapter is set on the empty list. For a later page
			// the footer is removed and index stepped back, so 3 failing returns index to 2 and
			// the next scroll asks for page 3 again.
			case 0:
				TipUtils.showToast(OrderListActivity.this, R.string.net_error);
				listView.onRefreshComplete();
				if (list != null && list.size() == 0 ) {
					adapter = new OrderListAdapter(OrderListActivity.this, list);
					listView.setAdapter(adapter);
				}
				if (index > 1) {
					listView.removeFooterView(listBottomView);
					index--;
				}
				break;
			// A refresh with no rows clears old orders. A later empty page only removes the footer
			// and keeps index, so the user sees the no-more-data toast.
			case 1:
				listView.onRefreshComplete();
				if (index == 1) {
					list.clear();
				}
				if (list !=  null&& list.size() == 0) {
					adapter = new OrderListAdapter(OrderListActivity.this, list);
					listView.setAdapter(adapter);
				}
				if (index == 1) {
					TipUtils.showToast(OrderListActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(OrderListActivity.this,R.string.no_more_data);
				}
				if (index > 1) {
					listView.removeFooterView(listBottomView);
				}
				break;
			case 2:
				listView.onRefreshComplete();
				if (index == 1) {
					// The footer is added only after a full first page, and only once, checked
					// through the footer count.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(listBottomView);
						listBottomView.setVisibility(View.VISIBLE);
					}
				}
				// A short page on any index means there is no next page, so the footer goes.
				if (pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				if (index == 1) {
					list.clear();
				}
				// Rows from page 1 replace the list (cleared just above); rows from later pages
				// are appended after those already shown.
				list.addAll((List<OrderListModel>) msg.obj);
				// The adapter is built once and then only notified, which keeps the list view's
				// scroll position.
				if (adapter == null) {
					adapter = new OrderListAdapter(OrderListActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		index = 1;
		getList();		
	}
}
