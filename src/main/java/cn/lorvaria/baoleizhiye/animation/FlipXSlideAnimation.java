/*
 * Brings a view in by flipping rotationX from 90 degrees to 0 while it slides up from 300 pixels
 * below. The fade-in runs 1.5 times as long, e.g. 700 × 3 / 2 = 1050 ms.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 上下翻转渐现
 */
public class FlipXSlideAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "translationY", 300f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2)
		);
	}

}
