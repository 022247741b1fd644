/*
 * Shows the schools fetched from the server as a list indexed A to Z, and saves the school the
 * user taps. initValues reads the "set" extra and calls getSchoolList. That runs the request on a
 * background thread, parses the reply into list, and posts message 0 on success or 1 when the
 * reply is empty. The handler then, on the main thread, orders list into sortList and binds it
 * through IndexAdapter, while onLoad repeats the same request. Taps read from sortList, so
 * positions line up because the adapter is built from that same list in the same order.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.SchoolListModel;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择学校界面
 * 如果是从设置界面跳转过来的返回的时候直接返回上一层
 * 如果不是，跳转到主界面
 */
public class ChoiceSchoolActivity extends BaseDataActivity {

	private HHIndexListView listView;
	private IndexAdapter adapter;
	// 储存列表数据
	private List<SchoolListModel> list;
	// 排序后的数组
	private List<SchoolListModel> sortList;
	// 请求参数
	private HashMap<String, String> map;
	// true:点击进入时设置；false:第一次进入选择
	private boolean set = false;

	@Override
	@SuppressWarnings("all")
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 indexes sortList, which is in the same order as the list given to IndexAdapter.
			// The chosen school's id and name are the only school-specific values passed; all
			// other positional arguments are fixed strings.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 保存用户数据
				UserInfoUtils.saveUserInfo(ChoiceSchoolActivity.this, "", "",
						"", "", "", "1", "", "", "",
						sortList.get(arg2).getUniversity_id(),
						sortList.get(arg2).getUniversity_name(), "", "", "",
						"", "", "", "", "", "", "");
				// When the screen was not opened with set true, MainActivity is started first so
				// the user lands there; with set true, finish alone returns to the previous
				// screen.
				if (!set) {
					// 跳转到主界面
					Intent intent = new Intent(ChoiceSchoolActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.choice_school);
		list = new ArrayList<SchoolListModel>();
		set = getIntent().getBooleanExtra("set", false);
		getSchoolList();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getSchoolList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_choice_school, null);
		containerBaseLayout.addView(view);
		listView = (HHIndexListView) findViewById(R.id.hhilv_choice_school);
		// onFirstLoadSuccess is called here, before any data arrives, rather than from the
		// handler; a failed request is then shown only as a toast in case 1.
		onFirstLoadSuccess();
	}

	/**
	 * 获得学校数据
	 */
	@SuppressWarnings("all")
	private void getSchoolList() {
		map = new HashMap<String, String>();
		// A single page with a page size of 1000000 requests the whole list at once, so this
		// screen has no paging logic.
		map.put("pagesize_str", "1000000");
		map.put("page_str", 1 + "");
		new Thread() {

			@Override
			public void run() {
				super.run();
				String data = DataManage
						.getDataDeclassified("http://api.school.example/University/GetUniversityList", map);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(1);
				} else {
					// list is replaced, not appended, so a reload through onLoad discards the
					// previous result; the handler reads this field after message 0.
					list = ModelUtils
							.getModelList("code", "result",
									SchoolListModel.class, data);
					handler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				sortList = new ArrayList<SchoolListModel>();
				// A->Z
				String[] indexTitle = new String[] { "A", "B", "C", "D", "E",
						"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
						"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
				// The outer loop runs over letters and the inner one over schools, so each letter
				// appends every school whose first spell starts with it, keeping server order
				// within a letter. E.g. spells "BJ", "AH", "BD" give AH, BJ, BD. A school whose
				// first character is not an uppercase letter A to Z is not copied into sortList.
				for (int j = 0; j < indexTitle.length; j++) {
					for (int i = 0; i < list.size(); i++) {
						String firstLetter = list.get(i).getUniversity_first_spell()
								.substring(0, 1);
						if (indexTitle[j].equals(firstLetter)) {
							sortList.add(list.get(i));
						}
					}
				}
				// IndexAdapter takes Indexable items, so each model is copied into a list of that
				// type; SchoolListModel must implement Indexable for this to compile.
				List<Indexable> indexables = new ArrayList<Indexable>();
				for (SchoolListModel school : sortList) {
					indexables.add(school);
				}
				adapter = new IndexAdapter(ChoiceSchoolActivity.this,
						indexables);
				listView.setAdapter(adapter);
				break;
			case 1:
				TipUtils.showToast(ChoiceSchoolActivity.this, R.string.net_error);
				break;
			}
		}
	};
}
