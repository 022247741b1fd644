/*
 * Adds no behaviour to ListView; the three constructors only forward to the superclass, so the
 * view can be created from code or inflated from layout XML.
 */
package com.albetia.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 评论列表（放在ScrollView中，高度由调用者按行计算后设置）
 */
public class MyCommenListView extends ListView {

	public MyCommenListView(Context context) {
		super(context);
	}

	public MyCommenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCommenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
