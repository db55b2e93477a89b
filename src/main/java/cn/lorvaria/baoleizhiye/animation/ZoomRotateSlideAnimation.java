/*
 * Brings a view in from double size down to normal size. At the same time it untilts from 25
 * degrees to 0 and slides left from 80 pixels to its right. The fade-in runs longer, taking 1.5
 * times the duration.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 缩放旋转水平滑动渐现
 */
public class ZoomRotateSlideAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "rotation", 25f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "translationX", 80f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2));
	}
}
