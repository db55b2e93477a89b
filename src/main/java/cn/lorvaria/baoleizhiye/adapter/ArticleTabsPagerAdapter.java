/*
 * Supplies five article-list tabs to a ViewPager. Each tab is an ArticleListFragment built on its
 * first getItem call and kept in a field, so later calls return the same instance. The titles
 * array drives both the tab labels and the page count. Every fragment gets a Bundle with a fixed
 * id under "typeid", the "type" key set to "typeid", and the className passed to the constructor.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.ArticleListFragment;

public class ArticleTabsPagerAdapter extends FragmentPagerAdapter {
	private ArticleListFragment overallFragment;
	private ArticleListFragment newbieFragment;
	private ArticleListFragment hotFragment;
	private ArticleListFragment advancedFragment;
	private ArticleListFragment recommendedFragment;
	/**
	 * Forwarded unchanged into every tab's fragment arguments. It is set in the constructor,
	 * before the pager can call getItem.
	 */
	private String className;

	public ArticleTabsPagerAdapter(FragmentManager fm, String className) {
		super(fm);
		this.className = className;
	}

	/**
	 * The index order matches the case numbers in getItem. A new title needs a matching case
	 * there, otherwise getItem returns null for that position.
	 */
	private final String[] titles = { "综合", "新手", "热门", "进阶", "推荐" };

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null only for positions outside 0..4, and getCount keeps the pager from asking for
		// those.
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (overallFragment == null) {
				overallFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 726);
				mateBundle.putString("type", "typeid");
				mateBundle.putString("className", className);
				overallFragment.setArguments(mateBundle);
			}
			fragment = overallFragment;
			break;
		case 1:
			if (newbieFragment == null) {
				newbieFragment = new ArticleListFragment();

				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 33344);
				mateBundle.putString("type", "typeid");
				mateBundle.putString("className", className);
				newbieFragment.setArguments(mateBundle);
			}
			fragment = newbieFragment;
			break;
		case 2:
			if (hotFragment == null) {
				hotFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 33988);
				mateBundle.putString("type", "typeid");
				mateBundle.putString("className", className);
				hotFragment.setArguments(mateBundle);
			}
			fragment = hotFragment;
			break;
		case 3:
			if (advancedFragment == null) {
				advancedFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 31718);
				mateBundle.putString("type", "typeid");
				mateBundle.putString("className", className);
				advancedFragment.setArguments(mateBundle);
			}
			fragment = advancedFragment;
			break;
		case 4:
			if (recommendedFragment == null) {
				recommendedFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 33992);
				mateBundle.putString("type", "typeid");
				mateBundle.putString("className", className);
				recommendedFragment.setArguments(mateBundle);
			}
			fragment = recommendedFragment;
			break;
		default:
			break;
		}
		return fragment;
	}
}
