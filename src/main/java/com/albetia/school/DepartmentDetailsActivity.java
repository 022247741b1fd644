/*
 * Loads one department's description by its id and shows it in a WebView through an HTML template.
 * initValues takes the id and name from the intent extras, sets the title and calls getData.
 * getData posts the id on a background thread and signals the handler with message 0 (description
 * found), 1 (no department_desc in the reply) or 2 (request returned nothing). Only message 0
 * leads to setData, which reads content written by the worker thread; onLoad repeats the request.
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
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.HashMap;

/**
 * 院系详情界面
 */
public class DepartmentDetailsActivity extends BaseDataActivity {

	private HashMap<String, String> map;
	private String department_id = "";
	/**
	 * Written by the worker thread in getData and read by setData only after message 0.
	 */
	private String content = "";
	private String departmentname;
	private WebView webView;

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initValues() {

		// 获取从列表带来的院系id
		if (TextUtils.isEmpty(getIntent().getStringExtra("departmentid"))) {
			department_id = "";
		}
		department_id = getIntent().getStringExtra("departmentid");

		Log.i("dyx", "department_id==" + department_id);

		// 获取从列表带来的院系名称
		if (TextUtils.isEmpty(getIntent().getStringExtra("departmentname"))) {
			departmentname = "";
		}
		departmentname = getIntent().getStringExtra("departmentname");

		titleBaseTextView.setText(departmentname);
		getData();
	}

	@Override
	protected void initView() {
		// 布局管理器
		View view = View.inflate(context,
				R.layout.activity_information_detail, null);
		webView = (WebView) view.findViewById(R.id.wv_infor);
		containerBaseLayout.addView(view);
	}

	/**
	 * 获取详情
	 */
	@SuppressWarnings("all")
	private void getData() {
		Log.i("anan", "data====");
		map = new HashMap<String, String>();
		// The parameter name starts with a capital D, unlike the lowercase keys used by the other
		// screens' requests.
		map.put("Department_id_str", department_id);

		new Thread(new Runnable() {

			@Override
			public void run() {

				String data = GetPostUtils.getDataByPost(
						"http://api.school.example/University/GetDepartmentMode", map, 1);
				Log.i("9", "data====" + data);
				// 数据是否获取失败
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(2);
				} else {
					Log.i("anan", "1");
					// 获取result数据
					content = DataManage.getResult(data, "department_desc");

					// An empty description is reported as no data, kept apart from a failed
					// request, which is message 2.
					if (TextUtils.isEmpty(content)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onFirstLoadSuccess();
				setData();
				break;

			// 数据为空
			case 1:
				onFirstLoadNoData();
				break;

			// 数据获取失败
			case 2:
				onFirstLoadDataFailed();
				break;
			}
		}

	};

	/**
	 * 设置数据
	 */
	private void setData() {
		String html = CommonParam.getFromAssets(this, "mobilearticletem2.htm");
		// The asset template must contain the literal $content marker; every occurrence is
		// replaced by the description, inserted unchanged as markup.
		html = html.replace("$content", content);
		WebSettings ws = webView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The page is loaded from an in-memory string as UTF-8 HTML, with an empty base URL and
		// empty history URL.
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		webView.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// A reload sends the same request again with the id taken in initValues.
		getData();
	}
}
