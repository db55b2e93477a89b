/*
 * Brings a view in by flipping rotationY from 90 degrees to 0 while it slides right from 300
 * pixels to the left. The fade-in runs 1.5 times as long, e.g. 1050 ms for 700.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 左右翻转渐现
 */
public class FlipYSlideAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "translationX", -300f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2)
		);
	}

}
