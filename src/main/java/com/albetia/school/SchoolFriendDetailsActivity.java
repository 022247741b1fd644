/*
 * Shows another user's profile, loaded by a POST on a worker thread whose outcome reaches the UI
 * through numbered handler messages. getUserInfo sends the current user id and the "id" extra.
 * Message 1 fills a photo grid with at most four photos and calls setDataByModel, which reveals
 * the phone, QQ and WeChat rows only when both record flags are not "0" or the profile is the
 * user's own. The send button opens a dialog that picks an amount, song, bounded by total, read
 * from ROSR. Confirming runs addUserGivenRecord, whose success writes the reduced count back to
 * ROSR and redraws the view.
 */
package com.albetia.school;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.adapter.SchoolDetailsGridAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.school.model.SchoolFriendDetailsModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolFriendDetailsActivity extends BaseDataActivity {
	private ImageView imageView;
	private TextView nameTextView, sexTextView, phoneTextView, qqTextView,
			wechaTextView, sendTextView, qianTextView;
	private SchoolFriendDetailsModel model;
	private GridView gridView;
	private ImageUtils imageUtils;
	private List<SchoolDetailsPhotoModel> list, photoModels;
	private SchoolDetailsGridAdapter adapter;
	/**
	 * Server record flags kept as strings; setDataByModel treats anything other than "0" as set,
	 * and message 2 forces give to "1".
	 */
	private String give = "", receive = "";
	private String userid = "";
	/**
	 * Both are reset each time showDialog opens; message 2 saves total minus song, floored at 0,
	 * so total 5 and song 2 stores "3".
	 */
	private int song = 1, total = 0;
	private Dialog dialog;
	/**
	 * Rebuilt by each request method just before its worker thread reads it.
	 */
	private HashMap<String, String> map;

	/**
	 * Created while the activity is built, so it handles messages on the main thread. Codes: 0
	 * empty response, 1 profile parsed, 2 send accepted, 3 any other send code, 4 code "103".
	 * Every message first hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 1:
				if (model.isEmpty()) {
					TipUtils.showToast(context, R.string.no_data);
				} else {
					photoModels = model.getUser_photos();
					if (null != photoModels && photoModels.size()!= 0) {
						// Only the first four photos go into list for the grid, while the image
						// browser gets the full photoModels, so tapping grid position i opens
						// index i of the full set.
						if (photoModels.size() < 4) {
							list.addAll(photoModels);
						} else {
							for (int i = 0; i < 4; i++) {
								list.add(photoModels.get(i));
							}
						}
						adapter = new SchoolDetailsGridAdapter(context, list);
						gridView.setAdapter(adapter);
					}
					// Copied before setDataByModel because that method decides row visibility from
					// these two fields.
					give = model.getHas_give_record();
					receive = model.getHas_receive_record();
					setDataByModel();
				}
				break;
			case 2:
				give = "1";
				int i = total - song;
				if (i < 0) {
					i = 0;
				}
				UserInfoUtils.saveAllUserInfo(SchoolFriendDetailsActivity.this,
						UserInfoUtils.ROSR, i + "");
				Log.i("9", "resv=" + receive);
				setDataByModel();
				TipUtils.showToast(context, R.string.send_success);
				break;
			case 3:
				TipUtils.showToast(context, R.string.send_fail);
				break;
			case 4:
				TipUtils.showToast(context, R.string.num_no);
				break;
			default:
				break;
			}
		};
	};

	@Override
	@SuppressLint("NewApi")
	protected void initListeners() {
		qqTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies the raw QQ value rather than the formatted label text; the row is only
				// clickable once setDataByModel has made it visible.
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(model.getQq());
				TipUtils.showToast(context, R.string.yfzdjqb);
			}
		});
		wechaTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(model.getWeixin());
				TipUtils.showToast(context, R.string.yfzdjqb);
			}
		});
		phoneTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(model.getUser_tel());
				TipUtils.showToast(context, R.string.yfzdjqb);
			}
		});
		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users go to LoginActivity with request code 10; onActivityResult
				// reacts to result code 150 regardless of request code.
				if (UserInfoUtils.isLogin(SchoolFriendDetailsActivity.this)) {
					showDialog();
				} else {
					Intent intent = new Intent(SchoolFriendDetailsActivity.this,
							LoginActivity.class);
					intent.putExtra("detail", true);
					startActivityForResult(intent, 10);
				}

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SchoolFriendDetailsActivity.this,
						ImageBrowerActivity.class);
				intent.putExtra("list", (Serializable) photoModels);
				intent.putExtra("posi", position);
				startActivity(intent);

			}
		});
		// First profile load; it needs userid and list, both set in initValues, and onLoad reloads
		// through the same method.
		getUserInfo();
	}

	@Override
	protected void initValues() {
		// Without a stored id the requests send "0" as the user id.
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		titleBaseTextView.setText(R.string.friend_details);
		phoneTextView.setVisibility(View.GONE);
		qqTextView.setVisibility(View.GONE);
		wechaTextView.setVisibility(View.GONE);
		list = new ArrayList<SchoolDetailsPhotoModel>();
	}

	@Override
	protected void initView() {
		imageUtils = ImageUtils.getInstance();
		View view = View
				.inflate(context, R.layout.activity_school_friend_details, null);
		imageView = (ImageView) view
				.findViewById(R.id.iv_friend_details_photo);
		nameTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_name);
		sexTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_sex);
		phoneTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_phone);
		qqTextView = (TextView) view.findViewById(R.id.tv_friend_details_qq);
		wechaTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_wechat);
		sendTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_look);
		gridView = (GridView) view.findViewById(R.id.gv_friend_details_image);
		qianTextView = (TextView) view
				.findViewById(R.id.tv_friend_details_qian);
		containerBaseLayout.addView(view);
		onFirstLoadSuccess();
	}

	private void setDataByModel() {

		// The flag check and the own-profile check can both apply; the second also hides the send
		// button. Nothing here hides the rows again once shown.
		if (!give.equals("0") && !receive.equals("0")) {
			phoneTextView.setVisibility(View.VISIBLE);
			qqTextView.setVisibility(View.VISIBLE);
			wechaTextView.setVisibility(View.VISIBLE);
			sendTextView.setText(getString(R.string.songh));
		}
		if (userid.equals(model.getUser_id())) {
			sendTextView.setVisibility(View.GONE);
			phoneTextView.setVisibility(View.VISIBLE);
			qqTextView.setVisibility(View.VISIBLE);
			wechaTextView.setVisibility(View.VISIBLE);
		}
		String photo = model.getHead_photo();
		if (TextUtils.isEmpty(photo)) {
			imageView.setImageResource(R.drawable.def_headicon);
		} else {
			// head_photo is appended to a fixed server prefix, so it is expected to be a relative
			// path.
			imageUtils.loadImage(imageView, "http://admin.campus-friends.example"
					+ model.getHead_photo(), null);
		}
		// Values are HTML-escaped before being formatted into the resource string and parsed by
		// Html.fromHtml, so markup in a nickname shows as text.
		String name = String.format(context
				.getString(R.string.friend_details_name),
				htmlEncode(model.getNick_name()));
		nameTextView.setText(Html.fromHtml(name));
		String type = model.getUser_sex();
		String sex = "";
		// "0" maps to male and "1" to female; any other value leaves the label empty.
		if (type.equals("0")) {
			sex = String.format(context
					.getString(R.string.friend_details_sex),
					getString(R.string.sex_male));
		} else if (type.equals("1")) {
			sex = String.format(context
					.getString(R.string.friend_details_sex),
					getString(R.string.sex_female));
		}
		sexTextView.setText(Html.fromHtml(sex));
		String phone = String.format(context
				.getString(R.string.friend_details_phone),
				htmlEncode(model.getUser_tel()));
		phoneTextView.setText(Html.fromHtml(phone));
		String qq = String.format(context
				.getString(R.string.friend_details_qq),
				htmlEncode(model.getQq()));
		qqTextView.setText(Html.fromHtml(qq));
		String wechat = String.format(context
				.getString(R.string.friend_details_wechat),
				htmlEncode(model.getWeixin()));
		wechaTextView.setText(Html.fromHtml(wechat));
		// The signature is appended as plain text without Html parsing or escaping.
		qianTextView.setText(getString(R.string.jyxy)
				+ model.getSignatrue());

	}

	/**
	 * null passes through unchanged, which String.format's %s then prints as "null".
	 */
	private static String htmlEncode(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	public void showDialog() {
		dialog = new Dialog(this, R.style.custom_dialog);
		String count = UserInfoUtils.getUserProperty(this,
				UserInfoUtils.ROSR);
		// song starts at 1 on every opening; an empty ROSR value counts as total 0.
		song = 1;
		if (TextUtils.isEmpty(count)) {
			total = 0;
			count = "0";
		} else {
			total = Integer.parseInt(count);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_alter_price, null);
		TextView nameTextView = (TextView) view.findViewById(R.id.tv_alter_name);
		final EditText priceEditText = (EditText) view
				.findViewById(R.id.et_select_alter_price);
		Button alterButton = (Button) view
				.findViewById(R.id.bn_select_alter_alter);
		Button shangButton = (Button) view
				.findViewById(R.id.bn_select_alter_shang);
		Button xiaButton = (Button) view
				.findViewById(R.id.bn_select_alter_xia);
		Button downButton = (Button) view
				.findViewById(R.id.bn_alter_down);
		downButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// The dialog's name view shows the owned count, not a user name.
		nameTextView.setText(count);
		priceEditText.setText(song + "");
		// Calling setText inside onTextChanged fires this watcher again with total, which is then
		// not above total, so it recurses only one level. With total 3, typing 7 gives song 3 and
		// text "3".
		priceEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clamp the entered amount to what the user owns
				if (s.length() > 0) {
					// Any non-empty text is parsed as an integer.
					int value = Integer.parseInt(s.toString());
					if (value > total) {
						song = total;
						priceEditText.setText(total + "");
					} else {
						song = value;
					}
				} else {
					song = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		shangButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No cap here: setText triggers the watcher, which clamps. With total 2 and song
				// 2, a press gives song 3, then the watcher resets song and text to 2.
				song = song + 1;
				priceEditText.setText(song + "");

			}
		});
		xiaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The decrement floors at 1.
				if (song < 2) {
					song = 1;
					priceEditText.setText(song + "");
				} else {
					song = song - 1;
					priceEditText.setText(song + "");
				}

			}
		});
		alterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// song is 0 after empty text or a clamp to total 0. The total < song branch
				// catches total 0 with the initial song 1, because the watcher is attached only
				// after the first setText.
				if (song == 0) {
					TipUtils.showToast(SchoolFriendDetailsActivity.this,
							R.string.mytx);
				} else if (total < song) {
					TipUtils.showToast(SchoolFriendDetailsActivity.this,
							R.string.nmymgh);
				} else {
					addUserGivenRecord();
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getUserInfo();
	}

	private void getUserInfo() {
		map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("source_user_id", getIntent().getStringExtra("id"));
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the main thread; results come back only through
				// handler messages.
				String result = GetPostUtils.getDataByPost(
						"http://api.campus-friends.example/User/GetUserInfo", map, 1);
				LoggerUtils.i("9", "result==" + result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					// model is assigned on the worker thread before message 1, so the handler
					// reads the parsed profile.
					model = ModelUtils.getModel("code", "result",
							SchoolFriendDetailsModel.class, result);
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void addUserGivenRecord() {
		map = new HashMap<String, String>();
		map.put("target_user_id_str", getIntent().getStringExtra("id"));
		map.put("source_user_id_str", userid);
		map.put("given_num_str", song + "");
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoggerUtils.i("9", "map==" + map);
				String result = GetPostUtils.getDataByPost(
						"http://api.campus-friends.example/User/AddUserGivenRecord", map, 1);
				LoggerUtils.i("9", "result==" + result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					// Code "100" means success, "103" sends message 4, and every other code sends
					// message 3.
					String code = DataManage.getCode(result);
					if (code.equals("100")) {
						// The key is used exactly as spelled; has_record from its content becomes
						// receive before message 2 redraws the view.
						String json = DataManage.getContent(result, "resulet");
						receive = DataManage.getContent(json, "has_record");
						handler.sendEmptyMessage(2);
					} else if (code.equals("103")) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 150 re-reads the user id, then clears list so the reload's message 1 does not
		// append photos to the old ones.
		if (resultCode == 150) {
			userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
			if (TextUtils.isEmpty(userid)) {
				userid = "0";
			}
			list.clear();
			getUserInfo();
		}
	};

}
