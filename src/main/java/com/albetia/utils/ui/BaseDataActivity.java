/*
 * Adds loading, content and empty/error states to the base screen by switching between three views
 * from the shared layout. Subclasses request data, then call onFirstLoadSuccess, onFirstLoadNoData
 * or onFirstLoadDataFailed. Tapping the error view calls onLoad, which subclasses override to
 * request the data again after calling super.
 */
package com.albetia.utils.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.R;

/**
 * 需要加载数据的界面基类：加载中、内容、无数据或出错三种状态。
 * 开始时显示加载中；点击出错提示重新显示加载中并调用onLoad()。
 */
public abstract class BaseDataActivity extends BaseActivity {
	private View loaddingLayout;
	private View errorLayout;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	void initBaseViews() {
		loaddingLayout = findViewById(R.id.ll_loadding);
		errorLayout = findViewById(R.id.ll_loadding_error);
		errorImageView = (ImageView) findViewById(R.id.img_layout_loadding_error);
		errorTextView = (TextView) findViewById(R.id.tv_loadding_error_tip);
		// Runs before initView, so subclasses start with the content hidden behind the loading
		// view.
		containerBaseLayout.setVisibility(View.GONE);
		loaddingLayout.setVisibility(View.VISIBLE);
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
	}

	/**
	 * 重新加载：显示加载中，子类在此重新请求数据
	 */
	protected void onLoad() {
		// Overrides must call super so the error view is swapped back to loading before the new
		// request starts.
		errorLayout.setVisibility(View.GONE);
		loaddingLayout.setVisibility(View.VISIBLE);
	}

	protected void onFirstLoadSuccess() {
		loaddingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	protected void onFirstLoadNoData() {
		onFirstLoadNoData(R.string.no_data, R.drawable.loadding_error);
	}

	/**
	 * The failure state reuses this same view with different text and image, so empty and failed
	 * differ only in what they show.
	 */
	protected void onFirstLoadNoData(int stringRes, int drawableRes) {
		errorTextView.setText(stringRes);
		errorImageView.setImageResource(drawableRes);
		loaddingLayout.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	protected void onFirstLoadDataFailed() {
		onFirstLoadNoData(R.string.loadding_error_tip, R.drawable.loadding_error);
	}
}
