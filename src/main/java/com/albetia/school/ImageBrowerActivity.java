/*
 * Pages through gallery photos passed in the intent, starting at the index in "posi", with
 * "current of total" in the title. When the first photo's user id matches the logged-in user, a
 * delete button appears. Confirming it posts the current photo's gallery id from a background
 * thread. handler then removes that photo from list, rebuilds the adapter and resets page and
 * title. position is shared by the page listener, the delete request and handler.
 */
package com.albetia.school;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.school.adapter.ImageBrowerAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;

import java.util.HashMap;
import java.util.List;

public class ImageBrowerActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<SchoolDetailsPhotoModel> list;
	private SelectCircleView circleView;
	/**
	 * deleteUserGallery reads this to choose the photo, so onPageSelected must keep it equal to
	 * the shown page.
	 */
	private int position=0;
	private ImageBrowerAdapter adapter;
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				position = page;
				Log.i("9", "poiiiii="+position);
				circleView.setSelected(page);
				// page is 0-based, so the title shows page + 1.
				String string = String.format(getString(R.string.image_brower), page + 1, list.size());
				titleBaseTextView.setText(string);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(ImageBrowerActivity.this);
				builder.setTitle(getString(R.string.tishi));
				builder.setMessage(getString(R.string.nqdsc));
				builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteUserGallery();
					}
				});
				builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		});
	}

	@Override
	protected void initValues() {
		// Sizes the top bar to the full screen width and the base top height.
		topBaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), getResources().getDimensionPixelSize(R.dimen.height_base_top)));
		position=getIntent().getIntExtra("posi", 0);
		Log.i("9", "position=="+position);
		// When the extra is missing or empty the title reads 0 of 0 and no adapter is set.
		list=(List<SchoolDetailsPhotoModel>) getIntent().getSerializableExtra("list");
		if (list==null||list.size()==0) {
			String string=String.format(getString(R.string.image_brower), 0, 0);
			titleBaseTextView.setText(string);
		}
		if (list!=null&&list.size()>0) {
			Log.i("9", "list--"+list.size());
			adapter=new ImageBrowerAdapter(context, list);
			viewPager.setAdapter(adapter);
			Log.i("9", "position=="+position);
			viewPager.setCurrentItem(position);
			String userid=UserInfoUtils.getUserProperty(this, UserInfoUtils.USER_ID);
			// Ownership is judged from the first photo only, and it decides whether the delete
			// button is shown.
			if (list!=null&&list.size()>0&&userid.equals(list.get(0).getUser_id())) {
				moreBaseTextView.setBackgroundResource(R.drawable.delete);
				moreBaseLayout.setVisibility(View.VISIBLE);
				moreBaseTextView.setVisibility(View.VISIBLE);
			}
			Log.i("9", "position=+++="+position);
			String string=String.format(getString(R.string.image_brower), position+1, list.size());
			titleBaseTextView.setText(string);
		}
	}

	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_image_brower, null);
		viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		circleView=(SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}
	
	private void deleteUserGallery() {
		map=new HashMap<String, String>();
		// Uses the photo shown when the deletion is confirmed.
		map.put("user_gallery_id", list.get(position).getGallery_id());
		// Indeterminate and cancelable; handler dismisses it for every result.
		progressDialog=ProgressDialog.show(this, "", getString(R.string.loadding), true, true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=GetPostUtils.getDataByPost("http://api.school.example/User/DeleteUserGallery", map, 1);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					// Only a response whose code is "100" is reported as a successful deletion.
					if (DataManage.getCode(result).equals("100")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				TipUtils.showToast(context, R.string.net_error);
				break;
			case 1:
				TipUtils.showToast(context, R.string.delete_success);
				// Deleting the only photo leaves an empty pager, a 0 of 0 title and a hidden
				// delete button.
				if (list.size()==1) {
					list.remove(position);
					adapter=new ImageBrowerAdapter(ImageBrowerActivity.this, list);
					viewPager.setAdapter(adapter);
					String string=String.format(getString(R.string.image_brower), 0, 0);
					titleBaseTextView.setText(string);
					moreBaseLayout.setVisibility(View.GONE);
				}else {
					// With two photos, the remaining one is shown as 1 of 1.
					if (list.size()==2) {
						list.remove(position);
						adapter=new ImageBrowerAdapter(ImageBrowerActivity.this, list);
						viewPager.setAdapter(adapter);
						// the new adapter starts on the first page
						position=0;
						String string=String.format(getString(R.string.image_brower), 1, list.size());
						titleBaseTextView.setText(string);
					}else {
						// Example: of 5 photos, deleting index 4 leaves 4, so position equals the
						// size and the title reads 4 of 4. Deleting index 1 keeps position 1,
						// which now shows the following photo as 2 of 4.
						list.remove(position);
						adapter=new ImageBrowerAdapter(ImageBrowerActivity.this, list);
						viewPager.setAdapter(adapter);
						// the deleted image was the last one
						if (position==list.size()) {
							String string=String.format(getString(R.string.image_brower), list.size(), list.size());
							titleBaseTextView.setText(string);
							viewPager.setCurrentItem(list.size());
						}else {
							String string=String.format(getString(R.string.image_brower), position+1, list.size());
							titleBaseTextView.setText(string);
							viewPager.setCurrentItem(position);
						}
					}
				}
				break;
			case 2:
				TipUtils.showToast(context, R.string.delete_fail);
				break;
			default:
				break;
			}
		};
	};
}
