/*
 * Spins a view three full turns, from 1080 degrees down to 0, while it scales up from 0.1 to full
 * size. The view fades in over 1.5 times the duration, so it is still becoming opaque after the
 * spin ends.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 旋转渐现
 */
public class SpinZoomAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator
						.ofFloat(view, "rotation", 1080f, 720f, 360f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1f)
						.setDuration(duration)
				);
	}

}
