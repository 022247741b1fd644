/*
 * Lets the user post a comment on the news item whose id arrives in the intent under "id".
 * onCreate looks up the views, then reads the news id and the stored school and user ids, then
 * sets the listeners. submitRemark Base64-encodes each parameter and posts them on a worker
 * thread. It decodes the reply before reading its code, and the handler turns the result into a
 * toast, finishing on success.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.TipUtils;

import java.util.HashMap;

/**
 * 添加评论界面
 */
public class AddRemarkActivity extends Activity {

	/**
	 * News id from the intent, sent as news_id.
	 */
	private String id = "";
	private String userid = "";
	/**
	 * School id from stored user info, sent as university_id.
	 */
	private String sid = "";
	/** 返回按钮 */
	private ImageView backImageView;
	/** 标题 */
	private TextView titleTextView;
	/** 提交按钮 */
	private Button submitButton;
	/** 评论内容 */
	private EditText contentEditText;

	private ProgressDialog progressDialog;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_remark);
		initView();
		// Runs after initView because it writes into the title view that initView looks up.
		initValues();
		initListeners();

	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		submitButton = (Button) findViewById(R.id.bn_add_remark);
		contentEditText = (EditText) findViewById(R.id.et_add_remark);
	}

	private void initListeners() {
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRemark();
			}
		});
	}

	private void initValues() {
		titleTextView.setText(R.string.add_remark);
		id = getIntent().getStringExtra("id");
		sid = UserInfoUtils
				.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		userid = UserInfoUtils
				.getUserProperty(this, UserInfoUtils.USER_ID);
	}

	// 提交评论
	private void submitRemark() {
		String content = contentEditText.getText().toString().trim();
		// The content is trimmed first, so input made only of spaces is rejected with a toast and
		// nothing is sent.
		if (TextUtils.isEmpty(content)) {
			TipUtils.showToast(this, R.string.idea_not_null);
		} else {
			map = new HashMap<String, String>();
			// Every value, including the ids, is Base64-encoded before it goes into the request.
			map.put("comment_content", Base64Utils.encode(content));
			map.put("user_id", Base64Utils.encode(userid));
			map.put("news_id", Base64Utils.encode(id));
			map.put("university_id", Base64Utils.encode(sid));
			// Cancelable, so back can close the dialog while the request keeps running; the
			// handler still runs when the request finishes.
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.loadding), true, true);
			new Thread() {

				@Override
				public void run() {
					super.run();
					String data = DataManage
							.getData(
									"http://api.campus.example/NewsInfo/AddNewsComment",
									map);
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(0);
					} else if (DataManage.getCode(Base64Utils.decode(data))
							.equals("100")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}

			}.start();
		}
	}

	// 调用接口后的消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before acting on the result. Message 0 means an empty reply, 1 success,
			// and 2 any other code.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 网络错误
				TipUtils.showToast(AddRemarkActivity.this, R.string.net_error);
				break;

			case 1:
				TipUtils.showToast(AddRemarkActivity.this, R.string.add_success);
				finish();
				break;
			case 2:
				TipUtils.showToast(AddRemarkActivity.this, R.string.add_fail);
				break;

			default:
				break;
			}
		}
	};
}
