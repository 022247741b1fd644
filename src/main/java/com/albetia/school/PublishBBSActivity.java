/*
 * Screen for composing a forum post: it loads the list of forum sections, lets the user pick one,
 * attach up to eight images and then submit a title, body, section and image links. Sections come
 * from the launching intent's "list" extra when present, otherwise from a background request. Each
 * picked or photographed image is uploaded at once, and the returned path is kept as a URL. Worker
 * threads never touch views; they post message codes to the handler, which runs on the main thread
 * and updates the UI. The image URL list, the thumbnail list and the image counter are changed
 * together so their indexes stay aligned.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.school.utils.ImageUtils;
import com.albetia.school.utils.SystemUtils;
import com.albetia.school.utils.TipsUtils;
import com.albetia.school.view.ScrollBBSClassView;
import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.UploadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布帖子
 */
public class PublishBBSActivity extends Activity implements View.OnClickListener {
	private RelativeLayout topLayout;// title，所有的子控件均放入该布局
	private ScrollView scrollView;// 主界面的总布局
	private LinearLayout loaddingLayout;// 加载等待布局
	private TextView loadTip;// 提示文字视图，如：正在加载，或加载失败，加载数据为空
	private ScrollBBSClassView bbsClassView;// 论坛分类的视图
	private TextView backTextView;// 返回
	private TextView publishTextView;// 提交按钮
	private TextView titleTextView;// title中间的文字
	private EditText titleEditText;// 标题
	private EditText contentEditText;// 内容
	private List<ForumTypeModel> bbsClasses = null;// 论坛分类
	/**
	 * -1 means no section chosen and blocks publishing; it becomes 0 when sections load and
	 * follows taps on the section bar afterwards.
	 */
	private int whichPosi = -1;// 选择的是哪个项目
	private LinearLayout camera, photo;// 拍照或者从相册中选择
	/**
	 * Checked against 8 before the picker opens, raised in handler case 0 after an upload succeeds
	 * and lowered when a thumbnail is deleted.
	 */
	private int count = 0;// 控制图片张数
	private ImageView addPic;// 添加图片视图
	private LinearLayout layout;// 添加imageview防区
	/**
	 * Starts as the progress dialog from TipsUtils and is replaced by the picker dialog in
	 * showDialog, which the camera and gallery clicks then dismiss.
	 */
	private Dialog dialog;
	private ProgressDialog getDialog;
	/**
	 * URLs of uploaded images, in the same order as the thumbnails in list, so one index removes
	 * both on delete.
	 */
	private List<String> imagepath = new ArrayList<>();
	private List<ImageView> list;
	private File fileImage;
	/**
	 * Path of the file the camera app writes to; saved in onSaveInstanceState so the camera result
	 * still finds it if the activity is recreated meanwhile.
	 */
	private String imageName;
	private ImageUtils imageUtils;
	/**
	 * Set in onActivityResult before an upload starts and read by handler case 0 to build the
	 * thumbnail, so it always holds the most recently picked image.
	 */
	private Bitmap bitmap = null;
	private ProgressDialog uploaDialog;
	private HashMap<String, String> typeMap;
	/**
	 * Held as a field so the publish thread can read the form values built on the main thread.
	 */
	private HashMap<String, String> map;
	private String id;
	private String userid = "";
	private String sectionId = "";

	/**
	 * 3,网络错误
	 */
	protected static final int BBS_CLASS_RESULT = 3;

