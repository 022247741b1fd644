/*
 * Fetches the forum sections for the user's school on a worker thread and hands them to
 * BBSMainFragMent. onCreate begins a fragment transaction and creates the fragment, then
 * getTypeList sends message 3 for an empty response, 4 for an empty list, and 5 on success. Case 5
 * passes the sections as arguments and commits the replace. The top-right button opens
 * PublishBBSActivity and adds the sections once any have loaded.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛首页
 * 
 */
public class BBSMainActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private BBSMainFragMent bbsMainFragMent;
	private ImageView backImageView, rightImageView;
	private TextView titleTextView;
	private String id;
	private List<ForumTypeModel> bbsClasses;
	/**
	 * Messages 3, 4 and 5 come only from getTypeList's worker thread and are handled here on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				TipUtils.showToast(BBSMainActivity.this, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(BBSMainActivity.this, R.string.no_data);
				break;
			case 5:
				// After the user backed out the fragments can no longer be added.
				if (isFinishing()) {
					break;
				}
				Bundle bundle = new Bundle();
				// An empty list is left out, so BBSMainFragMent finds no "list" argument and
				// fetches the sections itself.
				if (bbsClasses != null && bbsClasses.size() != 0) {
					bundle.putSerializable("list", (Serializable) bbsClasses);
				}
				bbsMainFragMent.setArguments(bundle);
				fragmentTransaction.replace(R.id.frame_bbs_main, bbsMainFragMent);
				// The transaction from onCreate is committed here, once; a FragmentTransaction
				// cannot be committed twice. The state may be saved already if the user left.
				fragmentTransaction.commitAllowingStateLoss();
				break;
			}
		};
	};
	private HashMap<String, String> typeMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbsmain);
		// Order matters: initValues sets text on the title view found by initControls and reads
		// the school id that getTypeList sends, and the transaction and fragment must exist before
		// the fetch can reach message 5.
		initControls();
		initValues();
		initListeners();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		bbsMainFragMent = new BBSMainFragMent();
		getTypeList();
    }
	
	private void initControls(){
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		rightImageView = (ImageView) findViewById(R.id.iv_top_right);
		rightImageView.setBackgroundResource(R.drawable.upload_normal);
		rightImageView.setVisibility(View.VISIBLE);
	}
	
	private void initValues(){
		titleTextView.setText(R.string.xysb);
		// Starts empty, so the publish button's size check works before the fetch finishes.
		bbsClasses = new ArrayList<ForumTypeModel>();
		id = UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
	}
	
	private void initListeners(){
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BBSMainActivity.this, PublishBBSActivity.class);
				if (bbsClasses.size() > 0) {
					intent.putExtra("list", (Serializable) bbsClasses);
				}
				startActivityForResult(intent, 0);
			}
		});
	}

	private void getTypeList() {
		typeMap = new HashMap<String, String>();
		typeMap.put("university_id", id);
		Log.i("9", "id-"+id);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage
						.getDataDeclassified(
								"http://api.school.example/Forum/GetForumSectionList", typeMap);
				// bbsClasses is written on the worker thread and read by the handler only after
				// the message is posted.
				if (!TextUtils.isEmpty(data)) {
					bbsClasses = ModelUtils.getModelList("code", "result", ForumTypeModel.class, data);
				}
				Log.i("9", "=data=" + data);
				if(TextUtils.isEmpty(data)){
					handler.sendEmptyMessage(3);
				}else if(bbsClasses.size() == 0){
					handler.sendEmptyMessage(4);
				}else{
					handler.sendEmptyMessage(5);
				}
			};
		}.start();
	}
}
