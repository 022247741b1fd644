/*
 * Lists the professionals of one department for the user's stored school and opens the details
 * screen for a tapped row. initValues takes the department id from the intent and the school id
 * from saved user properties. getProfessionalList then posts page 1 with a page size of 1000 from
 * a worker thread and parses the result into list. It signals handler with 0 for no response, 1
 * for an empty list or 2 for rows. onItemClick passes the chosen row's id and name as the extras
 * that ProfessionalDetailsActivity reads.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.school.adapter.ProfessionalListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.model.ProfessionalListModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.HashMap;
import java.util.List;

public class ProfessionalListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener {
	private List<ProfessionalListModel> list;
	private ListView listView;
	private ProfessionalListAdapter adapter;
	private HashMap<String, String> map;
	private String page_str = "1";
	private String pagesize_str = "1000";
	private String university_id_str="";
	private String key_word="";
	private String department_id_str="";
	private String professionalid;
	private String professionalname;
	/**
	 * The message codes differ from ProfessionalDetailsActivity: here 0 means failure and 2 means
	 * success. The adapter is made once, on the first success, from the list at that moment, and
	 * later successes only call notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onFirstLoadDataFailed();
				break;
			case 1:
				onFirstLoadNoData();
				break;
			case 2:
				onFirstLoadSuccess();
				if (adapter == null) {
					adapter = new ProfessionalListAdapter(context,
							list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_department_list,
				null);
		listView = (ListView) view.findViewById(R.id.listview_department);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initValues() {
		// An empty department extra leaves department_id_str at its empty default.
		if (TextUtils.isEmpty(getIntent().getStringExtra("departmentid"))) {		
		} else {
			department_id_str = getIntent().getStringExtra("departmentid");
		}	
		university_id_str=UserInfoUtils.getUserProperty(this,UserInfoUtils.SCHOOL_ID);
		titleBaseTextView.setText(R.string.select_professional);
		getProfessionalList();
	}

	private void getProfessionalList() {
		Log.i("9", "department_id_str"+department_id_str);
		map = new HashMap<String, String>();
		map.put("page_str", page_str);
		map.put("pagesize_str", pagesize_str);
		map.put("university_id_str", university_id_str);
		map.put("key_word", key_word);
		map.put("department_id_str", department_id_str);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = GetPostUtils.getDataByPost("http://api.school.example/University/GetProfessionalList", map, 1);
				Log.i("9", "data=="+result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
					return;
				}
				
					// ModelUtils is given "code" and "result" as the key names. The list is
					// assigned on the worker thread and read by the handler only after a message
					// arrives.
					list = ModelUtils.getModelList("code", "result", ProfessionalListModel.class, result);

					if (list.size() == 0)
						handler.sendEmptyMessage(1);
					else
						handler.sendEmptyMessage(2);
				
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A position equal to list.size() is ignored, so only indexes 0 through size-1 reach
		// list.get.
		if (position != list.size()) {
			professionalid = list.get(position).getProfessional_id();
			professionalname=list.get(position).getProfessional_name();
			Intent intent = new Intent(ProfessionalListActivity.this,ProfessionalDetailsActivity.class);
			intent.putExtra("professionalid", professionalid);
			intent.putExtra("professionalname", professionalname);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		getProfessionalList();
	}
}
