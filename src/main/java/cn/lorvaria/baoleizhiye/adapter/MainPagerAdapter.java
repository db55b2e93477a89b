/*
 * Supplies the three main tabs to a FragmentStatePagerAdapter and to AdvancedPagerSlidingTabStrip,
 * which asks it for each tab's title and its normal and selected icons. Each tab's fragment is
 * made on first request and cached in a field, so later getItem calls for that index return the
 * same instance. Positions outside 0..TAB_COUNT-1 get a null fragment and title, and 0 or null as
 * icon.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.fragment.MainPageFragment;
import cn.lorvaria.baoleizhiye.fragment.MessageFragment;
import cn.lorvaria.baoleizhiye.fragment.UserFragment;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

/** 主页各标签页适配 */
public class MainPagerAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider{
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	private static final int TAB_THIRD = 2;
	/**
	 * Used as the page count and as the upper bound in every range check below.
	 */
	private static final int TAB_COUNT = 3;
	private Fragment firstFragment = null;
	private Fragment thirdFragment = null;
	private Fragment secondFragment = null;

	public MainPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int item) {
		if (item >= 0 && item < TAB_COUNT) {
			switch (item) {
			case TAB_FIRST:
				// Created once and reused whenever the state adapter asks for the page again after
				// dropping it.
				if (firstFragment == null) {
					firstFragment = new MainPageFragment();
				}
				return firstFragment;
			case TAB_SECOND:
				if (secondFragment == null) {
					secondFragment = new MessageFragment();
				}
				return secondFragment;
			case TAB_THIRD:
				if (thirdFragment == null) {
					thirdFragment = new UserFragment();
				}
				return thirdFragment;
			}
		}
		return null;
	}

	@Override
	public Rect getPageIconBounds(int item) {
		// Null for every tab, so no icon bounds are given to the strip.
		return null;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	public Integer getNormalIcon(final int item) {
		// Starts at 0, so an out-of-range index yields 0 here, while getSelectedIcon yields null.
		int rid = 0;
		if (item >= 0 && item < TAB_COUNT) {
			switch (item) {
			case TAB_FIRST:
				rid = R.drawable.home_main_icon_zy_n;
				break;
			case TAB_SECOND:
				rid = R.drawable.home_main_icon_video_n;
				break;
			case TAB_THIRD:
				rid = R.drawable.home_main_icon_message_n;
				break;
			}
		}
		return rid;
	}
	
	public Integer getSelectedIcon(final int item) {
		Integer rid = null;
		if (item >= 0 && item < TAB_COUNT) {
			switch (item) {
			case TAB_FIRST:
				rid = R.drawable.home_main_icon_zy_f_n;
				break;
			case TAB_SECOND:
				rid = R.drawable.home_main_icon_video_f_n;
				break;
			case TAB_THIRD:
				rid = R.drawable.home_main_icon_message_f_n;
				break;
			}
		}
		return rid;
	}

	@Override
	public Object getPageSelectIcon(int item) {
		// The strip receives the drawable resource id boxed as an Integer.
		return getSelectedIcon(item);
	}

	@Override
	public Object getPageIcon(int item) {
		return getNormalIcon(item);
	}

	@Override
	public CharSequence getPageTitle(int item) {
		// Titles follow the same index order as the fragments and icons.
		CharSequence title = null;
		if (item >= 0 && item < TAB_COUNT) {
			switch (item) {
			case TAB_FIRST:
				title = "推荐";
				break;
			case TAB_SECOND:
				title = "聊天";
				break;
			case TAB_THIRD:
				title = "个人";
				break;
			}
		}
		return title;
	}
}
