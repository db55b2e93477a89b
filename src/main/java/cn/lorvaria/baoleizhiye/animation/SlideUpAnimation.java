/*
 * Raises a view into place from 300 pixels below (translationY 300 to 0) while it fades in over
 * 1.5 times the duration.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 从底部升起并且渐现
 */
public class SlideUpAnimation extends BaseAnimation {

	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", 300f, 0f)
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
						.setDuration(duration * 3 / 2));
	}

}
