/*
 * Shows one notice's content in a WebView, using the id passed in the launching intent. initValues
 * reads the id and title extras and calls getInfo, which shows a progress dialog and requests the
 * notice on a worker thread. The thread stores the parsed model in a field and then signals
 * handler, which closes the dialog and calls setData on success.
 */
package com.albetia.school;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.MessageInfoModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.HashMap;

public class MessageInfoActivity extends BaseActivity {
	private WebView webView;//内容显示
	private HashMap<String, String> map;
	private String id="";
	private String title="";
	private MessageInfoModel model;
	private ProgressDialog progressDialog;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// getInfo creates progressDialog before starting the thread, so it is set by the time
			// any message arrives.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(MessageInfoActivity.this, R.string.net_error);
				break;
			case 1:
				setData();
				break;
			case 2:
			case 3:
				TipUtils.showToast(MessageInfoActivity.this, R.string.service_fail);
				break;
			}
		};
	};
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_about, null);
		containerBaseLayout.addView(view);
		webView=(WebView) findViewById(R.id.wv_about);
		
	}

	@Override
	protected void initValues() {
		title=getIntent().getStringExtra("title");
		id=getIntent().getStringExtra("id");
		titleBaseTextView.setText(title);
		getInfo();
	}

	@Override
	protected void initListeners() {

	}
	/**
	 * 对象数据
	 */
	private void getInfo(){
		map=new HashMap<String, String>();
		map.put("system_id", id);
		progressDialog=ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
		new Thread(){
			public void run() {
				super.run();
				String result=DataManage.getDataDeclassified("http://api.school-app.example/System/GetSystemInfoModel", map);
				if(result==null){
					handler.sendEmptyMessage(0);
				}else{
					String code=DataManage.getCode(result);
					if(code.equals("100")){
						// model is assigned before message 1 is sent, so setData on the main
						// thread reads the parsed content.
						model=ModelUtils.getModel("code", "result", MessageInfoModel.class, result);
						handler.sendEmptyMessage(1);
					}else if(code.equals("102")){
						handler.sendEmptyMessage(2);
					}else{
						handler.sendEmptyMessage(3);
					}
				}
			};
		}.start();
	}
	
	private void setData(){
		// The notice content replaces the $content placeholder in an HTML template from the
		// assets, which is then loaded with an empty base URL.
		String html=CommonParam.getFromAssets(this, "mobilearticletem2.htm");
		html=html.replace("$content", model.getContent());
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		webView.setBackgroundColor(0xffffffff);
	}
}
