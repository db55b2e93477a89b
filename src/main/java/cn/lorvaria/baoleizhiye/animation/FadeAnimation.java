/*
 * Fades a view in from fully transparent to opaque over the shared duration, using one animator in
 * the base class's set.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 渐现的动画效果
 * 
 */
public class FadeAnimation extends BaseAnimation {
	@Override
	protected void applyAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration)
				);
	}

}
