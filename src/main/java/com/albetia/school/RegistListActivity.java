/*
 * Shows the current user's registered entries in a pull-to-refresh list, fetched in pages of 30.
 * index holds the page number, and getList posts it with the saved user id from a worker thread.
 * The worker sends handler 0 for no response, 1 for an empty page, or 2 with the parsed page.
 * pageCount keeps the size of the last parsed page, and only a full page of 30 lets scrolling to
 * the bottom load the next page and keeps the footer shown. Pull-to-refresh resets index to 1, and
 * tapping a row opens InformationDetailActivity.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.adapter.RegistListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.RegistListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistListActivity extends Activity {

	private RegistListAdapter adapter;
	private HashMap<String, String> map;
	private ProgressDialog progressDialog;
	private RefreshListView listView;
	private ImageView backImageView;
	private TextView titleTextView;
	private int index = 1;
	private List<RegistListModel> list;
	private int visibleCount = 0;
	private int pageCount = 0;
	private View listBottomView;
	private String userid = "";

	/**
	 * Every message dismisses the progress dialog opened in initValues, including on later pages
	 * when it is no longer showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				if (list != null && list.size() == 0) {
				    adapter = new RegistListAdapter(RegistListActivity.this, list);
					listView.setAdapter(adapter);
				}
				TipUtils.showToast(RegistListActivity.this, R.string.net_error);
				// A failed later page decrements index, so the next scroll requests the same page
				// again, and the loading footer is removed.
				if (index > 1) {
					index--;
					listView.removeFooterView(listBottomView);
				}
				break;
			case 1:
				listView.onRefreshComplete();
				if (index == 1) {
					list.clear();
				}
				if (list != null && list.size() == 0) {
				    adapter = new RegistListAdapter(RegistListActivity.this, list);
					listView.setAdapter(adapter);
				}
				if (index == 1) {
					TipUtils.showToast(RegistListActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(RegistListActivity.this, R.string.no_more_data);
				}
				if (index > 1) {
					listView.removeFooterView(listBottomView);
				}
				break;
			case 2:
				listView.onRefreshComplete();
				// Example: a first page of 30 rows adds the footer once. A later page of 12 sets
				// pageCount to 12, which removes the footer and stops further paging.
				if (index == 1 && pageCount==30
						&& listView.getFooterViewsCount() == 0) {
					listView.addFooterView(listBottomView);
					listBottomView.setVisibility(View.VISIBLE);
				}

				// 如果总数据小于页数，就把底部按钮移除
				if (pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				// Page 1 replaces the rows, and later pages append to them.
				if (index == 1) {
					list.clear();
				}
				list.addAll((List<RegistListModel>) msg.obj);
				if (adapter == null) {
				    adapter = new RegistListAdapter(RegistListActivity.this,
							list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);
		initView();
		initValues();
		initListeners();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		listView = (RefreshListView) findViewById(R.id.rlv_infomation);
		listBottomView = LayoutInflater.from(this).inflate(
				R.layout.view_list_bottom, null);
	}

	private void initValues() {
		titleTextView.setText(getString(R.string.wdbm));
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		list = new ArrayList<RegistListModel>();
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loadding), true, true);
		getList();
	}

	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the refresh header, so rows are shifted by one: position 1 maps to
				// list index 0. Positions past list.size() are skipped.
				if (arg2 <= list.size()) {
					if (arg2 == 0) {// 相当于去除了下拉刷新的显示
						listView.onRefreshComplete();
					} else {
						Log.i("9", "ager=" + arg2 + "=count=" + listView.getCount());
						Intent intent = new Intent(RegistListActivity.this,
								InformationDetailActivity.class);
						intent.putExtra("id", list.get(arg2 - 1).getNews_id());
						intent.putExtra("title", list.get(arg2 - 1).getNews_title());
						intent.putExtra("type", list.get(arg2-1).getNews_class_id());
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last adapter row visible
				// and the previous page was full.
				if (adapter != null && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE && pageCount==30) {
					index++;
					getList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				// Two rows are subtracted from the visible range. For example, a first row of 10
				// with 22 visible gives 30, which matches an adapter count of 30 and triggers the
				// next page.
				visibleCount = firstVisibleItem + visibleItemCount - 2;
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				index = 1;
				getList();
			}
		});
	}

	private void getList() {
		map = new HashMap<String, String>();
		map.put("page_str", index + "");
		map.put("user_id", userid);
		map.put("page_size", "30");
		new Thread() {
			public void run() {
				super.run();
				List<RegistListModel> listTemp=new ArrayList<RegistListModel>();
				String data = DataManage.getDataDeclassified(
						"http://api.school.example/NewsInfo/GetNewsRegistList", map);
				if (!TextUtils.isEmpty(data)) {
					listTemp = ModelUtils.getModelList("code", "result",
							RegistListModel.class, data);
					// pageCount is left unchanged when no response arrives, so the previous page's
					// size still controls paging.
					pageCount=listTemp.size();
				}
				Log.i("9", "list.size=" + list.size() + "=data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					if (listTemp.size() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.obtainMessage(2, listTemp).sendToTarget();
					}
				}
			};
		}.start();
	}

}
