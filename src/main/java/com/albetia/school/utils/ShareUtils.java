/*
 * Builds and shows the share menu at the bottom of an activity. showShareMenu inflates the menu
 * layout into a PopupWindow, then findView wires its five text rows to one OnMenuClickListener.
 * The window is then sized to the measured layout and shown centred at the bottom. The row views
 * sit in static fields, so each call overwrites them with the newest menu's views.
 */
package com.albetia.school.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.ShareModel;

/**
 * 用来分享的，显示了一个菜单所有的分享方式，点击对应的分享方式就会调用
 */
public class ShareUtils {

	/**
	 * 构建一个pop的窗口
	 * 
	 * @param activity
	 */
	public static void showShareMenu(Activity activity, ShareModel model) {
		PopupWindow window = new PopupWindow(activity);
		// 加载pop的样式
		View view = View.inflate(activity, R.layout.menu_share_layout, null);
		window.setContentView(view);
		// Must follow setContentView, because OnMenuClickListener takes its context from the
		// window's content view.
		findView(view, window, model);
		// 设置大小
		int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Zero specs mean UNSPECIFIED with no size limit, so the measured height is the layout's
		// natural height.
		view.measure(0, 0);// 会计算出来需要的高度和宽度
		int height = view.getMeasuredHeight();
		// The menu is 8 pixels narrower than the screen; on a 1080-pixel-wide display it is 1072
		// pixels wide, and the horizontal-centre gravity below splits the gap to 4 pixels per
		// side.
		window.setWidth(windowWidth - 8);
		window.setHeight(height);
		window.setFocusable(true);// 获得焦点，有焦点的好处就是点击空白的地方window就会消失
		window.setOutsideTouchable(true);// 获得外部焦点，点击外部就会消失
		window.setAnimationStyle(R.style.share_menu_show);
		// 给window设置一个背景，让动画播放的时候看起来流畅,设置了动画之后背景就不能为空了
		window.setBackgroundDrawable(new BitmapDrawable());
		// 显示出来,参数：依附的窗口，显示的位置，x和y方向偏移的像素点
		window.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 5);
	}

	private static TextView cancelTextView;
	private static TextView sinaTextView;
	private static TextView qqTextView;
	private static TextView weixinTextView;
	private static TextView friendTextView;

	private static void findView(View view, PopupWindow window, ShareModel model) {
		// 找到所有的控件
		cancelTextView = (TextView) view.findViewById(R.id.tv_share_cancel);
		sinaTextView = (TextView) view.findViewById(R.id.tv_share_sina);
		qqTextView = (TextView) view.findViewById(R.id.tv_share_qq);
		weixinTextView = (TextView) view.findViewById(R.id.tv_share_weixin);
		friendTextView = (TextView) view.findViewById(R.id.tv_share_friend);
		// 给所有的parent控件设置了同一个点击事件，里边根据id区分点击的是谁
		OnMenuClickListener listener = new OnMenuClickListener(window, model);
		cancelTextView.setOnClickListener(listener);
		sinaTextView.setOnClickListener(listener);
		qqTextView.setOnClickListener(listener);
		weixinTextView.setOnClickListener(listener);
		friendTextView.setOnClickListener(listener);
	}

}
