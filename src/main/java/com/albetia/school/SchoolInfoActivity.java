/*
 * Shows one HTML description in a WebView, chosen by the intent's name extra: "travl" fetches a
 * tourist entry, "traffic" a surrounding-area entry, and anything else the stored school's
 * description. Each fetch posts its id in map on a worker thread, stores the extracted text in
 * content, and sends 0 for an empty response, 1 for empty content or 2 for success. The
 * main-thread handler turns these into the base class's failed, no-data or success states, and
 * only success renders content through setData. onLoad reruns initValues, which rebuilds the map
 * and repeats the fetch.
 */
package com.albetia.school;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.ui.BaseDataActivity;

import java.net.URLDecoder;
import java.util.HashMap;

public class SchoolInfoActivity extends BaseDataActivity {
	private WebView webView;
	private HashMap<String, String> map;
	private String id = "", content = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// content is written on the worker thread before message 2 is sent, so setData reads
			// the finished value.
			switch (msg.what) {
			case 0:// 请求数据失败
				onFirstLoadDataFailed();
				break;
			case 1:// 请求网络成功，但是当前网络没有数据
				onFirstLoadNoData();
				break;
			case 2:
				onFirstLoadSuccess();
				setData();
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		// The default id is the stored school id; the other two modes overwrite it with the
		// intent's id extra.
		id = UserInfoUtils.getUserProperty(this,
				UserInfoUtils.SCHOOL_ID);
		// A fresh map on each call, so a retry through onLoad sends only this mode's key.
		map = new HashMap<String, String>();
		String name=getIntent().getStringExtra("name");
		// The intent must carry a name extra; without it this equals call would throw.
		if(name.equals("travl")){
			id=getIntent().getStringExtra("id");
			titleBaseTextView.setText(getIntent().getStringExtra("title"));
			getTravlInfo();
		}else if(name.equals("traffic")){
			id=getIntent().getStringExtra("id");
			titleBaseTextView.setText(getIntent().getStringExtra("title"));
			getTraffic();
		}else{
			titleBaseTextView.setText(UserInfoUtils.getUserProperty(
					this, UserInfoUtils.SCHOOL_NAME));
			getSchoolInfo();
		}
		
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_information_detail,
				null);
		webView = (WebView) view.findViewById(R.id.wv_infor);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initListeners() {

	}
	private void getSchoolInfo(){
		map.put("university_id_str", id);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified(
						"http://api.schoolapp.example/University/GetUniverSityMode", map);
				Log.i("9", "data==" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					content = DataManage.getResult(data,
							"universuty_desc");
					if (TextUtils.isEmpty(content)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.start();
	}
	
	private void getTravlInfo(){
		map.put("tourist_id_str", id);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified(
						"http://api.schoolapp.example/Tourist/GetTouristModel", map);
				Log.i("9", "data==" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					content = DataManage.getResult(data,
							"tourist_intro");
					if (TextUtils.isEmpty(content)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.start();
	}
	
	private void getTraffic(){
		map.put("id_str", id);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified(
						"http://api.schoolapp.example/UniversitySurrounding/Details", map);
				Log.i("9", "data==" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					// The desc text sits inside the Result_model value, so it is extracted in two
					// steps.
					String con = DataManage.getContent(data,"Result_model");
					content = DataManage.getContent(con,"desc");
					if (TextUtils.isEmpty(content)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.start();
	}

	private void setData() {
		
		String data = CommonParam.getFromAssets(SchoolInfoActivity.this,
				"mobilearticletem2.htm");
		// content is URL-decoded ("+" to space, %XX to characters) and then replaces every
		// "$content" in the asset template.
		data = data.replace("$content", URLDecoder.decode(content));
		WebSettings ws = webView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		webView.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		initValues();
	}
}
