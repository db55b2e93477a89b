/*
 * Shakes a view sideways by moving translationX through evenly spaced keyframes that reach ±25
 * pixels. Each keyframe gets an equal share of the duration, and the motion ends back at 0.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 左右晃动
 */
public class ShakeAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator
						.ofFloat(view, "translationX", 0f, 0.1f, -25f, 0.26f,
								25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f)
						.setDuration(duration));
	}

}
