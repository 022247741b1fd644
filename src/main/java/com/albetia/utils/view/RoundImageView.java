/*
 * Clips the canvas to a rounded rectangle covering the whole view before the normal ImageView
 * drawing, so the image corners are cut with the radius DensityUtils.dip2px gives for 6.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.albetia.utils.tools.DensityUtils;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = DensityUtils.dip2px(getContext(), 6);
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
