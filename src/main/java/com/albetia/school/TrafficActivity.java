/*
 * Shows a list of entries fetched from the campus API for the user's school and opens
 * SchoolInfoActivity for the tapped entry. initValues reads the "id" extra, picks the title and
 * calls getList, which sends the request on a background thread and reports back through handler
 * with code 0 (empty response), 1 (models parsed) or 2 (empty list). The handler is built with the
 * no-argument constructor, so it runs on the thread that constructs the activity, and only it
 * calls the base class's load-state methods and sets the ListView adapter. onLoad repeats the same
 * request.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetia.school.adapter.TrafficAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.TrafficModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 周边交通
 * 
 */
public class TrafficActivity extends BaseDataActivity {
	private TrafficAdapter adapter;
	private List<TrafficModel> list;
	private ListView listView;
	private HashMap<String, String> map;
	private String sid ="" ,id ="";
	

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click at index list.size(), one past the last model, is ignored so that
				// list.get stays in range.
				if (position!=list.size()) {
					
						Intent intent = new Intent(TrafficActivity.this, SchoolInfoActivity.class);
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("name", "traffic");
						intent.putExtra("id",list.get(position).getId());
						startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initValues() {
		// The starting intent must carry "id" because equals is called on it directly; any value
		// other than "1" selects the xyyh title.
		id = getIntent().getStringExtra("id");
		if (id.equals("1")) {
			titleBaseTextView.setText(R.string.zbjt);
		}else {
			titleBaseTextView.setText(R.string.xyyh);
		}
		list = new ArrayList<TrafficModel>();
		// sid is sent as university_id in every request, so it is read before the first getList
		// call.
		sid = UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		getList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_app_list, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, lp);
		listView = (ListView) view.findViewById(R.id.lv_app_list);
	}

	private void getList(){
		map=  new HashMap<String, String>();
		map.put("page_str", "1");
		map.put("page_size", "1000");
		// The screen's own "id" extra is sent as class_id, so the same screen lists different sets
		// depending on how it was started.
		map.put("class_id", id);
		map.put("show_type", "1");
		map.put("university_id", sid);
		new Thread(){
			@Override
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/UniversitySurrounding/SurroundingList", map);
				Log.i("9", "data-"+data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				}else {
					// The parsed list replaces the field outright, and the adapter built in case 1
					// wraps whatever list holds at that moment.
					list = ModelUtils.getModelList("code", "Result", TrafficModel.class, data);
					if (list.size()==0) {
						handler.sendEmptyMessage(2);
					}else {
						handler.sendEmptyMessage(1);
				}
			}
			}
		}.start();
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				onFirstLoadSuccess();
				Log.i("9", "listview="+listView);
				// A new adapter is built on every success, so a reload through onLoad shows the
				// newly parsed list rather than the old one.
				adapter = new TrafficAdapter(TrafficActivity.this, list);
				listView.setAdapter(adapter);
				break;
			case 0:
				onFirstLoadDataFailed();
				break;
			// Case 2 falls through to default, which does nothing more.
			case 2:
				onFirstLoadNoData();
			default:
				break;
			}
		};
	};



	@Override
	protected void onLoad() {
		super.onLoad();
		getList();
	}
}
