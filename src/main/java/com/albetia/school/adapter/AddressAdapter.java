/*
 * Binds address models to rows showing address, contact and phone, each prefixed with a string
 * resource, with optional edit and delete actions. Edit hands the row's model to
 * AddAddressActivity; delete shows a blocking progress dialog, calls the delete endpoint on a
 * background thread and passes the outcome to handler. The handler dismisses the dialog and, on
 * success, removes that row from the list given to the constructor, so the caller's list loses the
 * item too, then refreshes the view.
 */
package com.albetia.school.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.AddAddressActivity;
import com.albetia.school.R;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.AddressModel;
import com.albetia.school.utils.TipsUtils;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	/**
	 * When true, getView shows the edit/delete layout; when false this adapter never sets its
	 * visibility.
	 */
	private boolean from;
	private List<AddressModel> list;
	private HashMap<String, String> map ;
	/**
	 * Kept in a field so handleMessage can dismiss it whichever result arrives.
	 */
	private  ProgressDialog progressDialog;
	public AddressAdapter(Context context,List<AddressModel> list,boolean from) {
		this.context = context;
		this.list = list;
		this.from = from;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.list_address,
					null);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.text_list_address);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.text_list_person);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.text_list_phone);
			viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_address);
			viewHolder.alterTextView = (TextView) convertView.findViewById(R.id.tv_address_alter);
			viewHolder.deleTextView = (TextView) convertView.findViewById(R.id.tv_address_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AddressModel model = (AddressModel) getItem(position);
	    if (from) {
	    	viewHolder.actionLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.address.setText(context.getString(R.string.addre)+model.getAddress_name());
		viewHolder.name.setText(context.getString(R.string.contacts)+model.getConsigee());
		viewHolder.phone.setText(context.getString(R.string.phone)+model.getTel());
		viewHolder.alterTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddAddressActivity.class);
				// The row's model goes to AddAddressActivity as a Serializable extra, so
				// AddressModel must stay Serializable.
				intent.putExtra("model", list.get(position));
				context.startActivity(intent);
			}
		});
		viewHolder.deleTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound; after a removal,
				// notifyDataSetChanged rebinds the rows so later clicks use the shifted positions.
				delete(list.get(position).getAddress_id(), position);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private TextView address; // 收货地址
		private TextView name; // 收货人
		private TextView phone; // 电话
		private LinearLayout actionLayout;
		private TextView alterTextView;
		private TextView deleTextView;
	}
	private void delete(final String id,final int posi){
	   // cancelable is false, so the user cannot close the dialog; only the handler does.
	   progressDialog = ProgressDialog.show(context, "",
		context.getString(R.string.loadding), true, false);
		map = new HashMap<String, String>();
		// The endpoint receives the single address id under address_id_str.
		map.put("address_id_str", id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("9", "map===="+map);
				String data = DataManage.getDataDeclassified("http://api.campus.example/UserReceiveAddress/DeleteUserAddress", map);
				Log.i("9", "data===="+data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
					
				}else {
					// Only the response code "100" counts as success and carries the row index;
					// any other code sends message 2, and an empty response sends message 0.
					if (DataManage.getCode(data).equals("100")) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = posi;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(2);
					}
					
				}
			}
		}).start();
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so that every outcome, including an unknown message,
			// closes the dialog.
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipsUtils.showToast(context, 0, context.getString(R.string.net_error));
				break;
			case 1:
				
				TipsUtils.showShortToast(context, context.getString(R.string.delete_success));	
				// msg.obj holds the boxed int sent by delete; unboxed, it calls remove by index,
				// so for example posi 2 drops the third row.
				int posi = (Integer) msg.obj;
				list.remove(posi);
				notifyDataSetChanged();
				break;
            case 2:
            	TipsUtils.showToast(context, 0, context.getString(R.string.data_error));
				break;
			default:
				break;
			}
		};
	};
}
