/*
 * Shrinks a view from twice its size through 1.5 down to normal size, on both axes together.
 * Meanwhile it fades in over 1.5 times the duration, e.g. 1050 ms when the duration is 700.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 缩放渐现
 */
public class ZoomFadeAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2));
	}
}
