/*
 * Shows gallery photos in a four-column grid of square cells sized from the screen width. The cell
 * size is computed once per inflated view and cached with the ImageView in a ViewHolder. An item
 * whose big-image field equals "image" becomes an arrow tile. Every other item loads its thumbnail
 * path appended to a fixed host prefix.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.school.R;
import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

import java.util.List;

/**
 * 校园详情 图片集合
 * 
 */
public class SchoolDetailsGridAdapter extends
		SimpleBaseAdapter<SchoolDetailsPhotoModel> {

	public SchoolDetailsGridAdapter(Context context,
			List<SchoolDetailsPhotoModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_friend_details_grid,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_sale_order_photo);
			// Screen width minus 35dp, divided by 4 with integer division; on a 1080 px screen
			// where dip2px gives 105 px for 35dp, each side is (1080 - 105) / 4 = 243 px.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 35.0F)) / 4;
			int height = width ;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height); //宽度为width,高度为height
			// Layout params are set only on inflate, since a recycled view keeps the params it
			// already has.
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Restores the album_size background that an earlier arrow tile may have replaced on
			// this reused cell.
			holder.imageView.setBackgroundResource(R.drawable.album_size);
		}
		SchoolDetailsPhotoModel model=list.get(position);
		// The literal "image" marks the arrow tile; any other value is treated as a real photo.
		if(model.getGallery_big_img().equals("image")){
			holder.imageView.setBackgroundResource(R.drawable.right_arrow);
		}else{
			imageUtils.loadImage(holder.imageView, "http://admin.campus.example"+list.get(position).getGallery_thumb_img(), null);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
