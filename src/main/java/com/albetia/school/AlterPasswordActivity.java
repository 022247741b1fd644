/*
 * Changes the logged-in user's password. alter reads the three fields and checks them in a fixed
 * order. When all checks pass, it posts the old password, the new password and the user id on a
 * worker thread. The handler dismisses the dialog and shows the result; on success it stores the
 * new password locally before closing.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;

import java.util.HashMap;

/**
 * 修改密码界面
 */
public class AlterPasswordActivity extends Activity {
	private ImageView backImageView;
	private TextView titleTextView;
	/** 确定修改按钮 */
	private Button alterButton;
	private EditText oldEditText, newEditText, sureEditText;
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;
	/**
	 * Filled by alter on each try. The handler reads newpwd after a success, so it must still hold
	 * the value that was sent.
	 */
	private String userid = "", oldpwd = "", newpwd = "", again = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pwd);
		initView();
		initValues();
		initListeners();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		alterButton = (Button) findViewById(R.id.bn_alter_sure);
		oldEditText = (EditText) findViewById(R.id.et_alter_old);
		newEditText = (EditText) findViewById(R.id.et_alter_new);
		sureEditText = (EditText) findViewById(R.id.et_alter_sure_pwd);
	}

	private void initValues() {
		titleTextView.setText(R.string.alter_pwd);
		userid = UserInfoUtils.getUserProperty(AlterPasswordActivity.this,
				 UserInfoUtils.USER_ID); 
	}

	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alter();
			}
		});
	}

	/**
	 * Validation order is old empty, new empty, confirm empty, new equal to old, and new differing
	 * from confirm; only the first failure is flagged. For example, old "a1" with new "a1" stops
	 * at the same-password error even when the confirm field matches.
	 */
	private void alter() {
		oldpwd = oldEditText.getText().toString();
		newpwd = newEditText.getText().toString();
		again = sureEditText.getText().toString();
		if (oldpwd.equals("")) {
			oldEditText.setError(getString(R.string.pwd_null));
			oldEditText.requestFocus();
		} else if (newpwd.equals("")) {
			newEditText.setError(getString(R.string.pwd_null));
			newEditText.requestFocus();
		} else if (again.equals("")) {
			sureEditText.setError(getString(R.string.pwd_again_null));
			sureEditText.requestFocus();
		} else if (newpwd.equals(oldpwd)) {
			newEditText.setError(getString(R.string.pwd_same));
			newEditText.requestFocus();
		} else if (!newpwd.equals(again)) {
			sureEditText.setError(getString(R.string.pwd_again_fail));
			sureEditText.requestFocus();
		} else {
			
			// Rebuilt on every valid submit and read by the worker thread.
			map = new HashMap<String, String>();
			map.put("user_login_pwd",newpwd);
			map.put("userid_str", userid);
			map.put("old_login_pwd",oldpwd);
			// Cancelable, so the user can dismiss it with back while the request still completes.
			progressDialog = ProgressDialog.show(AlterPasswordActivity.this,
					"", getString(R.string.loadding), true, true);
			new Thread() {
				@Override
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified("http://api.campus.example/User/EditUser_login_pwd",
							map);
					Log.i("9", "datae==" + data);
					// An empty reply gives message 0, code "100" gives 1, and any other code gives
					// 2.
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(0);
					} else if (DataManage.getCode(data).equals("100")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(AlterPasswordActivity.this,
						R.string.net_error);
				break;
			case 1:
                TipUtils.showToast(AlterPasswordActivity.this,R.string.alter_success);
                // Passes newpwd as the third argument and an empty string for every other
                // argument, so the saved password matches the one just set.
                UserInfoUtils.saveUserInfo(AlterPasswordActivity.this, "", "", newpwd, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "");
				finish();
				break;
			case 2:
				TipUtils.showToast(AlterPasswordActivity.this,
						R.string.alter_fail);
				break;
			case 3:
				TipUtils.showToast(AlterPasswordActivity.this, R.string.old_pwd_fail);
				break;

			default:
				break;
			}
		}
	};
}
