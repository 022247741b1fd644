/*
 * Offers a menu of campus lookup entries. The department and major entries both open
 * DepartmentListActivity and differ only by a type extra of "0" or "1", and the community entry
 * opens CommunityListActivity. The history entry is hidden and its click does nothing.
 */
package com.albetia.school;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;

public class SchoolInSearchActivity extends BaseActivity implements View.OnClickListener {

	private TextView departmenTextView, professionalTextView, communityTextView, historyTextView;

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.xncx);
		// historyTextView is assigned in initView, so this needs initView to have run first.
		historyTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_school_insearch_index, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);

		departmenTextView = (TextView) view.findViewById(R.id.tv_department);
		professionalTextView = (TextView) view.findViewById(R.id.tv_professional);
		communityTextView = (TextView) view.findViewById(R.id.tv_community);
		historyTextView = (TextView) view.findViewById(R.id.tv_history);
	}

	@Override
	protected void initListeners() {
		departmenTextView.setOnClickListener(this);
		professionalTextView.setOnClickListener(this);
		historyTextView.setOnClickListener(this);
		communityTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_department://院系信息
			intent= new Intent(this,DepartmentListActivity.class);
			// The type extra is the only difference between the department and major entries.
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.tv_professional://专业信息
			intent= new Intent(this,DepartmentListActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tv_community://周边社区
			intent= new Intent(this,CommunityListActivity.class);
			startActivity(intent);
			
			break;
		// History stays unhandled; its view is also hidden in initValues.
		case R.id.tv_history:
			break;
		default:
			break;
		}
	}
}
