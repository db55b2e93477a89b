/*
 * Builds a text badge and wraps the target view in a new FrameLayout. The layout takes the
 * target's place, index and layout params in its parent, so the badge can float over one corner.
 * The badge starts hidden and top-right, on a red rounded background.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标控件包进一个FrameLayout，在其一角显示带圆角底色的数字，show()/hide()显示和隐藏。
 */
public class BadgeView extends TextView {
	/**
	 * Index 0 means no gravity and 1 to 5 match setBadgePosition; values outside 0 to 5 are out of
	 * range.
	 */
	private static final int[] GRAVITY = { 0, Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
			Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		setVisibility(GONE);
		// The target must already be attached to a ViewGroup parent when the badge is created.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		FrameLayout container = new FrameLayout(context);
		parent.removeView(target);
		parent.addView(container, index, target.getLayoutParams());
		// The target now fills the container that inherited its old size and position.
		container.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[2]));
		setBadgeBackgroundColor(Color.RED);
	}

	/** 1左上 2右上 3左下 4右下 5居中 */
	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position];
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(24);
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
