/*
 * Loads one community's description by its id and shows it in a WebView through an HTML template.
 * initValues takes the id and name from the intent extras, sets the title and calls getData.
 * getData posts the id on a background thread and signals the handler with message 0 (description
 * found), 1 (no community_desc in the reply) or 2 (request returned nothing). Only message 0 leads
 * to setData, which reads content written by the worker thread; onLoad runs getData again.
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
 * 社团详情界面
 */
public class CommunityDetailsActivity extends BaseDataActivity {
	private HashMap<String, String> map;
	private String community_id_str = "";
	private String communityname;
	/**
	 * Written by the worker thread in getData and read by setData only after message 0.
	 */
	private String content = "";
	private WebView webView;

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initValues() {

		// 获取从列表带来的社团id
		if (TextUtils.isEmpty(getIntent().getStringExtra("communityid"))) {
			community_id_str = "";
		}
		community_id_str = getIntent().getStringExtra("communityid");

		// 获取从列表带来的社团名称
		if (TextUtils.isEmpty(getIntent().getStringExtra("communityname"))) {
			communityname = "";
		}
		communityname = getIntent().getStringExtra("communityname");

		titleBaseTextView.setText(communityname);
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
		map = new HashMap<String, String>();
		// The id read from the "communityid" extra in initValues is the only parameter sent.
		map.put("community_id_str", community_id_str);

		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("9", "community_id_str=" + community_id_str);
				String data = GetPostUtils
						.getDataByPost("http://api.school.example/University/GetCommunityMode", map, 1);
				Log.i("9", "dataaaaa====" + data);
				// 数据是否获取失败
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(2);
				} else {
					// 获取result数据
					content = DataManage.getResult(data, "community_desc");
					Log.i("9", "content=" + content);
					// An empty description counts as no data, kept apart from a failed request,
					// which is message 2.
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
		// The asset template must contain the literal $content marker; String.replace swaps every
		// occurrence for the description, which is inserted unchanged as markup.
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
