/*
 * Loads the user's unread notices on a worker thread and shows them in a list; tapping a row opens
 * a screen chosen by that row's type. initValues sets the title, creates the backing list and
 * calls getList, and onLoad calls getList again. getList builds the request from stored user
 * properties, posts it, and reports back through handler with what codes 0 to 3. This way list and
 * adapter are only changed on the main thread.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.albetia.school.adapter.MessageListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.MessageListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseDataActivity {

	private List<MessageListModel> list;
	private MessageListAdapter adapter;
	private ListView listView;
	private HashMap<String, String> map;

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The item's type picks the target: "0" opens the notice detail with its id and
				// title, "1" the order list with the shop flag set, "2" RoseTableActivity and "3"
				// the user's own posts.
				String type=list.get(arg2).getType();
				Intent intent=new Intent();
				if(type.equals("0")){
					intent.setClass(context,MessageInfoActivity.class);
					intent.putExtra("id", list.get(arg2).getSystem_id());
					intent.putExtra("title", list.get(arg2).getTitle());
				}else if(type.equals("1")){
					intent.setClass(context,OrderListActivity.class);	
					intent.putExtra("shop", true);				
				}else if(type.equals("2")){
					intent.setClass(context,RoseTableActivity.class);
				}else if(type.equals("3")){
					intent.setClass(context,MyPostListActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.tsxx);
		list=new ArrayList<MessageListModel>();
		getList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_msg_list, null);
		containerBaseLayout.addView(view);
		listView=(ListView) view.findViewById(R.id.lv_msg);
	}
	/**
	 * 获取消息列表
	 */
	private void getList(){
		String userid=UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		String lo=UserInfoUtils.getUserProperty(this, UserInfoUtils.LO);
		String la=UserInfoUtils.getUserProperty(this, UserInfoUtils.LA);
		String mid=UserInfoUtils.getUserProperty(this, UserInfoUtils.MESS_ID);
		// Missing stored values are sent as "0". When lo is empty, la is also set to "0" so both
		// coordinates go out together.
		if(TextUtils.isEmpty(userid)){
			userid="0";
		}
		if(TextUtils.isEmpty(mid)){
			mid="0";
		}
		if(TextUtils.isEmpty(lo)){
			lo="0";
			la="0";
		}
		map=new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("lo_str", lo);
		map.put("la_str", la);
		map.put("message_id", mid);
		new Thread(){
			public void run() {
				super.run();
				Log.i("9", "message=="+map+"");
				String result=DataManage.getDataDeclassified("http://api.school-app.example/System/GetNoReadMassage", map);
				Log.i("9", "message result="+result);
				if(result==null){
					handler.sendEmptyMessage(0);
				}else{
					// Code "100" carries the list under "result". "101" is reported as no data and
					// any other code as a data error.
					String code=DataManage.getCode(result);
					if(code.equals("100")){
						handler.obtainMessage(1, ModelUtils.getModelList("code", "result", MessageListModel.class, result)).sendToTarget();
					}else if(code.equals("101")){
						handler.sendEmptyMessage(2);
					}else{
						handler.sendEmptyMessage(3);
					}
				}
			};
		}.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onFirstLoadDataFailed();
				break;
			// Each successful load replaces the whole list. The adapter is built once and
			// afterwards only notified, since it holds this same list object.
			case 1:
				onFirstLoadSuccess();
				list.clear();
				list.addAll((List<MessageListModel>) msg.obj);
				if(adapter==null){
					adapter=new MessageListAdapter(MessageActivity.this, list);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				onFirstLoadNoData();
				break;
			case 3:
				onFirstLoadNoData(R.string.data_error , R.drawable.loadding_error);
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
