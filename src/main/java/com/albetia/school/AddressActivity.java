/*
 * Lists the user's saved addresses. When the "from" extra is false, which is the default, the user
 * can pick one to return to the caller; when it is true the list is only browsed. The right-hand
 * title button opens AddAddressActivity, and onResume reloads the list so addresses added there
 * appear on return. getList fetches on a worker thread, and handleMessage replaces the list
 * contents and rebuilds the adapter.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.AddressAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.AddressModel;
import com.albetia.school.utils.TipsUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址界面
 */
public class AddressActivity extends Activity implements AdapterView.OnItemClickListener {
    private ImageView backImageView; 
    private TextView titleTextView,rightTextView;
    private ListView listView;
    private AddressAdapter adapter;
    /**
     * Backing list shared with the adapter and read by onItemClick; it is changed only on the main
     * thread in handleMessage.
     */
    private List<AddressModel> list;
    private ProgressDialog progressDialog;
    private HashMap<String, String> map;
    private String userid = "";
    /**
     * True when the caller passed from=true. Item clicks are then not wired, and the flag is also
     * handed to the adapter.
     */
    private boolean from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_address);
	initPage();
    }

    private void initPage() {
	backImageView = (ImageView) findViewById(R.id.iv_top_back);
	backImageView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	titleTextView = (TextView) findViewById(R.id.tv_top_title);
	listView = (ListView) findViewById(R.id.list_address);
	rightTextView=(TextView) findViewById(R.id.tv_top_zc);
	rightTextView.setText(R.string.add);
	rightTextView.setVisibility(View.VISIBLE);
	list = new ArrayList<AddressModel>();
	rightTextView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent=new Intent(AddressActivity.this,AddAddressActivity.class);
		startActivity(intent);
	    }
	});
	// Defaults to false, so a plain start opens the screen in pick mode with item clicks enabled.
	from=getIntent().getBooleanExtra("from", false);
	if (from) {
	    titleTextView.setText(R.string.sou_address);
	}else {
	    listView.setOnItemClickListener(this);
	    titleTextView.setText(R.string.choose_dizhi);
	}	
	userid = UserInfoUtils.getUserProperty(AddressActivity.this,
		UserInfoUtils.USER_ID);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Refetches on every resume, including the return from AddAddressActivity, so new addresses
	// appear without a manual refresh.
	getList();
    }

    // 获取地址列表
    private void getList() {
	progressDialog = ProgressDialog.show(this, "",
		getString(R.string.loadding), true, true);
	map = new HashMap<String, String>();
	map.put("user_id_str", userid);
	new Thread(new Runnable() {

	    @Override
	    public void run() {
		Log.i("9", "map====" + map);
		// Stays empty unless the code is "100"; only that branch sends it to the handler.
		List<AddressModel> models = new ArrayList<AddressModel>();
		String data = DataManage.getDataDeclassified(
			"http://api.campus.example/UserReceiveAddress/GetAddressList", map);
		Log.i("9", "data====" + data);
		if (TextUtils.isEmpty(data)) {
		    handler.sendEmptyMessage(0);
		} else if (DataManage.getCode(data).equals("100")) {
		    // Builds AddressModel objects from the raw reply using its "code" and "result" keys.
		    models = ModelUtils.getModelList("code", "result",
			    AddressModel.class, data);
		    handler.obtainMessage(1, models).sendToTarget();
		} else {
		    handler.sendEmptyMessage(2);
		}
	    }
	}).start();
    }

    // 接口处理
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
	    }
	    switch (msg.what) {
	    case 0:// 网络错误
		TipsUtils.showToast(AddressActivity.this, 0,
			getString(R.string.net_error));
		break;
	    case 1:
		// The contents are replaced rather than the list object, so onItemClick keeps indexing the
		// same list that the adapter holds.
		list.clear();
		list.addAll((List<AddressModel>) msg.obj);
		if (adapter == null) {
		    adapter = new AddressAdapter(AddressActivity.this, list,from);
		    listView.setAdapter(adapter);
		} else {
		    adapter = new AddressAdapter(AddressActivity.this, list,from);
		    listView.setAdapter(adapter);
		}
		break;
	    case 2:
		TipsUtils.showToast(AddressActivity.this, 0,
			getString(R.string.no_data));
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
	    int position, long id) {
	
	// A click at position list.size(), one past the last address, is ignored; every other row
	// returns its address.
	if (position!=list.size()) {
	    Intent intent=new Intent();
	    intent.putExtra("id", list.get(position).getAddress_id());
	    intent.putExtra("address", list.get(position).getAddress_name());
	    intent.putExtra("name", list.get(position).getConsigee());
	    intent.putExtra("phone", list.get(position).getTel());
	    // Returns result code 10 with the picked address's id, address, name and phone extras,
	    // then closes.
	    setResult(10, intent);
	    finish();
	}
    }
}
