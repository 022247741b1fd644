/*
 * Shows one professional's description. initValues reads the id and name from the launching
 * intent, sets the title and calls getData. getData posts the id from a worker thread and stores
 * the returned professional_desc text in content. The worker reports back through handler: 0 means
 * there is a description, 1 means it is empty, and 2 means there was no response. Only case 0
 * calls setData, which renders content inside an HTML template in the WebView, and onLoad repeats
 * the same request.
 */
package com.albetia.school;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.HashMap;

public class ProfessionalDetailsActivity extends BaseDataActivity{
	private WebView webView;
	private String professional_id_str="";
	private String professionalname;
	private HashMap<String, String> map;
	private String content="";
	/**
	 * Runs on the main thread, so the base-class load states and the WebView updates happen there.
	 * The worker assigns content before it sends message 0, so setData always sees the new text.
	 */
	private Handler handler = new Handler(){ 

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:	
				ProfessionalDetailsActivity.this.onFirstLoadSuccess();
				setData();
				break;
			case 1:
				onFirstLoadNoData();
				break;
			case 2:
				onFirstLoadDataFailed();
				break;
			default:
				break;
			}	
		} 	 
	};


	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_information_detail, null);
		webView=(WebView)view.findViewById(R.id.wv_infor);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {		
		// Missing or empty extras become empty strings, so the title and the request never get
		// null.
		if(TextUtils.isEmpty(getIntent().getStringExtra("professionalid"))){
			professional_id_str="";
		}else{
			professional_id_str=getIntent().getStringExtra("professionalid");
		}
		if(TextUtils.isEmpty(getIntent().getStringExtra("professionalname"))){
			professionalname="";
		}else{
			professionalname=getIntent().getStringExtra("professionalname");
		}
		titleBaseTextView.setText(professionalname);
		getData();
	}
	private void getData(){
		map=new HashMap<String, String>();
		map.put("professional_id_str", professional_id_str);
		Log.i("chen", "profession id is==="+professional_id_str);
		// An empty id is sent as "1". The second put replaces the value stored just above, so the
		// request carries the fallback.
		if(TextUtils.isEmpty(professional_id_str))
			professional_id_str="1";
		map.put("professional_id_str", professional_id_str);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String dta = GetPostUtils.getDataByPost("http://api.school.example/University/GetProfessionalMode", map, 1);
				Log.i("9", "dta===="+dta);
				if(TextUtils.isEmpty(dta)){
					handler.sendEmptyMessage(2);
				}else{
					content = DataManage.getResult(dta, "professional_desc");
					if(TextUtils.isEmpty(content)){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(0);	
					}					
				}
			}
		}).start();
	}
	/**
	 * The asset template holds a $content placeholder, and every occurrence is replaced with the
	 * description text. The page is then loaded with empty base and history URLs and UTF-8
	 * encoding.
	 */
	private void setData() {
		String data = CommonParam.getFromAssets(this, "mobilearticletem2.htm");
		data = data.replace("$content", content);
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);// 设置网页是支持java脚本
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		webView.setBackgroundColor(0xffffffff);
	}

	/**
	 * Retries by running the whole request again with the current id.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}
}
