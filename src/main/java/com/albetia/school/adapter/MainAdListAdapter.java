/*
 * Pager for a looping banner of news items. When the number of views is anything but one, the
 * count is Integer.MAX_VALUE so the pager can be swiped almost endlessly. Each position maps back
 * to an item by position modulo the number of views. Each page is a new layout holding a stretched
 * image from the item's thumbnail. Tapping it opens InformationDetailActivity with the item's id,
 * its title and type "1". Pages are built on demand and removed when destroyed, and no state is
 * saved.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.school.InformationDetailActivity;
import com.albetia.school.R;
import com.albetia.school.model.InformationListModel;
import com.albetia.school.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MainAdListAdapter extends PagerAdapter {
	
	/**
	 * With exactly this many views the banner does not loop.
	 */
	public static final int DEFAULT_SIZE = 1;
	
	private ArrayList<View> pics = null;
	
	private Context context;
	private ImageUtils imageUtils = ImageUtils.getInstance();
	private List<InformationListModel> list;
	
	public MainAdListAdapter(Context context,ArrayList<View> pics, List<InformationListModel> list) {
		this.context = context;
		this.list = list;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		// Example: three views give Integer.MAX_VALUE pages, and one view gives a single page.
		return pics.size() != DEFAULT_SIZE ? Integer.MAX_VALUE : DEFAULT_SIZE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are their own keys, since instantiateItem returns the view it adds.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with three views, position 7 maps to 7 % 3 = 1, so list item 1 is shown. The
		// list needs at least as many items as pics has views; only the size of pics is used here.
		View view = addView(list.get(position % pics.size()),position % pics.size());
		((ViewPager) container).addView(view);
		return view;
	}
	
	/**
	 * 添加上view的方法
	 * 
	 * @param model
	 * @param position
	 * @return
	 */
	private View addView(final InformationListModel model,int position) {
		// A new container and image view are built on every call, so no page view is shared
		// between positions.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// If the bitmap is null, the default drawable is shown instead.
		imageUtils.loadImage(imageView, model.getNewsThumbImg(), new ImageUtils.OnLoadFinishListener() {
			
			public void onLoadFinishListener(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.image_load_default);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The detail screen receives the item's id and title, with type fixed to "1".
				Intent intent = new Intent(context, InformationDetailActivity.class);
				intent.putExtra("id", model.getNewsID());
				intent.putExtra("title", model.getNewsTitle());
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});
		layout.addView(imageView);
		return layout;
	}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}
}
