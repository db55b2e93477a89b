/*
 * Turns XListView's single refresh listener into two callbacks. The constructor registers this
 * view as its own XListView listener. A released pull then goes to onRefresh and on to the
 * OnDropDownListener, and a load-more goes to onLoadMore and on to the bottom OnClickListener.
 * Callers end a refresh with setRefreshTime and end a load with onLoadComplete.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新、底部加载更多的ListView，手势同XListView，回调为下拉监听和底部点击监听。
 */
public class DropDownListView extends XListView implements XListView.OnRefreshListener {
	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setXListViewListener(this);
	}

	public interface OnDropDownListener {
		void onDropDown();
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		bottomListener = listener;
	}

	public void setDropDownStyle(boolean enable) {
		setPullRefreshEnable(enable);
	}

	public void setOnBottomStyle(boolean enable) {
		setPullLoadEnable(enable);
	}

	public void setHasMore(boolean hasMore) {
		// Does exactly what setOnBottomStyle does: it adds the footer for true and removes it for
		// false.
		setPullLoadEnable(hasMore);
	}

	public void onLoadComplete() {
		stopLoadMore();
	}

	/** 设置刷新时间，同时结束下拉刷新状态 */
	@Override
	public void setRefreshTime(String time) {
		super.setRefreshTime(time);
		// Refresh ends only here, so every finished refresh must pass a time string, or the header
		// stays at the pulled-down height with refreshing still set.
		stopRefresh();
	}

	@Override
	public void onRefresh() {
		if (dropDownListener != null) {
			dropDownListener.onDropDown();
		}
	}

	@Override
	public void onLoadMore() {
		if (bottomListener != null) {
			// Passes this list view as the clicked view, because no real footer click reaches the
			// listener.
			bottomListener.onClick(this);
		}
	}
}
