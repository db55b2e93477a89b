/*
 * Keeps every touch for itself by forbidding its parent to intercept, and reports a tap through
 * OnSingleTouchListener when the finger lifts near where it went down.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在可滚动父控件里的ViewPager：自己处理滑动，不让父控件拦截；单击时回调OnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {
	private OnSingleTouchListener listener;
	private float downX, downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A tap means both axes moved less than the touch slop; with a slop of 8, moving 5 and
			// 3 pixels is a tap and moving 20 is a swipe.
			if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
				listener.onSingleTouch();
			}
		}
		return super.onTouchEvent(ev);
	}
}
