/*
 * A tab strip driven by a ViewPager. setViewPager builds one TextView tab per adapter page and
 * hooks the pager's page events. Scroll events store the current page and offset, scroll the
 * strip, and redraw it. onDraw then slides the indicator between neighbouring tabs. Selection
 * changes and the style setters reapply styles through updateTabStyles. Sizes are in pixels.
 */
package cn.lorvaria.baoleizhiye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标签取自适配器的页标题，点击标签切换页面，底部指示条随翻页滑动，选中标签用选中颜色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * The only child of the scroll view, holding the tabs in page order so that child index equals
	 * page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * Written by onPageScrolled and setViewPager and read by onDraw to place the indicator.
	 */
	private int currentPosition;
	private float currentOffset;
	private int indicatorColor = 0xFF666666, dividerColor = 0x1A000000, indicatorHeight = 8, underlineHeight = 2;
	private int textSize = 24, textColor = 0xFF666666, selectedTextColor = 0xFF666666, tabBackground;
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The strip adds its own listener, so outside code should use setOnPageChangeListener to
		// receive the same events passed through.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				// Keeps the moving tab about a third of the way in, e.g. tab left 300, width 200,
				// offset 0.5, strip width 900 gives 300 + 100 - 300 = 100. HorizontalScrollView
				// clamps the value to its scroll range.
				scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
				invalidate();
				if (delegateListener != null) {
					delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
				if (delegateListener != null) {
					delegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null) {
					delegateListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Needs the pager's adapter set beforehand, because getAdapter is read at once to count
		// the pages and get their titles.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	/**
	 * When no tabs exist yet the loop body never runs, so the style setters may be called before
	 * setViewPager without touching the null pager.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand, every tab gets weight 1 and width 0, which splits the strip
			// evenly; otherwise each tab is as wide as its text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Colours by the pager's current item rather than currentPosition, so the colour
			// changes on selection, not during the drag.
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		// Assumes currentPosition is a valid child index, which holds once setViewPager has built
		// the tabs.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft(), right = tab.getRight();
		// Interpolates toward the next tab, e.g. current 0 to 200, next 200 to 500, offset 0.25
		// gives 50 to 275. The last tab has no next tab, so it is skipped.
		if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(0x1A000000);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		// One 1-pixel divider after every tab except the last, covering the middle half of the
		// strip's height.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawRect(x, height / 4, x + 1, height * 3 / 4, paint);
		}
	}

	/**
	 * Only one delegate is kept; a new call replaces the previous listener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegateListener = listener;
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTextSize(int size) {
		textSize = size;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}
}
