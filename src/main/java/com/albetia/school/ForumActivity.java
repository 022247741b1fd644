/*
 * Shows a school's forum as section tabs above a pull-to-refresh list of posts that loads one page
 * at a time. initValues shows a progress dialog and calls getTypeList, which fetches the sections
 * for the user's school on a worker thread. When sections arrive, the handler selects the first
 * one and calls getList, which fetches one page of 30 posts for the current typeid and index. The
 * handler appends each page to list. Tab clicks and pull-to-refresh clear list and reset index to
 * 1, and stopping the scroll at the bottom after a full page advances index.
 */
package com.albetia.school;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.adapter.ForumListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ForumListModel;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.school.view.ScrollBBSClassView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 校园论坛帖子列表
 * 
 */
public class ForumActivity extends FragmentActivity {
	private ScrollBBSClassView scrollBBSClassView;
	private RelativeLayout topLayout, contentLayout;
	private TextView titleTextView;
	private RefreshListView listView;
	private ViewPager viewPager;
	private List<ForumListModel> list;
	private ForumListAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * index is the 1-based page to request. pageCount is the size of the last page received; it is
	 * set to 0 on failure or an empty page, which stops further paging until a reset. visibleCount
	 * is the last visible data position, computed in onScroll.
	 */
	private int index = 1, visibleCount = 0, pageCount = 0;
	private HashMap<String, String> map;
	/**
	 * typeid and type are the selected section's id and name; they go with every post list request
	 * and are passed to PostActivity and PostDetialActivity.
	 */
	private String typeid = "0", id = "", type = "";
	private List<ForumTypeModel> typeModels;
	private HashMap<String, String> typeMap;
	private View listBottomView;
	private ImageView backImageView, rightImageView;

