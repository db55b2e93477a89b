/*
 * Supplies three video tabs as NewsListFragment pages. Each is built on its first getItem call and
 * cached in a Fragment field for reuse. Every fragment gets a Bundle with a fixed id under
 * "typeid" and "type" set to "typeid"; no className is passed. The titles array fixes both the
 * page count and the labels, matching the switch cases by index.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.NewsListFragment;

/**
 * 影视列表页 Pager adapter
 */
public class VideoTabsPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held as plain Fragment, since only setArguments and the cached instance are needed here.
	 */
	private Fragment allFragment;
	private Fragment explainFragment;
	private Fragment highlightFragment;

	public VideoTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private final String[] titles = { "全部", "教学解说", "精彩集锦" };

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
		// Null only for positions outside 0..2, which getCount keeps the pager from asking for.
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (allFragment == null) {
				allFragment = new NewsListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 42966);
				mateBundle.putString("type", "typeid");
				allFragment.setArguments(mateBundle);
			}
			fragment = allFragment;
			break;
		case 1:
			if (explainFragment == null) {
				explainFragment = new NewsListFragment();

				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 43111);
				mateBundle.putString("type", "typeid");
				explainFragment.setArguments(mateBundle);
			}
			fragment = explainFragment;
			break;
		case 2:
			if (highlightFragment == null) {
				highlightFragment = new NewsListFragment();

				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 43115);
				mateBundle.putString("type", "typeid");
				highlightFragment.setArguments(mateBundle);
			}
			fragment = highlightFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

}
