/*
 * Shows the school's list of outings fetched from the campus API and opens SchoolInfoActivity for
 * the tapped one. getList sends the request on a background thread and reports through handler
 * with code 0 (empty response), 1 (models parsed) or 2 (empty list); the handler, bound to the
 * thread that constructs the activity, updates the load state and sets a new adapter. initValues
 * and onLoad both start the same request, the first after reading the school id from
 * UserInfoUtils.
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

import com.albetia.school.adapter.TravelAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.TravelingModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 出行游玩
 * 
 */
public class TravelingActivity extends BaseDataActivity {
	private TravelAdapter adapter;
	private List<TravelingModel> list;
	private ListView listView;
	private HashMap<String, String> map;
	private String sid ="";

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click at index list.size(), one past the last model, is skipped so that
				// list.get stays in range.
				if (position!=list.size()) {
					
					Intent intent = new Intent(TravelingActivity.this, SchoolInfoActivity.class);
						// The name extra is "travl" here, unlike the traffic screen's value, while
						// the title and id come from the tourist fields.
						intent.putExtra("name", "travl");
						intent.putExtra("title", list.get(position).getTourist_title());
						intent.putExtra("id", list.get(position).getTourist_id());
						startActivity(intent);
			}
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getString(R.string.csly));
		list = new ArrayList<TravelingModel>();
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
	@Override
	protected void onLoad() {
		super.onLoad();
		getList();
	}

	private void getList(){
		map= new HashMap<String, String>();
		map.put("page_str", "1");
		// Paging goes as page "1" with a size of "1000" under pagesize_str, and no later page is
		// ever requested.
		map.put("pagesize_str", "1000");
		map.put("key_word", "");
		map.put("university_id", sid);
		new Thread(){
			@Override
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/Tourist/GetTouristList", map);
				Log.i("9", "datae=="+data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				}else {
					// Parsed with the keys "code" and "result"; the new list replaces the field
					// that case 1 wraps in the adapter.
					list = ModelUtils.getModelList("code", "result", TravelingModel.class, data);
					if (list.size()==0) {
						handler.sendEmptyMessage(2);
					} else {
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
				// A new adapter is built on each success, so a reload through onLoad shows the
				// newest parsed list.
				adapter = new TravelAdapter(TravelingActivity.this, list);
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
}
