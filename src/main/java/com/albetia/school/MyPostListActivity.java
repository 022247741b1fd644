/*
 * Lists the current user's forum posts in a pull-to-refresh list, 30 per page, fetching the next
 * page when the user scrolls to the end. index holds the page to request: a refresh resets it to
 * 1, and reaching the bottom after a full page adds one. getList sends the request on a worker
 * thread, which also sets pageCount to the returned size. handler merges the results into list on
 * the main thread and manages the "more" footer. A receiver registered in initListeners and
 * unregistered in onDestroy patches a row's reply count.
 */
package com.albetia.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.albetia.school.adapter.BBSItemAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.BBSModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPostListActivity extends BaseDataActivity {

	private RefreshListView listView;
	private BBSItemAdapter adapter;
	private List<BBSModel> list;
	private View listBottomView;
	private HashMap<String, String> map;
	private int index=1;//页数
	private int visibleCount=0;
	private int pageCount=0;
	private String userid="";
	// 详情页关闭时（change_bbs）更新该行的回复数
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The row index comes from the "posi" extra, defaulting to 0, and the new reply count
			// comes from "count".
			list.get(intent.getIntExtra("posi", 0)).setThread_count(intent.getStringExtra("count"));
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	protected void initListeners() {
		registerReceiver(receiver, new IntentFilter("change_bbs"));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the refresh header, so list rows are offset by one. Tapping the
				// header only ends a refresh.
				if(position<=list.size()){
					if (position == 0) {
						listView.onRefreshComplete();
					} else {
						Log.i("9", "ager="+position+"=count="+listView.getCount());
						Intent intent=new Intent(MyPostListActivity.this,BBSDetailActivity.class);
						intent.putExtra("bbsid", Integer.valueOf(list.get(position-1).getForum_post_id()));
						intent.putExtra("position",position-1);
						intent.putExtra("classid", Integer.valueOf(list.get(position-1).getForum_section_id()));
						startActivity(intent);
					}
				}
			}
		});
		//滚动事件
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// visibleCount equals the adapter count once the last row is on screen. A page of
				// exactly 30 means more may follow, while a shorter page was the last one.
				if(visibleCount==adapter.getCount()&&scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					if(pageCount==30){
						index+=1;
						getList();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				// Subtracts 2 for the header and footer rows. For example, first 20 with 12
				// visible gives 30, matching a 30-item adapter.
				visibleCount=firstVisibleItem+visibleItemCount-2;
			}
		});
		//下拉刷新事件
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				index=1;
				getList();
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.wdsb);
		userid=UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		list=new ArrayList<BBSModel>();
		getList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_post, null);
		containerBaseLayout.addView(view);
		listView=(RefreshListView) view.findViewById(R.id.rlv_my_post);
		listBottomView=LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
		// Marks the first load as done right away. This screen reports progress and errors through
		// its own dialog and toasts.
		onFirstLoadSuccess();
	}
	/**
	 * 获取列表
	 */
	private void getList(){
		map=new HashMap<String, String>();
		map.put("page_str", index+"");
		map.put("page_size", "30");
		map.put("section_id", "0");
		map.put("user_id", userid);
		showProgressDialog();
		new Thread(){
			public void run() {
				super.run();
				List<BBSModel> subList=new ArrayList<BBSModel>();
				String data=DataManage.getDataDeclassified("http://api.school-app.example/Forum/GetForumPostList", map);
				Log.i("9", "=data="+data);
				// An empty or null response is handled as a network failure (message 0).
				if(TextUtils.isEmpty(data)){
					handler.sendEmptyMessage(0);
				}else{
					if(DataManage.getCode(data).equals("100")){
						subList=ModelUtils.getModelList("code", "result", BBSModel.class, data);
						pageCount=subList.size();
						handler.obtainMessage(1, subList).sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				
			};
		}.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				// The adapter is created even on failure, so later onScrollStateChanged calls to
				// adapter.getCount() have an adapter to read.
				if(adapter==null){
					adapter=new BBSItemAdapter(MyPostListActivity.this, list);
					listView.setAdapter(adapter);
				}
				TipUtils.showToast(MyPostListActivity.this, R.string.net_error);
				if(index>1){
					listView.removeFooterView(listBottomView);
				}
				break;
			case 1:
				listView.onRefreshComplete();
				// The footer is added only after a full first page and removed whenever a page
				// comes back short. For example, pages of 30 and then 12 rows leave 42 rows and no
				// footer.
				if(index==1&&pageCount==30&&listView.getFooterViewsCount()==0){
					listView.addFooterView(listBottomView);
					listBottomView.setVisibility(View.VISIBLE);
				}
				if(pageCount<30){
					listView.removeFooterView(listBottomView);
				}
				// Page 1 replaces the list; later pages append to it.
				if(index==1){
					list.clear();
				}
				list.addAll((List<BBSModel>) msg.obj);
				if(adapter==null){
					adapter=new BBSItemAdapter(MyPostListActivity.this, list);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				listView.onRefreshComplete();
				if(adapter==null){
					adapter=new BBSItemAdapter(MyPostListActivity.this, list);
					listView.setAdapter(adapter);
				}
				// No data on page 1 means there are no posts. On later pages it marks the end, so
				// the footer is removed. The rows already loaded are kept in both cases.
				if(index==1){
					TipUtils.showToast(MyPostListActivity.this, R.string.no_data);
				}else{
					TipUtils.showToast(MyPostListActivity.this, R.string.no_more_data);
				}
				if(index>1){
					listView.removeFooterView(listBottomView);
				}
				break;
			}
		};
	};

}
