/*
 * Shows the modules marked for the home page in a grid, followed by a fixed add tile with id "0".
 * Every module lives in one preference string of records "id,img,name,check|"; setData parses it
 * into allList and the checked subset list, and saveAppInfo writes allList back. Both lists hold
 * the same model objects, so unchecking an item taken from list changes what saveAppInfo stores.
 * Data is reloaded in onResume, which also clears any delete marks. A tap opens a screen chosen by
 * the module's name.
 */
package com.albetia.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.albetia.school.adapter.AppListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.model.AppInfoListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：显示已添加的模块，最后一格为添加模块
 * 长按显示删除标记，点击带标记的模块将其从首页移除
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private GridView gridView;
	private Button appButton, personalButton, setButton;
	private AppListAdapter adapter;
	private List<AppInfoListModel> allList;// 全部模块
	private List<AppInfoListModel> list;// 首页显示的模块
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initListeners();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gv_main);
		appButton = (Button) findViewById(R.id.bn_app);
		personalButton = (Button) findViewById(R.id.bn_personal);
		setButton = (Button) findViewById(R.id.bn_set);
	}

	private void initListeners() {
		appButton.setOnClickListener(this);
		personalButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list, which ends with the add tile.
				AppInfoListModel model = list.get(position);
				// Only tiles marked by a long press are removed; the add tile never gets the mark.
				if (model.isDelete()) {
					// 从首页移除
					model.setCheck(false);
					// The check flag was just cleared on the object shared with allList; that, not
					// this removal, is what makes saveAppInfo persist it.
					list.remove(position);
					saveAppInfo();
					adapter.notifyDataSetChanged();
				} else {
					openModule(model);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks every tile except the add tile (id "0"); returning true consumes the press
				// so no click follows.
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).getId().equals("0")) {
						list.get(i).setDelete(true);
					}
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here picks up modules added or removed on other screens and drops any delete
		// marks.
		setData();
	}

	/**
	 * 读取模块列表 "id,img,name,check|"
	 */
	private void setData() {
		allList = new ArrayList<AppInfoListModel>();
		list = new ArrayList<AppInfoListModel>();
		String allInfo = UserInfoUtils.getUserProperty(this, UserInfoUtils.ALL);
		// Example: "3,ic_a,xsbd,true|4,ic_b,hdzx,false|" yields two models in allList, of which
		// only the first appears on the home page.
		String[] infos = allInfo.split("\\|");
		for (int i = 0; i < infos.length; i++) {
			String[] strings = infos[i].split(",");
			// Records with fewer than four fields are skipped instead of failing.
			if (strings.length < 4) {
				continue;
			}
			AppInfoListModel model = new AppInfoListModel(strings[0], strings[1], strings[2]);
			// Anything other than "true", ignoring case, parses as false.
			model.setCheck(Boolean.parseBoolean(strings[3]));
			model.setShow(true);
			allList.add(model);
			if (model.isCheck()) {
				list.add(model);
			}
		}
		// 添加模块
		AppInfoListModel add = new AppInfoListModel("0", "selector_bn_tj", "");
		// The add tile is built fresh each time and never enters allList, so saveAppInfo does not
		// write it.
		add.setShow(true);
		list.add(add);
		// A new adapter is needed because list was replaced by a new object.
		adapter = new AppListAdapter(this, list);
		gridView.setAdapter(adapter);
	}

	private void saveAppInfo() {
		String allInfo = "";
		for (int i = 0; i < allList.size(); i++) {
			// Writes every record of allList in the same order and format setData reads, each
			// ending with "|".
			String item = allList.get(i).getId() + "," + allList.get(i).getImg() + ","
					+ allList.get(i).getName() + "," + allList.get(i).isCheck() + "|";
			allInfo = allInfo + item;
		}
		UserInfoUtils.saveAllUserInfo(this, UserInfoUtils.ALL, allInfo);
	}

	/**
	 * 打开模块
	 */
	private void openModule(AppInfoListModel model) {
		String name = model.getName();
		intent = new Intent();
		// The id test comes first, so the add tile opens the module list whatever its empty name.
		if (model.getId().equals("0")) {
			intent.setClass(this, AppListActivity.class);
		} else if (name.equals("xsbd")) {
			intent.setClass(this, NewReportActivity.class);
		} else if (name.equals("hdzx")) {
			intent.setClass(this, InformationActivity.class);
			// One screen serves three modules, told apart by the type extra "2", "5" or "1".
			intent.putExtra("type", "2");
			intent.putExtra("title", getString(R.string.hdzx));
		} else if (name.equals("xxzy")) {
			intent.setClass(this, InformationActivity.class);
			intent.putExtra("type", "5");
			intent.putExtra("title", getString(R.string.xxzy));
		} else if (name.equals("tzgg")) {
			intent.setClass(this, InformationActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("title", getString(R.string.tzgg));
		} else if (name.equals("xysb")) {
			intent.setClass(this, BBSMainActivity.class);
		} else if (name.equals("xyms")) {
			// GoodsListActivity is likewise told apart by id "1" or "2".
			intent.setClass(this, GoodsListActivity.class);
			intent.putExtra("id", "1");
		} else if (name.equals("sscs")) {
			intent.setClass(this, GoodsListActivity.class);
			intent.putExtra("id", "2");
		} else if (name.equals("xyyh")) {
			intent.setClass(this, TrafficActivity.class);
			intent.putExtra("id", "2");
		} else if (name.equals("xncx")) {
			intent.setClass(this, SchoolInSearchActivity.class);
		} else if (name.equals("hdtp")) {
			intent.setClass(this, VoteActivity.class);
		} else if (name.equals("xyjy")) {
			intent.setClass(this, SchoolFriendListActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn_app:
			intent = new Intent(this, AppListActivity.class);
			startActivity(intent);
			break;
		case R.id.bn_personal:
			// Without a stored user id, login opens with main=true so success leads on to the
			// personal screen.
			if (UserInfoUtils.isLogin(this)) {
				intent = new Intent(this, PersonalActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("main", true);
			}
			startActivity(intent);
			break;
		case R.id.bn_set:
			intent = new Intent(this, SetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
