/*
 * Shows one entry's title, text and image, all taken from the starting intent, inside the base
 * activity's container.
 */
package com.albetia.school;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.ui.BaseActivity;

public class TrafficDetailActivity extends BaseActivity {
private ImageView imageView;
private TextView tsnrTextView;
private ImageUtils imageUtils;
private TextView tsTextView;
	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {
		// The intent must carry "id"; for any value other than "1" the heading switches to the
		// xxnr text, and for "1" the layout's own text stays.
		if (!getIntent().getStringExtra("id").equals("1")) {
			tsTextView.setText(R.string.xxnr);
		}
		tsnrTextView.setText(getIntent().getStringExtra("content"));
		imageUtils =ImageUtils.getInstance();
		String title = getIntent().getStringExtra("title");
		String img = getIntent().getStringExtra("img");
		titleBaseTextView.setText(title);
		imageUtils.loadImage(imageView,img,null);
		
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_traffic_detail, null);
		containerBaseLayout.addView(view);
		// initValues writes into the views looked up below, so initView must have run before it.
		containerBaseLayout.setVisibility(View.VISIBLE);
		imageView = (ImageView) view.findViewById(R.id.iv_traffic);
		tsnrTextView = (TextView) view.findViewById(R.id.tv_traffic_xxnr);
		tsTextView = (TextView) view.findViewById(R.id.tv_traffic_ts);
	}

	
}
