/*
 * Shows a paged list of goods filtered by the goods type from the launching intent, the user's
 * school, a chosen goods class and a chosen sort order. getList builds request parameters from the
 * current fields and fetches on a background thread. It posts the outcome to handler, which on the
 * UI thread appends to the shared mylist, refreshes the adapter and adds or removes the load-more
 * footer. Scrolling to the end after a full page of 30 raises index and fetches the next page,
 * while picking a class or order in the popup resets index to 1 and refetches. The class list is
 * fetched on the first tap and kept in goodsClassModels.
 */
package com.albetia.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.GoodListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.imp.OnWindowItemClickListener;
import com.albetia.school.imp.WindowName;
import com.albetia.school.model.GoodsClassModel;
import com.albetia.school.model.GoodsListModel;
import com.albetia.school.model.SortModel;
import com.albetia.school.utils.WindowUtils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GoodsListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	private LinearLayout topLayout;
	private TextView classTextView;
	private ListView listView;
	private List<GoodsListModel> mylist;
	private View footerView;
	private GoodListAdapter adapter;
	private LinearLayout orderLinearLayout;
	private LinearLayout classLinearLayout;
	
	/**
	 * index is the 1-based page sent as page_str; visibleCount is the last visible position
	 * recorded by onScroll; pageCount is the size of the last non-empty page, written on the
	 * worker thread and compared with 30 to decide whether another page may exist.
	 */
	private int index = 1, visibleCount = 0, pageCount = 0;
	private HashMap<String, String> map;
	private List<GoodsClassModel> goodsClassModels;
	private List<SortModel> orderList;
	
	private String goods_type_id = "";//商品类型ID
	private String school_id = "";//学校ID
	private String key_word = "";//搜索关键字
	/**
	 * The default "0" is the id of the first orderList entry, which is also the one marked
	 * selected.
	 */
	private String order_str = "0";//排序
	/**
	 * "0" is the same id getClassList gives its leading "all" entry.
	 */
	private String classid="0";
	private String shopid="";

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		orderLinearLayout.setOnClickListener(this);
		classLinearLayout.setOnClickListener(this);
		// Opens the shop application screen for a logged-in user and the login screen otherwise.
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtils.isLogin(GoodsListActivity.this)) {
					Intent intent=new Intent(GoodsListActivity.this,ApplyShopActivity.class);
					startActivity(intent);
				} else {
					Intent intent=new Intent(GoodsListActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initValues() {
		mylist = new ArrayList<GoodsListModel>();
		orderList = new ArrayList<SortModel>();
		goodsClassModels = new ArrayList<GoodsClassModel>();
		goods_type_id = getIntent().getStringExtra("id");
		school_id= UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		shopid=UserInfoUtils.getUserProperty(this, UserInfoUtils.BUSI);
		// Only the value "1" selects the first title string; any other type id gets the second.
		if (goods_type_id.equals("1")) {
			titleBaseTextView.setText(R.string.xyms);
		} else{
			titleBaseTextView.setText(R.string.sscs);
		}
		// The shop label is shown only when the user has no shop id, either empty or "0".
		if (TextUtils.isEmpty(shopid)||shopid.equals("0")) {
			moreBaseTextView.setText(R.string.shop);
			moreBaseTextView.setTextSize(20);
			moreBaseTextView.setTextColor(Color.WHITE);
		}
		// Each entry of order_list becomes a SortModel whose id is its index as a string, so
		// picking the third entry sends order_str "2"; only index 0 gets setSelectIgnore(true).
		List<String> list = Arrays.asList(getResources().getStringArray(R.array.order_list));
		for (int i = 0; i < list.size(); i++) {
			SortModel model = new SortModel();
			model.setName(list.get(i));
			model.setId(i + "");
			model.setSelectIgnore(i == 0 ? true : false);
			orderList.add(model);
		}
		getList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_goods_list, null);
		listView = (ListView) view.findViewById(R.id.lv_list);
		
		orderLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order);
		classLinearLayout = (LinearLayout) view.findViewById(R.id.ll_class);
		classTextView = (TextView) view.findViewById(R.id.tv_good_class);
		topLayout = (LinearLayout) view.findViewById(R.id.ll_goods_list_top);
		// The footer is only inflated here; handler attaches it once page 1 comes back full.
		footerView = View.inflate(context, R.layout.view_list_bottom, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, lp);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Fetches the page at the current index, and handler appends it to mylist.
		getList();
	}

	private void getList() {
		map = new HashMap<String, String>();
		map.put("page_str", index + "");
		map.put("page_size", "30");
		map.put("goods_class_id", classid);
		map.put("goods_type_id", goods_type_id);
		map.put("university_id", school_id);
		map.put("order_str", order_str);
		// The worker keeps this call's map even after getClassList replaces the map field.
		final HashMap<String, String> params = map;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i("9", "map===="+params);
				List<GoodsListModel> list=new ArrayList<GoodsListModel>();
				String data=DataManage.getDataDeclassified("http://api.school.example/Goods/GetGoodsInfoList", params);
				Log.i("9", "data===="+data);
				// An empty response leads to message 0, an empty parsed list to message 1, and any
				// other list to message 2 with the list as obj.
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					list=ModelUtils.getModelList("code", "result", GoodsListModel.class, data);
					if (list.size()==0) {
						handler.sendEmptyMessage(1);
					} else {
						// pageCount changes only for non-empty pages, so after an empty page it
						// keeps the previous size.
						pageCount=list.size();
						handler.obtainMessage(2, list).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * Messages 0 to 2 come from getList and 3 to 5 from getClassList; every message first
	 * dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				onFirstLoadSuccess();
				TipUtils.showToast(context, R.string.net_error);
				// On page 1 the footer was never added, so it is removed only for later pages.
				if (index > 1) {
					listView.removeFooterView(footerView);
				}
				break;
			case 1:
				onFirstLoadSuccess();
				if (index == 1) {
					TipUtils.showToast(context, R.string.no_data);
				} else {
					TipUtils.showToast(context, R.string.no_more_data);
				}
				if (index > 1) {
					listView.removeFooterView(footerView);
				}
				break;
			case 2:
				onFirstLoadSuccess();
				// Example: page 1 returns 30 rows and the footer is added; page 2 returns 12, so
				// the footer is removed. A page of exactly 30 followed by an empty one ends in
				// message 1, which also removes it.
				if (index == 1 && pageCount==30 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
				if (index > 1 && pageCount<30) {
					listView.removeFooterView(footerView);
				}
				// mylist is the list the adapter was built with, so later pages only need
				// notifyDataSetChanged.
				mylist.addAll((List<GoodsListModel>) msg.obj);
				if (adapter == null) {
					adapter = new GoodListAdapter(context, mylist);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(context, R.string.no_data);
				break;
			case 5:
				showSelectWindow(goodsClassModels);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With the footer attached it sits at position mylist.size(), for example 30 after one
		// page, and tapping it opens nothing.
		if (position != mylist.size()) {
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("id", mylist.get(position).getGoods_id());
			intent.putExtra("name", mylist.get(position).getGoods_name());
			intent.putExtra("price", mylist.get(position).getGoods_price());
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 25 and 6 visible rows give 30.
		visibleCount = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the last visible position equals the adapter count,
		// scrolling has stopped and the last page had 30 rows.
		if (visibleCount == adapter.getCount()) {
			if (scrollState == SCROLL_STATE_IDLE  &&pageCount==30) {
				index++;
				getList();
			}
		}
	}

	/**
	 * The "all" entry with id "0" goes first and the fetched classes follow it. On an empty
	 * response or no classes the list is cleared, so the next tap on the class bar fetches again;
	 * message 5 opens the popup on the UI thread.
	 */
	private void getClassList() {
		showProgressDialog();
		map = new HashMap<String, String>();
		map.put("goods_type_id_str", goods_type_id);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("9", "map===="+map);
				GoodsClassModel model = new GoodsClassModel();
				model.setGoods_class_id("0");
				model.setGoods_class_name(getString(R.string.all));
				model.setSelectState(true);
				goodsClassModels.add(model);
				List<GoodsClassModel> models = new ArrayList<GoodsClassModel>();
				String string = GetPostUtils.getDataByPost("http://api.school.example/Goods/GetGoodsClassList", map, 1);
				Log.i("9", "data===="+string);
				if (TextUtils.isEmpty(string)) {
					goodsClassModels.clear();
					handler.sendEmptyMessage(3);
				} else {
					models = ModelUtils.getModelList("code", "result", GoodsClassModel.class, string);
					goodsClassModels.addAll(models);
					if (models.size() == 0) {
						goodsClassModels.clear();
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}
		}).start();
	}

	/**
	 * One popup serves both filters. The element type of the picked item decides whether the class
	 * or the order changes, and position indexes the same list that was shown.
	 */
	private void showSelectWindow(final List<? extends WindowName> list) {
		WindowUtils.showWindow(containerBaseLayout, topLayout, list, new OnWindowItemClickListener() {

			@Override
			public void onWindowItemClick(int position) {
				if (list.get(position) instanceof GoodsClassModel) {
					classid=goodsClassModels.get(position).getGoods_class_id();
					classTextView.setText(goodsClassModels.get(position).getGoods_class_name());
				} else {
					order_str = orderList.get(position).getId();
				}
				onDefaultRefresh();
			}

			@Override
			public void onWindowDismiss() {
			}
		});
	}

	/**
	 * Clears the shown rows before resetting index so the new page 1 replaces them instead of
	 * being appended.
	 */
	private void onDefaultRefresh() {
		if (mylist!=null&&mylist.size()>0) {
			mylist.clear();
			adapter.notifyDataSetChanged();
		}
		index=1;
		getList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order:
			showSelectWindow(orderList);
			break;
		case R.id.ll_class:
			// A fetched class list is kept, and later taps reuse it.
			if (goodsClassModels.size() > 0) {
				showSelectWindow(goodsClassModels);
			} else {
				getClassList();
			}
			break;
		default:
			break;
		}
	}
}
