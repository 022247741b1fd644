/*
 * Pager adapter for a photo browser. Each page is a new ScaleImageView that loads a gallery photo,
 * with its path appended to a fixed image host prefix. A photo with no source image loads its
 * thumbnail path instead. Otherwise the source image is requested, and when a bitmap arrives it is
 * shown and a second load with a true first argument is made for the same path.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.albetia.school.model.SchoolDetailsPhotoModel;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

public class ImageBrowerAdapter extends SimplePagerAdapter<SchoolDetailsPhotoModel>{

	public ImageBrowerAdapter(Context context, List<SchoolDetailsPhotoModel> list) {
		super(context, list);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
		// An empty or null source path falls back to the thumbnail path.
		if (TextUtils.isEmpty(list.get(position).getGallery_source_img())) {
			imageUtils.loadImage(imageView, "http://images.example" + list.get(position).getGallery_thumb_img(), null);
		}else{
			imageUtils.loadImage(imageView, "http://images.example" + list.get(position).getGallery_source_img(),new ImageUtils.OnLoadFinishListener() {
			    public void onLoadFinishListener(Bitmap bitmap) {
			    	imageView.setImageBitmap(bitmap);
			    	imageUtils.loadImage(true, imageView, "http://images.example" + list.get(position).getGallery_source_img(), null);
			    }
		    });
		}
		// The page fills the container, and the view itself is returned as the page key.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
