/*
 * Confirms a cart order: it shows the goods and total passed in the intent, fills in a delivery
 * address and submits the order. The address comes either from the stored address id, fetched on a
 * worker thread, or from AddressActivity via onActivityResult. That path also marks the chosen
 * address as default and saves its id. Worker threads store results in fields and send handler a
 * message code. The handler then updates the screen on the main thread. addOrder sends the
 * comma-joined goods ids and quantities together with the address id and total.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.adapter.FirmOrderAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ShopCarListModel;
import com.albetia.utils.tools.TipUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

//确认订单
public class FirmOrderActivity extends Activity {
	private RelativeLayout addressLayout;
	private TextView address,name,phone,chooseTextView;
	private TextView subTextView;
	private ListView listView;
	HashMap<String, String> map;
	private ProgressDialog progressDialog;
	/**
	 * Cart rows from the list extra; their order fixes the order of goodsid and num.
	 */
	private ArrayList<ShopCarListModel> list;
	private ImageView backImageView; // 返回按钮
	private TextView titleTextView;
	private TextView totalTextView; // 总计
	private FirmOrderAdapter adapter;
	/**
	 * goodsid and num start empty because joinGoodsIdsAndNums appends to them; id holds the chosen
	 * address id, where empty or "0" means none.
	 */
	private String userid = "",goodsid ="",num="",total="",addre ="",nam = "",phon ="",id ="";

	/**
	 * Dismisses any showing progress dialog for every message, then acts on the code: 0 network
	 * error, 1 order placed and closes, 2 order failed, 3 show fetched address, 4 address fetch
	 * failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// 网络数据获取失败
			case 0:
				TipUtils.showToast(FirmOrderActivity.this, R.string.net_error);
				break;
			case 1:
				TipUtils.showToast(FirmOrderActivity.this, R.string.tjcg);
				FirmOrderActivity.this.finish();
				break;
			case 2:
				TipUtils.showToast(FirmOrderActivity.this, R.string.add_failed);
				break;
			case 3:
				setAddress();
				break;
			case 4:
				TipUtils.showToast(FirmOrderActivity.this, R.string.mrshdzsb);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firm_order);
		initPage();
	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		addressLayout = (RelativeLayout) findViewById(R.id.rela_firm);
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FirmOrderActivity.this.finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		totalTextView = (TextView) findViewById(R.id.text_firm_price);
		chooseTextView = (TextView) findViewById(R.id.tv_firm_add_address);
		address = (TextView) findViewById(R.id.text_firm_address);
		name = (TextView) findViewById(R.id.text_firm_person);
		phone = (TextView) findViewById(R.id.text_firm_phone);
		subTextView = (TextView) findViewById(R.id.tv_firm);
		listView = (ListView) findViewById(R.id.list_firm);
		
		
		//点击地址跳转到地址列表
		addressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirmOrderActivity.this,AddressActivity.class);
				// The result is read in onActivityResult, which only acts on result code 10.
				startActivityForResult(intent, 0);
			}
		});
		
		//提交订单
		subTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addOrder();
			}
		});
		
		
		initData();
	}

	private void initData() {
		titleTextView.setText(R.string.sure_order);
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		//获取传过来的参数
		Intent in = getIntent();
		//总金额
		total = in.getStringExtra("total");
		totalTextView.setText(total);
		//获得地址id
		id = UserInfoUtils.getUserProperty(this, UserInfoUtils.ADDRESS_ID);
		Log.i("9", "total==="+id);
		//判断id是否为空
		if (!TextUtils.isEmpty(id)&&!id.equals("0")) {
			//根据id获取地址
			getAddress();
		}
		//获得传过来的list
		list = (ArrayList<ShopCarListModel>) in.getSerializableExtra("list");
		adapter = new FirmOrderAdapter(this, list);
		listView.setAdapter(adapter);
		joinGoodsIdsAndNums();
	}
	//把商品的id和数量取出赋值给全局变量
	private void joinGoodsIdsAndNums() {
		for (int i = 0; i < list.size(); i++) {
			if(i<list.size()-1){
				goodsid +=list.get(i).getGoods_id()+",";
				num +=list.get(i).getBuy_num()+",";
			}else{
				goodsid +=list.get(i).getGoods_id();
				num +=list.get(i).getBuy_num();
			}
		}
	}

	//对地址赋值
	private void setAddress() {
		// Hides the add-address prompt; reads addre, nam and phon, which the fetch thread set
		// before sending message 3.
		chooseTextView.setVisibility(View.GONE);
		address.setText(getString(R.string.addre)+addre);
		name.setText(getString(R.string.contacts)+nam);
		phone.setText(getString(R.string.phone)+phon);
	}

	//获取地址
	private void getAddress() {
		// Created before the thread starts so the handler can dismiss it when any reply arrives.
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loadding), true, true);
		map = new HashMap<String, String>();
		map.put("address_id_str", id);
		Log.i("9", "map-"+map);
		new Thread(){
			public void run() {
				super.run();
				//根据地址id获取地址的具体信息
				String data = DataManage.getDataDeclassified("http://api.campus.example/UserReceiveAddress/GetAddressModel", map);
				Log.i("9", "data-biaoshi-"+data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				}else {
					String code = DataManage.getCode(data);
					if (code.equals("100")) {
						String content = DataManage.getContent(data, "result");
						// Each field is read from the result object and URL-decoded before
						// display.
						addre = URLDecoder.decode(DataManage.getContent(content, "address_name"));
						Log.i("9", "addr="+addre);
						nam = URLDecoder.decode(DataManage.getContent(content, "consigee"));
						phon = URLDecoder.decode(DataManage.getContent(content, "tel"));
						handler.sendEmptyMessage(3);
					}else{
						
						handler.sendEmptyMessage(4);
					}
				}
			};
		}.start();
	}

	//提交订单
	private void addOrder() {
		// Blocks submission until an address is chosen, whether loaded at start or picked in
		// AddressActivity.
		if (id.equals("")||id.equals("0")) {
			TipUtils.showToast(this, R.string.choose_addres);
		}else{
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.loadding), true, true);
			map = new HashMap<String, String>();
			map.put("user_id", userid);
			map.put("goods_ids", goodsid);
			map.put("goods_total_fees", total);
			// Shipping and payment ids and a zero payment fee are fixed values sent with every
			// order.
			map.put("shipping_id", "1");
			map.put("buy_nums", num);
			map.put("address_id", id);
			map.put("payment_id", "1");
			map.put("payment_fees", "0");
			map.put("payable_total_fees", total);
			Log.i("9", "mapp="+map);
			new Thread(){
				public void run() {
					super.run();
					//提交订单
					String order = DataManage.getDataDeclassified("http://api.campus.example/Order/AddOrder", map);
					Log.i("9", "data--"+order);
					if (TextUtils.isEmpty(order)) {
						handler.sendEmptyMessage(0);
					}else{
						String code = DataManage.getCode(order);
						if (code.equals("100")) {
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
						
					}
					
				};
			}.start();
		}
	}

	//接收从地址列表页面传回的地址数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes id, address, name and phone from the returned intent and shows them at once
		// without a fetch.
		if (10==resultCode) {
			chooseTextView.setVisibility(View.GONE);
			id = data.getStringExtra("id");
			addre = data.getStringExtra("address");
			nam = data .getStringExtra("name");
			phon = data.getStringExtra("phone");
			address.setText(getString(R.string.addre)+addre);
			name.setText(getString(R.string.contacts)+nam);
			phone.setText(getString(R.string.phone)+phon);
			setDefaultAddr();
			// Passes the chosen id to UserInfoUtils.saveUserInfo with empty strings in every other
			// argument.
			UserInfoUtils.saveUserInfo(this, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", id, "", "");
		}
	}

	//把这个地址状态设置为默认
	private void setDefaultAddr() {
		// Sends no handler message, so neither the dialog nor the screen reacts to this request's
		// outcome.
		map = new HashMap<String, String>();
		map.put("user_id_str", userid);
		map.put("address_id", id);
		Log.i("9", "mapp="+map);
		new Thread(){
			public void run() {
				super.run();
				String setAddr = DataManage.getDataDeclassified("http://api.campus.example/UserReceiveAddress/SetAddress", map);
				Log.i("9", "data-addr-"+setAddr);
				if (TextUtils.isEmpty(setAddr)) {
					
				}else{
					String code = DataManage.getCode(setAddr);
					if (code.equals("100")) {
						
					}
				}
			};
		}.start();
	}
	
}
