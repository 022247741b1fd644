/*
 * Shows the hdtp-titled vote screen by inflating activity_vote into the base container and keeping
 * its tv_vote text view.
 */
package com.albetia.school;

import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;

/**
 * 
 * 活动投票
 * 
 */
public class VoteActivity extends BaseActivity {
	private TextView textView;
	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.hdtp);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_vote, null);
		containerBaseLayout.addView(view);
		textView = (TextView) view.findViewById(R.id.tv_vote);
	}

}