	/**
	 * Every message first closes the publish progress dialog and hides the loading layout, then
	 * dispatches on msg.what.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭加载对话框
			if (getDialog != null && getDialog.isShowing()) {
				getDialog.dismiss();
			}
			loaddingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				uploaDialog.dismiss();
				if (msg.obj == null) {
					TipsUtils.showToast(PublishBBSActivity.this, 0, "上传图片失败");
					break;
				}
				// msg.obj is the server-relative path from the upload response; a fixed host is
				// prepended to form the stored URL.
				imagepath.add("http://admin.campus.example" + msg.obj.toString());
				bitmap = ImageUtils.getSmallBitmap(bitmap, 100, 200, 200);
				final ImageView image = new ImageView(PublishBBSActivity.this);
				// Thumbnails are 50dp squares with an 8px right margin, laid out in a row.
				int width = DensityUtils.dip2px(PublishBBSActivity.this, 50);
				int height = DensityUtils.dip2px(PublishBBSActivity.this, 50);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, height);
				// 设置图片距离右边的距离
				lp.setMargins(0, 0, 8, 0);
				image.setLayoutParams(lp);
				image.setImageBitmap(bitmap);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a thumbnail asks whether to remove that image.
						deleteView(image);
					}
				});
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// The view, the thumbnail list and imagepath all grow in this same message, which
				// keeps their indexes matched.
				layout.addView(image);
				list.add(image);
				count++;
				// 删除拍照产生的临时文件
				if (imageName != null && !imageName.equals("")) {
					File f = new File(imageName);
					if (f.exists()) {
						f.delete();
					}
				}
				break;
			case 1:
				if (bbsClasses == null) {
					TipsUtils.showToast(PublishBBSActivity.this, 0,
							getString(R.string.net_error));
				}
				break;
			case 2:
				if (msg.obj == null) {
					TipsUtils.showToast(PublishBBSActivity.this, 0, "发布失败");
					break;
				}
				// msg.obj is a Boolean; on true the chosen section and its position go back to the
				// caller through setResult before closing.
				if ((Boolean) msg.obj) {
					TipsUtils.showToast(PublishBBSActivity.this, 0, "发布成功");
					Intent intent = new Intent(PublishBBSActivity.this,
							BBSMainActivity.class);
					intent.putExtra("class", bbsClasses.get(whichPosi));
					intent.putExtra("posi", whichPosi);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
				TipsUtils.showToast(PublishBBSActivity.this, 0, "发表失败");
				break;
			// Used both for a failed section request and for an empty publish response; it still
			// fills the section bar with whatever bbsClasses holds and shows the form.
			case BBS_CLASS_RESULT:
				bbsClassView.addChildViews(bbsClasses);
				scrollView.setVisibility(View.VISIBLE);
				TipUtils.showToast(PublishBBSActivity.this, R.string.net_error);
				break;

			case 4:
				scrollView.setVisibility(View.VISIBLE);
				TipUtils.showToast(PublishBBSActivity.this, R.string.no_data);
				break;

			case 5:
				// Sections arrived from the server, so the first one becomes the default choice.
				whichPosi = 0;
				sectionId = bbsClasses.get(0).getForum_section_id();
				bbsClassView.addChildViews(bbsClasses);
				scrollView.setVisibility(View.VISIBLE);
				loaddingLayout.setVisibility(View.GONE);

				break;
			case 6:
				// Sent by the publish thread when the server code is "100".
				TipUtils.showToast(PublishBBSActivity.this, R.string.relese_success);
				finish();
				break;
			case 7:

				TipUtils.showToast(PublishBBSActivity.this, R.string.relese_fail);
				break;
			case 8:
				TipUtils.showToast(PublishBBSActivity.this, R.string.relese_name);
				break;
			case 13:
				// Any upload failure lands here and only closes the upload dialog and shows a
				// toast.
				uploaDialog.dismiss();
				TipUtils.showToast(PublishBBSActivity.this, R.string.upload_fail);
			default:
				break;
			}
		}
	};

	/**
	 * InitPage must run first because InitControls uses the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_forum);
		InitPage();
		InitControls();
		imageUtils = new ImageUtils();
		imageUtils.setCacheDir(CommonParam.IMAGE_CACHEDIR);

	};

	private void InitControls() {
		bbsClassView
				.setOnTitleClickListener(new ScrollBBSClassView.OnTitleClickListener() {

					// Updating both position and section id keeps the publish request and the
					// result intent in step with the tapped title.
					public void onTitleClicked(int position) {
						whichPosi = position;
						sectionId = bbsClasses.get(position).getForum_section_id();
					}
				});

		publishTextView.setBackgroundResource(R.drawable.upload_normal);
		publishTextView.setVisibility(View.VISIBLE);
		topLayout.measure(0, 0);
		bbsClassView.setShowTitleCount(4);
		loadTip.setText(getString(R.string.get_bbsclass));
		backTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		addPic.setOnClickListener(this);

		titleTextView.setText(getString(R.string.fbtz));
		bbsClasses = new ArrayList<ForumTypeModel>();
		// The school id is sent as university_id when sections are requested, and the user id goes
		// into the post.
		id = UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
		list = new ArrayList<ImageView>();

		// Called last, after the listeners and ids are ready, because it may fill the section bar
		// at once.
		getBBSClassList();

	}

	private void InitPage() {
		topLayout = (RelativeLayout) findViewById(R.id.include_top_forum);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		loaddingLayout = (LinearLayout) findViewById(R.id.layout_loadding);
		loadTip = (TextView) findViewById(R.id.tv_loadding_tip);
		bbsClassView = (ScrollBBSClassView) findViewById(R.id.scroll_bbsclass);
		backTextView = (TextView) findViewById(R.id.tv_base_top_back);
		publishTextView = (TextView) findViewById(R.id.tv_base_top_more);
		titleTextView = (TextView) findViewById(R.id.tv_base_top_title);
		titleEditText = (EditText) findViewById(R.id.edit_submit_title);
		contentEditText = (EditText) findViewById(R.id.edit_submit_content);
		layout = (LinearLayout) findViewById(R.id.layout_submit_pic);
		addPic = (ImageView) findViewById(R.id.tv_submit_add_img);
		// The upload dialog and the publish dialog are separate, so dismissing one leaves the
		// other alone.
		dialog = TipsUtils.getProgressDialog(this);
		uploaDialog = new ProgressDialog(this);
		uploaDialog.setMessage(getString(R.string.loading_pic));

		getDialog = new ProgressDialog(this);
		getDialog.setMessage(getString(R.string.loadding));

	}

	/**
	 * 获取论坛分类
	 */
	private void getBBSClassList() {
		// A list passed by the caller skips the network; its first entry becomes the default
		// section.
		bbsClasses = (List<ForumTypeModel>) getIntent().getSerializableExtra(
				"list");
		if (bbsClasses != null) {
			sectionId = bbsClasses.get(0).getForum_section_id();
			whichPosi = 0;
			bbsClassView.addChildViews(bbsClasses);
			bbsClassView.setBackgroundColor(Color.parseColor("#E0E4E0"));
			scrollView.setVisibility(View.VISIBLE);
			loaddingLayout.setVisibility(View.GONE);
		} else {
			typeMap = new HashMap<>();
			typeMap.put("university_id", id);
			// The worker assigns bbsClasses and then posts 3 for an empty response, 4 for an empty
			// list or 5 otherwise; the handler reads the list only after that message.
			new Thread() {
				public void run() {
					super.run();
					String data = DataManage.getDataDeclassified(
							"http://api.campus.example/Forum/GetForumSectionList",
							typeMap);
					if (!TextUtils.isEmpty(data)) {
						bbsClasses = ModelUtils.getModelList("code", "result",
								ForumTypeModel.class, data);
					}
					Log.i("9", "=data=" + data);
					if (TextUtils.isEmpty(data)) {

						handler.sendEmptyMessage(BBS_CLASS_RESULT);
					} else {
						if (bbsClasses.size() == 0) {
							handler.sendEmptyMessage(4); // 数据为空
						} else {
							handler.sendEmptyMessage(5);
						}
					}

				};
			}.start();
		}

	}

