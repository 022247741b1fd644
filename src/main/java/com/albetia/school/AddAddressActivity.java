/*
 * Lets the user create a receiving address or, when an AddressModel arrives in the intent under
 * "model", edit that one. initPage chooses the title, button text and endpoint by whether the
 * model is present, and fills the fields from it. add validates the three fields and posts them on
 * a worker thread. The handler maps the outcome to a toast and closes the screen only on success.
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
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.AddressModel;
import com.albetia.school.utils.TipsUtils;

import java.util.HashMap;

/**
 * 添加地址
 */
public class AddAddressActivity extends Activity {
	private ImageView backImageView;
	private TextView title;
	private Button sure;
	/**
	 * Request parameters, rebuilt by add on each valid submit and read by the worker thread.
	 */
	private HashMap<String, String> map;
	private ProgressDialog progressDialog;

	/**
	 * Read from stored user info in initPage and sent as user_id_str.
	 */
	private String userid = "";
	/**
	 * Endpoint set once in initPage: the edit endpoint when model is set, otherwise the add
	 * endpoint.
	 */
	private String url = "";
	/**
	 * Non-null only in edit mode; its address id is then sent as address_id_str.
	 */
	private AddressModel model;
	private EditText name, phone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// Null when the caller sends no "model" extra, which puts the screen in add mode.
		model = (AddressModel) getIntent().getSerializableExtra("model");
		initPage();
	}

	private void initPage() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		title = (TextView) findViewById(R.id.tv_top_title);
		sure = (Button) findViewById(R.id.btn_add_address);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model == null) {
					add();
				} else {
					add();
				}
			}
		});
		userid = UserInfoUtils
				.getUserProperty(AddAddressActivity.this, UserInfoUtils.USER_ID);
		name = (EditText) findViewById(R.id.edit_add_name);
		phone = (EditText) findViewById(R.id.edit_add_phone);
		address = (EditText) findViewById(R.id.edit_add_xiangxi);
		if (model != null) {
			title.setText(R.string.alter_address);
			name.setText(model.getConsigee());
			phone.setText(model.getTel());
			address.setText(model.getAddress_name());
			sure.setText(getString(R.string.sure_alter));
			url = "http://api.campus.example/UserReceiveAddress/EditAddress";
		} else {
			title.setText(R.string.add_address);
			url = "http://api.campus.example/UserReceiveAddress/AddAddress";
		}
	}

	/**
	 * Checks the fields in the order name, phone, phone format, address, and marks and focuses
	 * only the first that fails. The empty checks compare against "" without trimming, so a name
	 * made only of spaces passes.
	 */
	private void add() {
		String nam = name.getText().toString();
		String addre = address.getText().toString();
		String phon = phone.getText().toString();
		if (nam.equals("")) {
			name.setError(getString(R.string.bnwk));
			name.requestFocus();
		} else if (phon.equals("")) {
			phone.setError(getString(R.string.bnwk));
			phone.requestFocus();
		} else if (!FormatUtils.isCellphone(phon)) {
			phone.setError(getString(R.string.phone_error));
			phone.requestFocus();
		} else if (addre.equals("")) {
			address.setError(getString(R.string.bnwk));
			address.requestFocus();
		} else {
			// Indeterminate and not cancelable, so the user cannot interact until the handler
			// dismisses it.
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.loadding), true, false);
			map = new HashMap<String, String>();
			map.put("user_id_str", userid);
			map.put("consigee", nam);
			map.put("address", addre);
			map.put("tel", phon);
			if (model != null) {
				map.put("address_id_str", model.getAddress_id());
			}
			// The network call runs off the main thread. Its result comes back through handler as
			// message 0 for an empty reply, 1 when the code is "100", and 2 for any other code.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.i("9", "map====" + map + "=" + "url="
							+ url);
					String data = DataManage.getDataDeclassified(url, map);
					Log.i("9", "data====" + data);
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(0);
					} else if (DataManage.getCode(data).equals("100")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every outcome before the toast, so the dialog does not stay up after
			// the request ends.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 网络错误
				TipsUtils.showToast(AddAddressActivity.this, 0,
						getString(R.string.net_error));
				break;
			case 1:
				if (model == null) {
					TipsUtils.showToast(AddAddressActivity.this, 0,
							getString(R.string.tjcg));
				} else {
					TipsUtils.showToast(AddAddressActivity.this, 0,
							getString(R.string.alter_success));
				}

				// Only success closes the screen; on failure the entered values stay so the user
				// can try again.
				finish();
				break;
			case 2:
				TipsUtils.showToast(AddAddressActivity.this, 0,
						getString(R.string.tjsb));
				break;

			default:
				break;
			}
		}
	};

}
