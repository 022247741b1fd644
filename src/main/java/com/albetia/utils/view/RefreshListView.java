/*
 * Adds pull-to-refresh to a ListView: a header inflated in the constructor sits above the rows,
 * hidden by a negative top padding equal to its measured height. onTouchEvent turns a downward
 * drag, begun while the reported first visible item is 0, into padding changes. It moves through
 * DONE, PULL, RELEASE and REFRESHING, and setState updates the arrow, spinner and title for each
 * state. Releasing in RELEASE calls the listener's onRefresh and pins the header open, where it
 * stays until onRefreshComplete collapses it.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.school.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：自带一个下拉头（第0个header）。
 * 使用者在自己的OnScrollListener中通过setFirstVisibleItem告知当前第一条可见位置，
 * 刷新完成后调用onRefreshComplete()。
 */
public class RefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View headerView;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private TextView titleTextView;
	private TextView timeTextView;
	private int headerHeight;
	private int firstVisibleItem;
	private int state = DONE;
	/**
	 * Y where the pull started, or -1 while no pull is being tracked; tracking only begins while
	 * the list shows its first item.
	 */
	private float startY = -1;
	/**
	 * Set once a move has shifted the header in this gesture, so the closing up event can be
	 * turned into a cancel.
	 */
	private boolean pulled;
	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = View.inflate(context, R.layout.include_pull_to_refreshing_header, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_arrow);
		loadingImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_loading);
		titleTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_title);
		timeTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_time);
		// measure(0, 0) passes an unspecified spec for both sides, so the height is the header's
		// natural height; a top padding of minus that height then pushes the whole header out of
		// view.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 刷新完成，收起下拉头并记录刷新时间
	 */
	public void onRefreshComplete() {
		setState(DONE);
		timeTextView.setText(getContext().getString(R.string.last_refresh)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = firstVisibleItem == 0 ? ev.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts mid-list begins tracking when the list reaches its top, so the
			// pull is measured from that point rather than from the touch-down.
			if (startY < 0 && firstVisibleItem == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Half the finger travel moves the header from its hidden position: with a 100 px
				// header, 120 px down gives top -40 (PULL) and 200 px gives 0 (RELEASE, header
				// fully shown).
				int top = (int) (ev.getY() - startY) / 2 - headerHeight;
				if (top > -headerHeight) {
					headerView.setPadding(0, top, 0, 0);
					setState(top >= 0 ? RELEASE : PULL);
					pulled = true;
					// Consuming the move keeps the list itself from scrolling while the header is
					// being pulled.
					return true;
				}
				// A drag back to or above the start point collapses the header and lets the list
				// scroll normally.
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// An up event in REFRESHING changes nothing, so the header stays pinned until
			// onRefreshComplete.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			if (pulled) {
				// 下拉结束的抬起不是点击：交给ListView取消手势
				pulled = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		// Same-state calls return early, so moves that keep the state do not reset the text or
		// restart the animation.
		if (this.state == state) {
			return;
		}
		this.state = state;
		switch (state) {
		case DONE:
			headerView.setPadding(0, -headerHeight, 0, 0);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			titleTextView.setText(R.string.pull_refresh);
			break;
		// PULL and RELEASE leave the padding to onTouchEvent; only DONE and REFRESHING set it
		// here.
		case PULL:
			arrowImageView.setRotation(0);
			titleTextView.setText(R.string.pull_refresh);
			break;
		case RELEASE:
			arrowImageView.setRotation(180);
			titleTextView.setText(R.string.realse_refresh);
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loadding));
			titleTextView.setText(R.string.refresh_ing);
			break;
		}
	}
}
