/*
 * Shopping cart screen that loads the user's cart on a worker thread, lists it through
 * ShopCarListAdapter, and keeps the total in `price` and the total label. The worker thread
 * replaces `list` and posts a code to `handler`, which on code 2 computes the total and builds the
 * adapter. Later changes to the total come from the adapter through onTotalMoneyChange or from the
 * select-all box. The order button sends only the selected items, together with the current total,
 * to FirmOrderActivity and closes the cart.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.adapter.ShopCarListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ShopCarListModel;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class ShopCarActivity extends Activity implements
        ShopCarListAdapter.OnTotalMoneyChangeListener {
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView totalTextView;
    private TextView addTextView;
    private ProgressDialog progressDialog;
    private String userid = "";
    /**
     * Total shown in the label, rounded to two decimals by both getTotalMoney and
     * onTotalMoneyChange, and sent to the order screen as text.
     */
    private double price = 0.0;
    private HashMap<String, String> map;
    private List<ShopCarListModel> list;
    private ListView listView;
    private ShopCarListAdapter adapter;
    private CheckBox totalBox;
    private String cid = "";
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog from getShopCarList is closed first, whichever code arrives.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    TipUtils.showToast(ShopCarActivity.this,
                            R.string.net_error);
                    break;
                case 1:
                    TipUtils.showToast(ShopCarActivity.this,
                            R.string.gwcwk);
                    break;
                case 2:
                    // The total is computed over every loaded item before the adapter is created.
                    getTotalMoney();
                    adapter = new ShopCarListAdapter(ShopCarActivity.this,
                            list);
                    listView.setAdapter(adapter);
                    break;
                case 3:
                    list.remove(cid);
                    adapter.notifyDataSetChanged();
                    TipUtils.showToast(ShopCarActivity.this,
                            R.string.delete_success);
                    break;
                case 4:
                    TipUtils.showToast(ShopCarActivity.this,
                            R.string.delete_fail);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_list);
        initView();
        initValues();
        initListeners();
    }

    private void initView() {
        backImageView = (ImageView) findViewById(R.id.iv_top_back);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        listView = (ListView) findViewById(R.id.el_shop_car_list);
        totalTextView = (TextView) findViewById(R.id.text_jiesuan_price);
        addTextView = (TextView) findViewById(R.id.tv_add_order);
        totalBox = (CheckBox) findViewById(R.id.cb_total_check);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopCarActivity.this,
                        FirmOrderActivity.class);
                ArrayList<ShopCarListModel> arrayList = new ArrayList<ShopCarListModel>();
                // Only items whose isSelect flag is set are copied into the list for the order
                // screen.
                for (ShopCarListModel shopCarListModel : list) {
                    if (shopCarListModel.isSelect()) {
                        arrayList.add(shopCarListModel);
                    }
                }
                // The ArrayList goes in as a Serializable extra, so ShopCarListModel must be
                // serializable for the items to reach FirmOrderActivity.
                intent.putExtra("list",
                        arrayList);
                // Sends the current price as text; for example, 35.0 becomes "35.0".
                intent.putExtra("total", price + "");
                // With nothing selected, the button does nothing and the cart stays open.
                if (arrayList.size() > 0) {
                    startActivity(intent);
                    // Finishing here means going back from the order screen does not return to the
                    // cart.
                    finish();
                }
            }
        });
    }

    private void initValues() {
        list = new ArrayList<ShopCarListModel>();
        titleTextView.setText(R.string.wdgwc);
        userid = UserInfoUtils.getUserProperty(this,
                UserInfoUtils.USER_ID);
        totalBox.setVisibility(View.VISIBLE);
        getShopCarList();
    }

    private void initListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        totalBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the toggle when no items have been loaded.
                if (list != null && list.size() > 0) {
                    adapter.selectAll(totalBox.isChecked());
                    getTotalMoney();
                    // After deselecting all items, the total computed by getTotalMoney is
                    // overwritten with zero.
                    if (!totalBox.isChecked()) {
                        price = 0;
                        totalTextView.setText("0.0");
                    }
                }

            }
        });
    }

    private void getShopCarList() {
        // The final true makes the dialog cancelable, so the user can dismiss it while the request
        // runs.
        progressDialog = ProgressDialog.show(this, "",
                getString(R.string.loadding), true, true);
        map = new HashMap<String, String>();
        map.put("user_id", userid);
        new Thread() {
            public void run() {
                super.run();
                String data = DataManage.getDataDeclassified(
                        "http://api.campus.example/ShopCart/GetList", map);
                Log.i("9",
                        "data--" + data);
                if (TextUtils.isEmpty(data)) {
                    handler.sendEmptyMessage(0);
                } else {
                    // The parsed list replaces the `list` field; an empty result posts code 1, the
                    // empty-cart toast.
                    list = DataManage.shopCarList(data);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            };
        }.start();
    }

    /**
     * Sums price times quantity over every item in `list`, each parsed from its string fields as
     * floats.
     */
    private void getTotalMoney() {
        price = 0;
        for (int i = 0; i < list.size(); i++) {
            float subtotal = Float.valueOf(list.get(i).getBuy_price())
                    * Float.valueOf(list.get(i).getBuy_num());
            price += subtotal;
        }
        // Rounds to cents; for example, 12.5 × 2 plus 3.333 × 3 gives 34.999, times 100 is 3499.9,
        // which rounds to 3500 and so to 35.0.
        price = Math.round(price * 100) / 100.0;
        totalTextView.setText(price + "");
    }

    @Override
    public void onTotalMoneyChange(double price, boolean flag) {
        double d = Math.round(price * 100) / 100.0;
        totalTextView.setText(d + "");
        this.price = d;
        totalBox.setChecked(flag);

    }

}
