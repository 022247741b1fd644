/*
 * Lets a user request a lost password by entering a login name. getPassword checks the input,
 * shows a progress dialog and posts the login name on a worker thread. The handler dismisses the
 * dialog and shows the outcome: message 0 for no response, 1 for success (which closes the
 * screen), 2 for any other code.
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

import com.albetia.school.common.FormatUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;

import java.util.HashMap;

public class ForgetActivity extends Activity implements View.OnClickListener{
	private ImageView backImageView;
	private TextView titlTextView;
	private EditText phoneEditText;
	private Button submitButton;
	
	private HashMap<String, String> map;
	private ProgressDialog progressDialog;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Assumes getPassword created the dialog, which holds because only its thread sends
			// messages.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(ForgetActivity.this, R.string.net_error);
				break;
			case 1:
				TipUtils.showToast(ForgetActivity.this, R.string.pwd_is_back);
				finish();
				break;
			case 2:
				TipUtils.showToast(ForgetActivity.this, R.string.fssb);
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
		initValues();
		initListeners();
	}

	private void initListeners() {
		backImageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void initValues() {
		titlTextView.setText(R.string.forget);
	}

	private void initView() {
		backImageView=(ImageView) findViewById(R.id.iv_top_back);
		titlTextView=(TextView) findViewById(R.id.tv_top_title);
		phoneEditText=(EditText) findViewById(R.id.et_forget_mobile);
		submitButton=(Button) findViewById(R.id.bn_forget_pwd);
	}
	
	
	/**
	 * Rejects an empty entry or one that FormatUtils.isEmail refuses, with the same error text and
	 * focus on the field, before any request is made.
	 */
	private void getPassword() {
		String phone=phoneEditText.getText().toString();
		if(TextUtils.isEmpty(phone)){
			phoneEditText.setError(getString(R.string.phone_null));
			phoneEditText.requestFocus();
		}else if(!FormatUtils.isEmail(phone)){
			phoneEditText.setError(getString(R.string.phone_null));
			phoneEditText.requestFocus();
		}else{
			// Cancelable dialog shown before the thread starts, so the handler always has one to
			// dismiss.
			progressDialog=ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
			map=new HashMap<String, String>();
			map.put("Loginname", phone);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// An empty reply sends 0; otherwise only code "100" sends 1, and every other
					// code sends 2.
					String result=DataManage.getDataDeclassified("http://api.campus.example/user/GetPwd", map);
					Log.i("forget", "data===="+result);
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(0);
					} else {
						String code=DataManage.getCode(result);
						if(code.equals("100")){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}
			}).start();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_back:
			finish();
			break;
		case R.id.bn_forget_pwd:
			getPassword();
			break;
		default:
			break;
		}
		
	}
}
