/*
 * Registers a new account. sumbit checks the form fields in a fixed order, shows a progress dialog
 * and posts the login name, password, nickname and stored school id from a worker thread. The
 * worker maps the reply to handler codes: 0 for no response, 1 for code "100" with user_id
 * captured, 2 for "103" and 3 for any other code. On success the request map and new user id are
 * saved as user info and the screen finishes, first opening PersonalActivity when the main extra
 * was true. The back key and the back image both return to LoginActivity with the main and detail
 * flags.
 */
package com.albetia.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.common.FormatUtils;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;

import java.util.HashMap;

public class RegistActivity extends Activity implements View.OnClickListener {
	private EditText againEditText;
	private EditText phoneEditText;
	private EditText nickEditText;
	private EditText pwdEditText;
	private ImageView backImageView;
	private Button sumbitButton;
	private TextView titleTextView;
	private Intent intent;
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;
	private String sid="";
	private String phone="";
	private String pwd="";
	private String userid="";
	private boolean main;
	private boolean detail;
	/**
	 * Every message dismisses the progress dialog before acting, because each request ends in
	 * exactly one message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(RegistActivity.this, R.string.net_error);
				break;
			case 1:
				TipUtils.showToast(RegistActivity.this, R.string.regist_success);
				if(main){
					// Both branches save the same data: saveUserInfo is called with the request
					// map, then with userid followed by twenty empty strings. Only the main branch
					// starts PersonalActivity before finish.
					UserInfoUtils.saveUserInfo(RegistActivity.this, map);
					UserInfoUtils.saveUserInfo(RegistActivity.this, userid, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
					intent=new Intent(RegistActivity.this,PersonalActivity.class);
					startActivity(intent);
				}else {
					UserInfoUtils.saveUserInfo(RegistActivity.this, map);
					UserInfoUtils.saveUserInfo(RegistActivity.this, userid, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
				}				
				finish();
				break;
			case 2:
				TipUtils.showToast(RegistActivity.this, R.string.user_exist);
				break;
			case 3:
				TipUtils.showToast(RegistActivity.this, R.string.regist_fail);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
		initValues();
		initListeners();
	}

	private void initView() {
		backImageView=(ImageView)findViewById(R.id.iv_top_back);
		phoneEditText=(EditText)findViewById(R.id.et_rt_moble);
		nickEditText=(EditText)findViewById(R.id.et_rt_nick);
		pwdEditText=(EditText)findViewById(R.id.et_rt_pwd);
		againEditText=(EditText)findViewById(R.id.et_rt_pwd_again);
		sumbitButton=(Button)findViewById(R.id.bn_rt_sumbit);
		titleTextView=(TextView)findViewById(R.id.tv_top_title);
	}
	private void initValues(){
		// Both flags default to false and are handed back to LoginActivity on exit; main also
		// chooses the success path.
		main=getIntent().getBooleanExtra("main", false);
		detail=getIntent().getBooleanExtra("detail", false);
		titleTextView.setText(R.string.regist);
		sid=UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
	}
	private void initListeners(){
		backImageView.setOnClickListener(this);
		sumbitButton.setOnClickListener(this);
	}
	private void sumbit(){
		String nick=nickEditText.getText().toString().trim();
		String again=againEditText.getText().toString().trim();
		pwd=pwdEditText.getText().toString().trim();
		phone=phoneEditText.getText().toString().trim();
		Log.i("9", "sid="+sid+"=nick="+nick+"=phone="+phone);
		// Checks stop at the first failure, which marks that field with an error and focuses it.
		// The login value must pass FormatUtils.isEmail, and both an empty and a rejected value
		// show the phone_null message.
		if(TextUtils.isEmpty(phone)){
			phoneEditText.setError(getString(R.string.phone_null));
			phoneEditText.requestFocus();
		}else if(!FormatUtils.isEmail(phone)){
			phoneEditText.setError(getString(R.string.phone_null));
			phoneEditText.requestFocus();
		}else if(TextUtils.isEmpty(nick)){
			nickEditText.setError(getString(R.string.nick_null));
			nickEditText.requestFocus();
		}else if(TextUtils.isEmpty(pwd)){
			pwdEditText.setError(getString(R.string.pwd_null));
			pwdEditText.requestFocus();
		}else if(TextUtils.isEmpty(again)){
			againEditText.setError(getString(R.string.pwd_again_null));
			againEditText.requestFocus();
		}else if(!pwd.equals(again)){
			againEditText.setError(getString(R.string.pwd_again_fail));
			againEditText.requestFocus();
		}else{
			// The dialog is cancelable, but cancelling it does not stop the worker. Its message
			// still arrives, and the handler skips dismiss when the dialog is no longer showing.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
			map = new HashMap<String, String>();
			map.put("user_login_name", phone);
			map.put("user_login_pwd", pwd);
			map.put("nick_name", nick);
			map.put("university_id_str", sid);
			new Thread(){
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified("http://api.school.example/User/UserRegistation", map);	
					Log.i("9", "data="+data);
					if(TextUtils.isEmpty(data)){
						handler.sendEmptyMessage(0);
					}else{
						String code = DataManage.getCode(data);
						Log.i("9", "code="+code);
						// userid is written on the worker thread before message 1 is sent, so the
						// handler reads it after it is set.
						if(code.equals("100")){
							userid = DataManage.getResult(data, "user_id");
							handler.sendEmptyMessage(1);
						}else if(code.equals("103")){
							handler.sendEmptyMessage(2);
						}else{
							handler.sendEmptyMessage(3);
						}
					}
				};
			}.start();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting LoginActivity and finishing, the key event is still passed to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){			
			intent=new Intent(this, LoginActivity.class);
			intent.putExtra("main", main);
			intent.putExtra("detail", detail);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn_rt_sumbit:
			sumbit();
			break;
		case R.id.iv_top_back:
			intent=new Intent(this, LoginActivity.class);
			intent.putExtra("main", main);
			intent.putExtra("detail", detail);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
