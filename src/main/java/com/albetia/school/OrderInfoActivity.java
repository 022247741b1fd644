/*
 * Shows one order's details taken from the launching intent and loads the order's goods list from
 * the order service, then totals the price once the items arrive. The shop flag chooses between
 * the seller view, where the state button toggles delivery status, and the buyer view, where the
 * button offers to delete the order. Each request runs on its own thread and reports to one
 * main-thread handler by message code: 0 to 2 for loading the list, 3 and 4 for the status change,
 * and 5 and 6 for deletion. The base class supplies the progress dialog and the first-load
 * success, empty and failure views.
 */
package com.albetia.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.OrderInfoAdapter;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.OrderInfoModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderInfoActivity extends BaseDataActivity {
	private ListView listView;
	private TextView timeTextView,totalTextView,userTextView,addrTextView,nameTextView,phoneTextView,codeTextView,stateTextView;
	private List<OrderInfoModel> list;
	private OrderInfoAdapter adapter;
	private HashMap<String, String> map;
	/**
	 * state holds the delivery status string, with "0" meaning not yet shipped; it is flipped
	 * locally after a successful status change.
	 */
	private String id = "",num="",user="",time="",state="";
	private double price = 0;
	private boolean shop = false;
	
	@Override
	protected void initListeners() {
		stateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the seller view the button changes the delivery status; in the buyer view it
				// asks for confirmation before deleting.
				if(shop){
					if(state.equals("0")){
						
					}else{
						
					}
					alterState();
				}else{
					showDeleDialog();
				}
			}
		});
		
	}

	@Override
	protected void initValues() {
		shop = getIntent().getBooleanExtra("shop", false);
		if(shop){
			titleBaseTextView.setText(R.string.xsdd);
		}else{
			titleBaseTextView.setText(R.string.wddd);
		}
		num = getIntent().getStringExtra("num");
		id = getIntent().getStringExtra("id");
		time = getIntent().getStringExtra("time");
		user = getIntent().getStringExtra("user");
		timeTextView.setText(getString(R.string.xdsj)+time);
		userTextView.setText(user);
		addrTextView.setText(getString(R.string.addre)+getIntent().getStringExtra("addr"));
		phoneTextView.setText(getString(R.string.phone)+getIntent().getStringExtra("phone"));
		nameTextView.setText(getString(R.string.contacts)+getIntent().getStringExtra("name"));
		codeTextView.setText(getString(R.string.ddh)+num);
		state = getIntent().getStringExtra("state");
		// The button shows only while state is "0". In the seller view it is labelled as the ship
		// action; in the buyer view it keeps its layout text.
		if(shop){
			if(state.equals("0")){//未发货
				stateTextView.setText(R.string.fahuo);
				stateTextView.setVisibility(View.VISIBLE);
			}else{
				stateTextView.setVisibility(View.INVISIBLE);
			}
		}else{
			if(state.equals("0")){
				stateTextView.setVisibility(View.VISIBLE);
			}else{
				stateTextView.setVisibility(View.INVISIBLE);
			}
		}
		list = new ArrayList<OrderInfoModel>();
		getList();
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_info, null);
		containerBaseLayout.addView(view);
		listView = (ListView) view.findViewById(R.id.lv_order_info_list);
		timeTextView = (TextView) view.findViewById(R.id.tv_order_info_time);
		totalTextView = (TextView) view.findViewById(R.id.tv_order_info_price);
		userTextView = (TextView) view.findViewById(R.id.tv_order_info_user);
		addrTextView = (TextView) view.findViewById(R.id.tv_info_address);
		nameTextView = (TextView) view.findViewById(R.id.tv_info_person);
		phoneTextView = (TextView) view.findViewById(R.id.tv_info_phone);
		codeTextView = (TextView) view.findViewById(R.id.tv_order_info_code);
		stateTextView = (TextView) view.findViewById(R.id.tv_order_info_state);
	}
	private void showDeleDialog(){
		 // 创建对话框构造器
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // 设置标题
	    builder.setTitle(getString(R.string.tishi));
	    // 设置文本内容
	    builder.setMessage(getString(R.string.nqdsc));
	    // 设置确定按钮的点击监听器
    	builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	// The order is deleted only after the positive button is pressed.
    	    	deleteOrder();
    	    }
    	});
    	// 设置取消按钮的点击监听器
    	builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    }
    	});
    	// 显示对话框
    	builder.create().show();
	}
	
	private void getList(){
		map = new HashMap<String , String>();
		map.put("order_id", id);
		// Asks for page 1 with up to 1000 rows in a single call.
		map.put("page_str", "1");
		map.put("page_size", "1000");
		Log.i("9", "maaaaap="+map);
		new Thread(){
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/Order/GetOrderGoodsList", map);
				Log.i("9", "data--"+ data);
				if(TextUtils.isEmpty(data))
				{
					handler.sendEmptyMessage(0);
				}else{
					// Only the parsed list decides the outcome: an empty list sends 1 and any
					// other list sends 2. The result replaces the list field that the handler
					// reads.
					list = ModelUtils.getModelList("code", "result", OrderInfoModel.class, data);
					if(list.size()==0)
					{
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}
	
	private void alterState(){
		showProgressDialog();
		
		map = new HashMap<String , String>();
		map.put("order_id", id);
		// Sends the opposite of the current status: "0" becomes "1", and anything else becomes
		// "0".
		if(state.equals("0")){
			map.put("delivery_status", "1");
		}else{
			map.put("delivery_status", "0");
		}
		new Thread(){
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/Order/UpdateOrderState", map);
				Log.i("9", "data--"+ data);
				if(TextUtils.isEmpty(data))
				{
					handler.sendEmptyMessage(0);
				}else{
					String code = DataManage.getCode(data);
					if(code.equals("100"))
					{
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(4);
					}
				}
			};
		}.start();
	}
	
	private void deleteOrder(){
		showProgressDialog();
		map = new HashMap<String , String>();
		map.put("order_id", id);
		new Thread(){
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/Order/Delete", map);
				Log.i("9", "data--"+ data);
				if(TextUtils.isEmpty(data))
				{
					handler.sendEmptyMessage(0);
				}else{
					String code = DataManage.getCode(data);
					if(code.equals("100"))
					{
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(6);
					}
				}
			};
		}.start();
	}

	@Override
	protected void onLoad() {
		// Reload hook from the base class; it fetches the goods list again.
		super.onLoad();
		getList();
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result dismisses the base progress dialog, including list loads that never
			// showed one.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				onFirstLoadDataFailed();
				break;
			case 1:
				onFirstLoadNoData();
				break;
			case 2:
				onFirstLoadSuccess();
				getTotalMoney();
				adapter = new OrderInfoAdapter(OrderInfoActivity.this, list);
				listView.setAdapter(adapter);
				break;
			case 3:
				TipUtils.showToast(context, R.string.alter_success);
				// Flips the local state and label to match what was sent, so the next tap sends
				// the reverse. Example: from state "0" the request sent "1", so the label changes
				// to shipped and state becomes "1".
				if(state.equals("0")){
					stateTextView.setText(getString(R.string.yfh));
					state = "1";
				}else{
					stateTextView.setText(getString(R.string.fahuo));
					state = "0";
				}
				break;
			case 4:
				TipUtils.showToast(context, R.string.alter_fail);
				break;
			case 5:
				TipUtils.showToast(context, R.string.delete_success);
				// The order no longer exists, so the screen closes.
				finish();
				break;
			case 6:
				TipUtils.showToast(context, R.string.delete_fail);
				break;
			}
		};
	};

	private void getTotalMoney(){
		price = 0;
		for(int i = 0 ; i<list.size();i++){
			// Prices and quantities arrive as strings and must parse as numbers. Each line total
			// is computed in float and then added to a double sum.
			float subtotal =Float.valueOf(list.get(i).getGoods_price())*Float.valueOf(list.get(i).getBuy_num());
			price += subtotal;
		}
		// Rounds the total to two decimals. For example, items 12.5 × 3 and 4.99 × 2 sum to about
		// 47.48 with float error; multiplied by 100 this rounds to 4748, which is shown as 47.48.
		price = Math.round(price*100)/100.0;
		totalTextView.setText(String.valueOf(price));
	}
}
