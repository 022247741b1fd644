/*
 * A ListView that draws an A–Z strip along its right edge and lets a drag on that strip jump the
 * list. Drawing happens after the children in dispatchDraw, so the letters sit on top. Touches
 * that start inside the strip are handled here until the finger lifts: each one sets touchLetter,
 * scrolls to the first matching item and redraws to show the large centred letter.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.DensityUtils;

/**
 * 带A-Z索引条的列表：右侧字母条，按住字母跳到第一条以该字母开头的数据，并在中间显示该字母。
 * 适配器的每一项须是Indexable。
 */
public class HHIndexListView extends ListView {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private Paint paint;
	/**
	 * Strip width, 24 dp converted to pixels once; it also sets the size of the centred letter.
	 */
	private int barWidth;
	private boolean isTouchBar;
	private String touchLetter;

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		barWidth = DensityUtils.dip2px(context, 24);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Each letter gets an equal slice of the full view height, so 520 px gives 20 px per
		// letter.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.GRAY);
		// Text is 80% of a slice or 60% of the strip width, whichever is smaller, so letters fit
		// in both directions.
		paint.setTextSize(Math.min(itemHeight * 0.8f, barWidth * 0.6f));
		for (int i = 0; i < LETTERS.length; i++) {
			// Baselines sit 0.8 of a slice down, so each letter is drawn near the bottom of its
			// slice; with 20 px slices, B's baseline is at 36.
			canvas.drawText(LETTERS[i], getWidth() - barWidth / 2f, itemHeight * (i + 0.8f), paint);
		}
		if (touchLetter != null) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(barWidth * 2);
			canvas.drawText(touchLetter, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down event decides, so a drag that starts on the list and slides onto the
			// strip keeps scrolling the list.
			isTouchBar = ev.getX() > getWidth() - barWidth;
		}
		if (!isTouchBar) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			isTouchBar = false;
			touchLetter = null;
		} else {
			// Maps the finger's y onto a slice: y 45 in a 520 px view gives 45 / 520 × 26 = 2.25,
			// which is C; positions outside the view are clamped to A or Z.
			int i = (int) (ev.getY() / getHeight() * LETTERS.length);
			touchLetter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
			ListAdapter adapter = getAdapter();
			for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
				// Items are matched by upper-cased index prefix and the scan stops at the first
				// hit, so the list should be sorted; with no match the list stays where it is.
				if (((Indexable) adapter.getItem(position)).getIndex().toUpperCase().startsWith(touchLetter)) {
					setSelection(position);
					break;
				}
			}
		}
		invalidate();
		// Strip touches are always consumed, so the list underneath neither scrolls nor registers
		// clicks while the strip is in use.
		return true;
	}
}
