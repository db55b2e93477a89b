/*
 * Makes the app exit on a second back press within two seconds of the first. The first press sets
 * a pending flag, shows a hint toast and schedules a reset on the main looper. A second press
 * while the flag is set cancels the reset and the toast, then asks ActivityStack to exit. The
 * owning activity is expected to pass its key events to handleBackKey.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.util.ActivityStack;

public class DoubleBackExitHelper {

	private boolean exitPending;
	private Handler handler;
	/**
	 * Runs two seconds after a first press; after it has run, the next back press starts the cycle
	 * again instead of exiting.
	 */
	private Runnable resetExitRunnable = new Runnable() {
		@Override
		public void run() {
			exitPending = false;
			if (toast != null) {
				toast.cancel();
			}
		}
	};

	private Toast toast;
	private final Activity activity;

	public DoubleBackExitHelper(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
	}

	// a second back press within two seconds exits the app
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (exitPending) {
				// The scheduled reset is removed so it cannot run after the exit has begun.
				handler.removeCallbacks(resetExitRunnable);
				if (toast != null) {
					toast.cancel();
				}
				ActivityStack.getInstance().exitApp(activity);
			} else {
				exitPending = true;
				// A single toast is created on first use and reused, so cancel can always reach
				// the one being shown.
				if (toast == null) {
					toast = Toast.makeText(activity, R.string.back_exit_tips,
							2 * 1000);
				}
				toast.show();
				handler.postDelayed(resetExitRunnable, 2 * 1000);
			}
			break;
		default:
			// Returning false for every key other than back lets the caller fall through to its
			// default key handling.
			handled = false;
			break;
		}

		return handled;
	}

}
