/*
 * A ListView with a pull-down refresh header and a load-more footer. onTouchEvent grows the header
 * as the user drags at the top of the list. On release past pullHeight it locks the header open
 * and calls onRefresh. The footer's click and a scroll that stops on the last row both go through
 * onClick, which calls onLoadMore. refreshing and loading block repeats until stopRefresh and
 * stopLoadMore reset them.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：在顶部下拉超过一定距离松开即刷新，滚到底部或点击底部栏即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	private final LinearLayout header;
	private final TextView headerText, footer;
	/**
	 * 60dp converted to pixels: the drag needed before release refreshes, and the height the
	 * header holds while refreshing.
	 */
	private final int pullHeight;
	private OnRefreshListener listener;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private String time = "";
	/**
	 * -1 means no previous touch, so the first event after a reset gives a drag of zero.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// The header text starts at height 0, so the header is invisible until it is dragged.
		header.addView(headerText, LayoutParams.MATCH_PARENT, 0);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pullHeight / 4, 0, pullHeight / 4);
		footer.setText("查看更多");
		footer.setOnClickListener(this);
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		removeHeaderView(header);
		// The assignment stores the flag and tests it in one step; the header is always removed
		// first, so it is never added twice.
		if (refreshEnable = enable) {
			addHeaderView(header, null, false);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		// Same pattern as the header: the footer is removed, then added back only when enabled.
		if (loadEnable = enable) {
			addFooterView(footer, null, false);
		}
	}

	public void setRefreshTime(String time) {
		this.time = time;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeader(0, "下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void setHeader(int height, String state) {
		headerText.getLayoutParams().height = height;
		headerText.setText(state + "\n" + time);
		headerText.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// dy is the raw finger movement since the last event, and 0 on ACTION_DOWN or right after
		// a reset.
		float dy = lastY == -1 || action == MotionEvent.ACTION_DOWN ? 0 : ev.getRawY() - lastY;
		lastY = ev.getRawY();
		int height = headerText.getLayoutParams().height;
		// Grows or shrinks the header only when the list sits at its very top and the header is
		// already open or the finger moves down.
		if (action == MotionEvent.ACTION_MOVE && refreshEnable && !refreshing && getFirstVisiblePosition() == 0
				&& getChildCount() > 0 && getChildAt(0).getTop() >= 0 && (height > 0 || dy > 0)) {
			// The header follows half the finger's movement, e.g. dragging 60px down from height
			// 40 gives 70. The label changes to 松开刷新 once the header passes pullHeight.
			setHeader(Math.max(0, height + (int) dy / 2), height > pullHeight ? "松开刷新" : "下拉刷新");
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			// A release past pullHeight starts one refresh; any shorter release collapses the
			// header.
			if (!refreshing && height > pullHeight) {
				refreshing = true;
				setHeader(pullHeight, "正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeader(0, "下拉刷新");
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopping on the last row works like tapping the footer, so onClick's checks decide
		// whether anything loads.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			onClick(footer);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		// Loads only when enabled and idle, and never while a refresh runs.
		if (loadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}
}