	/**
	 * The camera and gallery rows share the activity's onClick, so their ids must stay distinct
	 * from the other buttons.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PublishBBSActivity.this);
		builder.setTitle("选择图片");
		View view = LayoutInflater.from(PublishBBSActivity.this).inflate(
				R.layout.select_bg, null);
		camera = (LinearLayout) view
				.findViewById(R.id.layout_select_bg_camara);
		photo = (LinearLayout) view.findViewById(R.id.layout_select_bg_photo);
		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * True when at least one activity answers the action with the default category; used to check
	 * for a camera app before launching it.
	 */
	public boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Shown instead of the picker once eight images are attached.
	 */
	private void showTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("最多添加8张图片！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				return;
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_add_img:

			// With count at 8 or more only the tip appears, so no ninth image can be picked.
			if (count >= 8) {
				showTip();
			} else {
				showDialog();
			}

			break;

		case R.id.tv_base_top_back: // 返回
			finish();

			break;
		case R.id.tv_base_top_more: // 发布帖子按钮
			// Logged-out users are sent to the login screen and nothing is posted.
			if (UserInfoUtils.isLogin(this)) {
				String titleString = titleEditText.getText().toString().trim();
				String contentString = contentEditText.getText().toString()
						.trim();
				// Checks run in order title, content, section, and stop at the first failure with
				// a field error or toast.
				if (TextUtils.isEmpty(titleString)) {
					titleEditText.requestFocus();
					titleEditText.setError(getString(R.string.input_title));
				} else {
					if (TextUtils.isEmpty(contentString)) {
						contentEditText.requestFocus();
						contentEditText
								.setError(getString(R.string.input_content));
					} else {
						if (whichPosi == -1) {
							TipUtils.showToast(this, R.string.xzftlx);
						} else {
							getDialog.show();
							String imageString = "";
							StringBuffer sb = new StringBuffer();
							// Image URLs are joined with commas and the trailing comma is cut,
							// e.g. ["a","b"] gives "a,b,", then "a,b"; with no images "photo" is
							// sent as "".
							if (imagepath != null && imagepath.size() != 0) {
								for (int i = 0; i < imagepath.size(); i++) {
									sb.append(imagepath.get(i));
									sb.append(",");
								}
								imageString = sb.toString();
								imageString = imageString.substring(0,
										imageString.length() - 1);
							}

							map = new HashMap<>();
							map.put("forum_post_title", titleString);
							map.put("user_id", userid);
							map.put("forum_post_content", contentString);
							map.put("section_id", sectionId);
							map.put("photo", imageString);
							Log.i("9", "map=" + map);
							// The server code decides the message: "100" sends 6 and closes the
							// screen, "103" sends 8, any other code sends 7, and an empty response
							// sends 3.
							new Thread() {
								public void run() {
									super.run();
									String data = DataManage
											.getDataDeclassified(
													"http://api.campus.example/Forum/AddForumPost",
													map);
									Log.i("9", "=data=" + data);
									if (TextUtils.isEmpty(data)) {

										handler.sendEmptyMessage(BBS_CLASS_RESULT);
									} else {

										String code = DataManage.getCode(data);
										if (code.equals("100")) {
											handler.sendEmptyMessage(6);
										} else if (code.equals("103")) {
											handler.sendEmptyMessage(8);
										} else {
											handler.sendEmptyMessage(7);
										}
									}

								};
							}.start();

						}
					}
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.layout_select_bg_camara:
			dialog.dismiss();
			String action = MediaStore.ACTION_IMAGE_CAPTURE;
			if (!SystemUtils.ExistSDCard()) {
				TipsUtils.showToast(PublishBBSActivity.this, 0, "对不起，当前照SD卡不可用");
			} else {
				if (isIntentAvailable(PublishBBSActivity.this, action)) {
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// A timestamped file name keeps successive captures apart; EXTRA_OUTPUT makes
					// the camera app write the full image there, and request code 0 routes the
					// result to the camera branch.
					imageName = CommonParam.BASE_CACHEDIR
							+ System.currentTimeMillis() + ".jpg";
					fileImage = new File(imageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(fileImage));
					startActivityForResult(intent, 0);
				} else {
					TipsUtils.showToast(PublishBBSActivity.this, 0, "对不起，当前照相机不可用");
					return;
				}

			}

			break;
		case R.id.layout_select_bg_photo:
			dialog.dismiss();
			// Request code 1 routes the chosen image to the gallery branch of onActivityResult.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");

			startActivityForResult(intent, 1);
			break;
		}

	}

	/**
	 * Resolves a content Uri to a file by reading the DATA column of the first row the query
	 * returns.
	 */
	private File getFileFromFileUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();

		String img_path = actualimagecursor
				.getString(actual_image_column_index);

		return new File(img_path);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the capture path saved below so request code 0 can decode the photo after
		// recreation.
		imageName = savedInstanceState.getString("path");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", imageName);

	}

