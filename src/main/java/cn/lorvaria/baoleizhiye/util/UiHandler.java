/*
 * Runs the UiTask stored in each message's obj on the handler's looper thread; a message without a
 * UiTask there throws ClassCastException.
 */
package cn.lorvaria.baoleizhiye.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在Looper所在线程执行Message.obj中的UiTask
 */
public class UiHandler extends Handler {

	public UiHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		((UiTask) msg.obj).run();
	}

	public static abstract class UiTask implements Runnable {
		public abstract void run();
	}
}
