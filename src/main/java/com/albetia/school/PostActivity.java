/*
 * Form for publishing a forum post in the section whose id comes from the intent's "id" extra; the
 * title bar shows the "title" extra. relese checks that title and content are not empty. It then
 * sends them with the user id and section id on a background thread. handler turns the reply into
 * a toast: 3 for no response, 4 for success (which also closes the form) and 5 for a post the
 * server refused.
 */
package com.albetia.school;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.HashMap;

/**
 * 发表帖子
 */
public class PostActivity extends BaseActivity{
	private EditText nameEditText,contentEditText;//标题，内容
	private Button releButton;
	private HashMap<String, String> map;//map集合
	private String userid= "",id = "";

	@Override
	protected void initListeners() {
		releButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relese();
			}
		});
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getIntent().getStringExtra("title"));
		userid= UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_post, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		nameEditText = (EditText) view.findViewById(R.id.et_post_title);
		contentEditText = (EditText) view.findViewById(R.id.et_post_content);
		releButton  = (Button) view.findViewById(R.id.bn_post_rele);
	}
	
	private void relese() {
		String title = nameEditText.getText().toString();
		String content = contentEditText.getText().toString();
		// Only the first empty field is flagged and focused; the title is checked before the
		// content.
		if (TextUtils.isEmpty(title)) {//标题
			nameEditText.setError(getString(R.string.bnwk));
			nameEditText.requestFocus();
		} else if (TextUtils.isEmpty(content)) {//内容
			contentEditText.setError(getString(R.string.bnwk));
			contentEditText.requestFocus();
		} else {
			// The dialog shown here is dismissed by handler whatever the result.
			showProgressDialog();
			// 末班请求参数
			map = new HashMap<String, String>();
			map.put("forum_post_title", title);
			map.put("user_id", userid);
			map.put("forum_post_content", content);
			map.put("section_id", id);
			new Thread() {
				@Override
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified("http://api.campus.example/Forum/AddForumPost", map);
					Log.i("9", "=data=" + data);
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(3);
					} else {
						// Only a result code of "100" counts as a successful post.
						boolean isSuccess = DataManage.getCode(data).equals("100");
						if (isSuccess) {
							handler.sendEmptyMessage(4);//发送成功
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 3:
				TipUtils.showToast(PostActivity.this, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(PostActivity.this, R.string.relese_success);
				// The screen closes only on success, so after either failure the text stays in
				// place and the user can send it again.
				finish();
				break;
			case 5:
				TipUtils.showToast(PostActivity.this, R.string.relese_fail);
				break;
			default:
				break;
			}
		};
	};
}
