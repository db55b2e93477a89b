/*
 * Pages forward by itself by posting itself on the view's message queue every interval
 * milliseconds, wrapping to the first page. Touch handling can suspend this on finger down. It
 * restarts on release, but only when the pause came from touch.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，到最后一页后回到第一页；可设置触摸时暂停轮播。
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {
	private long interval = 1500;
	private boolean stopScrollWhenTouch = true, autoScroll, stoppedByTouch;

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated starts from queueing parallel chains.
		removeCallbacks(this);
		postDelayed(this, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(this);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public void run() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			// With 3 pages, page 2 goes to (2 + 1) % 3 = 0.
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
		}
		// Reposts even with no adapter or a single page, so paging begins once pages exist; a new
		// interval applies from the next post.
		postDelayed(this, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
