package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * 所有效果统一的抽象类
 * 
 */
public abstract class BaseAnimation {
	/**
	 * duration is read inside each subclass's applyAnimation, so setDuration only affects
	 * animations built after it is called.
	 */
	protected long duration = DEFAULT_DURATION;
	private final static int DEFAULT_DURATION = 700;

	private AnimatorSet animatorSet;

	public BaseAnimation() {
		animatorSet = new AnimatorSet();
	}

	/**
	 * The pivot is set first so that rotation and scale in applyAnimation turn around the view's
	 * middle.
	 */
	public void animate(View view) {
		setPivotToCenter(view);

		// A new set for each call, so the animators of earlier calls are not played again.
		animatorSet = new AnimatorSet();
		applyAnimation(view);
		animatorSet.start();
	}

	/**
	 * Uses the measured size. Before the view is measured both values are 0, which leaves the
	 * pivot at the top-left corner.
	 */
	public void setPivotToCenter(View view) {
		float centerX = view.getMeasuredWidth() / 2.0f;
		float centerY = view.getMeasuredHeight() / 2.0f;
		ViewHelper.setPivotX(view, centerX);
		ViewHelper.setPivotY(view, centerY);
	}

	/**
	 * 自己具体的动画效果
	 * 
	 * @param view
	 */
	protected abstract void applyAnimation(View view);

	public AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	/**
	 * 这个方法用来设置动画的持续时间
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
