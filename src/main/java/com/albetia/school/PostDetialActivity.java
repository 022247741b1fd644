/*
 * Post detail screen. It inflates a layout holding a refresh list and two text views, builds a
 * separate header view, and shows the intent's "title" extra in the title bar. It registers no
 * listeners.
 */
package com.albetia.school;

import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

/**
 * 帖子详情
 */
public class PostDetialActivity extends BaseDataActivity {
	private RefreshListView listView;
	private View header;
	private TextView dingTextView,caiTextView;

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getIntent().getStringExtra("title"));
		// Uses listView and header assigned in initView, so it must run after initView.
		listView.addHeaderView(header);
	}

	@Override
	protected void initView() {
		View view =	View.inflate(context, R.layout.activity_post_detail, null);
		containerBaseLayout.addView(view);
		listView = (RefreshListView) view.findViewById(R.id.rlv_post_detail);
		dingTextView = (TextView) view.findViewById(R.id.tv_post_detail_ding);
		caiTextView = (TextView) view.findViewById(R.id.tv_post_detail_cai);
		header = View.inflate(context, R.layout.header_post, null);
	}
}
