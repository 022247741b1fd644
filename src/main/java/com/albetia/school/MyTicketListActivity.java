/*
 * Shows the user's tickets as a paged list, fetching 30 rows at a time from the ticket-list
 * service on a background thread and handing each result to the main-thread handler by message
 * code. index is the page number sent to the server, pageCount is the size of the last page
 * received, and visibleCount is the last visible row position; together they decide when scrolling
 * to the bottom asks for the next page. The footer view marks that more pages may follow, and it
 * is added or removed as page sizes come back. Tapping a row opens the detail screen with that
 * ticket's id, title and class.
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
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.TicketListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.TicketListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTicketListActivity extends Activity {
	private ImageView backImageView;
	private TextView titleTextView;
	private ListView listView;
	private TicketListAdapter adapter;
	private List<TicketListModel> list;
	/**
	 * index starts at 1 because the first request asks for page 1; pageCount equal to 30 means the
	 * last page was full, so another may exist.
	 */
	private int visibleCount = 0, pageCount = 0, index = 1;
	private View listBottomView;
	private ProgressDialog progressDialog;
	private String userid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_list);
		initView();
		initValues();
		initListeners();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		listView = (ListView) findViewById(R.id.lv_ticket);
		listBottomView = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
		
	}

	private void initValues() {
		titleTextView.setText(R.string.wdmp);
		list = new ArrayList<TicketListModel>();
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		getList();
	}

	private void initListeners() {
		// 返回点击事件
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// listview滑动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops and the last visible position
				// equals the adapter count, and only if the previous page was full. After n items
				// the footer sits at position n, so this means the footer is on screen. Example:
				// 30 items with the footer at 30, first visible 22 and 9 visible gives 22 + 9 - 1
				// = 30.
				if (adapter != null && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE && pageCount == 30) {
					index++;
					getList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position of the last visible row, counting the footer as a row.
				visibleCount = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// listview的点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position list.size(), so a tap on it opens nothing.
				if (position != list.size()) {
					Intent intent = new Intent(MyTicketListActivity.this, InformationDetailActivity.class);
					intent.putExtra("id", list.get(position).getNews_id());
					intent.putExtra("title", list.get(position).getNews_title());
					intent.putExtra("type", list.get(position).getNews_class_id());
					startActivity(intent);
				}
			}
		});
		
	}
	/**
	 * 获取数据
	 */
	private void getList() {
		// The dialog can be cancelled by the user; the handler dismisses it when any result
		// arrives.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loadding),true,true);
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("page_str", index+"");
		map.put("page_size", "30");
		map.put("user_id", userid);
		Log.i("9", "map--=="+map);
		new Thread(){
			public void run() {
				super.run();
				List<TicketListModel> pageList = new ArrayList<TicketListModel>();
				String data = DataManage.getDataDeclassified("http://api.campus.example/NewsInfo/GetMyTicketList",map);
				Log.i("9", "data="+data);
				// Message codes: 0 means no response, 1 carries the parsed page, and 2 means the
				// server answered with a code other than "100".
				if(TextUtils.isEmpty(data))
				{
					handler.sendEmptyMessage(0);
				}else{
					String code = DataManage.getCode(data);
					if(code.equals("100"))
					{
						pageList=ModelUtils.getModelList("code", "result", TicketListModel.class, data);
						// Set before the message is posted, so the handler and the scroll listener
						// see this page's size.
						pageCount = pageList.size();
						handler.obtainMessage(1, pageList).sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}
	
	/**
	 * 更新视图的handler
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断是否需要让进度对话框消失
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// 网络异常
			case 0:
				TipUtils.showToast(MyTicketListActivity.this, R.string.net_error);
				// Rolls back the page increment made by the scroll listener, so the next scroll
				// retries the same page.
				if (index > 1) {
					index--;
				}
				break;
			// 有数据
			case 1:
				// The footer is added only once, on a full first page.
				if (index == 1 && pageCount == 30&& listView.getFooterViewsCount()==0) {
					listView.addFooterView(listBottomView);
				}
				if (pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				// Each page is appended, so the list grows across requests in the order the server
				// returns it.
				list.addAll((List<TicketListModel>) msg.obj);
				if (adapter == null) {
					adapter = new TicketListAdapter(MyTicketListActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			// 获取数据失败
			case 2:
				if (index == 1) {
					TipUtils.showToast(MyTicketListActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(MyTicketListActivity.this, R.string.no_more_data);
					listView.removeFooterView(listBottomView);
				}
				break;
			}
		}
	};
}
