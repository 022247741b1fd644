/*
 * Lets the signed-in user view and edit their own profile: the current data is fetched, shown in
 * form widgets, checked, and posted back. Avatar and gallery images are first uploaded as files,
 * and a separate request then registers each one. Every network call runs on a plain background
 * thread and reports to the single handler by message number: 0 is a network failure, 1 a loaded
 * profile, 2 a saved profile, 3 a saved avatar, 4 an added gallery image and 6 opens the date
 * picker. As a result, widgets are only changed on the main thread. The fields map, model,
 * imageModel and state are shared between those threads and the handler, and initView must run
 * before initValues and initListeners because both use the views it looks up.
 */
package com.albetia.school;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.school.adapter.PersonalEditGridAdapter;
import com.albetia.school.common.CommonParam;
import com.albetia.school.common.FormatUtils;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.school.model.SchoolFriendDetailsModel;
import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.UploadFileUtils;
import com.albetia.utils.ui.BaseImageActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @功能介绍：编辑个人资料
 */
public class PersonalDataEditActivity extends BaseImageActivity implements View.OnClickListener {
	private TextView backTextView, titleTextView, addTextView, saveTextView,
			ageTextView, birthdayTextView;
	private RadioButton maleRadioButton, femaleRadioButton;
	private ImageView photoImageView, clickImageView;
	private EditText nameEditText, phoneEditText, qqEditText, wechatEditText, qmEditText;
	private GridView gridView;
	/**
	 * user_sex_str is "0" for male and "1" for female, set by the radio handlers or by the loaded
	 * profile; an empty value blocks saving.
	 */
	private String user_sex_str = "", userid = "";
	private ProgressDialog progressDialog;
	private PersonalEditGridAdapter adapter;
	private ImageUtils imageUtils;
	/**
	 * Parameters of the request started last; each request method puts a new map here before
	 * starting its thread, and that thread reads the field later.
	 */
	private HashMap<String, String> map;
	private SchoolFriendDetailsModel model;
	/**
	 * list holds every gallery photo, loaded or added; photoModels holds the ones shown in the
	 * grid, at most the first four when loaded.
	 */
	private List<SchoolDetailsPhotoModel> list, photoModels;
	/**
	 * state records which control started the current image pick: 1 for the avatar, 4 for the
	 * gallery. It goes into the upload URL and chooses the follow-up request.
	 */
	private int posi, state = 0;
	/**
	 * year, month and day are today's date, taken once at start, and act as the upper bound for a
	 * birthday; mYear, mMonth and mDay hold the chosen birthday, with zero-based months as in
	 * Calendar.
	 */
	private int year, month, day, mYear, mMonth,mDay;
	/**
	 * briday is the "yyyy-MM-dd" birthday sent on save; imgPath is the server-relative path of the
	 * last uploaded avatar.
	 */
	private String imgPath = "", briday = "";
	/**
	 * Gallery entry being registered: it is filled from the upload response, then addUserGallery
	 * sets its id before message 4 adds it to the lists.
	 */
	private SchoolDetailsPhotoModel imageModel;

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		clickImageView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		maleRadioButton.setOnClickListener(this);
		femaleRadioButton.setOnClickListener(this);
		birthdayTextView.setOnClickListener(this);
		// The browser gets the whole list, not only the four shown; the grid shows the first
		// entries of list, so the tapped position picks the same photo.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonalDataEditActivity.this,
						ImageBrowerActivity.class);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("posi", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initValues() {
		titleTextView.setText(R.string.personal_edit_title);
		userid = UserInfoUtils.getUserProperty(PersonalDataEditActivity.this,UserInfoUtils.USER_ID);
		list = new ArrayList<SchoolDetailsPhotoModel>();
		photoModels = new ArrayList<SchoolDetailsPhotoModel>();
		// Today's date is fixed here, so the birthday checks and ages use the day the screen
		// opened.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		// The inherited savePath gets a timestamped file name in the cache folder for the first
		// picked image.
		savePath=CommonParam.BASE_CACHEDIR+System.currentTimeMillis()+".jpg";
		getUserInfo();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_edit);
		backTextView = (TextView) findViewById(R.id.tv_base_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_base_top_title);
		photoImageView = (ImageView) findViewById(R.id.iv_my_edit_photo);
		clickImageView = (ImageView) findViewById(R.id.iv_my_edit_photo_click);
		nameEditText = (EditText) findViewById(R.id.et_my_edit_name);
		phoneEditText = (EditText) findViewById(R.id.et_my_edit_phone);
		qqEditText = (EditText) findViewById(R.id.et_my_edit_qq);
		wechatEditText = (EditText) findViewById(R.id.et_my_edit_wechat);
		addTextView = (TextView) findViewById(R.id.tv_my_edit_add_image);
		maleRadioButton = (RadioButton) findViewById(R.id.rb_man);
		femaleRadioButton = (RadioButton) findViewById(R.id.rb_woman);
		saveTextView = (TextView) findViewById(R.id.tv_my_edit_save);
		gridView = (GridView) findViewById(R.id.gv_my_edit_image);
		birthdayTextView = (TextView) findViewById(R.id.tv_my_edit_birthday);
		ageTextView = (TextView) findViewById(R.id.tv_my_edit_age);
		qmEditText=(EditText)findViewById(R.id.et_my_edit_qian);
		imageUtils = ImageUtils.getInstance();
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputmanger=null;
		switch (v.getId()) {
		case R.id.tv_base_top_back:// 返回
			finish();
			break;
		case R.id.iv_my_edit_photo_click:// 上传头像
			state = 1;
			// The keyboard is hidden for each of the five text fields before the picker window
			// opens.
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(qqEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(wechatEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(qmEditText.getWindowToken(), 0);
			showSelectPhotoWindow(true);
			break;
		case R.id.tv_my_edit_birthday:// 选择日期
			// Going through the handler means both progress dialogs are dismissed before the date
			// picker appears.
			handler.sendEmptyMessage(show_datepick);
			break;
		case R.id.rb_man:// 男
			maleRadioButton.setChecked(true);
			femaleRadioButton.setChecked(false);
			user_sex_str = "0";
			break;
		case R.id.rb_woman:// 女
			maleRadioButton.setChecked(false);
			femaleRadioButton.setChecked(true);
			user_sex_str = "1";
			break;
		case R.id.tv_my_edit_save:// 保存
			// checkEdit returns true when a field fails, so the request is only sent when every
			// check passes.
			if (!checkEdit()) {
				editUserInfo();
			}
			break;
		case R.id.tv_my_edit_add_image:// 添加照片
			state = 4;
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(qqEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(wechatEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(qmEditText.getWindowToken(), 0);
			showSelectPhotoWindow(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @功能简介: 检查编辑的内容
	 * 
	 */
	private Boolean checkEdit() {
		// Checks run in this order and stop at the first failure, so a single toast names one
		// problem; the phone must be non-empty and also pass FormatUtils.isCellphone.
		if (TextUtils.isEmpty(nameEditText.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_name_empty);
		} else if (TextUtils.isEmpty(user_sex_str)) {
			TipUtils.showToast(context, R.string.personal_edit_sex_empty);
		} else if (TextUtils.isEmpty(birthdayTextView.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_birthday_empty);
		} else if (TextUtils.isEmpty(ageTextView.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_age_empty);
		} else if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_phone_empty);
		} else if (!FormatUtils.isCellphone(phoneEditText.getText().toString())){
			TipUtils.showToast(context, R.string.phone_error);
		}else if (TextUtils.isEmpty(qqEditText.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_qq_empty);
		} else if (TextUtils.isEmpty(wechatEditText.getText().toString())) {
			TipUtils.showToast(context, R.string.personal_edit_wechat_empty);
		} else if(TextUtils.isEmpty(qmEditText.getText().toString())){
			TipUtils.showToast(context, R.string.personal_edit_qianming);
		}else {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @功能简介:获取用户资料
	 * 
	 */
	private void getUserInfo() {
		// The base-class progress dialog stays up until the handler gets message 0 or 1.
		showProgressDialog();
		map = new HashMap<String, String>();
		map.put("source_user_id", userid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GetPostUtils.getDataByPost(
						"http://api.campus.example/User/GetUserInfo", map, 1);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					// The model is parsed on the worker thread and read by the handler after
					// message 1; if parsing gives null, the handler shows the network error.
					model = ModelUtils.getModel("code", "result",
							SchoolFriendDetailsModel.class, result);
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 
	 * @功能简介:编辑用户资料
	 * 
	 */
	private void editUserInfo() {
		map = new HashMap<String, String>();
		map.put("user_id_str", userid);
		// Birthday, nickname and signature are URL-encoded; the other fields go as typed.
		map.put("birthday_str", URLEncoder.encode(briday));
		map.put("qq", qqEditText.getText().toString());
		map.put("wei_xin", wechatEditText.getText().toString());
		map.put("user_sex_str", user_sex_str);
		map.put("nick_name",
				URLEncoder.encode(nameEditText.getText().toString()));
		map.put("logitude_str", DemoApplication.lo + "");
		map.put("latitude_str", DemoApplication.la + "");
		map.put("user_tel", phoneEditText.getText().toString());
		map.put("signature", URLEncoder.encode(qmEditText.getText().toString()));
		// This request uses the progressDialog field, which the handler dismisses together with
		// the base-class dialog.
		progressDialog = ProgressDialog.show(PersonalDataEditActivity.this, "",
				getString(R.string.loadding), true, true);
		Log.i("9", "sig=" + map);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GetPostUtils.getDataByPost(
						"http://api.campus.example/User/EditUserInfo", map, 1);
				Log.i("9", "resutl=" + result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					String code = DataManage.getCode(result);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					// A code that is not all digits, an empty one included, becomes 101 and counts
					// as failure. For example, "100" becomes 100, which is success, while any
					// other numeric code shows no toast.
					msg.arg1 = code.matches("\\d+") ? Integer.parseInt(code) : 101;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 
	 * @功能简介: 上传头像
	 * 
	 */
	private void editHeadPhoto() {
		map = new HashMap<String, String>();
		map.put("userid_str", userid);
		// imgPath must already hold the source_img_url from the upload response, as set in
		// onImageSelectFinish.
		map.put("head_photo", imgPath);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = GetPostUtils.getDataByPost(
						"http://api.campus.example/User/EditHeadPhoto", map, 1);
				Log.i("9", "resulttt=" + result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					String code = DataManage.getCode(result);
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = code.matches("\\d+") ? Integer.parseInt(code) : 101;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * 
	 * @功能简介: 添加相册
	 * 
	 */
	private void addUserGallery() {
		map = new HashMap<String, String>();
		map.put("user_id_str", userid);
		// imageModel must be filled from the upload response before this runs; its three image
		// URLs are URL-encoded.
		map.put("thumb_img_str", URLEncoder.encode(imageModel.getGallery_thumb_img()));
		map.put("big_img_str", URLEncoder.encode(imageModel.getGallery_big_img()));
		map.put("source_img_str", URLEncoder.encode(imageModel.getGallery_source_img()));
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = GetPostUtils.getDataByPost("http://api.campus.example/User/AddUserGallery", map, 1);
				Log.i("9", "result++=" + result);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					String code = DataManage.getCode(result);
					Log.i("9", "codeeeee=" + code);
					String content = DataManage.getContent(result, "result");
					// The new gallery_id is read from the response's "result" object and replaces
					// the "0" placeholder.
					imageModel.setGallery_id(DataManage.getContent(content, "gallery_id"));
					imageModel.setUser_id(userid);
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.arg1 = code.matches("\\d+") ? Integer.parseInt(code) : 101;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 
	 * @说明：日期弹窗
	 */
	private static final int date_dialog = 1;
	/**
	 * show_datepick is a handler message number, while date_dialog is a dialog id passed to
	 * showDialog.
	 */
	private static final int show_datepick = 6;
	/**
	 * Stores the picked date and redraws, and updateDateDisplay then clamps a future date to
	 * today.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {    
		case date_dialog:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case date_dialog:
			dialog = new DatePickerDialog(context, dateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * 
	 * @功能简介: 获取当前的年月日
	 * 
	 */
	private void setDateTime() {
		// Used when the profile has no birthday: the birthday defaults to today, which shows an
		// age of 0.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * 
	 * @功能简介: 日期显示
	 * 
	 */
	private void updateDateDisplay() {
		String months = "";
		String days="";
		// Month and day are zero-padded; mMonth 2 and mDay 5 give "-03-05".
		if((mMonth+1)<10){
			months = "0" + (mMonth+1) ;
		}else{
			months=(mMonth+1)+"";
		}
		if(mDay<10){
			days = "0" + mDay;
		}else{
			days = mDay+"";
		}
		briday = String.valueOf(mYear) + "-" + months + "-" + days;
		Log.i("9", "bri=" + briday);
		// A birthday after today is shown as today's date with age 0; within the same year, the
		// month is compared and then the day.
		if (mYear > year) {// 错误日期
			birthdayTextView.setText(new StringBuilder().append(year).append("-").append(((month + 1) < 10) ? "0" + (month+1) :month+1)
					.append("-").append((day < 10) ? "0" + day : day));
			ageTextView.setText("0" + getString(R.string.age));
		} else if (mYear == year) {
			if (mMonth > month) {// 错误日期
				birthdayTextView.setText(new StringBuilder().append(year).append("-").append(((month + 1) < 10) ? "0" + (month+1) :month+1)
						.append("-").append((day < 10) ? "0" + day : day));
				ageTextView.setText("0" + getString(R.string.age));
			} else if (mMonth == month) {
				if (mDay > day) {// 错误日期
					birthdayTextView.setText(new StringBuilder().append(year).append("-").append(((month + 1) < 10) ? "0" + (month+1) :month+1)
							.append("-").append((day < 10) ? "0" + day : day));
					ageTextView.setText("0" + getString(R.string.age));
				}else {// true
					birthdayTextView.setText(new StringBuilder().append(mYear).append("-")
							.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1): (mMonth + 1)).append("-")
							.append((mDay < 10) ? "0" + mDay : mDay));
					// Same year with a date not after today, so year - mYear is 0.
					ageTextView.setText((year - mYear) + getString(R.string.age));
				}
			} else {// true
				birthdayTextView.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1): (mMonth + 1)).append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
				ageTextView.setText((year - mYear) + getString(R.string.age));
			}
		}else {// 正确
			birthdayTextView.setText(new StringBuilder().append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1): (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
			ageTextView.setText(getAge() + getString(R.string.age));
		}
		// briday is replaced by the shown text, so a clamped future date is saved as today's date.
		briday = birthdayTextView.getText().toString();
		birthdayTextView.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * 生日所在年份到今年的周岁，今年生日未到则少一岁
	 */
	private int getAge() {
		// The age drops by one while this year's birthday has not yet come: with today at month
		// index 5, day 10 and a birthday twenty years back at month 5, day 11, this is 20 - 1 =
		// 19; on day 10 it is 20.
		return year - mYear - (mMonth > month || mMonth == month && mDay > day ? 1 : 0);
	}

	/**
	 * 
	 * @功能简介: 根据获取的信息显示
	 * 
	 */
	private void setDataByModel() {
		// A null or blank head photo shows the placeholder; otherwise the path is added to the
		// image host.
		String photo = model.getHead_photo();
		if (photo == null || TextUtils.isEmpty(photo.trim())) {
			photoImageView.setBackgroundResource(R.drawable.album_size);
		} else {
			imageUtils.loadImage(photoImageView, "http://admin.campus.example" + model.getHead_photo(), null);
		}
		nameEditText.setText(model.getNick_name());
		qmEditText.setText(model.getSignatrue());
		String sex = model.getUser_sex();
		// Sex values other than "0" or "1" leave both radio buttons as they are.
		if (sex.equals("0")) {
			maleRadioButton.setChecked(true);
			femaleRadioButton.setChecked(false);
		} else if (sex.equals("1")) {
			maleRadioButton.setChecked(false);
			femaleRadioButton.setChecked(true);
		}
		String birthday = model.getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			briday = birthday;
			birthdayTextView.setText(birthday);
			birthdayTextView.setTextColor(getResources().getColor(R.color.black));
			// The birthday must be "yyyy-MM-dd"; the month is lowered by one for Calendar, so
			// "-07-04" gives mMonth 6 and mDay 4.
			String[] date = birthday.split("-");
			mYear = Integer.parseInt(date[0]);
			mMonth = Integer.parseInt(date[1])-1;
			mDay = Integer.parseInt(date[2]);
			ageTextView.setText(getAge() + getString(R.string.age));
			ageTextView.setTextColor(getResources().getColor(R.color.black));
		} else {
			setDateTime();
		}
		phoneEditText.setText(model.getUser_tel());
		qqEditText.setText(model.getQq());
		wechatEditText.setText(model.getWeixin());
	}

	@Override
	protected void onImageSelectFinish(String path) {
		super.onImageSelectFinish(path);
		Log.i("9", "upload");
		showProgressDialog(R.string.upload);
		Log.i("9", "upload1");
		UploadFileUtils uploadFileUtils = new UploadFileUtils(path,
				new OnUploadSizeChangeListener() {

					@Override
					public void onUploadSuccess(String response) {
						Log.i("9", "upload2");
						// The response is Base64-decoded before its code is read, while the empty
						// check uses the raw response.
						String result =Base64Utils.decode(response);
						if (TextUtils.isEmpty(response)) {
							handler.sendEmptyMessage(0);
						} else {
							String code = DataManage.getCode(result);
							Log.i("9", "upload3");
							// Only "100" counts as success; state then chooses the avatar or
							// gallery request, and the progress dialog stays up until that
							// request's handler message arrives.
							if (code.equals("100")) {
								if (state == 1) {//头像
									imgPath = DataManage.getContent(result, "source_img_url");
									editHeadPhoto();
									Log.i("9", "upload4");
								}else if(state == 4){//相册
									Log.i("9", "shangchuan xiangce ");
									imageModel = new SchoolDetailsPhotoModel();
									imageModel.setGallery_source_img(DataManage .getContent(result, "source_img_url"));
									imageModel.setGallery_big_img(DataManage.getContent(result, "big_img_url"));
									imageModel.setGallery_thumb_img(DataManage.getContent(result, "thumb_img_url"));
									imageModel.setGallery_id("0");
									addUserGallery();
								}
							} else {
								dismissProgressDialog();
								TipUtils.showToast(context, R.string.upload_fail);
							}
							// After each non-empty response, savePath gets a new timestamped name,
							// so the next picked image does not reuse the last file.
							savePath = CommonParam.BASE_CACHEDIR + System.currentTimeMillis()+ ".jpg";
						}
					}

					@Override
					public void onUploadSizeChange(long arg0, long arg1, int arg2) {
						
					}

					@Override
					public void onUploadFaild(String arg0) {
						// A failed upload only dismisses the dialog, with no toast, and leaves
						// state as it is.
						dismissProgressDialog();
					}
				});
		// state is passed as the mark query parameter, so the upload carries 1 or 4 to match the
		// avatar or gallery pick.
		uploadFileUtils.execute("http://admin.campus.example/ashx/img_upload.ashx?mark=" + state);
	}

	// Handler
	private Handler handler = new Handler() {
		// Result code of the current message 2, 3 or 4, copied from msg.arg1.
		private int code;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, message 6 included, dismisses both the progressDialog field and the
			// base-class dialog.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			dismissProgressDialog();
			switch (msg.what) {
			case 0:// 网络异常
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 1:// 获取个人信息
				if (model == null) {
					TipUtils.showToast(context, R.string.net_error);
				} else if (model.isEmpty()) {
					TipUtils.showToast(context, R.string.no_data);
				} else {
					user_sex_str = model.getUser_sex();
					list = model.getUser_photos();
					// When an adapter exists and the loaded list is empty, the grid is reset to an
					// empty adapter over that list.
					if(adapter!=null && list.size()==0){
						adapter=new PersonalEditGridAdapter(context, list);
						gridView.setAdapter(adapter);
					}
					if (list != null && list.size() != 0) {
						// With fewer than five photos all of them are shown; otherwise the first
						// four are copied into photoModels and the grid ends with an adapter over
						// those four.
						if (list.size() < 5) {// 图片数量
							if (photoModels != null && photoModels.size() > 0) {
								photoModels.clear();
							}
							photoModels.addAll(list);
							adapter = new PersonalEditGridAdapter(context,photoModels);
							gridView.setAdapter(adapter);
						}else{
							if(photoModels!=null && photoModels.size()>0){
								photoModels.clear();
							}
							for(int i=0;i<4;i++){
								photoModels.add(list.get(i));
								adapter=new PersonalEditGridAdapter(context, photoModels);
								gridView.setAdapter(adapter);
							};
						}
					}
					// Filling the form comes after the grid and after user_sex_str is set from the
					// model.
					setDataByModel();
				}
				break;
			case 2:// 编辑资料
				code = msg.arg1;
				if (code == 100) {
					TipUtils.showToast(context, R.string.edit_success);
					// A successful save closes the screen.
					finish();
				} else if (code == 101) {
					TipUtils.showToast(context, R.string.edit_fail);
				}
				break;
			case 3:// 上传头像
				code = msg.arg1;
				if (code == 100) {
					// The avatar is reloaded from the uploaded path only after the server reports
					// success.
					imageUtils.loadImage(photoImageView, "http://admin.campus.example" + imgPath, null);
					TipUtils.showToast(context, R.string.upload_success);
				} else if (code == 101) {
					TipUtils.showToast(context, R.string.upload_fail);
				}
				break;
			case 4://上传相册
				code = msg.arg1;
				if (code == 100) {
					TipUtils.showToast(context, R.string.upload_success);
					// The new image always goes into list but only reaches the grid while list has
					// fewer than five entries after the add; with four existing photos, list grows
					// to 5 and the grid stays unchanged.
					list.add(imageModel);
					if (list.size()<5) {
						photoModels.add(imageModel);
						if (adapter == null) {
							adapter = new PersonalEditGridAdapter(context, list);
							gridView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				} else if (code == 101) {
					TipUtils.showToast(context, R.string.upload_fail);
				}
				break;
			case show_datepick:
				showDialog(date_dialog);
				break;
			default:
				break;
			}
		}
	};
}
