/*
 * A plain ViewPager; the (Context, AttributeSet) constructor is what lets it be declared in layout
 * XML.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页配合AdvancedPagerSlidingTabStrip使用的ViewPager。
 */
public class APSTSViewPager extends ViewPager {
	public APSTSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
