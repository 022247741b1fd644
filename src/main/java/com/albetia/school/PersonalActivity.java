/*
 * Personal centre screen. On each resume it sends the stored latitude and longitude and fetches
 * the user's profile, both on their own background threads. A successful profile is saved through
 * UserInfoUtils.saveUserInfo. Then setData fills the name, avatar, rose count and the jsTextView
 * text from that same store. Either profile outcome (message 1 or 2) calls setData, so the stored
 * values still appear when the request fails. onClick sends each entry to its own screen. It also
 * opens the share menu and signs the user out.
 */
package com.albetia.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ShareModel;
import com.albetia.school.model.UserModel;
import com.albetia.school.utils.ShareUtils;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.HashMap;

/**
 * 个人信息
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener{
	private TextView orderTextView,bmTextView,shareTextView,jsTextView,
			shopCarTextView,yjfkTextView,
			nameTextView,wdsbTextView,wdmpTextView,shdzTextView,xgmmTextView,mgslTextView;
	private Button exitButton;//退出按钮
	private RelativeLayout dataLayout,wdmgLayout;
	private ImageView headImageView;
	/**
	 * The string fields are read from the user store in setData. There a local img is declared
	 * with the same name as the field.
	 */
	private String img = "",name = "",userid = "",shop= "";
	private ImageUtils imageUtils;
	private ShareModel share = null;//分享内容
	private HashMap<String, String> map;
	/**
	 * Written by the profile thread just before it posts message 1, and read by handler when that
	 * message arrives.
	 */
	private UserModel model;
	/**
	 * Reused for every navigation in onClick; each case assigns a new Intent before starting it.
	 */
	private Intent intent;
	private LinearLayout ddLayout;//订单布局

	@Override
	protected void initListeners() {
		// Every listener here is this activity, so all clicks end up in the onClick switch.
		dataLayout.setOnClickListener(this);//个人数据
		shopCarTextView.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		bmTextView.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		yjfkTextView.setOnClickListener(this);
		wdmgLayout.setOnClickListener(this);
		wdsbTextView.setOnClickListener(this);
		wdmpTextView.setOnClickListener(this);
		ddLayout.setOnClickListener(this);
		xgmmTextView.setOnClickListener(this);
		shdzTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		// Created once and filled in only when the share entry is tapped.
		share = new ShareModel();
		imageUtils = ImageUtils.getInstance();
		titleBaseTextView.setText(R.string.grzx);
		userid 	= UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_personal, null);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		dataLayout  = (RelativeLayout) view.findViewById(R.id.rl_pl_head);
		headImageView = (ImageView) view.findViewById(R.id.iv_pl_head);
		nameTextView = (TextView) view.findViewById(R.id.tv_pl_name);
		shopCarTextView = (TextView) view.findViewById(R.id.tv_pl_wdgwc);
		exitButton    = (Button) view.findViewById(R.id.bn_personal_exit);
		bmTextView   = (TextView) view.findViewById(R.id.tv_pl_wdbm);
		orderTextView = (TextView) view.findViewById(R.id.tv_pl_wddd);
		mgslTextView  = (TextView) view.findViewById(R.id.tv_pl_mgsl);
		yjfkTextView  = (TextView) view.findViewById(R.id.tv_pl_yjfk);
		wdmgLayout	= (RelativeLayout) view.findViewById(R.id.rl_pl_wdmg);
		wdsbTextView = (TextView) view.findViewById(R.id.tv_pl_wdsb);
		wdmpTextView = (TextView) view.findViewById(R.id.tv_pl_wdmp);
		ddLayout   = (LinearLayout) view.findViewById(R.id.ll_pl_dd);
		xgmmTextView = (TextView) view.findViewById(R.id.tv_pl_xgmm);
		jsTextView   = (TextView) view.findViewById(R.id.tv_pl_js);
		shdzTextView = (TextView) view.findViewById(R.id.tv_pl_shdz);
		shareTextView = (TextView) view.findViewById(R.id.tv_pl_share);//分享
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Reads only from the user store, so it shows whatever saveUserInfo last wrote, or older
		// values when the fetch failed.
		name = UserInfoUtils.getUserProperty(this, UserInfoUtils.NICK_NAME);
		shop = UserInfoUtils.getUserProperty(this, UserInfoUtils.BUSI);
		// A business flag of "0" or empty means an ordinary user: the business-order entry is
		// hidden and the plain name is shown.
		if (shop.equals("0") || TextUtils.isEmpty(shop)) {//不是商户
			ddLayout.setVisibility(View.GONE);
			nameTextView.setText(name);
		} else {
			nameTextView.setText(name + getString(R.string.sjyh));
			ddLayout.setVisibility(View.VISIBLE);
		}
		String img  = UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_IMAGE);
		//改变头像显示	
		imageUtils.loadImage(headImageView, "http://admin.campus.example" + img , null);
		String mgsl = UserInfoUtils.getUserProperty(this, UserInfoUtils.ROSR);
		// A missing rose count is shown as 0 rather than left blank.
		if (TextUtils.isEmpty(mgsl)) {
			mgsl = "0";
		}
		jsTextView.setText(UserInfoUtils.getUserProperty(this, UserInfoUtils.STRUE));
		mgslTextView.setText(mgsl);//玫瑰数量
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both calls start independent threads, so the two responses may arrive in either order.
		updateLocation();//更新位置
		getUserInfo();//用户信息
	}
	
	/**
	 * 更新位置信息
	 */
	private void updateLocation() {
		String la = UserInfoUtils.getUserProperty(this, UserInfoUtils.LA);
		String lo = UserInfoUtils.getUserProperty(this, UserInfoUtils.LO);
		if (TextUtils.isEmpty(la)) {
			la = "0";
			lo = "0";
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("lo_str", lo);
		map.put("la_str", la);
		Log.i("9", "maaappp=" + map);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/User/UpdateLoandLa", map);
				Log.i("9", "aaaaaa=" + data);
				// An empty response posts 0, which handler answers only by dismissing the progress
				// dialog.
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					DataManage.getCode(data).equals("100");
				}
				
			};
		}.start();
	}
	
	/**
	 * The thread reads the map field when it runs, so it sends the map built by this call unless
	 * another call reassigns it first.
	 */
	private void getUserInfo() {
		map = new HashMap<String, String>();
		map.put("source_user_id", userid);
		new Thread() {
			public void run() {
				super.run();
				String data = DataManage.getDataDeclassified("http://api.campus.example/User/GetUserInfo", map);
				Log.i("9", "data=" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(2);
				} else {
					// A result code of "100" means success; any other code leads to message 2,
					// just like no response.
					boolean isSuccess = DataManage.getCode(data).equals("100");
					if (isSuccess) {
						// model is set before the message is sent, so handler finds it filled when
						// message 1 arrives.
						model = ModelUtils.getModel("code", "result", UserModel.class, data);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				// The argument order must match saveUserInfo's parameters; values the profile
				// response does not carry are passed as empty strings.
				UserInfoUtils.saveUserInfo(
						PersonalActivity.this, model.getUser_id(), 
						"", "", model.getHead_photo(), 
						"", "", 
						model.getNick_name(), 
						model.getUser_sex(),
						"", 
						model.getFrom_university_id(), model.getFrom_university_name(), 
						"", model.getUser_rosr_num(), 
						"", model.getIs_business(), "", 
						"", model.getUser_tel(), 
						model.getAddress_id(), model.getSignatrue(), "");
				
				// Runs after saving, so the screen shows the values just received.
				setData();
				break;
			case 2:
				setData();
				break;
			default:
				break;
			}
		};
	};	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn_personal_exit:
			// Clears the stored user data and then closes this screen.
			UserInfoUtils.resetUserInfo(this);//退出
			finish();
			break;
		case R.id.rl_pl_head:
			intent = new Intent(this, PersonalDataEditActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_pl_wdmg://玫瑰列表
			intent = new Intent(this, RoseTableActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_wdgwc:
			intent = new Intent(this, ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_wdsb:
			intent = new Intent(this, MyPostListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_wdbm:
			intent = new Intent(this, RegistListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_wdmp:
			intent = new Intent(this, MyTicketListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_wddd:
			// Opened without the shop extra, so OrderListActivity lists the user's own orders.
			intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
			break;
			case R.id.tv_pl_share:
			//定义bitmap
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			share.setContent(getString(R.string.share_content));
			share.setTitle(getString(R.string.share_title));
			share.setLinkUrl("http://api.campus.example/Share/Download.html");
			share.setImage(bitmap);
			ShareUtils.showShareMenu(this, share);
			break;
		case R.id.tv_pl_xgmm://修改密码
			intent = new Intent(this, AlterPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pl_shdz:
			intent = new Intent(this, AddressActivity.class);
			// Tells AddressActivity it was opened from this screen.
			intent.putExtra("from", true);
			startActivity(intent);
			break;
		case R.id.ll_pl_dd:
			intent = new Intent(this, OrderListActivity.class);
			// shop=true makes OrderListActivity show the business's orders and send business_id.
			intent.putExtra("shop", true);//商家
			startActivity(intent);
			break;
		case R.id.tv_pl_yjfk:
			intent = new Intent(this, OpinionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
