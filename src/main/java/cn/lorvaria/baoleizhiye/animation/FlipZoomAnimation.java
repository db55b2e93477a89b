/*
 * Flips a view in about its vertical axis while it grows from nothing. The five rotation keyframes
 * are evenly spaced, so the view stays edge-on near 88 degrees for the first half and then turns
 * quickly to 0 in the second half. Scale pauses at 0.9 before reaching full size, and the fade
 * takes 1.5 times the duration.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 翻转 左右 对比FlipYAnimation 旋转迅速
 */
public class FlipZoomAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90f, 88f, 88f, 45f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 0.4f,0.8f, 1f)
						.setDuration(duration * 3 / 2),
				
				ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.5f, 0.9f, 0.9f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.5f, 0.9f, 0.9f, 1f)
						.setDuration(duration)
				
				
				);
	}
}
