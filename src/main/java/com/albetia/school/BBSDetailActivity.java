/*
 * Shows one forum post with its images, HTML body and paged comments, and lets a logged-in user
 * add a comment. onCreate binds the views and reads the post id from the launching Intent, then
 * loads the post on a worker thread. Each background request posts a Message to the shared
 * handler, whose what code picks the UI update: 0 detail, 1 comment posted, 2 comment page, 3
 * scroll poll, 4 post failure. A successful detail load clears the comments and requests page one,
 * and scrolling to the end of a full 30-row page requests the next. The fields map, pageIndex and
 * pagecount carry request and paging state between these steps.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetia.school.adapter.BBSCommenAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.BBSCommenModel;
import com.albetia.school.model.BBSDetailModel;
import com.albetia.school.view.MyCommenListView;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class BBSDetailActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Intent getIntent;
	private IntentFilter filter;
	private TextView commenBackNum;
	private MyCommenListView commenList;
	private ScrollView scrollView;
	private LinearLayout linearLayout,layoutImage;
	/**
	 * Set by handler case 0; onDestroy reads it to broadcast the latest thread count.
	 */
	private BBSDetailModel bbs = null;
	private List<BBSCommenModel> bbsCommens = null;
	private BBSCommenAdapter adapter;
	/**
	 * One-based page number sent as page_str; pagecount holds the rows of the last load, and a
	 * value of 30 means further pages may exist.
	 */
	private int pageIndex = 1;
	private int pagecount = 0;
	/**
	 * Index of the last visible list row, kept by onScroll and compared in onScrollStateChanged.
	 */
	private int visibleCount = 0;
	private int lastY = 0;
	private int bbsid = 0, bbsclassid = 0, bbs_position = 0;
	private TextView title;
	private ImageView backImageView;
	private TextView titleTextView;
	private TextView newsSubTitle;
	private TextView newsInfo;
	private EditText editCommen;
	private TextView submit;
	private LayoutInflater inflater;
	private WebView webView;
	/**
	 * Request parameters read by the worker thread; rebuilt before each comment-list or
	 * comment-submit request.
	 */
	private HashMap<String, String> map;
	private ImageUtils imageUtils;
	private View bottomView;
	private Dialog dialog;
	private String userid = "";
	private String photo = "";
	private LinearLayout userLayout;
	private TextView userNameTextView;
	private ComementReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sight_detail);
		// InitPage must run first because InitControls uses the views and the getIntent field it
		// assigns.
		InitPage();
		InitControls();
	}

	/**
	 * Requests page pageIndex of 30 comments; the result reaches handler case 2, with obj left
	 * null when the response is empty.
	 */
	private void getBBSCommenList() {
		map = new HashMap<String, String>();
		map.put("page_str", pageIndex + "");
		map.put("forum_post_id", bbsid + "");
		map.put("page_size", "30");
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified(
						"http://api.school.example/Forum/GetForumThreadList", map);
				Log.i("9", "data-" + data);
				// what is set before the emptiness check so an empty response still reaches case 2
				// and shows the network error.
				Message msg = new Message();
				msg.what = 2;
				if (!TextUtils.isEmpty(data)) {
					msg.obj = ModelUtils.getModelList("code", "result",
							BBSCommenModel.class, data);
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * On the first resume adapter is still null and InitControls has already started the detail
	 * load; only later resumes reload the post and its comments.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		pagecount = 0;
		if (commenList.getFooterViewsCount() > 0) {
			commenList.removeFooterView(bottomView);
		}
		// Paging starts over, so comments already shown are loaded again from the first page.
		if (adapter != null) {
			getBBSDeatil();
		}
	}

	private void InitControls() {
		imageUtils = ImageUtils.getInstance();
		backImageView.setOnClickListener(this);
		submit.setOnClickListener(this);
		submit.setText(getString(R.string.comment));
		title.setText(R.string.tzxq);
		bbsCommens = new ArrayList<BBSCommenModel>();
		scrollView.setOnTouchListener(this);
		commenList.setOnItemClickListener(this);
		commenList.setOnScrollListener(this);

		photo = getIntent.getStringExtra("photo");
		if (!TextUtils.isEmpty(photo)) {
			// photo holds comma-separated image paths; each gets a full-width ImageView at 3:4,
			// e.g. a width of 1080 gives 1080/4*3 = 810 pixels high.
			String imagePath[] = photo.split(",");
			if(imagePath.length!=0){
				int width=getResources().getDisplayMetrics().widthPixels;
				int height=width/4*3;
				ImageView imageView = null;
				for (int i = 0; i < imagePath.length; i++) {
					System.out.println("tupian************"+imagePath[i]);
					imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height );
					lp.setMargins(0, 0, 0, 10);
					imageView.setLayoutParams(lp);
					// Placeholder shows until loadImage fills the view.
					imageView.setImageResource(R.drawable.image_load_default);
					layoutImage.addView(imageView);
					imageUtils.loadImage(imageView, imagePath[i],null );
				}
			}
		}
		getBBSDeatil();
	}

	/**
	 * Shows a cancelable progress dialog, then fetches the post; both branches send what 0, with
	 * obj null for an empty response.
	 */
	private void getBBSDeatil() {
		dialog = ProgressDialog.show(this, "", getString(R.string.loadding),
				false, true);
		// Local map, so this request does not share the field other requests rebuild.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("forum_post_id", bbsid + "");
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified(
						"http://api.school.example/Forum/GetForumPostInfo", map);
				Log.i("9", "data-" + data);
				Message msg = new Message();
				if (!TextUtils.isEmpty(data)) {
					msg.obj = DataManage.bbsDetail(data);
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}

			};
		}.start();
	}

	/**
	 * Registered in InitPage for the "comment_change" action; it only logs the count extra,
	 * defaulting to 0.
	 */
	private class ComementReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = intent.getIntExtra("count", 0);
			Log.i("9", count + "=========返回数据==");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				if (msg.obj == null) {
					TipUtils.showToast(BBSDetailActivity.this,
							R.string.net_error);

				} else {
					bbs = (BBSDetailModel) msg.obj;
					// A parsed post without an id is reported as no data and loads no comments.
					if (TextUtils.isEmpty(bbs.getForum_post_id())) {
						TipUtils.showToast(BBSDetailActivity.this,
								R.string.no_data);
					} else {
						setControlsValue();
					
						// Clears the old rows before reloading page one, since case 2 appends into
						// bbsCommens.
						if (bbsCommens != null && bbsCommens.size() > 0) {
							bbsCommens.clear();
							adapter.notifyDataSetChanged();
							pageIndex = 1;
						}
						getBBSCommenList();
					}
				}
				break;
			// After a successful post the input is cleared and the detail reloaded, which
			// refreshes the comment count and the comments from page one.
			case 1:
				dialog.dismiss();
				editCommen.setText("");
				getBBSDeatil();
				break;
			case 2:
				if (msg.obj == null) {
					pagecount = 0;
					TipUtils.showToast(BBSDetailActivity.this,
							R.string.net_error);
					if (commenList.getFooterViewsCount() > 0) {
						commenList.removeFooterView(bottomView);
					}

				} else {
					// Later pages are appended; fewer than 30 rows marks the last page, so the
					// footer goes, and 0 rows also shows the no-more-replies toast.
					if (pageIndex != 1) {
						List<BBSCommenModel> list = (List<BBSCommenModel>) msg.obj;
						pagecount = list.size();
						for (int i = 0; i < list.size(); i++) {
							bbsCommens.add(list.get(i));
						}
						if (pagecount < 30) {
							commenList.removeFooterView(bottomView);
						}
						if (pagecount == 0) {
							TipUtils.showToast(BBSDetailActivity.this,
									R.string.zwgdhf);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Page one builds a new adapter; the footer is added only when exactly 30
						// rows arrive, before setAdapter is called.
						List<BBSCommenModel> list = (List<BBSCommenModel>) msg.obj;
						bbsCommens.addAll(list);
						pagecount = bbsCommens.size();
						if (pagecount == 30 && commenList.getFooterViewsCount() == 0) {
							commenList.addFooterView(bottomView);
						}
						adapter = new BBSCommenAdapter(bbsCommens,
								BBSDetailActivity.this, false);
						commenList.setAdapter(adapter);
					}
					// Size the list to the full height of its rows so it shows completely inside the ScrollView
					int h=0;
					// Sums each row's unconstrained measured height, the divider, and extra lines
					// of the content text; e.g. row 100, divider 2, text 40 high with 3 lines
					// gives 100+2+40*2 = 182.
					for (int i = 0; i < bbsCommens.size(); i++) {
						View view; 
						view = commenList.getAdapter().getView(i, null, commenList);  
						view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						TextView tv = (TextView)view.findViewById(R.id.tv_commen_list_info);
						tv.setText(bbsCommens.get(i).getForum_thread_content());
						tv.measure(0,0);
						h += view.getMeasuredHeight()+commenList.getDividerHeight()+(tv.getMeasuredHeight()*(tv.getLineCount()-1));
					}  
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
					commenList.setLayoutParams(lp);
				}
				break;

			case 3:
				// Poll the scroll position until it stops changing
				View scroller = (View) msg.obj;
				// Rescheduled every 5 ms while the scroll position moves; two equal reads in a row
				// count as stopped.
				int y = scroller.getScrollY();
				if (lastY == y) {
					handleStop(scroller);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(3, scroller), 5);
					lastY = scroller.getScrollY();
				}
				break;
			// Reached when the comment post got an empty response or a code other than "100".
			case 4:
				dialog.dismiss();
				TipUtils.showToast(BBSDetailActivity.this,
						R.string.service_fail);
				break;
			}
		};
	};

	/**
	 * The info line shows the nickname and the full publish time; the body is loaded as HTML with
	 * an empty base URL on a light grey background.
	 */
	private void setControlsValue() {
		String time = bbs.getPublish_time();
		if (time != null && !time.equals("")) {
			time = time.substring(5);
		}
		newsInfo.setText(getString(R.string.news_come) + bbs.getUser_nick_name()
				+ "  " + bbs.getPublish_time());
		titleTextView.setText(bbs.getForum_post_title());
		commenBackNum.setText("(" + bbs.getThread_count() + ")");
		webView.setBackgroundColor(Color.parseColor("#efefef"));
		webView.loadDataWithBaseURL("", bbs.getForum_post_content(),
				"text/html", "utf-8", "");
	}

	/**
	 * Registers the receiver that onDestroy unregisters, and reads the bbsid, position and classid
	 * extras, each defaulting to 0.
	 */
	private void InitPage() {
		receiver = new ComementReceiver();
		filter = new IntentFilter();
		filter.addAction("comment_change");
		registerReceiver(receiver, filter);
		getIntent = getIntent();
		bbsid = getIntent.getIntExtra("bbsid", 0);
		bbs_position = getIntent.getIntExtra("position", 0);
		bbsclassid = getIntent.getIntExtra("classid", 0);
		userLayout = (LinearLayout) findViewById(R.id.layout_news_publisher);
		userNameTextView = (TextView) findViewById(R.id.tv_news_pblisher);
		title = (TextView) findViewById(R.id.tv_top_title);
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_news_title);
		newsInfo = (TextView) findViewById(R.id.tv_news_info);
		newsSubTitle = (TextView) findViewById(R.id.tv_news_title_sub);
		commenBackNum = (TextView) findViewById(R.id.tv_news_commen_num);
		commenList = (MyCommenListView) findViewById(R.id.list_bbs_commen);
		submit = (TextView) findViewById(R.id.tv_bottom_submit);
		editCommen = (EditText) findViewById(R.id.edit_bottom_submit);
		inflater = LayoutInflater.from(this);
		webView = (WebView) findViewById(R.id.web_news_info);
		bottomView = View.inflate(this, R.layout.footview, null);
		scrollView = (ScrollView) findViewById(R.id.scroll_bbs_detail);
		linearLayout = (LinearLayout) findViewById(R.id.layout_bbs_detail_scroll);
		layoutImage = (LinearLayout) findViewById(R.id.layout_news_image);
	}

	private void handleStop(Object object) {

	}

	/**
	 * Back finishes the screen; submit needs a login, otherwise LoginActivity opens, and the
	 * trimmed text must not be empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_back:
			finish();
			break;
		case R.id.tv_bottom_submit:
			boolean isLogin = UserInfoUtils.isLogin(this);
			if (isLogin) {
				String content = editCommen.getText().toString().trim();
				if (content == null || content.equals("")) {
					TipUtils.showToast(this, R.string.input_content);
				} else {
					dialog = ProgressDialog.show(this, "",
							getString(R.string.publishing), false, true);
					map = new HashMap<String, String>();
					map.put("forum_thread_content", content);
					map.put("forum_post_id", bbsid + "");
					userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
					map.put("user_id", userid);
					new Thread() {
						public void run() {
							super.run();
							String data = DataManage.getDataDeclassified(
									"http://api.school.example/Forum/AddForumThread", map);
							Log.i("9", "dataaaaaaa=" + data);
							if (!TextUtils.isEmpty(data)) {
								// Only code "100" counts as success and sends what 1; any other
								// code or an empty response sends what 4.
								if (DataManage.getCode(data).equals("100")) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(4);
								}
							} else {
								handler.sendEmptyMessage(4);
							}
						};
					}.start();
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger starts the scroll poll in handler case 3 after 5 ms.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.sendMessageDelayed(handler.obtainMessage(3, scrollView), 5);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Broadcasts "change_bbs" with the class id, list position and thread count only when a
		// nonzero class id was passed and the post loaded.
		if (bbsclassid != 0 && bbs != null) {
			Intent intent = new Intent("change_bbs");
			intent.putExtra("id", bbsclassid);
			intent.putExtra("posi", bbs_position);
			intent.putExtra("count", bbs.getThread_count());
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 25 and 6 visible rows give index 30.
		visibleCount = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling is idle (state 0), the last page was full, and
		// the last visible index equals the adapter count; with 30 rows the footer sits at index
		// 30, so it must be on screen.
		if (visibleCount == adapter.getCount() && scrollState == 0
				&& pagecount == 30) {
			pageIndex++;
			getBBSCommenList();
		}
	}
}
