/*
 * Meant to run on its own thread. Each round it sleeps 5 seconds and, unless paused or stopped,
 * posts a step to the next item through the given handler.
 */
package cn.lorvaria.baoleizhiye.view;

import android.os.Handler;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * 轮播图自动滚动：在自己的线程里每隔5秒通过UI线程的handler让轮播图滚到下一张。
 */
public class AutoScrollTask implements Runnable {
	private final DiscreteScrollView scrollView;
	private final Handler handler;
	/**
	 * Volatile because other threads set them while the loop reads them.
	 */
	private volatile boolean paused, stopped;

	public AutoScrollTask(DiscreteScrollView scrollView, Handler handler) {
		this.scrollView = scrollView;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once, while stop() takes effect only after the
				// current sleep.
				return;
			}
			if (!paused && !stopped) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollToPosition(scrollView.getCurrentItem() + 1);
					}
				});
			}
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void stop() {
		stopped = true;
	}
}