	/**
	 * 处理版块和帖子数据的Handler
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread and turns each worker-thread message code into a UI update:
		// codes 0 to 2 answer getList and 3 to 5 answer getTypeList.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// 数据获取失败
				listView.onRefreshComplete();
				pageCount = 0;
				// While nothing has loaded yet, an adapter over the empty list is set so the list
				// view still gets an adapter.
				if (list != null) {
					if (list.size() == 0) {
						adapter = new ForumListAdapter(ForumActivity.this, list);
						listView.setAdapter(adapter);
					}
				}
				TipUtils.showToast(ForumActivity.this, R.string.net_error);
				if (index > 1) {
					listView.removeFooterView(listBottomView);
				}
				break;
			case 1:
				// 没有更多数据
				listView.onRefreshComplete();
				pageCount = 0;
				if (list != null) {
					if (list.size() == 0) {
						adapter = new ForumListAdapter(ForumActivity.this, list);
						listView.setAdapter(adapter);
					}
				}
				// On index 1 the section has no posts at all; on a later index the previous full
				// page was the last one.
				if (index == 1) {
					TipUtils.showToast(ForumActivity.this, R.string.no_data);
				} else {
					TipUtils.showToast(ForumActivity.this, R.string.no_more_data);
				}
				if (index > 1) {
					listView.removeFooterView(listBottomView);
				}
				break;
			case 2:
				// 更新数据
				listView.onRefreshComplete();
				// A full first page of 30 means more pages may exist, so the load-more footer is
				// added, guarded by the footer count so it is never added twice.
				if (index == 1 && pageCount == 30) {
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(listBottomView);
						listBottomView.setVisibility(View.VISIBLE);
					}
				}
				// A short page, e.g. 12 posts, ends the section, so the footer is taken away.
				if (pageCount < 30) {
					listView.removeFooterView(listBottomView);
				}
				// Appends rather than replaces, because callers that start over clear list before
				// requesting page 1.
				list.addAll((List<ForumListModel>) msg.obj);
				// The adapter wraps the same list instance, so it is created once and afterwards
				// only notified.
				if (adapter == null) {
					adapter = new ForumListAdapter(ForumActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// 获取类型失败
				TipUtils.showToast(ForumActivity.this, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(ForumActivity.this, R.string.no_data);
				break;
			case 5:
				scrollBBSClassView.addChildViews(typeModels);
				typeid = typeModels.get(0).getForum_section_id();
				type = typeModels.get(0).getForum_section_name();
				getList();
				break;

			}
		};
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
		rightImageView = (ImageView) findViewById(R.id.iv_top_right);

		scrollBBSClassView = (ScrollBBSClassView) findViewById(R.id.sv_forum);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_forum_content);

		listView = (RefreshListView) findViewById(R.id.rlv_infomation);

		// Inflated once and reused as the list footer shown while more pages can be loaded.
		listBottomView = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
	}

	private void initValues() {
		titleTextView.setText(R.string.xysb);
		id = UserInfoUtils.getUserProperty(ForumActivity.this, UserInfoUtils.SCHOOL_ID);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setBackgroundResource(R.drawable.upload_normal);
		list = new ArrayList<ForumListModel>();
		typeModels = new ArrayList<ForumTypeModel>();
		progressDialog = ProgressDialog.show(ForumActivity.this, "", ForumActivity.this.getString(R.string.loadding), true, true);
		getTypeList();
	}

	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForumActivity.this.finish();
			}
		});
		scrollBBSClassView.setOnTitleClickListener(new ScrollBBSClassView.OnTitleClickListener() {

			@Override
			public void onTitleClicked(int index) {
				Log.i("9", "onclick");
				// Here index is the tapped tab's position in typeModels; it shadows the page
				// index, which is reset through ForumActivity.this below.
				typeid = typeModels.get(index).getForum_section_id();
				type = typeModels.get(index).getForum_section_name();
				Log.i("9", "typeid=" + typeid);
				// adapter stays null until the handler first sets it, so clearing and notifying
				// only happen when list has items.
				if (list != null && list.size() > 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				ForumActivity.this.index = 1;
				getList();
			}
		});
		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting requires a login, and the new post goes to the selected section through
				// the id and title extras.
				if (UserInfoUtils.isLogin(ForumActivity.this)) {
					Intent intent = new Intent(ForumActivity.this, PostActivity.class);
					intent.putExtra("id", typeid);
					intent.putExtra("title", type);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ForumActivity.this, LoginActivity.class);
					intent.putExtra("class", "bu");
					startActivity(intent);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is handled as the header, so rows map to list.get(position - 1); e.g.
				// position 3 opens the third post. Positions past list.size(), such as the footer,
				// are ignored.
				if (position <= list.size()) {
					if (position == 0) {
						listView.onRefreshComplete();
					} else {
						Log.i("9", "ager=" + position + "=count=" + listView.getCount());
						Intent intent = new Intent(ForumActivity.this, PostDetialActivity.class);
						intent.putExtra("id", list.get(position - 1).getForum_post_id());
						intent.putExtra("title", type);
						startActivity(intent);
					}
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops with the last data row visible and
				// the previous page was full; pageCount 0 after an error or empty page blocks it.
				if (adapter != null && visibleCount == adapter.getCount()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pageCount == 30) {
						index++;
						getList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				// E.g. firstVisibleItem 10 with 22 visible rows gives 30, which equals an adapter
				// of 30 posts and so marks the bottom.
				visibleCount = firstVisibleItem + visibleItemCount - 2;
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (list != null && list.size() > 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				index = 1;
				getList();
			}
		});
	}

	private void getTypeList() {
		typeMap = new HashMap<String, String>();
		typeMap.put("university_id", id);
		Log.i("9", "id-" + id);
		// Reports back only through message 3 (no response), 4 (no sections) or 5 (sections stored
		// in typeModels).
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.school-app.example/Forum/GetForumSectionList", typeMap);
				if (!TextUtils.isEmpty(data)) {
					typeModels = ModelUtils.getModelList("code", "result", ForumTypeModel.class, data);
				}
				Log.i("9", "=data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(3);
				} else {
					if (typeModels.size() == 0) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			};
		}.start();
	}

	private void getList() {
		// Builds the request from index and typeid as they stand at call time, so callers set both
		// first.
		map = new HashMap<String, String>();
		map.put("page_str", index + "");
		map.put("page_size", 30 + "");
		map.put("section_id", typeid);

		new Thread() {
			public void run() {
				super.run();
				List<ForumListModel> mList = new ArrayList<ForumListModel>();
				String data = DataManage.getDataDeclassified("http://api.school-app.example/Forum/GetForumPostList", map);
				if (!TextUtils.isEmpty(data)) {
					mList = ModelUtils.getModelList("code", "result", ForumListModel.class, data);
				}
				Log.i("9", "list.size=" + list.size() + "=data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					if (mList.size() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						// pageCount is set before message 2 is sent, so the handler's footer
						// checks see this page's size.
						pageCount = mList.size();
						handler.obtainMessage(2, mList).sendToTarget();
					}
				}
			};
		}.start();
	}

}
