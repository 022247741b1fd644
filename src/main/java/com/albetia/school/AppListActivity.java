/*
 * Shows the app-center entries stored under UserInfoUtils.ALL as a list and writes them back when
 * the user leaves, so check changes made through the adapter are kept. initValues parses the
 * stored string into AppInfoListModel items. saveAppInfo writes them in the same format when the
 * user taps the title back button or presses the back key.
 */
package com.albetia.school;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.albetia.school.adapter.AppCenterAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.model.AppInfoListModel;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseActivity {
	private ListView listView;
	private AppCenterAdapter adapter;
	private List<AppInfoListModel> list;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_app_list, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.lv_app_list);
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAppInfo();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAppInfo();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 保存为 "id,img,name,check|" 拼接的字符串
	private void saveAppInfo() {
		// Builds one "id,img,name,check|" record per item; for example, id 3 named Mail and
		// unchecked gives "3,<img>,Mail,false|". Values must not contain a comma or a bar, because
		// initValues splits on both.
		String allInfo = "";
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i).getId() + ","
					+ list.get(i).getImg() + "," + list.get(i).getName() + ","
					+ list.get(i).isCheck() + "|";
			allInfo = allInfo + item;
		}
		UserInfoUtils.saveAllUserInfo(this, UserInfoUtils.ALL, allInfo);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.app_center);
		list = new ArrayList<AppInfoListModel>();
		String allInfo = UserInfoUtils.getUserProperty(this,
				UserInfoUtils.ALL);
		Log.i("9", "stringlasdf=" + allInfo);
		// split drops the trailing empty string after the last bar, so the count of records equals
		// the count of items. Each record must hold four comma-separated fields, and the stored
		// string must hold at least one record.
		String[] infos = allInfo.split("\\|");
		Log.i("9", "strings=" + infos[0] + "strings=" + infos.length);
		for (int i = 0; i < infos.length; i++) {
			String[] strings = infos[i].split(",");
			AppInfoListModel model = new AppInfoListModel(strings[0],
					strings[1], strings[2]);
			// parseBoolean returns true only for "true", ignoring case; any other text reads as
			// unchecked.
			model.setCheck(Boolean.parseBoolean(strings[3]));
			list.add(model);
		}
		adapter = new AppCenterAdapter(AppListActivity.this, list);
		listView.setAdapter(adapter);
	}

}
