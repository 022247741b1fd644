/*
 * Collects a name, phone number and sex for registering against the item whose id comes in the
 * launching intent, validates them, and posts them from a background thread. The outcome comes
 * back to the UI thread as a Handler message. initView must run before initListeners, because the
 * listeners are set on the widgets it finds. On success the screen sets result 101 and closes.
 */
package com.albetia.school;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albetia.school.common.FormatUtils;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.HashMap;

/**
 * 
 * @Description:报名表
 */
public class RegistTableActivity extends BaseActivity {
	private EditText nameEditText, phoneEditText;
	private RadioGroup sexGroup;
	private Button bmButton;
	/**
	 * Sex code sent to the server: "0" for the man button, "1" for any other checked id, and "0"
	 * if the group is never touched.
	 */
	private String sex = "0";
	/**
	 * Filled from the intent in initValues; getStringExtra yields null when the extra is absent,
	 * so null can replace this empty default.
	 */
	private String id = "";

	@Override
	protected void initListeners() {
		bmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registration();
			}
		});
		
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_table_man) {
					sex = "0";
				} else {
					sex = "1";
				}
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.bmb);
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_regist_table, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		nameEditText = (EditText) view.findViewById(R.id.et_table_name);
		phoneEditText = (EditText) view.findViewById(R.id.et_table_phone);
		sexGroup = (RadioGroup) view.findViewById(R.id.rg_table_sex);
		bmButton = (Button) view.findViewById(R.id.bn_table_wybm);
	}

	/**
	 * Dismisses the progress dialog for every message, then maps the worker's codes: 3 is a
	 * network failure, 4 is success and 5 is a refusal.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 3:
				TipUtils.showToast(RegistTableActivity.this, R.string.net_error);
				break;

			case 4:
				TipUtils.showToast(RegistTableActivity.this, R.string.bmcg);
				setResult(101);
				finish();
				break;
			
			case 5:
				TipUtils.showToast(RegistTableActivity.this, R.string.bmsb);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Checks the name, then that a phone is present, then the phone format, and flags only the
	 * first failure. For example, a blank name with a bad phone shows just the name error. The
	 * request goes out only when all three pass.
	 */
	private void registration() {
		String username = nameEditText.getText().toString();
		String phone = phoneEditText.getText().toString();
		String userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(username)) {
			nameEditText.setError(getString(R.string.bnwk));
			nameEditText.requestFocus();
		} else if (TextUtils.isEmpty(phone)) {
			phoneEditText.setError(getString(R.string.bnwk));
			phoneEditText.requestFocus();
		} else if (!FormatUtils.isCellphone(phone)) {
			phoneEditText.setError(getString(R.string.srzqsjh));
			phoneEditText.requestFocus();
		} else {
			showProgressDialog();
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("newsregist_name", username);
			map.put("user_id", userid);
			map.put("newsregist_sex", sex);
			map.put("newsregist_contactinfo", phone);
			map.put("news_id",  id);
			Log.i("9", "username="+username+"=="+userid+"=="+sex+"=="+phone+"=="+id);
			new Thread(){
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified("http://api.school.example/NewsInfo/AddNewsRegistInfo",
							map);
					Log.i("9", "data="+data);
					// A null or empty reply is treated as a network failure; any code other than
					// "100" is treated as a refusal.
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(3);
					} else {
						if (DataManage.getCode(data).equals("100")) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				};
			}.start();
		}
	}
	
}
