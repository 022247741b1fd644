/*
 * Shows one campus news item in a WebView, with a bottom bar for comments, registration or ticket
 * grabbing chosen by the numeric type passed in the launching Intent. initValues reads the Intent
 * extras and calls getInfo. getInfo fetches the item on a background thread, stores the parsed
 * fields in instance fields and posts a message code to handler. handler runs on the thread that
 * created the activity, and for code 2 it calls setData to configure the bar and render the HTML.
 * Registration and ticket actions follow the same thread-then-message pattern and update IsRegist
 * and piao, so later clicks act on the new state.
 */
package com.albetia.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ShareModel;
import com.albetia.school.utils.ShareUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.HashMap;

/**
 * 校园资讯详情界面
 */
public class InformationDetailActivity extends BaseDataActivity {
	private WebView webView;
	private String title = "";
	private String intro = "";// 分享内容
	private String id = "";
	private String content = "";
	private String userid = "";
	private String IsRegist = "";// 是否报名，0表示未报名，1表示已报名
	private String piao = "";// 剩余票数
	private String isTicket = "";// 是否启用抢票，0表示未启用
	private HashMap<String, String> map;
	private RelativeLayout bottomLayout;
	private TextView remarkTextView;
	private TextView bmTextView;
	private TextView qpTextView;
	private TextView syTextView;
	private int type = 0;// 1表示职业分享，2表示抢票，3表示招聘会，5表示校园活动
	private ShareModel share = null;

	/**
	 * dismissProgressDialog is called for every message code, whichever request sent it. Codes 0–2
	 * come from getInfo, 3–5 from registration (getTicket also sends 3) and 6–9 from getTicket.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				onFirstLoadDataFailed();
				TipUtils.showToast(InformationDetailActivity.this, R.string.net_error);
				break;
			case 1:
				onFirstLoadNoData();
				TipUtils.showToast(InformationDetailActivity.this, R.string.no_data);
				break;
			case 2:
				onFirstLoadSuccess();
				setData();
				break;
			case 3:
				TipUtils.showToast(InformationDetailActivity.this, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(InformationDetailActivity.this, R.string.yqx);
				bmTextView.setText(R.string.wybm);
				IsRegist = "0";
				break;
			case 5:
				TipUtils.showToast(InformationDetailActivity.this, R.string.qxsb);
				break;
			case 6:
				// Decrements the locally cached count instead of refetching, e.g. piao "5" becomes
				// "4" and the label reads sy + 4 + zhang.
				piao = (Integer.parseInt(piao) - 1) + "";
				syTextView.setText(getString(R.string.sy) + piao + getString(R.string.zhang));
				TipUtils.showToast(InformationDetailActivity.this, R.string.qpcg);
				break;
			case 7:
				TipUtils.showToast(InformationDetailActivity.this, R.string.znqyz);
				break;
			case 8:
				TipUtils.showToast(InformationDetailActivity.this, R.string.qpsb);
				break;
			case 9:
				// Zeroing the cached count makes later qpTextView clicks show the mpl toast
				// without another request.
				piao = "0";
				syTextView.setText(getString(R.string.sy) + "0" + getString(R.string.zhang));
				TipUtils.showToast(InformationDetailActivity.this, R.string.mpl);
				break;
			}
		};
	};

	/**
	 * Reached only after getInfo found non-empty content, so the fields read here are already
	 * filled. A type other than 1, 2, 3 or 5 skips the switch, leaves the bar views as inflated
	 * and only renders the HTML.
	 */
	private void setData() {
		switch (type) {
		case 1:// 职业分享
			bmTextView.setVisibility(View.GONE);
			qpTextView.setVisibility(View.GONE);
			syTextView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		case 2:// 抢票
			bmTextView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			// Only "0" hides both ticket views; any other value shows the remaining count.
			if (isTicket.equals("0")) {
				qpTextView.setVisibility(View.GONE);
				syTextView.setVisibility(View.GONE);
			} else {
				syTextView.setText(getString(R.string.sy) + piao + getString(R.string.zhang));
			}
			break;
		case 3:// 招聘会
			bottomLayout.setVisibility(View.VISIBLE);
			qpTextView.setVisibility(View.GONE);
			syTextView.setVisibility(View.GONE);
			// "0" makes the button offer wybm, and any other value offers qxbm, matching the
			// branch taken in the bmTextView click handler.
			if (IsRegist.equals("0")) {
				bmTextView.setText(R.string.wybm);
			} else {
				bmTextView.setText(R.string.qxbm);
			}
			break;
		case 5:
			qpTextView.setVisibility(View.GONE);
			syTextView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			if (IsRegist.equals("0")) {
				bmTextView.setText(R.string.wybm);
			} else {
				bmTextView.setText(R.string.qxbm);
			}
			break;
		}

		// content is inserted into the asset template unchanged, while title is HTML-escaped and a
		// null title becomes an empty string.
		String str = CommonParam.getFromAssets(this, "mobilearticletem.htm");
		str = str.replace("$content", content);
		str = str.replace("$title", TextUtils.htmlEncode(title == null ? "" : title));

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", str, "text/html", "utf-8", "");

		webView.setBackgroundColor(0xffffffff);
	}

