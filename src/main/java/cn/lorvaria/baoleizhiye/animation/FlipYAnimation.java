/*
 * Flips a view into place about its vertical axis by turning rotationY from -90 degrees to 0 over
 * the duration.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 翻转 左右
 */
public class FlipYAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f)
						.setDuration(duration)
				
		);
	}
}
