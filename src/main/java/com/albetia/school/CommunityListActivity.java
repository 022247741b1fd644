/*
 * Shows a paged list of communities for the school saved in user info and opens a detail screen on
 * tap. getCommunityList sends page, page size 30, school id and keyword on a background thread and
 * reports back through the handler. Message 1 carries the parsed page, 2 means server code 101,
 * and 0 means an empty reply or any other code. The scroll listener asks for the next page only
 * when the last data row is visible, scrolling has stopped, the last page was full and no request
 * is running. page, pagecount and isLoading are shared by the scroll listener, the worker thread
 * and the handler.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.school.adapter.CommunityListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.CommunitytListModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社团列表界面
 */
public class CommunityListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	// 适配器
	private CommunityListAdapter adapter;
	// 数据集合
	private List<CommunitytListModel> list;
	// 请求参数集合
	private HashMap<String, String> map;
	// 底部布局
	private View listBottomView;
	// 当前页
	private int page = 1;
	private String communityname;
	private String communityid;
	
	/**
	 * Size of the most recent successful page; set on the worker thread and compared with 30 to
	 * judge whether more pages may exist.
	 */
	private int pagecount = 0;
	/**
	 * One past the last visible data row, with header and footer rows left out; it equals
	 * adapter.getCount() when the end of the data is on screen.
	 */
	private int visibleCount = 0;
	// 是否正在加载
	private boolean isLoading = false;

	// 请求
	private String pagesize_str = "30";
	private String university_id_str = "";
	private String key_word = "";

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: 30 rows loaded, rows 20 to 29 and the footer visible gives 20 + 11 - 0
				// - 1 = 30, equal to getCount, so page 2 is requested once scrolling stops. The
				// literal 30 must stay equal to pagesize_str.
				if (visibleCount == adapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& pagecount == 30 && !isLoading) {
					page++;
					getCommunityList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
			}
		});

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.community_list);
		// The school id saved when a school was chosen limits the list; key_word is sent empty.
		university_id_str = UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		list = new ArrayList<CommunitytListModel>();
		getCommunityList();

	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_department_list,
				null);
		// listBottomView is inflated here but attached only in the handler, after a full first
		// page.
		listView = (ListView) view.findViewById(R.id.listview_department);
		// 加载底部view
		listBottomView = LayoutInflater.from(this).inflate(
				R.layout.view_list_bottom, null);

		containerBaseLayout.addView(view);
	}

	/**
	 * 获取社团列表
	 */
	@SuppressWarnings("all")
	private void getCommunityList() {
		map = new HashMap<String, String>();
		// map is rebuilt on every call from the current page, so page must be changed before
		// calling.
		map.put("page_str", page + "");
		map.put("pagesize_str", pagesize_str);
		map.put("university_id_str", university_id_str);
		map.put("key_word", key_word);
		// Set before the thread starts so further scroll events do not start a second request; the
		// handler clears it for every message.
		isLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CommunitytListModel> listmodel = new ArrayList<CommunitytListModel>();
				String data = GetPostUtils.getDataByPost(
						"http://api.school.example/University/GetCommunityList", map, 1);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					String code = DataManage.getCode(data);
					// Code 100 is success, 101 is treated as no more data, and any other code is
					// handled like a failed request.
					if (code.equals("100")) {
						listmodel = ModelUtils.getModelList("code", "result",
								CommunitytListModel.class, data);
						// pagecount is set before the message is sent, so the handler sees this
						// page's size.
						pagecount = listmodel.size();
						handler.obtainMessage(1, listmodel).sendToTarget();
					} else {
						if (code.equals("101")) {

							handler.sendEmptyMessage(2);

						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}

			}
		}).start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared first, so every outcome, errors included, lets the next scroll start a load.
			isLoading = false;
			switch (msg.what) {
			// 数据加载出错
			case 0:
				if (page == 1) {
					// 第一次加载出错，设置listView的emptyView
					onFirstLoadDataFailed();
				} else {
					// 加载出错，提示数据加载出错
					TipUtils.showToast(context, R.string.net_error);
					// 下次滑到底部重新加载这一页
					page--;

					// 如果有底部正在加载，则移除
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(listBottomView);
					}
				}
				break;
			// 加载数据成功
			case 1:
				// Called on every successful page, not only the first.
				onFirstLoadSuccess();
				list.addAll((List<CommunitytListModel>) msg.obj);
				// 第一次加载，如果数据等于每页加载数据的条数，
				// 则添加底部正在加载布局
				if (page == 1 && pagecount == 30) {
					// Example: pages of 30 then 12 items add the footer after page 1, and the
					// check below removes it after page 2.
					listView.addFooterView(listBottomView);
				}
				// 如果有获取到的数据不满一页，那么移除底部view
				if (pagecount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(listBottomView);
				}
				// The adapter is created once around list; later pages only notify it, because
				// list is appended to in place.
				if (adapter == null) {
					adapter = new CommunityListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			case 2:
				// 没有更多的数据了
				// 如果有底部正在加载，则移除
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(listBottomView);
				}
				if (page == 1) {
					onFirstLoadNoData();
				} else {
					TipUtils.showToast(context, R.string.no_more_data);
				}

				break;
			}
		}

	};

	@Override
	protected void onLoad() {
		super.onLoad();
		getCommunityList();
	}

	@SuppressWarnings("all")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// With no header, a position equal to list.size() is the footer row, which has no model,
		// so it is ignored.
		if (position == list.size()) {
			return;
		}
		communityid = list.get(position).getCommunity_id();
		communityname = list.get(position).getCommunity_name();
		// 跳转到详情页面
		Intent intent = new Intent(CommunityListActivity.this,
				CommunityDetailsActivity.class);
		// These keys must match the ones read in CommunityDetailsActivity.initValues.
		intent.putExtra("communityid", communityid);
		intent.putExtra("communityname", communityname);
		startActivity(intent);

	}
}
