/*
 * Builds a horizontally scrolling row of forum section tabs from a list of ForumTypeModel items.
 * Each tab is a vertical LinearLayout holding a title TextView over an underline bar, and the
 * three parallel lists share one index per tab. Call setShowTitleCount before addChildViews so the
 * tab width is based on the chosen count. A tab click reports its index to the listener and then
 * runs resetTitlePosition, which a pager should also call when its page changes.
 */
package com.albetia.school.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.school.model.ForumTypeModel;
import com.albetia.utils.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:横向滚动的view(bbs)
 * @Prefect:一个标题 点击标题时 改变标题颜色 和底部的横线 显示或者隐藏 标题能横向移动 
 * @Method 注意：viewpager滑动时 要重置标题位置
 */
public class ScrollBBSClassView extends HorizontalScrollView implements
		View.OnClickListener {
	
	private LinearLayout container;// 容器

	/**
	 * Each tab is this many pixels wide, recomputed by addChildViews from the screen width and
	 * also used as the step for scroll offsets.
	 */
	private int width = 0;// 每个标题的宽度

	/**
	 * Zero means no count is set, and addChildViews then falls back to DEFAULT_NUM.
	 */
	private int titlesCount = 0;

	/**
	 * Underline bars, kept in the same index order as titleTextViews and layouts.
	 */
	private List<TextView> lineViews;

	private Context context;

	private List<TextView> titleTextViews;

	private List<LinearLayout> layouts;

	private static final int DEFAULT_NUM = 3;// 默认显示标题数量

	// 接口监听
	private OnTitleClickListener onTitleClickListener;

	public interface OnTitleClickListener {
		public void onTitleClicked(int position);
	}

	public ScrollBBSClassView(Context context) {
		super(context);
		init(context);
	}

	public ScrollBBSClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollBBSClassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		titleTextViews = new ArrayList<TextView>();
		lineViews = new ArrayList<TextView>();
		layouts = new ArrayList<LinearLayout>();
		this.context = context;
		setHorizontalScrollBarEnabled(false);// 水平滚动条不可见
		setHorizontalFadingEdgeEnabled(false);// 不显示界面两边的阴影
		container = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.HORIZONTAL);// 可以省去
		addView(container);
	}

	// 设置标题点击接口
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		// A null listener is ignored, so once a listener is set it cannot be cleared here.
		if (listener != null)
			onTitleClickListener = listener;

	}

	/**
	 * 设置打算显示多少标题 当标题太多时 请设置最好设置该值 方便标题颜色统一
	 * 
	 * @param count
	 *            要显示的标题数量 若千万个标题也只要显示五个 则设置为5
	 */
	public void setShowTitleCount(int count) {
		// Counts below 3 are raised to 3, so at least three tabs share the screen width.
		if(count<DEFAULT_NUM)
		{
			titlesCount = DEFAULT_NUM;
		}else
		{
			titlesCount = count;
		}
	}

	/**
	 * 移除全部子view
	 */
	public void removeAllChildView() {
		container.removeAllViews();
		lineViews.clear();
		titleTextViews.clear();
		layouts.clear();
		titlesCount = 0 ;
	}

	/**
	 * 将标题添加到布局中
	 * 
	 * @param list
	 */
	public void addChildViews(List<ForumTypeModel> list) {
		// Returning early here keeps the existing tabs and guarantees index 0 exists for the
		// first-tab highlight below.
		if(list == null|| list.size()==0)
		{
			return ;
		}
		// 保留已设置的标题数量
		int count = titlesCount;
		// removeAllChildView zeroes titlesCount, so the value is saved before the call and put
		// back after it.
		removeAllChildView();
		titlesCount = count;
		width = getResources().getDisplayMetrics().widthPixels;// 先获取屏幕宽度
		if(titlesCount>0)// 请设置显示标题的数量
		{
			// Rounds the width up so the tabs fill the whole screen: with 1080 px and 7 titles,
			// 1080 % 7 is 2, so the width is 154 + 1 = 155.
			width = width % titlesCount == 0 ? width / titlesCount : width
					/ titlesCount + 1;// 显示多少个标题 那么显示在当前窗口的标题每个占据屏幕宽度的1/titlesCount
		}else
		{
			// 当未设置需要显示的标题数量时 默认显示三个
			titlesCount = DEFAULT_NUM;
			width = width % titlesCount == 0 ? width / DEFAULT_NUM : width
					/ DEFAULT_NUM + 1;
		}
		for (int i = 0; i < list.size(); i++) {
			String bbs = list.get(i).getForum_section_name();
			Log.i("9","bbs="+bbs);
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setBackgroundColor(Color.parseColor("#E0E4E0"));
			
			// 标题控件部分开始
			TextView titleView = new TextView(context);
			titleView.setText(bbs);
			titleView.setTextSize(16);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTextColor(Color.parseColor("#000000"));
			titleView.setPadding(15, 10, 15, 10);// 内边距
			layout.addView(titleView);
			titleTextViews.add(titleView);
			// 标题控件部分结束
			// 横线部分开始
			TextView lineView = new TextView(context);
			lineView.setWidth(width);
			lineView.setHeight(DensityUtils.dip2px(context, 3));
			lineView.setBackgroundColor(Color.parseColor("#FF5B0A"));
			// The bars start GONE and take no space; resetTitlePosition later hides them with
			// INVISIBLE, which keeps their 3dp height.
			lineView.setVisibility(View.GONE);
			layout.addView(lineView);
			lineViews.add(lineView);
			// 横线部分结束
			layout.setTag(i);// 设置tag 用于确定哪一个标题
			layout.setOnClickListener(this);// 给标题设置监听

			layouts.add(layout);
			container.addView(layout);
		}
		// 初始化显示第一个
		TextView titleView = titleTextViews.get(0);
		titleView.setTextColor(Color.parseColor("#FF5B0A"));
		TextView lineView = lineViews.get(0);
		lineView.setVisibility(View.VISIBLE);
	}

	/**
	 * 当用到viewpager 切换标题后 请重置标题css效果
	 * 
	 * @param position
	 *            所点的标题的position
	 */
	public void resetTitlePosition(int position) {
		for (int i = 0; i < layouts.size(); i++) {
			TextView title = titleTextViews.get(i);
			title.setTextColor(Color.parseColor("#000000"));// 改变颜色
			TextView line = lineViews.get(i);
			line.setVisibility(View.INVISIBLE);
		}
		// A position out of range only skips the highlight, and the scroll below still runs.
		if(position<titleTextViews.size())
		{
			TextView title = titleTextViews.get(position);
			title.setTextColor(Color.parseColor("#FF5B0A"));// 改变颜色
			TextView line = lineViews.get(position);
			line.setVisibility(View.VISIBLE);
		}
		if (titleTextViews.size() > titlesCount) {// 当可用标题多余设置时才需要左右滚动
			// With 10 tabs 270 px wide, position 8 scrolls to 270 * 7 = 1890, and position 4
			// scrolls to 270 * 3 = 810, which leaves one tab to the left of the selected one.
			if (position > titleTextViews.size()-3) {// 当该position处于最后三的时候
				smoothScrollTo(width * (titleTextViews.size()-3), getScrollY());
			} else {
				smoothScrollTo(width * (position - 1), getScrollY());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (onTitleClickListener != null)
			onTitleClickListener.onTitleClicked(position);
		// The listener is called before the tab highlight and scroll are updated.
		resetTitlePosition(position);
	}
}