	/**
	 * Compares by identity, not equals, and returns 100 when the view is not in the list.
	 */
	private int getPosition(ImageView iView) {
		for (int i = 0; i < list.size(); i++) {
			if (iView == list.get(i)) {
				return i;
			}
		}
		return 100;
	}

	/**
	 * Only RESULT_OK is handled; each branch shows the upload dialog, sets bitmap for the preview,
	 * gets a compressed file and uploads it, while the callbacks report back through handler
	 * messages 0 or 13.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 0:

				try {
					uploaDialog.show();
					bitmap = BitmapFactory.decodeFile(imageName);

					// Uploads a reduced copy made by ImageUtils rather than the full capture.
					File file = ImageUtils.getApointFileFromFile(imageName, 80,
							400, 400);
					UploadFileUtils utils = new UploadFileUtils(
							file.getAbsolutePath(),
							new OnUploadSizeChangeListener() {

								@Override
								public void onUploadSuccess(String arg0) {
									// The response is Base64-decoded first; code "100" sends
									// message 0 carrying source_img_url, and anything else sends
									// 13.
									String result = Base64Utils.decode(arg0);

									if (!TextUtils.isEmpty(arg0)) {
										Log.i("9", "data=2222==" + result);
										if (DataManage.getCode(result).equals(
												"100")) {
											Message msg = new Message();
											msg.what = 0;
											Log.i("9", "eeeeen");
											msg.obj = DataManage.getContent(
													result, "source_img_url");
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(13);
										}

									} else {
										handler.sendEmptyMessage(13);
									}
								}

								@Override
								public void onUploadSizeChange(long arg0,
										long arg1, int arg2) {

								}

								@Override
								public void onUploadFaild(String arg0) {
									handler.sendEmptyMessage(13);
								}
							});
					utils.execute(new String[] { "http://admin.campus.example/ashx/img_upload.ashx?mark=5" });

				} catch (Exception e) {
					e.printStackTrace();

					uploaDialog.dismiss();
					TipsUtils.showToast(this, 0, "文件不存在");

				}

				break;
			case 1:
				Log.i("9", "dataarrr=" + data.getData());

				// Without a Uri the picker returned the image as a Bitmap in the "data" extra,
				// which CommonParam.getFile writes out so it can be uploaded like a file.
				if (data.getData() == null) {
					uploaDialog.show();
					bitmap = (Bitmap) data.getExtras().get("data");
					File file = CommonParam.getFile(bitmap);
					UploadFileUtils utils = new UploadFileUtils(
							file.getAbsolutePath(),
							new OnUploadSizeChangeListener() {

								@Override
								public void onUploadSuccess(String arg0) {
									String result = Base64Utils.decode(arg0);

									if (!TextUtils.isEmpty(arg0)) {
										Log.i("9", "data===" + result);
										if (DataManage.getCode(result).equals(
												"100")) {
											Message msg = new Message();
											msg.what = 0;
											msg.obj = DataManage.getContent(
													result, "source_img_url");
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(13);
										}
									} else {
										handler.sendEmptyMessage(13);
									}
								}

								@Override
								public void onUploadSizeChange(long arg0,
										long arg1, int arg2) {

								}

								@Override
								public void onUploadFaild(String arg0) {
									handler.sendEmptyMessage(13);
								}
							});
					utils.execute(new String[] { "http://admin.campus.example/ashx/img_upload.ashx?mark=5" });

				} else {
					try {

						uploaDialog.show();

						// The usual gallery case: ImageUtils turns the Uri into a reduced file,
						// which is decoded for the preview and then uploaded.
						File file = ImageUtils.getApointFileFromUri(
								PublishBBSActivity.this, data.getData(), 400,
								400);
						Log.i("9", "fileeee=" + file.toString() + "=abs="
								+ file.getAbsolutePath());
						if (file != null) {
							bitmap = BitmapFactory.decodeFile(file
									.getAbsolutePath());
							UploadFileUtils utils = new UploadFileUtils(
									file.getAbsolutePath(),
									new OnUploadSizeChangeListener() {

										@Override
										public void onUploadSuccess(String arg0) {
											String result = Base64Utils
													.decode(arg0);

											if (!TextUtils.isEmpty(arg0)) {
												Log.i("9", "data===" + result);
												if (DataManage
														.getCode(result)
														.equals("100")) {
													Message msg = new Message();
													msg.what = 0;
													msg.obj = DataManage
															.getContent(
																	result,
																	"source_img_url");
													handler.sendMessage(msg);
												} else {
													handler.sendEmptyMessage(13);
												}
											} else {
												handler.sendEmptyMessage(13);
											}
										}

										@Override
										public void onUploadSizeChange(
												long arg0, long arg1, int arg2) {

										}

										@Override
										public void onUploadFaild(String arg0) {
											handler.sendEmptyMessage(13);
										}
									});
							utils.execute(new String[] { "http://admin.campus.example/ashx/img_upload.ashx?mark=5" });
						}

					} catch (Throwable e) {
						e.printStackTrace();
						uploaDialog.dismiss();
						if (e instanceof OutOfMemoryError) {
							TipsUtils.showToast(PublishBBSActivity.this, 0, "内存占用过多");
							if (bitmap != null) {
								bitmap.recycle();
								bitmap = null;
							}
						} else {
							System.out.println("异常信息是:=---------"
									+ e.getMessage() + "====="
									+ e.getClass());
							TipsUtils.showToast(PublishBBSActivity.this, 0,
									"访问文件异常");

						}
					}
				}

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After confirmation the thumbnail leaves the layout, count drops, and the matching entries
	 * leave list and imagepath so the URLs sent at publish match the thumbnails shown.
	 */
	private void deleteView(final ImageView view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PublishBBSActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除该图片吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				layout.removeView(view);
				count--;
				// The view has left the layout but is still in list, so its index can still be
				// found and used for both lists.
				int posi = getPosition(view);
				if (posi != 100) {
					list.remove(posi);
					imagepath.remove(posi);
				}
				Log.i("9", "posiii=" + posi + "=size=" + imagepath.size());

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
