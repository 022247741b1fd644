/*
 * Collects a shop application (name, phone, address, description) plus one picture, uploads the
 * picture first and then posts the form. Tapping the top area opens a camera-or-gallery chooser. A
 * camera shot is cropped and then, like a gallery pick, arrives in onActivityResult, where the
 * bitmap is written to a file and uploaded. A successful upload stores the returned image address
 * in headImg, which submit requires before it posts the form from a background thread. Worker
 * threads and upload callbacks report only through handler, which closes the progress dialogs and
 * shows the outcome on the main thread.
 */
package com.albetia.school;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.FormatUtils;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.utils.TipsUtils;
import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.UploadFileUtils;
import com.albetia.utils.ui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 申请开店
 */
public class ApplyShopActivity extends BaseActivity implements View.OnClickListener {

	private HashMap<String, String> map;
	private ProgressDialog pd;
	private ImageView headImageView;
	private EditText nameEditText, briefEditText, addrEditText, phoneEditText;
	private RelativeLayout topLayout;
	private Button submitButton, kfdhButton;
	private Dialog dialog, uploadDialog;
	private LinearLayout cameraLayout, photoLayout;
	private int width = 0;
	private Uri uri = null;
	private String imageName,headImg = "";
	private File fileImage;
	private Bitmap bitmap;
	private String userid = "";

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so background threads can post here and safely touch views and dialogs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// pd is only created by submit, so it is null when only an upload result arrives; the
			// check avoids dismissing a dialog that was never shown.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Codes 0 to 4 come from the form post in submit; 6 and 13 come from the picture path
			// in onActivityResult.
			switch (msg.what) { 
			case 0:
				TipsUtils.showToast(ApplyShopActivity.this, 0,
						getString(R.string.net_error));
				break;
				case 1:
					TipsUtils.showToast(ApplyShopActivity.this, 0,
					getString(R.string.sqytj));
					break;
				case 2:
					TipsUtils.showToast(ApplyShopActivity.this, 0,
					getString(R.string.tjsb));
					break;
				case 3:
						TipsUtils.showToast(ApplyShopActivity.this, 0,
								getString(R.string.zzsh));
						break;
				case 4:
					TipsUtils.showToast(ApplyShopActivity.this, 0,
						getString(R.string.hyxxwtg));
					break;
				// Upload succeeded and headImg is already set, so the chosen picture is shown in
				// the header image.
				case 6:
					uploadDialog.dismiss();
					if(bitmap!=null){
						headImageView.setImageBitmap(bitmap);
					}
					break;
				// Sent both when the picked picture cannot be read and when the upload fails;
				// headImg keeps its previous value.
				case 13:
					uploadDialog.dismiss();
					TipsUtils.showToast(ApplyShopActivity.this, 0,
							getString(R.string.upload_fail));
					break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initListeners() {
		topLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		kfdhButton.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		// Relies on initView having already assigned topLayout and the other views used here.
		titleBaseTextView.setText(R.string.cwsj);
		width = getResources().getDisplayMetrics().widthPixels;
		// Gives the top area the same 16:11 shape as the crop requests; integer division truncates
		// first, e.g. width 1080 gives (1080-60)/16 = 63, then 63*11 = 693 pixels.
		int imgHeight = (width - 60) / 16 * 11;
		topLayout.getLayoutParams().height = imgHeight;
		userid = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);	
	}
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop, null);
		containerBaseLayout.addView(view);
		headImageView = (ImageView) view.findViewById(R.id.iv_shop_head);
		nameEditText = (EditText) view.findViewById(R.id.et_shop_name);
		briefEditText = (EditText) view.findViewById(R.id.et_shop_brief);
		submitButton = (Button) view.findViewById(R.id.bn_shop_submit);
		uploadDialog = CommonParam.getProgressDialog(ApplyShopActivity.this, getString(R.string.loading_pic));
		topLayout = (RelativeLayout) view.findViewById(R.id.rl_shop_top);
		addrEditText=(EditText)view.findViewById(R.id.et_shop_addr);
		phoneEditText=(EditText)view.findViewById(R.id.et_shop_phone);
		kfdhButton=(Button)view.findViewById(R.id.bn_shop_kfdh);
	}

