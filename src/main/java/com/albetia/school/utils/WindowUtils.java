/*
 * Shows three kinds of drop-down PopupWindow lists, each built fresh per call. showWindow lists
 * WindowName items at full screen width below viewParent, keeps the tapped item as the only
 * selected one and reports clicks and dismissal to an OnWindowItemClickListener. showPublishWindow
 * sizes its window to the longest TypeListModel name and pushes it right. showForumTypeWindow
 * passes clicks straight to the caller's listener. Each sets a BitmapDrawable background with
 * focusable and outside-touchable, so a tap outside closes it.
 */
package com.albetia.school.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.adapter.ForumTypeAdapter;
import com.albetia.school.adapter.PublishItemAdapter;
import com.albetia.school.adapter.WindowAdapter;
import com.albetia.school.imp.OnPublishItemClickListener;
import com.albetia.school.imp.OnWindowItemClickListener;
import com.albetia.school.imp.WindowName;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.school.model.TypeListModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 下拉窗口，传入的集合里边必须是实现了窗口当中显示的字段的
 */
public class WindowUtils {

	public static void showWindow(View view, final View viewParent,
			final List<? extends WindowName> list,
			final OnWindowItemClickListener listener) {
		final Context context = view.getContext();
		// A null or empty list shows a toast and no window.
		if (list == null || list.size() == 0) {
			TipUtils.showToast(context, R.string.list_empty);
			return;
		}
		View windowView = View.inflate(context, R.layout.pop_default, null);
		final PopupWindow window = new PopupWindow(windowView);
		ListView listView = (ListView) windowView.findViewById(R.id.window_list);
		// 获取屏幕的宽度
		int screenWidth = ScreenUtils.getScreenWidth(context);
		window.setWidth(screenWidth);
		// The raw List cast lets the wildcard-typed list reach WindowAdapter.
		WindowAdapter adapter = new WindowAdapter(context, (List) list);
		listView.setAdapter(adapter);
		int height = view.getHeight();
		View view1 = adapter.getView(0, null, null);
		view1.measure(0,0);
		int size = view1.getMeasuredHeight() * list.size();
		// The popup takes the height of the passed view, not the height of its list content.
		window.setHeight(view.getHeight());
		// 设置背景
		window.setBackgroundDrawable(new BitmapDrawable());
		// 让弹出窗口可以获得焦点,就是说除了当前显示的窗口，其他的地方点击都会让窗口消失
		window.setFocusable(true);
		// 让点击四周的地方也能让窗口消失
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.anim_window_select);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 窗口消失
				window.dismiss();
				// 将所有的元素改为false，将选中的元素改为true
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(false);
				}
				list.get(position).setSelectState(true);
				if (listener != null) {
					listener.onWindowItemClick(position);
				}
			}
		});

		// This fires on any close, including the dismiss inside an item click, so a tap reports
		// both onWindowItemClick and onWindowDismiss.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 回调给外部使用
				if (listener != null) {
					listener.onWindowDismiss();
				}
			}
		});
		window.showAsDropDown(viewParent);

	}
	
	public static void showPublishWindow(View view,final List<TypeListModel> list,
	    final OnPublishItemClickListener listener) {

		// An empty list returns silently here, unlike showWindow, which shows a toast.
		if (list == null || list.size() < 1) {
			return;
		}

		Context context = view.getContext();
		final PopupWindow window = new PopupWindow(context);

		// Finds the index of the longest class_name, keeping the earlier index on ties; names Art,
		// Science, Music give max 1.
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(max).getClass_name().length() < list.get(i).getClass_name().length()) {
				max = i;
			}
		}
		TextView testTextView = (TextView) View.inflate(context, R.layout.item_publish_select, null);
		// 根据最长的名称计算窗口的宽度
		TextPaint paint = testTextView.getPaint();
		// Measured with the row layout's own paint so the width matches how rows draw text; 120 px
		// of text at density 2 gives 120 + 80 = 200 px.
		float textWidth = paint.measureText(list.get(max).getClass_name());
		window.setWidth((int) textWidth + DensityUtils.dip2px(context, 40));
		window.setHeight(LayoutParams.WRAP_CONTENT);

		View windowView = View.inflate(context, R.layout.include_public_list, null);
		ListView listView = (ListView) windowView.findViewById(R.id.listview);
		PublishItemAdapter adapter = new PublishItemAdapter(context, list);
		listView.setAdapter(adapter);
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 窗口消失
				window.dismiss();
				
				if (listener != null) {
					listener.onPublishItemClick(position);
				}
			}
		});

		window.setContentView(windowView);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.anim_window_select);
		// Shifts the window right by screen width minus its own width, so with the anchor at x 0
		// on a 1080 px screen a 200 px window starts at 880 and ends at the edge; it also drops 1
		// dp below the anchor.
		window.showAsDropDown(view, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
	}
	
	public static void showForumTypeWindow(View titleView,final View windowAnchorView,List<ForumTypeModel> list,final AdapterView.OnItemClickListener listener){
		// A null list or one with fewer than two entries shows no window.
		if(null==list||list.size()<2){
			return;
		}
		// titleView only supplies the context; the window hangs from windowAnchorView.
		Context context=titleView.getContext();
		View view=View.inflate(context,R.layout.pop_forum_type,null);
		PopupWindow window=new PopupWindow(view);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		ListView listview=(ListView)view.findViewById(R.id.listview);
		listview.setAdapter(new ForumTypeAdapter(context,list));
		// Clicks go unchanged to the caller's listener and nothing here dismisses the window on a
		// click; it closes on an outside tap.
		listview.setOnItemClickListener(listener);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.anim_window_select);
		window.showAsDropDown(windowAnchorView);
	}
}
