/*
 * Shows a paged, pull-to-refresh list of rose records filtered by the "type" extra, and opens a
 * schoolmate's detail page when a row is tapped. onCreate runs initView, initValues and
 * initListeners in that order, so the list view exists before getList runs and before listeners
 * are attached. The activity itself is the scroll and refresh listener. getList requests one
 * 30-item page on a worker thread, and handler merges it into list on the main thread.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.albetia.school.adapter.MyRoseListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.GiveListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRoseActivity extends Activity implements OnScrollListener, OnRefreshListener {

	private RefreshListView listView;
	private List<GiveListModel> list;
	private View footerView;
	private String userid = "";
	private int index = 1;
	private int pageCount = 0;
	private int visibleCount = 0;
	private MyRoseListAdapter adapter;
	private HashMap<String, String> map;
	private ProgressDialog progressDialog;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rose);
		initView();
		initValues();
		initListeners();
	}

	private void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position <= list.size()) {
					if (position == 0) {
						listView.onRefreshComplete();
					} else {
						Intent intent = new Intent(MyRoseActivity.this, SchoolFriendDetailsActivity.class);
						// Rows are indexed past the header count, so with one header, position 1
						// maps to list item 0.
						intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getUser_id());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initValues() {
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		list = new ArrayList<GiveListModel>();
		type = getIntent().getStringExtra("type");
		Log.i("9", "typeeeee=" + type);
		getList();
	}

	private void initView() {
		listView = (RefreshListView) findViewById(R.id.rlv_rose);
		footerView = View.inflate(this, R.layout.view_list_bottom, null);
	}

	/**
	 * 获取列表
	 */
	private void getList(){
		// A new dialog is shown on every call, including refreshes and next-page loads.
		progressDialog=ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
		map=new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("type_str", type);
		map.put("page_str", index+"");
		map.put("page_size", "30");
		Log.i("9", "map="+map);
		new Thread(){
			public void run() {
				super.run();
				List<GiveListModel> subList=new ArrayList<GiveListModel>();
				String data=DataManage.getDataDeclassified("http://api.school-app.example/User/GetGiveandReceiveRoseRecord", map);
				Log.i("9", "data="+data);
				if(TextUtils.isEmpty(data)){
					handler.sendEmptyMessage(0);
				}else{
					if(DataManage.getCode(data).equals("100")){
						subList=ModelUtils.getModelList("code", "result", GiveListModel.class, data);
						// pageCount is set before the message is sent. onScrollStateChanged uses
						// it to tell a full page of 30 from the last one.
						pageCount=subList.size();
						Log.i("9", "pagecount="+pageCount);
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
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				TipUtils.showToast(MyRoseActivity.this, R.string.net_error);
				// The footer is removed only when present, so repeated failures do not try to
				// remove it again.
				if(listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				if(adapter==null){
					adapter=new MyRoseListAdapter(MyRoseActivity.this, list);
					listView.setAdapter(adapter);
				}
				break;
			case 1:
				listView.onRefreshComplete();
				if(index==1){
					list.clear();
				}
				list.addAll((List<GiveListModel>) msg.obj);
				// The footer is removed once a page comes back short and added only after a full
				// first page. For example, page 1 with 30 rows shows it and page 2 with 7 rows
				// hides it.
				if(pageCount<30&&listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				if(index==1&&pageCount==30&&listView.getFooterViewsCount()==0){
					listView.addFooterView(footerView);
				}
				if(adapter==null){
					adapter=new MyRoseListAdapter(MyRoseActivity.this, list);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				listView.onRefreshComplete();
				if(listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				if(adapter==null){
					adapter=new MyRoseListAdapter(MyRoseActivity.this, list);
					listView.setAdapter(adapter);
					Log.i("9", "list="+list+"=adatae="+adapter);
				}
				// On page 1 an empty answer clears earlier rows and refreshes the adapter so stale
				// rows disappear. On later pages the loaded rows stay.
				if(index==1){
					list.clear();
					adapter.notifyDataSetChanged();
					TipUtils.showToast(MyRoseActivity.this, R.string.no_data);
				}else{
					TipUtils.showToast(MyRoseActivity.this, R.string.no_more_data);
				}
				break;
			}
		};
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is loaded only when the last page was full, the last row is visible and
		// scrolling has stopped. handler creates the adapter for every result code.
		if(pageCount==30&&visibleCount==adapter.getCount()&&scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			index+=1;
			getList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are subtracted. For example, first 22 with 10 visible, one header
		// and one footer gives 30, matching a 30-row adapter.
		visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, which makes handler replace the list rather than append to
		// it.
		index=1;
		getList();
	}
}
