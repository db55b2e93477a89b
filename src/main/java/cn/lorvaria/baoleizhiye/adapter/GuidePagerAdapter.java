/*
 * Supplies three guide tabs. Each is an ArticleListFragment created lazily in getItem and cached
 * in a field, so the same instance comes back on later requests. The arguments put "arcenumid"
 * under "type" and a fixed id under "typeid", and carry no className. The titles array sets both
 * the page count and the labels, and must stay in step with the switch cases.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.ArticleListFragment;

/**
 * 指南/攻略 页 Pager adapter
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
	private ArticleListFragment materialFragment;
	private ArticleListFragment noviceFragment;
	private ArticleListFragment commandFragment;

	public GuidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Positions 0..2 map to the cases in getItem in this order.
	 */
	private final String[] titles = { "物品制作", "新手攻略", "指令教程" };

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
		// Null only for positions past the third, which getCount keeps the pager from requesting.
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (materialFragment == null) {
				materialFragment = new ArticleListFragment();

				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 3825);
				mateBundle.putString("type", "arcenumid");
				materialFragment.setArguments(mateBundle);
			}
			fragment = materialFragment;
			break;
		case 1:
			if (noviceFragment == null) {
				noviceFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 3821);
				mateBundle.putString("type", "arcenumid");
				noviceFragment.setArguments(mateBundle);
			}
			fragment = noviceFragment;
			break;
		case 2:
			if (commandFragment == null) {
				commandFragment = new ArticleListFragment();
				Bundle mateBundle = new Bundle();
				mateBundle.putInt("typeid", 3823);
				mateBundle.putString("type", "arcenumid");
				commandFragment.setArguments(mateBundle);
			}
			fragment = commandFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

}
