/*
 * Lets the user type feedback and sends it, together with their stored user id, to the feedback
 * service on a background thread, then reports the outcome through a main-thread handler. Leaving
 * the screen by the top back button or the hardware back key follows one rule: empty trimmed text
 * closes the screen at once, and otherwise a confirmation dialog asks before the text is
 * discarded. A successful submit shows a toast and closes the screen. A failure leaves the text in
 * place so it can be sent again.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;

import java.util.HashMap;

public class OpinionActivity extends Activity {

	private ImageView backImageView;
	private TextView titleTextView;
	private EditText opinEditText;
	private Button submitButton;
	/**
	 * input holds the latest trimmed text and is refreshed before each check.
	 */
	private String input = "", userid = "";
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initView();
		initValues();
		initListeners();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		opinEditText = (EditText) findViewById(R.id.et_opinion);
		submitButton = (Button) findViewById(R.id.bn_submit_opinion);
	}

	private void initValues() {
		titleTextView.setText(R.string.yjfk);
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
	}

	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as empty, so the screen closes without asking.
				input = opinEditText.getText().toString().trim();
				if (input.equals("")) {
					finish();
				} else {
					getBackDialog(OpinionActivity.this);
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOpinion();
			}
		});
	}
	
	/*** ------侦听返回键---s----- */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			input = opinEditText.getText().toString().trim();
			if (input.equals("")) {
				finish();
			} else {
				getBackDialog(OpinionActivity.this);
			}
			// Returning true consumes the back key, so the default finish does not run before the
			// dialog is answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*** ------侦听返回键---e----- */
	/**
	 * 捕获用户点击返回键的动作
	 */
	public void getBackDialog(Context context) {
		// 创建对话框构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 设置标题
		builder.setTitle(getString(R.string.tishi));
		// 设置文本内容
		builder.setMessage(getString(R.string.no_submit));
		// 设置确定按钮的点击监听器
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button closes the screen; the negative one just lets
						// the dialog dismiss and keeps the typed text.
						finish();
					}
				});
		// 设置取消按钮的点击监听器
		builder.setNegativeButton(getString(R.string.cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示对话框
		builder.create().show();
	}
	
	private void submitOpinion(){
		input = opinEditText.getText().toString().trim();
		// Empty text shows a hint and sends nothing.
		if(input.equals("")){
			TipUtils.showToast(OpinionActivity.this, R.string.opin_null);
		}else{
			progressDialog = ProgressDialog.show(this, "", getString(R.string.submiting),true,true);
			map = new HashMap<String , String>();
			map.put("user_id", userid);
			map.put("content", input);
			// The request runs off the main thread. Results come back as code 0 for no response, 1
			// for server code "100", and 2 for any other code.
			new Thread(){
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified("http://api.campus.example/User/AddUserFeedBack", map);
					Log.i("9", "data="+data);
					if(TextUtils.isEmpty(data))
					{
						handler.sendEmptyMessage(0);
					}else{
						String code = DataManage.getCode(data);
						if(code.equals("100"))
						{
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				};
			}.start();
			
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked for null because the dialog only exists once a submit has started.
			if(progressDialog!=null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(OpinionActivity.this, R.string.net_error);
				break;
			case 1:
				TipUtils.showToast(OpinionActivity.this, R.string.sub_success);
				// The screen closes only on success; on failure the text stays so the user can
				// send it again.
				finish();
				break;
			case 2:
				TipUtils.showToast(OpinionActivity.this, R.string.service_fail);
				break;
			}
		};
	};
}
