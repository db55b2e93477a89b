/*
 * Maps each dialog effect to a BaseAnimation class and builds a new instance on every request, so
 * effects never share animation state.
 */
package cn.lorvaria.baoleizhiye.dialog;

import cn.lorvaria.baoleizhiye.animation.BaseAnimation;
import cn.lorvaria.baoleizhiye.animation.FlipXAnimation;
import cn.lorvaria.baoleizhiye.animation.SlideDownAnimation;

/**
 * 弹窗出现的动画效果
 */
public enum DialogAnimation {
	Slidetop(SlideDownAnimation.class), Flipv(FlipXAnimation.class);

	private final Class<? extends BaseAnimation> animationClass;

	DialogAnimation(Class<? extends BaseAnimation> animationClass) {
		this.animationClass = animationClass;
	}

	/** 每次新建，动画集合不会累积 */
	public BaseAnimation getAnimation() {
		try {
			// Needs an accessible no-argument constructor; reflection failures are rethrown
			// unchecked.
			return animationClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
