/*
 * Draws one white anti-aliased dot whose radius is half the view height; setSelected stores the
 * page index and invalidates so onDraw repaints the dot.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示点：在当前页的位置画一个圆点
 */
public class SelectCircleView extends View {
	private int index;
	private Paint paint;

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
	}

	/**
	 * 选中第index页
	 */
	public void setSelected(int index) {
		this.index = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		// Dot centres are three radii apart: with a height of 10, index 2 puts the centre at 5 + 2
		// * 5 * 3 = 35.
		canvas.drawCircle(radius + index * radius * 3, radius, radius, paint);
	}
}
