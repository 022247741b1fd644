/*
 * Shows one forum section's posts, 30 per page, in a pull list that reloads from the top and grows
 * at the bottom. getBBSList and the pull callbacks set pageIndex and refreshType, getBBSListThread
 * fetches on a worker thread, and the handler applies the result on the main thread: page 1 builds
 * a new list and adapter, later pages append. A page of exactly 30 means more may follow, so the
 * footer stays and onScrollStateChanged may ask for the next page at the end of the list. A
 * "change_bbs" broadcast for this section updates one post's count.
 */
package com.albetia.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.albetia.school.adapter.BBSItemAdapter;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.BBSModel;
import com.albetia.school.view.XPullListView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBSListRefreshFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, XPullListView.IXListViewListener {
	private static final int BBS_LIST = 0;;
	private View view;
	private int bbsClassID = 0;
	private LinearLayout loadLayout;
	private List<BBSModel> bbsList;
	private BBSItemAdapter adapter;
	private XPullListView listView;
	private View footerView;
	/**
	 * pageCount is the size of the last page received, or 0 while a request is pending or after an
	 * empty or failed result; refreshType is 1 after a pull from the top and 2 after a next-page
	 * load.
	 */
	private int pageIndex = 1, pageCount = 0, first = 0, end = 0,
			visibleItemCount = 0,refreshType = 0;
	private boolean isVisible = false, hasLoaded = false;
	private HashMap<String , String > map;
	private List<BBSModel> list;
	private ChangedReceiver receiver = new ChangedReceiver();

	/**
	 * Results that arrive after the fragment has left its activity are dropped by the
	 * getActivity() check.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(getActivity() != null){
				switch (msg.what) {
				case BBS_LIST:
					// Only a pull from the top starts the indicator, so only then is it stopped
					// here.
					if(refreshType == 1){
						listView.stopLoadPre();
					}
					loadLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					List<BBSModel> list = (List<BBSModel>) msg.obj;
					// A null list means the response was empty; with pageCount 0 and no footer, no
					// further next-page load can start.
					if (list == null) {
						pageCount = 0;
						TipUtils.showToast(getActivity(), R.string.net_error);
						removeFooterView();
					} else if (list.size() == 0) {
						pageCount = 0;
						removeFooterView();
						if (pageIndex == 1) {
							TipUtils.showToast(getActivity(), R.string.no_data);
						} else {
							TipUtils.showToast(getActivity(),
									R.string.no_more_data);
						}
					} else {
						pageCount = list.size();
						// Page 1 replaces the list and adapter, discarding earlier pages; 30 posts
						// add the footer, 12 leave it off because resetPageInfo already removed
						// it.
						if(pageIndex == 1){
							bbsList = new ArrayList<BBSModel>();
							bbsList.addAll(list);
							if(pageCount == 30){
								listView.addFooterView(footerView);
							}
							adapter = new BBSItemAdapter(getActivity(), bbsList);
							listView.setAdapter(adapter);
							listView.setOnScrollListener(BBSListRefreshFragment.this);
							listView.setOnItemClickListener(BBSListRefreshFragment.this);
						}else{
							bbsList.addAll(list);
							// For example, page 3 returning 12 posts appends them and drops the
							// footer, and pageCount 12 keeps onScrollStateChanged from requesting
							// page 4.
							if(pageCount < 30){
								removeFooterView();
							}
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bbs_viewpager_item_refresh, null);
		listView = (XPullListView) view.findViewById(R.id.bbs_viewpager_item_listview);
		listView.setPullGetPreEnable(true);
		listView.setXListViewListener(this);
		loadLayout = (LinearLayout) view
				.findViewById(R.id.layout_loadding);
		footerView = inflater.inflate(R.layout.footview, null);
		// The "id" argument is the section id that BBSMainFragMent sets for each page.
		bbsClassID = getArguments().getInt("id");
		list = new ArrayList<BBSModel>();
		// Registered once per created view and unregistered in onDestroyView, so registrations
		// stay paired.
		getActivity().registerReceiver(receiver, new IntentFilter("change_bbs"));
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible) {
			getBBSList(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		adapter = null;
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 获取帖子列表
	 */
	private void getBBSListThread() {
		Log.i("9", "di sanxia");
		map = new HashMap<String, String>();
		map.put("page_str", pageIndex + "");
		map.put("page_size", "30");
		map.put("section_id", bbsClassID + "");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String data = DataManage
						.getDataDeclassified(
								"http://api.school.example/Forum/GetForumPostList", map);
				List<BBSModel> list = null;
				if (!TextUtils.isEmpty(data)) {
					list = ModelUtils.getModelList("code", "result", BBSModel.class, data);
				}
				Log.i("9", "=data=" + data);
				// The parsed list, or null for an empty response, goes to the handler so that all
				// view changes happen on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = BBS_LIST;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void getBBSList(boolean isMore) {
		bbsClassID = getArguments().getInt("id");
		hasLoaded = true;
		if (view != null) {
			// A next-page load keeps the pageIndex set by onLoadNextPage; a first load starts at
			// page 1; otherwise the cached posts are shown again without a request, with a new
			// adapter if onDestroyView cleared it.
			if (isMore) {
				getBBSListThread();
			} else if (bbsList == null) {
				Log.i("9", "di");
				resetPageInfo();
				getBBSListThread();
			} else {
				Log.i("9", "diyi");
				loadLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (adapter == null) {
					Log.i("9", "dier");
					adapter = new BBSItemAdapter(getActivity(), bbsList);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(this);
					listView.setOnItemClickListener(this);
				}
			}
		}
	}

	private void removeFooterView() {
		Log.i("9", "di erxia");
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem != 0){
			listView.stopLoadPre();
		}
		if (listView.getFooterViewsCount() > 0) {
			// For example, firstVisibleItem 25 with 7 visible rows gives 30, which
			// onScrollStateChanged compares with adapter.getCount() to detect the end.
			this.visibleItemCount = firstVisibleItem + visibleItemCount - 2;
			first = firstVisibleItem == 0 ? 0 : firstVisibleItem - 1;
			end = visibleItemCount + firstVisibleItem - 1;
		} else {
			this.visibleItemCount = firstVisibleItem + visibleItemCount - 2;
			first = firstVisibleItem;
			end = visibleItemCount + firstVisibleItem - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs an idle list, the end reached and a full last page; onLoadNextPage zeroes
		// pageCount, so no second load starts until the next page arrives.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& this.visibleItemCount == adapter.getCount()
				&& pageCount == 30) {
			onLoadNextPage();
		}
	}

	/**
	 * Back to page 1 without a footer, so the first-page result decides again whether the footer
	 * is shown.
	 */
	private void resetPageInfo() {
		Log.i("9", "di yixia");
		pageIndex = 1;
		pageCount = 0;
		visibleItemCount = 0;
		removeFooterView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of bbsList, so position 1 opens post 0; Integer.valueOf
		// throws if the post id is not numeric.
		if(position <= bbsList.size()){
			Intent intent = new Intent(getActivity(),
					BBSDetailActivity.class);
			intent.putExtra("bbsid",
					Integer.valueOf(bbsList.get(position-1).getForum_post_id()));
			intent.putExtra("position", position-1);
			intent.putExtra("classid", bbsClassID);
			intent.putExtra("photo", bbsList.get(position-1).getPhoto());
			startActivity(intent);
		}
	}

	/**
	 * 加载前一页
	 */
	@Override
	public void onLoadPrePage() {
		refreshType = 1;
		resetPageInfo();
		getBBSListThread();
	}

	/**
	 * 加载下一页
	 */
	@Override
	public void onLoadNextPage() {
		refreshType = 2;
		pageIndex++;
		pageCount = 0;
		getBBSList(true);
	}
	
	private class ChangedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int classid = intent.getIntExtra("id", 0);
			// "posi" indexes bbsList directly, and an index outside it throws.
			if(bbsClassID == classid){
				int posi = intent.getIntExtra("posi", 0);
				bbsList.get(posi).setThread_count(intent.getStringExtra("count"));
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
}
