/*
 * A menu screen placed in the base activity's container, whose four text entries each open a
 * related screen: school information, the campus map, nearby transport and travel.
 */
package com.albetia.school;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;

public class NewReportActivity extends BaseActivity implements View.OnClickListener{
	private TextView mlxyTextView;
	private TextView xydtTextView;
	private TextView zbjtTextView;
	private TextView cslyTextView;
	private Intent intent;
	@Override
	protected void initListeners() {
		mlxyTextView.setOnClickListener(this);
		xydtTextView.setOnClickListener(this);
		zbjtTextView.setOnClickListener(this);
		cslyTextView.setOnClickListener(this);

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getString(R.string.xsbd));
		
	}

	@Override
	protected void initView() {
		View view  = View.inflate(context, R.layout.activity_new_report, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		// These views are looked up through the inflated layout view.
		mlxyTextView = (TextView) view.findViewById(R.id.tv_report_mlxy);
		xydtTextView = (TextView) view.findViewById(R.id.tv_report_xydt);
		zbjtTextView = (TextView) view.findViewById(R.id.tv_report_zbjt);
		cslyTextView = (TextView) view.findViewById(R.id.tv_report_csly);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four entries and dispatches on the view id; the intent field is
		// replaced on every tap.
		switch (v.getId()) {
		case R.id.tv_report_mlxy:
			intent = new Intent(NewReportActivity.this, SchoolInfoActivity.class);
			// The information screen receives an empty name extra.
			intent.putExtra("name", "");
			startActivity(intent);
			break;
		case R.id.tv_report_xydt://学院地图
			intent = new Intent(NewReportActivity.this, SchoolMapActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_report_zbjt://周边交通
			intent = new Intent(NewReportActivity.this, TrafficActivity.class);
			// The traffic screen receives the fixed id "1".
			intent.putExtra("id", "1");
			startActivity(intent);
			break;
		case R.id.tv_report_csly:
			intent = new Intent(NewReportActivity.this, TravelingActivity.class);
			startActivity(intent);
			break;
		}
	}

}
