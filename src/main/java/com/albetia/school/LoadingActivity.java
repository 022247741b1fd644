/*
 * Runs the startup screen: starts the location client, writes a default module list on first
 * launch and shows a splash image. After a fixed delay it opens ChoiceSchoolActivity (first
 * launch) or MainActivity and finishes. First launch means the stored COUNT property is empty;
 * showLoad uses the count value read in initValues. Meanwhile getUserInfo fetches the profile for
 * the stored user id on a background thread, and on success handler saves it through
 * UserInfoUtils.
 */
package com.albetia.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.UserModel;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 欢迎界面
 */

public class LoadingActivity extends Activity implements ViewPager.OnPageChangeListener {

	private String count = "";
	private String userid = "";
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "bd09ll";
	private ImageView imageView;
	private UserModel model;
	/**
	 * Code 2 is the only code sent by getUserInfo; model is assigned on the worker thread before
	 * that message is posted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				TipUtils.showToast(LoadingActivity.this, R.string.net_error);
				break;
			case 2:
				// Saves the fetched profile, with empty strings in the positions this response
				// does not fill.
				UserInfoUtils.saveUserInfo(LoadingActivity.this, model.getUser_id(), "", "",
						model.getHead_photo(), "", "", model.getNick_name(), model.getUser_sex(), "",
						model.getFrom_university_id(), model.getFrom_university_name(), "",
						model.getUser_rosr_num(), "", model.getIs_business(), "", "", model.getUser_tel(),
						model.getAddress_id(), "", "");
				break;
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		initView();
		initValues();
	}

	/**
	 * 百度地图定位设置
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//返回的定位结果是百度经纬度
		// 360000 ms is six minutes between location requests.
		int span = 360000;
		option.setScanSpan(span);//设置发起定位请求的间隔时间为360000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	private void initView() {
		// The client is held by the application object. InitLocation runs before start so the
		// options apply to it.
		mLocationClient = ((DemoApplication) getApplication()).mLocationClient;
		imageView = (ImageView) findViewById(R.id.img_first);
		ImageUtils.init(CommonParam.IMAGE_CACHEDIR);
		InitLocation();
		mLocationClient.start();
	}

	private void initValues() {
		CommonParam.createDir();
		count = UserInfoUtils.getUserProperty(this, UserInfoUtils.COUNT);
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		//初次进入程序，初始化保存的模块列表
		if (TextUtils.isEmpty(count)) {
			// Builds one record per module as id,selector,name,false followed by "|", e.g. the
			// first is "1,selector_bn_xsbd,xsbd,false|". The three lists are indexed together and
			// must stay the same length.
			String allInfo = "";
			List<String> id = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
			List<String> img = Arrays.asList("selector_bn_xsbd", "selector_bn_hdzx", "selector_bn_xxzy",
					"selector_bn_xysb", "selector_bn_sscs", "selector_bn_xyjy",
					"selector_bn_xyyh", "selector_bn_xncx", "selector_bn_xyms",
					"selector_bn_hdtp", "selector_bn_tztg");
			List<String> name = Arrays.asList("xsbd", "hdzx", "xxzy", "xysb", "sscs", "xyjy",
					"xyyh", "xncx", "xyms", "hdtp", "tzgg");
			for (int i = 0; i < id.size(); i++) {
				String item = id.get(i) + "," + img.get(i) + "," + name.get(i) + "," + "false" + "|";
				allInfo += item;
			}
			UserInfoUtils.saveAllUserInfo(LoadingActivity.this, UserInfoUtils.ALL, allInfo);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.loading);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.loading);
		}

		// showLoad and getUserInfo start independent threads, so navigation does not wait for the
		// profile request.
		showLoad();
		getUserInfo();
	}

	

	public void showLoad() {
		new Thread() {
			public void run() {
				Intent intent = new Intent();
				// First launch waits 3000 ms and later launches wait 1000 ms; an interrupt only
				// ends the wait early. startActivity and finish are then called from this worker
				// thread.
				if (TextUtils.isEmpty(count)) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					intent.setClass(LoadingActivity.this, ChoiceSchoolActivity.class);
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					intent.setClass(LoadingActivity.this, MainActivity.class);
				}
				startActivity(intent);
				finish();
			};
		}.start();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// userid is "0" when no user id is stored.
		map.put("source_user_id", userid);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus-app.example/User/GetUserInfo", map);
				if (!TextUtils.isEmpty(data)) {
					String code = DataManage.getCode(data);
					// Only a non-empty response with code "100" leads to a save; any other outcome
					// sends nothing, so message 0 is never sent from here.
					if (code.equals("100")) {
						model = ModelUtils.getModel("code", "result", UserModel.class, data);
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}
}