//判断不能如空
	private void submit() {
		// Fields are checked in order name, phone, address, description, picture; only the first
		// failure is flagged and focused, and nothing is sent.
		Log.i("9", "id="+userid);
		String name=nameEditText.getText().toString();
		String brief=briefEditText.getText().toString();
		String addr=addrEditText.getText().toString();
		String phone=phoneEditText.getText().toString();
		if(TextUtils.isEmpty(name)){
            nameEditText.setError(getString(R.string.bnwk));
            nameEditText.requestFocus();;
		}else if(!FormatUtils.isCellphone(phone)){
            phoneEditText.setError(getString(R.string.srzqsjh));
            phoneEditText.requestFocus();;
		}else if(TextUtils.isEmpty(addr)){
            addrEditText.setError(getString(R.string.bnwk));
            addrEditText.requestFocus();;
		}else if(TextUtils.isEmpty(brief)){            
            briefEditText.setError(getString(R.string.bnwk));
            briefEditText.requestFocus();
		}else if (TextUtils.isEmpty(headImg)) {
            TipUtils.showToast(this, R.string.qsctp);
		}else{
        // The dialog is cancelable, and handler dismisses it when the worker reports back.
        pd = ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
		map = new HashMap<String, String>();
		Log.i("9", "id="+userid);
		map.put("user_id_str", userid);
		map.put("business_name", name);
		map.put("business_tel", phone);
		// The uploaded image address is sent as the license field.
		map.put("business_license",headImg);
		map.put("business_desc", brief);
		map.put("business_address", addr);
		
		// The network call runs off the main thread; its result reaches the UI only through
		// handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("9", "map===="+map);
				String data = DataManage.getDataDeclassified(
	  "http://api.school.example/Business/AddBusiness", map);
				Log.i("9", "data===="+data);
				// An empty or null response is treated as a network error (message 0).
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					String code = DataManage.getCode(data);
					// Server code "100" maps to message 1, "105" to 3, "103" to 4, and any other
					// code to 2.
					if (code.equals("100")) {
						handler.sendEmptyMessage(1);
					}else if(code.equals("105")){
						handler.sendEmptyMessage(3);
					}else if (code.equals("103")) {
					handler.sendEmptyMessage(4);
				} else {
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
		// ACTION_DIAL only opens the dialer with the number from kfrx filled in; the user still
		// places the call.
		case R.id.bn_shop_kfdh:
			Intent intent2=new Intent();
			intent2.setAction(Intent.ACTION_DIAL);
			intent2.setData(Uri.parse("tel:"+getString(R.string.kfrx)));
			startActivity(intent2);
			break;
		case R.id.rl_shop_top:
			showDialog();
			break;
		case R.id.bn_shop_submit:
			submit();
			break;
		// This id and the gallery one belong to the chooser view built in showDialog, so these
		// cases run only while dialog is set.
		case R.id.layout_select_bg_camara:// 相机
			this.dialog.dismiss();
			String action = MediaStore.ACTION_IMAGE_CAPTURE;
			// The camera is used only when external storage exists and some activity can handle
			// the capture action; otherwise a toast explains why.
			if (CommonParam.ExistSDCard()) {// 判断是否存在SD卡
				// 判断 是否有相机
				if (isIntentAvailable(ApplyShopActivity.this, action)) {
					Intent intent = new Intent();
					intent.setAction("android.media.action.IMAGE_CAPTURE");
					// A timestamped file name keeps each shot separate; uri is kept in a field
					// because the crop step in onActivityResult needs it.
					imageName = CommonParam.IMAGE_CACHEDIR
							+ System.currentTimeMillis() + ".jpg";
					fileImage = new File(imageName);
					uri = Uri.fromFile(fileImage);
					// The "output" extra tells the camera to write the full image to the file
					// instead of returning a thumbnail.
					intent.putExtra("output", uri);
					startActivityForResult(intent, 3);
				} else {
					Toast.makeText(this, getString(R.string.camera_disabled), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.sd_card), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_select_bg_photo:// 相册
			this.dialog.dismiss();
			// Gallery picks ask for a 16:11 crop returned as a bitmap in the "data" extra,
			// arriving directly under request code 2.
			Intent intent = new Intent("android.intent.action.GET_CONTENT",
					null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 11);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 呼出选择背景框
	 */
	private void showDialog() {
		// A new chooser is built on every tap, and both options route their clicks back to
		// onClick.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose_picture));
		View view = LayoutInflater.from(this).inflate(R.layout.select_bg, null);
		cameraLayout = (LinearLayout) view
				.findViewById(R.id.layout_select_bg_camara);
		photoLayout = (LinearLayout) view
				.findViewById(R.id.layout_select_bg_photo);
		cameraLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();

	}

	// 判断当前Intent是否可用
	public boolean isIntentAvailable(Context context, String action) {
		// Returns true when at least one activity matches the action as a default handler, so
		// starting the intent will not fail for lack of a receiver.
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving any earlier picture and headImg
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:// 相册
				// The upload dialog stays up until handler gets message 6 or 13.
				uploadDialog.show();
				// Both the gallery path and the camera path end here, because the camera result is
				// cropped under request code 2.
				// A picker that skips the crop returns only a content Uri, so the picture is read from it.
				try {
					bitmap = data.hasExtra("data") ? (Bitmap) data.getExtras().get("data")// 获取data
							: MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				} catch (IOException e) {
					handler.sendEmptyMessage(13);
					break;
				}
				// CommonParam.getFile turns the bitmap into a file whose path is passed to the
				// uploader.
				File file = CommonParam.getFile(bitmap);
				UploadFileUtils uploadFileUtils = new UploadFileUtils(file.getAbsolutePath(), new OnUploadSizeChangeListener() {
					@Override
					public void onUploadSuccess(String result) {
						Log.i("9", "argo-=-="+result);
						// The upload reply is Base64-decoded and its source_img_url field becomes
						// headImg, which submit later sends.
						headImg = DataManage.getContent(Base64Utils.decode(result), "source_img_url");
										// 发送handler
										handler.sendEmptyMessage(6);
				
					}

					@Override
					public void onUploadSizeChange(long allSize, long uploadSize, int value) {

					}

					@Override
					public void onUploadFaild(String result) {
						handler.sendEmptyMessage(13);
					}
				});
				uploadFileUtils.execute("http://admin.school.example/ashx/img_upload.ashx?mark=6");
				break;
			case 3: // 照相
				// Starts a crop of the saved camera file with the same 16:11 settings as the
				// gallery path.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 16);
				intent.putExtra("aspectY", 11);
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
				break;
			}
		}
	}
	
}
