/*
 * Shows a forum post's comment list under a header view, with a reply box at the bottom. onCreate
 * must run InitPage (find views, inflate header and footer), then InitControls (read the "bbs"
 * extra, attach header and adapter), then load the list. Each load or reply shows a non-cancelable
 * progress dialog and hands its result to handler through a Message: what 0 for the list, what 1
 * for a reply. A successful reply clears the input, resets paging and reloads. The number of
 * successful replies is broadcast when the activity is destroyed.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.BBSCommenAdapter;
import com.albetia.school.model.BBSCommenModel;
import com.albetia.school.model.BBSModel;

import java.util.List;

public class BBSCommenDetailActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {
	
	private TextView name, time, content,title,submit,newstitle,num,numTwo;
	private ListView listView;
	private EditText inputText;
	private ImageView back;
	private View headerView,moreView;
	private BBSCommenAdapter adapter;
	private BBSModel bbs;
	private BBSCommenModel commen;
	private List<BBSCommenModel> commens;
	private Dialog  dialog;
	private int pageIndex = 1;
	/**
	 * Paging state: pageIndex is the page being loaded and pagecount the rows the last page
	 * returned.
	 */
	private int pagecount = 0;//所获得数据条数
	private int visibleCount = 0;  //所有可视条数
	private boolean isShow=false;
	private boolean isChange=false;
	private int count=0;
	
	/**
	 * Runs on the main thread, where it closes the progress dialog held in dialog and updates the
	 * list.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// A null result means nothing was loaded, so the count is zeroed and the "more"
				// footer is removed if shown.
				if(msg.obj==null){
					pagecount = 0;
					if(isShow){
						listView.removeFooterView(moreView);
						isShow=false;
					}
				}else{
					// Only the first page replaces commens outright.
					if(pageIndex==1){
						System.out.println("header view count==" + listView.getHeaderViewsCount());
						commens = (List<BBSCommenModel>) msg.obj;
						pagecount=commens.size();
					}
				
				}
				break;
				case 1:
					dialog.dismiss();
					if(msg.obj!=null){
						// The obj of a reply result is a Boolean; only true counts as a posted
						// reply.
						boolean flag=(Boolean) msg.obj;
						if(flag){
							count++;
							isChange=true;
							inputText.setText("");
							InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							
							imn.hideSoftInputFromWindow(BBSCommenDetailActivity.this.getCurrentFocus().getWindowToken(),
									  InputMethodManager.HIDE_NOT_ALWAYS);
								// Paging restarts at page 1 so the reload replaces the list with
								// fresh data.
								pageIndex = 1;
								pagecount=0;
								if(isShow){
									listView.removeFooterView(moreView);
								}
								getCommenBackList();
							
						}
					}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commen_detail);
		InitPage();
		InitControls();
		getCommenBackList();
	}
	
	private void InitControls(){
		Intent in= getIntent();
		title.setText("论坛评论");
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		// The post arrives as a Serializable extra under "bbs".
		bbs= (BBSModel) in.getSerializableExtra("bbs") ;
		// The header is added before setAdapter, the order older Android versions require for list
		// headers.
		listView.addHeaderView(headerView);
		adapter=new BBSCommenAdapter(null,BBSCommenDetailActivity.this,false);
		listView.setAdapter(adapter);
	}

	private void InitPage() {
		back = (ImageView) findViewById(R.id.iv_top_back);
		title = (TextView) findViewById(R.id.tv_top_title);
		headerView = View.inflate(BBSCommenDetailActivity.this, R.layout.commen_header,null);
		newstitle=(TextView) headerView.findViewById(R.id.tv_commen_detail_name);
		name =(TextView) headerView.findViewById(R.id.tv_commen_list_name);
		time =(TextView) headerView.findViewById(R.id.tv_commen_list_time);
		content =(TextView) headerView.findViewById(R.id.tv_commen_list_info);
		listView = (ListView) findViewById(R.id.list_commen_detail);
		inputText = (EditText) findViewById(R.id.edit_bottom_submit);
		submit = (TextView) findViewById(R.id.tv_bottom_submit);
		moreView=View.inflate(this, R.layout.footview, null);
		num=(TextView) headerView.findViewById(R.id.tv_commen_list_num);
		numTwo=num;
	}
	private void addReplyToCommen(String content,int bbsid,int commentid) {
		// The dialog cannot be cancelled, so it stays until handler receives message 1.
		dialog = ProgressDialog.show(BBSCommenDetailActivity.this, "", getString(R.string.publishing), true, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
	}
	private void getCommenBackList(){
		// Same non-cancelable wait, closed by handler on message 0.
		dialog = ProgressDialog.show(BBSCommenDetailActivity.this, "", getString(R.string.loadding_commen), true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// 点击事件
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the index of the last visible row, e.g. first 3 with 5 visible gives 3+5-1 = 7.
		visibleCount = visibleItemCount + firstVisibleItem-1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onDestroy() {
		// Sent before super.onDestroy so a receiver of "comment_change" learns, through "count",
		// how many replies were posted here.
		Intent intent=new Intent("comment_change");
		intent.putExtra("count", count);
		sendBroadcast(intent);
		super.onDestroy();
	}
	private void finishData(){
		this.finish();
	}
}
