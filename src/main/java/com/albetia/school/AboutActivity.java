/*
 * Shows a fixed remote about page in a WebView that initView inflates into the base container and
 * initValues then loads.
 */
package com.albetia.school;

import android.view.View;
import android.webkit.WebView;

import com.albetia.utils.ui.BaseDataActivity;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseDataActivity {
	private WebView webView;
	@Override
	protected void initView() {
		View contentView=View.inflate(context, R.layout.activity_information_detail, null);
		containerBaseLayout.addView(contentView);
		webView=(WebView) contentView.findViewById(R.id.wv_infor);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.gywm);
		// Called before loadUrl, so the base class is signalled without waiting for the page to
		// arrive.
		onFirstLoadSuccess();
		webView.loadUrl("http://api.campus.example/Share/aboutus.html");
	}

}
