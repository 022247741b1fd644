/*
 * A ListView with a pull-down header for loading an earlier page. The header's content view starts
 * at height zero and stretches with vertical drags while the list is at its top. Releasing past
 * the header's layout height switches to the loading state and fires the listener; a shorter pull
 * collapses the header. loadingPre blocks further pulls until stopLoadPre resets it, and pulling
 * only works after setPullGetPreEnable(true).
 */
package com.albetia.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.school.R;

/**
 * @Description:下拉加载前一页的ListView
 * @Method 列表顶部下拉超过头部高度后松开，回调 onLoadPrePage；加载完成后调用 stopLoadPre 收起头部。
 * 头部固定为第一行（position 0），下一页由调用者自己加载。
 */
public class XPullListView extends ListView {

	/**
	 * Drag distance is divided by this, so a 36 px finger move grows the header by 20 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 下拉阻尼

	private View headerView;// 头部
	private View headerContent;
	private TextView hintTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private int headerHeight = 0;// 头部内容的高度
	/**
	 * -1 means no reference point is held; onTouchEvent takes a new one from the first event after
	 * a gesture ends.
	 */
	private float lastY = -1;
	private boolean enablePullPre = false;
	private boolean loadingPre = false;
	/**
	 * Set once a move has resized the header, so the release of that gesture is turned into a
	 * cancel instead of a click.
	 */
	private boolean pulled = false;
	private IXListViewListener listener;

	/**
	 * 加载监听
	 */
	public interface IXListViewListener {
		public void onLoadPrePage();

		public void onLoadNextPage();
	}

	public XPullListView(Context context) {
		super(context);
		init(context);
	}

	public XPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, R.layout.shop_xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		hintTextView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		arrowImageView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The height declared in the header layout becomes the release threshold; it must be read
		// before setVisibleHeight overwrites the same layout params.
		headerHeight = headerContent.getLayoutParams().height;
		setVisibleHeight(0);
		addHeaderView(headerView);
	}

	public void setPullGetPreEnable(boolean enable) {
		enablePullPre = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 前一页加载完成，收起头部
	 */
	public void stopLoadPre() {
		// Acts only while a load is in progress, so a second call, or a call with no pending load,
		// does nothing.
		if (loadingPre) {
			loadingPre = false;
			setVisibleHeight(0);
			showNormal();
		}
	}

	private void setVisibleHeight(int height) {
		headerContent.getLayoutParams().height = height;
		headerContent.requestLayout();
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void showNormal() {
		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintTextView.setText(R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN never reached this view, so the first delta is zero
		// instead of being measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only when enabled, idle and at the top. Once the header is open, upward moves
			// (negative delta) also count, so the user can push it closed.
			if (enablePullPre && !loadingPre && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				int height = (int) (deltaY / OFFSET_RADIO) + getVisibleHeight();
				// Negative heights clamp to zero. Example: visible height 10 and delta -27 give 10
				// + (-15) = -5, so the header collapses to 0.
				setVisibleHeight(height < 0 ? 0 : height);
				if (height > headerHeight) {
					hintTextView.setText(R.string.xlistview_header_hint_ready);
				} else {
					hintTextView.setText(R.string.xlistview_header_hint_normal);
				}
				// Keeps the header row pinned at position 0, and returning true consumes the move,
				// so the list does not scroll while the header is being pulled.
				setSelection(0);
				pulled = true;
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture: the reference point is cleared and
			// the header is either committed or collapsed.
			lastY = -1;
			if (enablePullPre && !loadingPre && getVisibleHeight() > 0) {
				if (getVisibleHeight() > headerHeight) {
					// 松开加载前一页
					loadingPre = true;
					// While loading, the header snaps back to exactly its layout height, however
					// far it was pulled.
					setVisibleHeight(headerHeight);
					arrowImageView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					hintTextView.setText(R.string.xlistview_header_hint_loading);
					if (listener != null) {
						listener.onLoadPrePage();
					}
				} else {
					setVisibleHeight(0);
				}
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
}
