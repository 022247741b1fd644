/*
 * Shows one goods item and lets the user add a chosen quantity to the shopping cart. initValues
 * reads the goods id and price from the intent and calls getData, which fetches the item on a
 * worker thread. The handler receives message codes: 0 to 2 drive the base class's first-load
 * states and setData, and 3 to 5 report the cart request made by buyNow. The quantity lives in buy
 * and is kept in step with the count field by the jia and jian buttons and the text watcher.
 */
package com.albetia.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.GoodsDetailModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 商品详情
 *
 */
public class GoodsDetailActivity extends BaseDataActivity implements View.OnClickListener {
	private WebView webView;
	private Intent intent;
	private TextView specTextView, priceTextView, buyTextView,gwcTextView;
	private EditText countEditText;
	private ImageUtils imageUtils;
	private ImageView goodsImageView, jiaImageView, jianImageView;
	private HashMap<String, String> map;
	private String goods_id_str = "";
	private GoodsDetailModel model;
	private String price = "";
	private String userid = "";
	/**
	 * Quantity sent as buy_num; it starts at 1, and the jian button never takes it below 1.
	 */
	private int buy = 1;

	@Override
	protected void initListeners() {
		buyTextView.setOnClickListener(this);
		jiaImageView.setOnClickListener(this);
		jianImageView.setOnClickListener(this);
		gwcTextView.setOnClickListener(this);
		countEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text counts as 1, and other text is parsed as an integer, e.g. "4" sets
				// buy to 4.
				if(s.length()>0){
					buy=Integer.parseInt(s.toString());
				}else{
					buy=1;
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void initValues() {
		goods_id_str = getIntent().getStringExtra("id");
		price = getIntent().getStringExtra("price");
		Log.i("anan", "goods_id====" + goods_id_str);
		countEditText.setText(buy+"");
		imageUtils=ImageUtils.getInstance();
		getData();
	}

	@Override
	protected void initView() {
		// The title comes from the name extra, and the page layout is inflated into the base
		// class's container.
		titleBaseTextView.setText(getIntent().getStringExtra("name"));
		View view = View.inflate(context, R.layout.activity_goodsdetail, null);
		specTextView = (TextView) view.findViewById(R.id.tv_goods_spec);
		priceTextView = (TextView) view.findViewById(R.id.tv_goods_price);
		webView = (WebView) view.findViewById(R.id.wv_goods_disc);
		buyTextView = (TextView) view.findViewById(R.id.tv_buy);
		goodsImageView = (ImageView) view.findViewById(R.id.iv_goods_image);
		jiaImageView = (ImageView) view.findViewById(R.id.img_shop_car_jia);
		jianImageView = (ImageView) view.findViewById(R.id.img_shop_car_jian);
		countEditText = (EditText) view.findViewById(R.id.et_shop_car_count);
		gwcTextView=(TextView) view.findViewById(R.id.tv_gwc);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a user who logs in and comes back has a current id for
		// buyNow.
		userid = UserInfoUtils.getUserProperty(GoodsDetailActivity.this, UserInfoUtils.USER_ID);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Loads the item again through the same getData path when the base class calls onLoad.
		getData();
	};

	private void getData() {
		map = new HashMap<String, String>();
		map.put("goods_id_str", goods_id_str);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String data = GetPostUtils.getDataByPost("http://api.school-app.example/Goods/GetGoodsModel", map, 1);
				Log.i("anan", "data====" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
					return;
				}
				// model is written on this worker thread and read by setData only after message 2
				// reaches the main thread.
				model = ModelUtils.getModel("code", "result", GoodsDetailModel.class, data);
				if (model.isEmpty()) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	private void setData() {
		// Spec and description arrive URL-encoded and are decoded before display; the price shown
		// is the intent's value, not a field of model.
		specTextView.setText(URLDecoder.decode(model.getGoods_spec()));
		priceTextView.setText(price);
		imageUtils.loadImage(goodsImageView, model.getGoods_thumb_img(), null);
		// The decoded description replaces the $content placeholder in an HTML template from
		// assets, and the result is loaded as UTF-8 HTML.
		String string = CommonParam.getFromAssets(this, "mobilearticletem2.htm");
		String strtem= URLDecoder.decode(model.getGoods_desc());
		string= string.replace("$content", strtem);

		WebSettings wvcc = webView.getSettings();
		wvcc.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", string, "text/html", "utf-8", "");
		webView.setBackgroundColor(0xFFFFFFFF);
	}

	private void buyNow() {
		map = new HashMap<String, String>();
		map.put("goods_id", goods_id_str);
		map.put("buy_num", buy + "");
		map.put("user_id", userid);
		Log.i("9","go=" + goods_id_str + "=num=" + buy + "=userid=" + userid );
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = GetPostUtils.getDataByPost("http://api.school-app.example/ShopCart/AddShopCart", map, 1);
				Log.i("9", "data====" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(3);
				} else {
					// Response code "100" counts as added to cart (message 4), any other code
					// gives message 5, and an empty response gives 3.
					if (DataManage.getCode(data).equals("100")) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}
		}).start();
		 
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the dialog that buyNow shows, before handling any code.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// 网络错误
				onFirstLoadDataFailed();
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 1:
				// 没有数据
				onFirstLoadNoData();
				TipUtils.showToast(context, R.string.no_data);
				break;
			case 2:
				// 隐藏加载界面，显示数据界面
				onFirstLoadSuccess();
				setData();
				break;
			case 3:
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 4:
				TipUtils.showToast(context, R.string.join_succe);
				break;
			case 5:
				TipUtils.showToast(context, R.string.add_failed);
				break;

			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_shop_car_jian:
			// Below 2 the quantity stays at 1 and the buke tip is shown; otherwise it drops by
			// one.
			if(buy<2){
				TipUtils.showToast(this, R.string.buke);
				buy = 1;
				// Setting the text also runs the text watcher, which parses the same value back
				// into buy.
				countEditText.setText(buy + "");
			}else{
				buy--;
				countEditText.setText(buy + "");
			}
			
			break;
		case R.id.img_shop_car_jia:
			buy++;
			countEditText.setText(buy + "");
			break;
		case R.id.tv_buy:
			// Adding to the cart requires a login; otherwise LoginActivity opens with the class
			// extra "bu".
			if (UserInfoUtils.isLogin(GoodsDetailActivity.this)) {
				buyNow();
			} else {
				intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
				intent.putExtra("class", "bu");
				startActivity(intent);
			}
			break;
		case R.id.tv_gwc:
			// The cart screen also requires a login.
			if (UserInfoUtils.isLogin(GoodsDetailActivity.this)) {
				intent = new Intent(GoodsDetailActivity.this, ShopCarActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
				intent.putExtra("class", "bu");
				startActivity(intent);
			}
			break;
		}
	}
}
