/*
 * Checks the phone and password, posts them on a background thread and turns the server's code
 * into one of four messages handled on the main thread. The handler closes the progress dialog for
 * every message, then shows an error or, on success, stores the returned profile and leaves the
 * screen. The "main" and "detail" extras decide where a successful login goes, and both are passed
 * on to the registration screen.
 */
package com.albetia.school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.UserInfoModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.HashMap;

/**
 * 登录
 * 参数 main：从首页进入，登录后打开个人中心；detail：登录成功返回 150；其它情况登录后返回。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEditText, pwdEditText;
	private Button loginButton, forgetButton;
	private boolean main;
	private boolean detail;
	/**
	 * Form fields for the login post, rebuilt on each attempt.
	 */
	private HashMap<String, String> map;
	/**
	 * Filled by the worker thread just before it sends message 1, then read by the handler.
	 */
	private UserInfoModel model;
	private Intent intent;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message codes:
	 * 0 empty response, 1 server code "100", 2 code "101", 3 any other code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				TipUtils.showToast(LoginActivity.this, R.string.net_error);
				break;
			case 1:
				// Arguments are positional: user id, head photo, nickname, sex, university id,
				// getUser_rosr_num, getIs_business and telephone fill slots 1, 4, 7, 8, 10, 13, 15
				// and 18, and the empty strings leave all other stored values untouched.
				UserInfoUtils.saveUserInfo(LoginActivity.this, model.getUser_id(), "", "",
						model.getHead_photo(), "", "", model.getNick_name(), model.getUser_sex(), "",
						model.getFrom_university_id(), "", "", model.getUser_rosr_num(), "",
						model.getIs_business(), "", "", model.getUser_tel(), "", "", "");
				// detail takes precedence over main; with neither set, the screen simply closes
				// and returns to its caller.
				if (detail) {
					setResult(150);
				} else if (main) {
					intent = new Intent(LoginActivity.this, PersonalActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case 2:
				TipUtils.showToast(LoginActivity.this, R.string.user_fail);
				break;
			case 3:
				TipUtils.showToast(LoginActivity.this, R.string.login_fail);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		phoneEditText = (EditText) view.findViewById(R.id.et_login_phone);
		pwdEditText = (EditText) view.findViewById(R.id.et_login_pwd);
		loginButton = (Button) view.findViewById(R.id.bn_login_log);
		forgetButton = (Button) view.findViewById(R.id.bn_login_forget);
	}

	@Override
	protected void initValues() {
		// Both flags default to false when the caller sets no extra.
		main = getIntent().getBooleanExtra("main", false);
		detail = getIntent().getBooleanExtra("detail", false);
		titleBaseTextView.setText(R.string.login);
		moreBaseTextView.setText(R.string.regist);
	}

	@Override
	protected void initListeners() {
		loginButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags are forwarded to registration and this screen closes, so going back
				// skips the login form.
				intent = new Intent(LoginActivity.this, RegistActivity.class);
				intent.putExtra("main", main);
				intent.putExtra("detail", detail);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		String phone = phoneEditText.getText().toString().trim();
		String pwd = pwdEditText.getText().toString().trim();
		// Both inputs are trimmed first, so spaces alone count as empty; an empty phone is
		// reported before an empty password.
		if (TextUtils.isEmpty(phone)) {
			TipUtils.showToast(this, R.string.user_null);
		} else if (TextUtils.isEmpty(pwd)) {
			TipUtils.showToast(this, R.string.pwd_null);
		} else {
			// Dismissed by the handler whichever of the four messages the thread sends.
			showProgressDialog();
			map = new HashMap<String, String>();
			map.put("user_login_name", phone);
			map.put("user_login_pwd", pwd);
			new Thread() {
				public void run() {
					super.run();
					String data = GetPostUtils.getDataByPost("http://api.campus.example/User/UserLogin", map, 1);
					// Empty text from the post is treated as a network failure.
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(0);
					} else {
						String code = DataManage.getCode(data);
						if (code.equals("100")) {
							// The model is assigned before message 1 is sent because the handler
							// reads the field as soon as it runs.
							model = ModelUtils.getModel("code", "result", UserInfoModel.class, data);
							handler.sendEmptyMessage(1);
						} else if (code.equals("101")) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				};
			}.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn_login_log:
			login();
			break;
		case R.id.bn_login_forget:
			intent = new Intent(this, ForgetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
