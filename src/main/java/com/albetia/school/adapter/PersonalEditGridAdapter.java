/*
 * Shows gallery photos in a grid using item_friend_details_grid, with one ImageView per cell
 * cached in a ViewHolder. An item whose big-image field equals "image" is drawn as an arrow tile.
 * Every other item loads its thumbnail path appended to a fixed host prefix through imageUtils
 * from SimpleBaseAdapter.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.school.R;
import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * @description 图片集合适配器（和SchoolDetailsGridAdapter区别只在于图片缩放比例）
 * 
 */
public class PersonalEditGridAdapter extends SimpleBaseAdapter<SchoolDetailsPhotoModel> {

	public PersonalEditGridAdapter(Context context,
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell gets the album_size background back, because an arrow tile replaces
			// the background and that would otherwise stay on the reused view.
			holder.imageView.setBackgroundResource(R.drawable.album_size);
		}
		SchoolDetailsPhotoModel model=list.get(position);
		// The literal "image" acts as a marker that turns the item into the arrow tile instead of
		// a loaded photo.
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
