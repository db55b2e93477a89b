/*
 * Flips a view into place about its horizontal axis by turning rotationX from -90 degrees to 0
 * over the duration.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 翻转 上下
 */
public class FlipXAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f)
						.setDuration(duration)
				
		);
	}
}
