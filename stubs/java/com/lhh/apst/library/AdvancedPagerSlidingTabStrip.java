// Stand-in for AdvancedPagerSlidingTabStrip (lhh): a row of tabs, one per page of the ViewPager given
// to setViewPager, titled by the adapter's getPageTitle and, when the adapter implements IconTabProvider,
// showing its icons (getPageSelectIcon, getPageIcon, and getPageIconBounds or null). A tab click shows
// its page; the shown page's tab is the selected one.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;

    /** Icon provider of a tab's page; icons are drawable ids or Drawables. */
    public interface IconTabProvider {
        Rect getPageIconBounds(int position);

        Object getPageSelectIcon(int position);

        Object getPageIcon(int position);
    }

    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider icons = (IconTabProvider) adapter;
                Object icon = i == position ? icons.getPageSelectIcon(i) : icons.getPageIcon(i);
                Drawable drawable = icon instanceof Integer ? getResources().getDrawable((Integer) icon) : (Drawable) icon;
                Rect bounds = icons.getPageIconBounds(i);
                if (drawable != null && bounds != null) {
                    drawable.setBounds(bounds);
                    tab.setCompoundDrawables(null, drawable, null, null);
                } else {
                    tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }
}
