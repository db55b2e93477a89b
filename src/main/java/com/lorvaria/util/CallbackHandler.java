/*
 * Runs an Action on the handler's looper thread; every message sent to it must carry an Action in
 * obj, or handleMessage throws ClassCastException.
 */
package com.lorvaria.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {

	public CallbackHandler() {

	}

	public CallbackHandler(Looper looper) {
		super(looper);
	}

	public static interface Action {
		public void run();
	}

	@Override
	public void handleMessage(Message m) {
		((Action) m.obj).run();
	}
}
