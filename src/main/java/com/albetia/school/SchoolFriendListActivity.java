/*
 * Shows a paged list of school friends fetched 30 at a time, filtered by a sex code chosen from a
 * popup and by an optional search keyword. getUserList copies the filter and page fields into a
 * POST request on a worker thread. It reports back to the main-thread handler with what 0 (empty
 * response), 1 (a non-empty page) or 2 (an empty page). The handler appends or replaces rows,
 * shows or hides the load-more footer, and clears isLoading. Pull-to-refresh, filter and search
 * all reload page 1 through onRefresh, while scrolling to the end of a full page requests the next
 * page.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.adapter.SchoolFriendListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.imp.OnPublishItemClickListener;
import com.albetia.school.model.SchoolFriendListModel;
import com.albetia.school.model.TypeListModel;
import com.albetia.school.utils.WindowUtils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SchoolFriendListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {
	private RefreshListView listView;
	private TextView secrchTextView;
	private EditText nameEditText;
	private View footerView;
	/**
	 * 1-based page to request; incremented before a scroll-triggered load and rolled back by the
	 * handler on failure.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last non-empty page, set on the worker thread; 30 means a full page, so more may
	 * follow and the footer is shown.
	 */
	private int pageCount = 0;
	/**
	 * Count of data rows up to the last visible one, kept by onScroll and compared with the
	 * adapter's count to detect the end of the list.
	 */
	private int visibleCount = 0;
	/**
	 * True from the moment a request is built until the handler runs, blocking a second
	 * scroll-triggered load.
	 */
	private boolean isLoading = false;
	private SchoolFriendListAdapter adapter;
	private List<SchoolFriendListModel> list;
	private List<TypeListModel> models;
	/**
	 * Sex filter code sent as user_sex; "2" matches the first popup entry as built in initValues.
	 */
	private String sex = "2";
	private String sid = "";
	private String la = "";
	private String lo = "";
	private String key_word = "";
	private String userid = "";
	/**
	 * Runs on the main thread; every message ends the pull-refresh animation, dismisses the
	 * progress dialog and clears isLoading before the case-specific work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
			dismissProgressDialog();
			isLoading = false;
			switch (msg.what) {
			case 0:// 请求网络失败
				TipUtils.showToast(SchoolFriendListActivity.this, R.string.net_error);
				// Undoes the increment made by onScrollStateChanged so the same page is requested
				// again next time.
				if (pageIndex > 1) {
					pageIndex--;
				}
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (adapter == null) {
					adapter = new SchoolFriendListAdapter(SchoolFriendListActivity.this, list);
					listView.setAdapter(adapter);
				}
				break;
			case 1:
				// Page 1 replaces the rows, which is how refresh, filter and search discard old
				// results.
				if (pageIndex == 1) {
					list.clear();
				}
				list.addAll((List<SchoolFriendListModel>) msg.obj);
				// The footer follows page fullness: page 1 with 30 rows adds it, then a page 2
				// with 12 rows sets pageCount to 12 and removes it, which also stops further
				// scroll loading.
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (pageIndex == 1 && pageCount == 30 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
				// The adapter is created by whichever message arrives first; since isLoading is
				// cleared in the same main-thread run, onScrollStateChanged cannot see pageCount
				// 30 with isLoading false before the adapter exists.
				if (adapter == null) {
					adapter = new SchoolFriendListAdapter(SchoolFriendListActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:// 没有数据
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (adapter == null) {
					adapter = new SchoolFriendListAdapter(SchoolFriendListActivity.this, list);
					listView.setAdapter(adapter);
				}
				// An empty first page also empties rows left from a previous filter or search.
				if (pageIndex == 1) {
					if (list != null && list.size() > 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					TipUtils.showToast(SchoolFriendListActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(SchoolFriendListActivity.this, R.string.no_more_data);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		sid = UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		la = UserInfoUtils.getUserProperty(this, UserInfoUtils.LA);
		lo = UserInfoUtils.getUserProperty(this, UserInfoUtils.LO);
		// Only la is checked; when it is empty both coordinates fall back to "0".
		if (TextUtils.isEmpty(la)) {
			la = "0";
			lo = "0";
		}
		list = new ArrayList<SchoolFriendListModel>();
		titleBaseTextView.setText(R.string.school_friend);
		moreBaseTextView.setBackgroundResource(R.drawable.xia);
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}

		models = new ArrayList<TypeListModel>();
		List<String> asList = Arrays.asList(getResources().getStringArray(R.array.friend_sex_list));
		// Popup position maps to the class_id sent as user_sex: position 0 to "2", 1 to "1", any
		// later entry to "0".
		for (int i = 0; i < asList.size(); i++) {
			TypeListModel model = new TypeListModel();
			if (i == 0) {
				model.setClass_id("2");
			} else if (i == 1) {
				model.setClass_id("1");
			} else {
				model.setClass_id("0");
			}
			model.setClass_name(asList.get(i));
			models.add(model);
		}
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_school_friend, null);
		listView = (RefreshListView) view.findViewById(R.id.rlv_friend_list);
		secrchTextView = (TextView) view.findViewById(R.id.tv_friend_list_search);
		nameEditText = (EditText) view.findViewById(R.id.et_friend_list);
		footerView = View.inflate(context, R.layout.view_list_bottom, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, lp);
		onFirstLoadSuccess();

	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
				// Positions count the refresh header: with one header, positions 1..list.size()
				// map to list index position-1, 0 is the header, and the footer at list.size()+1
				// fails this check.
				if (position <= list.size()) {
					if (position == 0) {
						listView.onRefreshComplete();
					} else {
						Intent intent = new Intent(SchoolFriendListActivity.this, SchoolFriendDetailsActivity.class);
						intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getUser_id());
						LoggerUtils.i("xiao", "id==" + list.get(position - listView.getHeaderViewsCount()).getUser_id());
						startActivity(intent);
					}
				}
			}
		});

		moreBaseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowUtils.showPublishWindow(topBaseLayout, models, new OnPublishItemClickListener() {

					@Override
					public void onPublishItemClick(int position) {
						// A new sex filter clears the keyword so the reload uses only the chosen
						// sex.
						key_word = "";
						nameEditText.setText("");
						sex = models.get(position).getClass_id();
						onRefresh();
					}
				});
			}
		});

		secrchTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is URL-encoded before it goes into the request map; the current sex
				// filter is kept.
				key_word = URLEncoder.encode(nameEditText.getText().toString());
				onRefresh();
			}
		});

		// First load, paired with the dialog that the handler dismisses.
		showProgressDialog();
		getUserList();
	}

	private void getUserList() {
		// Parameters are copied at call time, so later changes to pageIndex or the filters do not
		// affect a request already running; page_size must agree with the 30 checks in the handler
		// and scroll code.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("page_str", pageIndex + "");
		map.put("page_size", "30");
		map.put("from_university_id", sid);
		map.put("user_sex", sex);
		map.put("user_id", userid);
		map.put("lo_str", lo);
		map.put("la_str", la);
		map.put("key_word", key_word);
		// Set before the thread starts so a scroll event cannot start a second request.
		isLoading = true;

		Thread thread = new Thread(new Runnable() {
			public void run() {
				LoggerUtils.i("9", "map==" + map);
				String result = GetPostUtils.getDataByPost("http://api.schoolapp.example/User/GetUserList", map, 1);
				LoggerUtils.i("xiao", "result==" + result);
				// An empty response is treated the same as a network failure.
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					List<SchoolFriendListModel> modellist = ModelUtils.getModelList("code", "result", SchoolFriendListModel.class, result);
					if (modellist.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						LoggerUtils.i("xiao", "tempList==" + modellist);
						// Written before the message is sent, so the handler sees the size of this
						// page.
						pageCount = modellist != null ? modellist.size() : 0;
						LoggerUtils.i("xiao", "pageCount==" + pageCount);
						handler.obtainMessage(1, modellist).sendToTarget();
					}
				}
			}
		});
		thread.start();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, nothing is in flight, the last
		// data row is visible and scrolling has stopped.
		if (pageCount == 30 && !isLoading) {
			if (visibleCount == adapter.getCount())
			// 满一页并且滚动到最后一个条目
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pageIndex++;
					showProgressDialog();
					getUserList();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, first 20, 12 visible, 1 header and 1 footer give 20+12-1-1 = 30, equal to
		// an adapter count of 30, so the end has been reached.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 so the handler replaces rows instead of appending; no progress dialog
		// is shown on this path.
		pageIndex = 1;
		getUserList();
	}

}