	/**
	 * 获取校园详情
	 */
	private void getInfo() {
		// userid is "0" when nobody is logged in, as set in initValues.
		map = new HashMap<String, String>();
		map.put("news_id", id);
		map.put("user_id", userid);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus-app.example/NewsInfo/GetNewsInfo", map);
				Log.i("9", "data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					// All fields are written on this worker thread before the message is posted.
					// Only content decides between code 1 (no data) and code 2, so an item with
					// empty NewsDesc shows no page even if the other fields are present.
					content = DataManage.getResult(data, "NewsDesc");
					IsRegist = DataManage.getResult(data, "IsRegist");
					isTicket = DataManage.getResult(data, "is_ticket");
					piao = DataManage.getResult(data, "ticket_num");
					intro = DataManage.getResult(data, "NewsIntro");
					if (TextUtils.isEmpty(content)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void onLoad() {
		// Reloads through the same getInfo path that initValues calls.
		super.onLoad();
		getInfo();
	}

	/**
	 * 取消报名
	 */
	private void registration() {
		// Reads the user id fresh instead of using userid and shows no progress dialog. Server
		// code "100" maps to message 4, any other code to 5, and an empty response to 3.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("news_id", id);
		map.put("user_id", UserInfoUtils.getUserProperty(context, UserInfoUtils.USER_ID));
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus-app.example/NewsInfo/DeleteNewsRegistInfo", map);
				Log.i("9", "data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(3);
				} else {
					String code = DataManage.getCode(data);
					if (code.equals("100")) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			};
		}.start();
	}

	/**
	 * 抢票
	 */
	private void getTicket() {
		// Server code "100" maps to message 6 (count minus one), "103" to 7, "105" to 9 (count set
		// to zero), any other code to 8, and an empty response to 3.
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("news_id", id);
		map.put("user_id", UserInfoUtils.getUserProperty(context, UserInfoUtils.USER_ID));
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus-app.example/NewsInfo/AddTicketInfo", map);
				Log.i("9", "data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(3);
				} else {
					String code = DataManage.getCode(data);
					if (code.equals("100")) {
						handler.sendEmptyMessage(6);
					} else if (code.equals("103")) {
						handler.sendEmptyMessage(7);
					} else if (code.equals("105")) {
						handler.sendEmptyMessage(9);
					} else {
						handler.sendEmptyMessage(8);
					}
				}
			};
		}.start();
	}

	@Override
	protected void initListeners() {

		// A logged-in user with IsRegist "0" opens RegistTableActivity with request code 800,
		// answered in onActivityResult; any other IsRegist cancels through registration(). A user
		// who is not logged in is sent to LoginActivity with extra class "bu".
		bmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtils.isLogin(InformationDetailActivity.this)) {
					if (IsRegist.equals("0")) {
						Intent intent = new Intent(InformationDetailActivity.this, RegistTableActivity.class);
						intent.putExtra("id", id);
						startActivityForResult(intent, 800);
					} else {
						registration();
					}
				} else {
					Intent intent = new Intent(InformationDetailActivity.this, LoginActivity.class);
					intent.putExtra("class", "bu");
					startActivity(intent);
				}

			}
		});
		remarkTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationDetailActivity.this, RemarkActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		qpTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtils.isLogin(context)) {
					// Checks the locally cached count first, so a count already at 0 (e.g. after
					// message 9) shows mpl without a request. piao must hold a decimal integer
					// string here.
					if (Integer.parseInt(piao) > 0) {
						getTicket();
					} else {
						TipUtils.showToast(InformationDetailActivity.this, R.string.mpl);
					}
				} else {
					Intent intent = new Intent(InformationDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the ShareModel created in initValues; intro stays empty until getInfo has
				// succeeded.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				share.setContent(intro);
				share.setTitle(title);
				share.setLinkUrl("http://api.campus-app.example/Share/UniversityNewInfo.aspx?id=" + id);
				share.setImage(bitmap);
				ShareUtils.showShareMenu(InformationDetailActivity.this, share);
			}
		});
	}

	@Override
	protected void initValues() {
		// moreBaseTextView serves as the share button, and its container's click listener is set
		// in initListeners.
		moreBaseTextView.setVisibility(View.VISIBLE);
		moreBaseTextView.setBackgroundResource(R.drawable.selector_btn_share);
		share = new ShareModel();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");// 资讯名字
		titleBaseTextView.setText(getString(R.string.detail));
		id = intent.getStringExtra("id");
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		// The type extra must be a decimal string; Integer.parseInt throws NumberFormatException
		// if it is missing or not numeric.
		type = Integer.parseInt(intent.getStringExtra("type"));
		// Only type 1 keeps the title text visible.
		if (type != 1) {
			titleBaseTextView.setVisibility(View.INVISIBLE);
		}
		getInfo();
	}

	@Override
	protected void initView() {
		// Inflates the page into the base activity's container. The view fields set here are used
		// by setData, initListeners and the handler.
		View view = View.inflate(context, R.layout.activity_information_detail, null);
		containerBaseLayout.addView(view);
		webView = (WebView) view.findViewById(R.id.wv_infor);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_infor_remark);
		remarkTextView = (TextView) view.findViewById(R.id.tv_infor_detail_remark);
		bmTextView = (TextView) view.findViewById(R.id.tv_infor_detail_join);
		qpTextView = (TextView) view.findViewById(R.id.tv_infor_detail_qiang);
		syTextView = (TextView) view.findViewById(R.id.tv_infor_detail_piao);
	}

	/**
	 * 报名结果回调，101表示报名成功
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other resultCode, such as returning with back, leaves IsRegist and the button text
		// unchanged.
		if (resultCode == 101) {
			bmTextView.setText(R.string.qxbm);
			IsRegist = "1";
		}
	}

}
