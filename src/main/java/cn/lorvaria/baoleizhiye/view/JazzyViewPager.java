/*
 * Adds an optional page-change effect to ViewPager. ViewPager calls the transformer for each page
 * with its position: 0 when centred, and -1 or 1 when one page away.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页特效的ViewPager：Tablet为页面绕竖轴翻转，ZoomIn为离开中间的页面缩小。
 */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Tablet, ZoomIn
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (effect == TransitionEffect.Tablet) {
					// Tilt is 30 degrees per page of offset, e.g. position 0.5 gives -15.
					page.setRotationY(-30 * position);
				} else {
					// The offset is clamped at 1, so the scale falls from 1 to 0.5, e.g. position
					// -0.4 gives 0.8.
					float scale = 1 - Math.min(Math.abs(position), 1) / 2;
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			}
		});
	}
}
