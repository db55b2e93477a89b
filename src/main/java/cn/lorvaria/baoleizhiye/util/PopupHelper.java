/*
 * Shows a red "+1" above a view for 800 ms and runs the given action at once, without waiting for
 * the popup.
 */
package cn.lorvaria.baoleizhiye.util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点击后在按钮上方弹出"+1"，并执行动作
 */
public class PopupHelper {

	public static void showAction(View anchor, ClickAction action) {
		TextView text = new TextView(anchor.getContext());
		text.setText("+1");
		text.setTextColor(Color.RED);
		text.setTextSize(18);
		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A drop-down sits at the anchor's bottom, so shifting up by twice its height lifts the
		// popup one anchor height above it; a 40-pixel anchor gives -80.
		popup.showAsDropDown(anchor, 0, -2 * anchor.getHeight());
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				popup.dismiss();
			}
		}, 800);
		action.onAction(anchor);
	}

	public static abstract class ClickAction {
		public abstract void onAction(View view);
	}
}
