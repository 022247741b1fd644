/*
 * Shows a paged list of departments for the user's school and opens a detail screen or a
 * professional list for the tapped row, depending on the type extra. getDepartmentList posts the
 * page, page size, school id and type on a worker thread and answers through handler with message
 * 0 (failure), 1 (rows) or 2 (no rows). The handler appends rows and manages the footer. The
 * scroll listener raises page and requests again once the last row shows.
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

import com.albetia.school.adapter.DepartmentListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.DepartmentListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 院系列表
 */
public class DepartmentListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener{
	/**
	 * Holds the rows of every page loaded so far; the adapter wraps this same list, so appending
	 * and notifying refreshes the view.
	 */
	private List<DepartmentListModel> list;
	private ListView listView;
	private DepartmentListAdapter adapter;
	private View listBottomView;//列表底部View
	/**
	 * One-based page last requested, sent as page_str; lowered again when a later page fails.
	 */
	private int page=1;
	/**
	 * pagecount is the size of the last page received, and only 30, the page size sent, lets
	 * another page load; visibleCount counts data rows down to the bottom of the screen.
	 */
	private int pagecount=0,visibleCount=0;
	/**
	 * Set before each request and cleared by every handler message, so scrolling cannot start a
	 * second request while one runs.
	 */
	private boolean isLoading=false;//是否正在加载
	private HashMap<String, String> map;
	private String pagesize_str="30";
	private String university_id_str="";//学校id
	private String key_word="";
	private String type="",departmentid;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading=false;
			switch (msg.what) {
			case 0:
				if (page == 1) {
					onFirstLoadDataFailed();
				} else {
					TipUtils.showToast(context, R.string.net_error);
					// Undoing the increment makes the next scroll to the bottom ask for the same
					// page again.
					page--;//下次滑到底部重新加载这一页
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(listBottomView);
					}
				}
				break;
			case 1:
				onFirstLoadSuccess();
				list.addAll((List<DepartmentListModel>) msg.obj);
				// The footer is added once, after a full first page, and stays while full pages
				// keep arriving.
				if (page == 1&&pagecount==30) {
					listView.addFooterView(listBottomView);
				}
				// A short page ends loading, so the footer goes; pages of 30 then 12 leave 42 rows
				// and no footer.
				if(pagecount<30&&listView.getFooterViewsCount()>0){
					listView.removeFooterView(listBottomView);
				}
				if (adapter == null) {
					adapter = new DepartmentListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			//没有数据
			case 2:
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(listBottomView);
				}
				if (page == 1) {
					onFirstLoadNoData();
				} else {
					TipUtils.showToast(context, R.string.no_more_data);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否已经滑到最后一个item，是则加载下一页
				if(visibleCount == adapter.getCount()&&scrollState==SCROLL_STATE_IDLE&&pagecount==30&&!isLoading){
					page++;
					getDepartmentList();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 // Subtracts header and footer rows to count data rows only; first row 25, 6
				 // visible items and one footer give 30.
				 visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
			}
		});
	}
	

	@Override
	protected void initValues() {
		list=new ArrayList<DepartmentListModel>();
		type=getIntent().getStringExtra("type");
		if(type.equals("0")){
			titleBaseTextView.setText(R.string.select_department);
		}else{
			titleBaseTextView.setText(R.string.select_yuan);
		}
		university_id_str=UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		getDepartmentList();
	}

	@Override
	protected void initView() {
		View view=	View.inflate(context, R.layout.activity_department_list, null);
		listView=(ListView) view.findViewById(R.id.listview_department);
		listBottomView = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
		containerBaseLayout.addView(view);
	}
		/**
		 * Builds a fresh map from the current page, so callers set page before calling.
		 */
		private void getDepartmentList() {
			map = new HashMap<String, String>();
			map.put("page_str", page+"");
			map.put("pagesize_str", pagesize_str);
			map.put("university_id_str", university_id_str);
			map.put("type_str", type);
			isLoading=true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManage.getDataDeclassified(
							"http://api.campus.example/University/GetDeparmentList", map);
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(0);
					} else {
						String code=DataManage.getCode(result);
						if(code.equals("100")){
							List<DepartmentListModel>	modelList=new ArrayList<DepartmentListModel>();
							modelList	=ModelUtils.getModelList("code", "result", DepartmentListModel.class, result);
							// Set on the worker thread before the message is sent, so the handler
							// and scroll listener see this page's size.
							pagecount=modelList.size();
							handler.obtainMessage(1, modelList).sendToTarget();
							
						}else if (code.equals("101")) {
							handler.sendEmptyMessage(2);
						}else {
							handler.sendEmptyMessage(0);	
						}
						
					}
				}
			}).start();
		}
	@Override
	protected void onLoad() {
		super.onLoad();
		getDepartmentList();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Skips the footer row, which follows the data rows at position list.size() when there is
		// no header.
		if (position!=list.size()) {
			departmentid=list.get(position).getDepartment_id();
			String departmentname=list.get(position).getDepartment_name();
			if(type.equals("0")){
				Intent intent=	new Intent(this, DepartmentDetailsActivity.class);
				intent.putExtra("departmentid", departmentid);
				intent.putExtra("departmentname", departmentname);
				startActivity(intent);
			}else{
				Intent intent=	new Intent(this, ProfessionalListActivity.class);
				intent.putExtra("departmentid", departmentid);
				startActivity(intent);
			}
			
		}

	}

}
