/*
 * Shows a paged list of comments for the item whose id arrives in the intent, loading pages of 30
 * on a background thread and merging them into one shared list on the UI thread through a Handler.
 * onResume, pull-to-refresh and scrolling to the bottom all go through getList. The handler then
 * clears the list for page 1, appends rows, attaches an adapter over the list, and adds or removes
 * a loading footer depending on whether a full page arrived. The top-right button opens the
 * comment editor, or the login screen when no user is logged in.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.adapter.RemarkListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.CommentListModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description:评论
 */
public class RemarkActivity extends Activity {
	private ImageView backImageView, rightImageView;
	private RefreshListView listView;
	private TextView titleTextView;
	private View listBottomView;
	private RemarkListAdapter adapter;
	private Intent intent;
	private HashMap<String, String> map;
	private List<CommentListModel> list;
	/**
	 * index is the 1-based page number. pageCount is the size of the last page. A value of 30
	 * equals page_size, meaning another page may exist.
	 */
	private int index = 1;
	/**
	 * visibleCount is recomputed in onScroll from the first visible position plus the visible row
	 * count minus 2, and is compared with the adapter's row count to tell when the bottom is
	 * reached.
	 */
	private int visibleCount = 0, pageCount = 0;
	private ProgressDialog progressDialog;
	private String id = "";
	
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
		rightImageView = (ImageView) findViewById(R.id.iv_top_right);
		listView = (RefreshListView) findViewById(R.id.rlv_infomation);
		listBottomView = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
	}
	
	private void initValues() {
		id = getIntent().getStringExtra("id");
		titleTextView.setText(getString(R.string.remark));
		rightImageView.setImageResource(R.drawable.btn_comment);
		rightImageView.setVisibility(View.VISIBLE);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paging resets and the list reloads each time the screen returns, so a comment posted
		// from AddRemarkActivity shows up. The same list instance is kept, and page 1 replaces its
		// rows when it arrives, so an existing adapter keeps pointing at it.
		index = 1;
		pageCount = 0;
		if (list == null) {
			list = new ArrayList<CommentListModel>();
		}
		getList();
	}
	
	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserInfoUtils.isLogin(RemarkActivity.this)) {
					intent=new Intent(RemarkActivity.this, AddRemarkActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else {
					intent=new Intent(RemarkActivity.this, LoginActivity.class);
					intent.putExtra("class", "bu");
					startActivity(intent);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the visible position equals
				// the adapter's row count, and the last page was full. For example, with 30 rows,
				// first visible 20 and 12 rows visible gives 20 + 12 - 2 = 30, so page 2 is
				// requested.
				if (adapter != null && visibleCount == adapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& pageCount == 30) {
					index++;
					getList();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				visibleCount = firstVisibleItem + visibleItemCount - 2;
			}
		});
		
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// pageCount is not reset here; it keeps the previous page size until the reply
				// arrives. The rows shown are replaced when page 1 arrives.
				index = 1;
				getList();
			}
		});
	}
	
	/**
	 * Message 0 is a failed request, 1 an empty page, and 2 a page of rows in msg.obj. Each one
	 * dismisses the dialog and ends the pull-to-refresh indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				// With nothing loaded yet, an adapter over the empty list is attached so the list
				// view still has one.
				if (list != null && list.size() == 0) {
					adapter = new RemarkListAdapter(RemarkActivity.this, list);
					listView.setAdapter(adapter);
				}
				if (index > 1 && pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				// Steps the index back so the same page is requested again the next time the
				// bottom is reached.
				if (index > 1) {
					index--;
				}
				TipUtils.showToast(RemarkActivity.this, R.string.net_error);
				break;
			case 1:
				listView.onRefreshComplete();
				// An empty first page wipes the rows left from before the reload.
				if (index == 1) {
					list.clear();
				}
				if (list != null && list.size() == 0) {
					adapter = new RemarkListAdapter(RemarkActivity.this, list);
					listView.setAdapter(adapter);
				}
				if (index > 1 && pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (index == 1) {
					TipUtils.showToast(RemarkActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(RemarkActivity.this, R.string.no_more_data);
				}
				break;
			case 2:
				listView.onRefreshComplete();
				// The footer is added only when the first page is full, and the footer count check
				// stops a second copy being added; any short page removes it.
				if (index == 1 && pageCount == 30 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(listBottomView);
					listBottomView.setVisibility(View.VISIBLE);
				}
				if(pageCount<30){
					listView.removeFooterView(listBottomView);
				}
				if (index == 1) {
					list.clear();
				}
				// Rows go into the field list that the adapter already holds, so after the first
				// page a notify is enough.
				list.addAll((List<CommentListModel>) msg.obj);
				if (adapter == null) {
					adapter = new RemarkListAdapter(RemarkActivity.this, list);
					listView.setAdapter(adapter);
				}else{
				adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void getList() {
		map = new HashMap<String, String>();
		// The page number, item id and fixed page size are all Base64-encoded. The size 30 is the
		// value that the scroll check and footer logic compare against.
		map.put("page_str", Base64Utils.encode(index + ""));
		map.put("news_id", Base64Utils.encode(id));
		map.put("page_size", Base64Utils.encode("30"));
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				// This local list shadows the field; rows reach the field in the handler.
				List<CommentListModel> list = new ArrayList<CommentListModel>();
				String data = DataManage.getData("http://api.school.example/NewsInfo/GetNewsCommentList",
						map);
				// A null or empty reply sends message 0; otherwise the Base64-decoded body is
				// parsed by ModelUtils using its "code" and "result" entries.
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					list = ModelUtils.getModelList("code", "result",CommentListModel.class, Base64Utils.decode(data));
					// An empty page sets 0, so paging stops and the footer goes.
					pageCount = list.size();
					if (list.size() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						Log.i("9", "list.size="+RemarkActivity.this.list.size()+"=data="+Base64Utils.decode(data));
						handler.obtainMessage(2, list).sendToTarget();
					}
				}
			};
		}.start();
	}
	
}
