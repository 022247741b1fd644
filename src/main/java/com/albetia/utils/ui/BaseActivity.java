/*
 * Base screen that installs a shared layout with a top bar and a content container, wires the back
 * button to finish, and then hands setup to subclasses. initBaseViews runs before the three
 * abstract hooks, so package-level base classes can prepare their own views first, and every hook
 * can rely on the bar and container fields already being found. One custom progress dialog is
 * created when first needed and reused after that.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.R;

/**
 * 界面基类：顶部栏（返回、标题、更多）加内容容器，以及统一的进度框。
 * onCreate中依次调用initView、initValues、initListeners。
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	protected LinearLayout topBaseLayout;
	protected LinearLayout containerBaseLayout;
	protected TextView backBaseTextView;
	protected TextView titleBaseTextView;
	protected LinearLayout moreBaseLayout;
	protected TextView moreBaseTextView;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so that anonymous listeners in subclasses can reach the activity as a Context.
		context = this;
		setContentView(R.layout.activity_base);
		topBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top);
		containerBaseLayout = (LinearLayout) findViewById(R.id.ll_base_container);
		backBaseTextView = (TextView) findViewById(R.id.tv_base_top_back);
		titleBaseTextView = (TextView) findViewById(R.id.tv_base_top_title);
		moreBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top_more);
		moreBaseTextView = (TextView) findViewById(R.id.tv_base_top_more);
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters: initBaseViews may hide the container or find extra views that initView
		// then relies on.
		initBaseViews();
		initView();
		initValues();
		initListeners();
	}

	/**
	 * 供本包的基类在initView之前准备自己的视图
	 */
	void initBaseViews() {
	}

	protected abstract void initView();

	protected abstract void initValues();

	protected abstract void initListeners();

	protected void showProgressDialog() {
		showProgressDialog(R.string.loadding);
	}

	protected void showProgressDialog(int resId) {
		// The dialog is built once and reused, so later calls only change its text and show it
		// again.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.albetia_dialog);
			progressDialog.setContentView(R.layout.dialog_albetia_custom);
		}
		((TextView) progressDialog.findViewById(R.id.tv_dialog_content)).setText(resId);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
